/*
 * Maps a package id, group and class index to the static reset of one class. Package 20732 covers
 * the game's classes from app, berk.a and berk.ui, and package 18013 covers the baqv.util classes.
 * Group 0 is the only group in either package, and a triple that matches no case does nothing.
 * release passes the midlet handle in as the class index, so it only ever reaches package 20732,
 * never 18013. The indices match the numbers classes pass to AppState.queueCallback after they
 * initialize, e.g. 15 for PathFinder and 2 for InitGuard.
 */
package app;

import baqv.util.Browser;
import baqv.util.Cache;
import baqv.util.Code;
import baqv.util.Jar;
import baqv.util.Loader;
import baqv.util.Pool;
import baqv.util.Registry;

import berk.a.ActorManager;
import berk.a.SkillTable;
import berk.a.PathFinder;

import berk.ui.Cell;
import berk.ui.Character;
import berk.ui.Item;
import berk.ui.ChatPanel;
import berk.ui.Enemy;
import berk.ui.Game;
import berk.ui.GameConfig;
import berk.ui.GameMap;
import berk.ui.GuildMember;
import berk.ui.Hud;
import berk.ui.ItemBag;
import berk.ui.ItemIcon;
import berk.ui.ItemInfo;
import berk.ui.Layer;
import berk.ui.Npc;
import berk.ui.PartyMenu;
import berk.ui.Quest;
import berk.ui.Scene;
import berk.ui.Shop;
import berk.ui.Sprite;
import berk.ui.SpritePainter;
import berk.ui.TabPanel;
import berk.ui.Tribe;
import berk.ui.GameUi;

/**
 * Calls the cleanup method of a class chosen by package id, group and class index.
 */
public abstract class CleanupDispatcher {

        /**
         * Runs the cleanup of the class that reported handle for the midlet; the game's classes
         * report as midlet group -4, id 0, and stand in package 20732.
         */
        static void release(int midletGroup, int midletId, int handle) {
            // Any other group or id is ignored. The handle goes through unchecked, so a value
            // outside 0 to 27 also does nothing.
            if (midletGroup == -4 && midletId == 0)
                dispatchCleanup(20732, 0, handle);
        }

        /**
         * Matches package, then group, then index. It keeps no state of its own, so calling it
         * twice with one triple simply runs that class's reset twice.
         */
        public static void dispatchCleanup(int packageId, int group, int classIndex) {
            switch (packageId) {
                case 20732:
                    switch (group) {
                        case 0:
                            // Each index from 0 to 27 selects one class. Most run a cleanup
                            // method, but 14, 21 and 23 call clearStatics and 24 calls
                            // ActorManager.reset.
                            switch (classIndex) {
                                case 0:
                                    Sprite.cleanup();
                                    break;
                                case 1:
                                    PartyMenu.cleanup();
                                    break;
                                case 2:
                                    InitGuard.cleanup();
                                    break;
                                case 3:
                                    Cell.cleanup();
                                    break;
                                case 4:
                                    GuildMember.cleanup();
                                    break;
                                case 5:
                                    Layer.cleanup();
                                    break;
                                case 6:
                                    Enemy.cleanup();
                                    break;
                                case 7:
                                    Scene.cleanup();
                                    break;
                                case 8:
                                    ItemBag.cleanup();
                                    break;
                                case 9:
                                    Quest.cleanup();
                                    break;
                                case 10:
                                    ItemIcon.cleanup();
                                    break;
                                case 11:
                                    GameUi.cleanup();
                                    break;
                                case 12:
                                    Tribe.cleanup();
                                    break;
                                case 13:
                                    Shop.cleanup();
                                    break;
                                case 14:
                                    SpritePainter.clearStatics();
                                    break;
                                case 15:
                                    PathFinder.cleanup();
                                    break;
                                case 16:
                                    Item.cleanup();
                                    break;
                                case 17:
                                    Hud.cleanup();
                                    break;
                                case 18:
                                    Game.cleanup();
                                    break;
                                case 19:
                                    SkillTable.cleanup();
                                    break;
                                case 20:
                                    ChatPanel.cleanup();
                                    break;
                                case 21:
                                    GameConfig.clearStatics();
                                    break;
                                case 22:
                                    GameMap.cleanup();
                                    break;
                                case 23:
                                    ItemInfo.clearStatics();
                                    break;
                                case 24:
                                    ActorManager.reset();
                                    break;
                                case 25:
                                    Character.cleanup();
                                    break;
                                case 26:
                                    TabPanel.cleanup();
                                    break;
                                case 27:
                                    Npc.cleanup();
                                    break;
                            }
                            break;
                    }
                    // This break keeps package 20732 from falling into case 18013. Without it,
                    // group 0 would also run a baqv.util reset, e.g. index 0 would clear Pool
                    // after Sprite.
                    break;
                case 18013:
                    switch (group) {
                        case 0:
                            // Indices 0 to 6 select the baqv.util classes in this order, and
                            // higher indices match nothing.
                            switch (classIndex) {
                                case 0:
                                    Pool.cleanup();
                                    break;
                                case 1:
                                    Browser.cleanup();
                                    break;
                                case 2:
                                    Registry.cleanup();
                                    break;
                                case 3:
                                    Jar.cleanup();
                                    break;
                                case 4:
                                    Cache.cleanup();
                                    break;
                                case 5:
                                    Code.cleanup();
                                    break;
                                case 6:
                                    Loader.cleanup();
                                    break;
                            }
                            break;
                    }
                    break;
            }
        }
}
