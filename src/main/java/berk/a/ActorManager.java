/*
 * Keeps the game's actors on screen and in motion. It sets how each actor looks, draws the body,
 * name, bars, markers, effects and floating numbers, and moves actors along queued paths or one
 * key press at a time. It also runs a small chase-and-return state machine for kind 1 actors and
 * applies hp and status changes from combat events. All state is static and shared. targetX and
 * targetY hold the point the current step heads for, the actor vectors rotate each frame inside
 * updateActors, and recentAttackers caps at ten entries. Public entry points call
 * ensureInitialized first so that staticInit has run once. updateActors collects visible actors
 * into nearby and returns their draw order for the per-actor drawActor calls.
 */
package berk.a;

import java.util.Vector;

import app.AppState;
import berk.ui.Actor;
import berk.ui.ActorList;
import berk.ui.Cell;
import berk.ui.Character;
import berk.ui.Game;
import berk.ui.GameConfig;
import berk.ui.GameMap;
import berk.ui.GameUi;
import berk.ui.Npc;
import berk.ui.PopupMenu;
import berk.ui.Sprite;
import berk.ui.SpritePainter;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 角色与地图实体管理器。
 */
public final class ActorManager
{
	/**
	 * Creating an instance only triggers the shared static setup, because every member here is
	 * static.
	 */
	public ActorManager()
	{
		ensureInitialized();
	}
	
	// ---------------------------------------------------------------
	// 角色初始化
	// ---------------------------------------------------------------
	
	/** 根据外观编号设置角色形象 */
	public static void setAppearance(Actor actor, byte look, byte bubbleLevel, byte imageB, boolean hidden)
	{
		ensureInitialized();
		
		// imageB is stored before any early return, so it is updated even when look is 0.
		actor.imageB = imageB;
		// 隐身状态变化时刷新帧
		if (actor.mounted != hidden)
		{
			actor.mounted = hidden;
			refreshFrame(actor);
		}
		
		// Only the low 8 bits of look are used, so the byte -111 reads as 145. Code 0 clears
		// imageA and returns before the bubble is touched.
		int code;
		if ((code = look & 255) == 0)
		{
			actor.imageA = 0;
			return;
		}
		
		// Codes outside 145 to 176 keep both bases at 0 and leave sizeClass as it was.
		int imageBase = 0;
		int bubbleBase = 0;
		
		if (code >= 145 && code <= 152)
		{
			actor.sizeClass = 1;
			imageBase = 60;
			bubbleBase = 10;
		}
		else if (code >= 153 && code <= 160)
		{
			actor.sizeClass = 0;
			imageBase = 30;
			bubbleBase = 19;
		}
		else if (code >= 161 && code <= 168)
		{
			actor.sizeClass = 0;
			imageBase = 50;
			bubbleBase = 1;
		}
		else if (code >= 169 && code <= 176)
		{
			actor.sizeClass = 1;
			imageBase = 40;
			bubbleBase = 28;
		}
		
		// Within each block of eight codes the index rises every two codes. Code 145 gives
		// (0+1)/2=0, 146 and 147 give 1, and 152 gives (7+1)/2=4, so block 145..152 maps to
		// 60..64.
		actor.imageA = (byte)(imageBase + ((code - 145) % 8 + 1) / 2);
		
		// Levels below 4 drop the bubble. From level 4 up, each level adds 3 to the offset, so
		// base 10 at level 6 gives 10+2*3=16.
		if (bubbleLevel < 4)
		{
			actor.bubble = null;
			return;
		}
		
		actor.bubbleOffset = (byte)(bubbleBase + (bubbleLevel - 4) * 3);
		// An existing bubble array is reused and all four of its slots are rewritten.
		if (actor.bubble == null)
		{
			actor.bubble = new byte[4];
		}
		actor.bubble[0] = 9;
		// Slot 1 holds the frame for the current direction. drawActorBody recomputes it on every
		// draw from the facing it is given.
		actor.bubble[1] = (byte)(actor.bubbleOffset + frameOffset(actor.direction));
		actor.bubble[2] = 0;
		actor.bubble[3] = 0;
	}
	
	/** 设置角色类型、编号及形象编号 */
	public static void setIdentity(Actor actor, int kind, int id, int spriteId)
	{
		ensureInitialized();
		actor.kind = (byte)kind;
		actor.id = id;
		actor.spriteId = (byte)spriteId;
	}
	
	/** 按类型加载角色图片 */
	public static synchronized Sprite loadSprite(int type, int index)
	{
		ensureInitialized();
		// Type 1 loads from /mo/ and type 4 from /sk/, each with its own bank. Any other type
		// loads from /gb/. The method is synchronized on the class, so concurrent loads run one at
		// a time.
		if (type == 1)
		{
			return Sprite.load("/mo/", index, Sprite.getBankMo());
		}
		else if (type == 4)
		{
			return Sprite.load("/sk/", index, Sprite.getBankSk());
		}
		return Sprite.load("/gb/", index, Sprite.getBankGb());
	}
	
	// ---------------------------------------------------------------
	// 角色绘制
	// ---------------------------------------------------------------
	
	/** 绘制角色身体 */
	private static void drawActorBody(Graphics g, Actor actor, int x, int y, int originX, int originY, boolean clipped, byte facing)
	{
		// Queued overlays replace normal body drawing completely. Otherwise the kind decides what
		// is drawn.
		if (actor.overlays.isEmpty())
		{
			// Kind 2 draws a still image. If the absolute id modulo 100 is 1 it uses map NPC image
			// 91, otherwise the cached /npc/ image for spriteId % 100. A missing image draws
			// nothing.
			if (actor.kind == 2)
			{
				Object spare = null;
				Image image;
				if ((image = GameUi.abs(actor.id) % 100 == 1
						? GameMap.npcImage(91)
						: GameUi.loadCachedImage(actor.spriteId % 100, Npc.getNpcImages(), "/npc/")) != null)
				{
					// Anchoring at y - height + 5 lets the image bottom reach 5 pixels below the
					// foot point.
					int width = image.getWidth();
					int height = image.getHeight();
					// 水平居中绘制
					g.drawImage(image, x - width / 2, y - height + 5, 0);
				}
			}
			else if (actor.kind != 3 && actor.kind != 0)
			{
				// Only kind 1 draws in this branch. Any kind other than 0, 1, 2 and 3 shows no
				// body at all.
				if (actor.kind == 1)
				{
					// For kind 1, flag bit 4 starts a timed sequence: the path is dropped,
					// stepCount counts draws, and after 20 draws the flags and counter reset and
					// the cell is marked done.
					if ((actor.flags & 4) == 4)
					{
						if (!actor.pendingMoves.isEmpty())
						{
							actor.pendingMoves.removeAllElements();
							refreshFrame(actor);
						}
						
						// 前5帧常显，之后闪烁
						actor.stepCount++;
						// Draws 1 to 5 always paint. After that only even counts paint, so the
						// body shows on 6, 8 and 10 and is hidden on 7 and 9.
						if (actor.stepCount % 2 == 0 || actor.stepCount <= 5)
						{
							SpritePainter.paintAction(g, loadSprite(actor.kind, actor.spriteId), actor, x, y, originX, originY, clipped, facing);
						}
						
						GameConfig.getChainQueue().removeAllElements();
						Cell cell;
						if ((cell = GameMap.monsterAt(actor.id)) != null)
						{
							// If the player is targeting this cell's actor, the target is dropped.
							// selectionLocked is also cleared unless keepSelection is set.
							if (Character.getPlayer().target != null && Character.getPlayer().target.id == cell.actorId)
							{
								if (!keepSelection)
								{
									selectionLocked = false;
								}
								Character.getPlayer().target.selected = false;
								Character.getPlayer().target = null;
							}
							
							// At 20 draws cell.done becomes true, and updateActors then skips the
							// cell in its cells loop.
							if (actor.stepCount >= 20)
							{
								actor.flags = 0;
								actor.stepCount = 0;
								cell.done = true;
							}
						}
					}
					else
					{
						SpritePainter.paintAction(g, loadSprite(actor.kind, actor.spriteId), actor, x, y, originX, originY, clipped, facing);
					}
				}
			}
			else
			{
				// For kinds 0 and 3, flag bit 4 forces frame 4 + sizeClass*14 (4 or 18) and
				// unmounts the actor. Once the flag clears, a frame still equal to that value is
				// recomputed by refreshFrame, so the pose does not stick.
				if ((actor.flags & 4) == 4)
				{
					actor.mounted = false;
					actor.frameIndex = (byte)(4 + actor.sizeClass * 14);
				}
				else if (actor.frameIndex == (byte)(4 + actor.sizeClass * 14))
				{
					refreshFrame(actor);
				}
				
				// A mounted actor draws sprite 10 with its own stored facing instead of the facing
				// argument.
				if (actor.mounted)
				{
					SpritePainter.paintAction(g, loadSprite(actor.kind, 10), actor, x, y, originX, originY, clipped, actor.facing);
				}
				else
				{
					SpritePainter.paintAction(g, loadSprite(actor.kind, actor.spriteId), actor, x, y, originX, originY, clipped, facing);
				}
			}
		}
		else
		{
			// Passing asEffect false makes drawAnimation use the actor's own sprite and restore
			// the standing frame when the overlay queue empties.
			drawAnimation(g, actor, x, y, originX, originY, actor.overlays, facing, false);
		}
		
		// The bubble is skipped while mounted or when imageA is 0. Its frame is re-derived from
		// the draw facing so it turns with the body.
		if (actor.imageA != 0 && actor.bubble != null && !actor.mounted)
		{
			actor.bubble[1] = (byte)(actor.bubbleOffset + frameOffset(facing));
			SpritePainter.paintAnimation(g, 4, 9, -1, -1, actor.bubble, null, x, y, originX, originY, clipped, facing);
		}
	}
	
	/** 绘制角色身体、名字、血条等 */
	public static void drawActor(Graphics g, Actor actor, int x, int y, int originX, int originY, boolean clipped, byte facing)
	{
		ensureInitialized();
		
		// color starts at a default, is then overridden by kind, then by selection, then by
		// hostility. A selected hostile actor therefore takes the hostile color.
		int color = 16777215;
		// -1 means no effect is queued. It falls into the after-body branch, which does nothing on
		// an empty vector.
		byte effectType = -1;
		
		// 处理动作队列
		if (actor.pendingMoves.isEmpty() && !actor.pendingActions.isEmpty() && actor.effects.isEmpty())
		{
			// A queued action starts only when no path is left and no effect is playing, so
			// actions wait for movement to finish. One action is taken per draw.
			playAction(actor, ((Byte)actor.pendingActions.elementAt(0)).byteValue());
			actor.pendingActions.removeElementAt(0);
			trimQueue(actor.pendingActions);
		}
		
		if (!actor.effects.isEmpty())
		{
			// Byte 4 of the first effect decides whether the effects pass runs before or after the
			// body.
			effectType = ((byte[])actor.effects.elementAt(0))[4];
		}
		
		if (actor.kind != 2)
		{
			// Every kind except 2 gets GameConfig.getImgYz drawn 12 pixels left of and 6 pixels
			// above the foot point.
			g.drawImage(GameConfig.getImgYz(), x - 12, y - 6, 0);
		}
		
		byte[] frames;
		
		// A selected actor shows the selection marker. Otherwise kind 3 shows its own marker.
		if (actor.selected)
		{
			frames = SkillTable.getSelectionMarker();
			SpritePainter.paintAnimation(g, 4, 1, -1, -1, frames, null, x, y, originX, originY, clipped, (byte)1);
		}
		else if (actor.kind == 3)
		{
			frames = SkillTable.getPlayerMarker();
			SpritePainter.paintAnimation(g, 4, 1, -1, -1, frames, null, x, y, originX, originY, clipped, (byte)1);
		}
		
		// 这几类特效画在身体下面
		if (effectType == 3 || effectType == 2 || effectType == 11)
		{
			drawAnimation(g, actor, x, y, originX, originY, actor.effects, facing, true);
		}
		
		drawActorBody(g, actor, x, y, originX, originY, clipped, facing);
		
		String title = "";
		if (actor.kind == 3)
		{
			// For kind 3, drawing also sets the title flag (from bit 2048 of the target's flags)
			// and the hint flag (from bits 8, 16, 32 or 64 of the actor's own flags) as side
			// effects.
			Character.setTitleVisible(actor.target != null && (actor.target.flags & 2048) == 2048);
			Character.setHintVisible((actor.flags & 8) == 8 || (actor.flags & 16) == 16 || (actor.flags & 32) == 32 || (actor.flags & 64) == 64);
			
			color = 780273;
			// CountA chooses what to show: 1 uses titleLeft and 3 uses titleRight, each wrapped in
			// brackets. Any value above 0, or a selection, refreshes the caption from the player's
			// name.
			if (GameConfig.getCountA() == 1 && !Game.getPlayer().titleLeft.equals(""))
			{
				s_title: ;
				title = "【" + Game.getPlayer().titleLeft + "】";
			}
			else if (GameConfig.getCountA() == 3 && !Game.getPlayer().titleRight.equals(""))
			{
				title = "【" + Game.getPlayer().titleRight + "】";
			}
			
			if (GameConfig.getCountA() > 0 || actor.selected)
			{
				actor.caption = Game.getPlayer().name;
			}
		}
		else if (actor.kind == 0)
		{
			color = 780273;
			// Kind 0 reads the same fields through Character.findById(actor.id), which must find
			// the character. Sticky actors of this kind then take their own color.
			if (GameConfig.getCountA() == 1 && !Character.findById(actor.id).titleLeft.equals(""))
			{
				title = "【" + Character.findById(actor.id).titleLeft + "】";
			}
			else if (GameConfig.getCountA() == 3 && !Character.findById(actor.id).titleRight.equals(""))
			{
				title = "【" + Character.findById(actor.id).titleRight + "】";
			}
			
			if (GameConfig.getCountA() > 0 || actor.selected)
			{
				actor.caption = Character.findById(actor.id).name;
			}
			
			if (actor.sticky)
			{
				color = 16724991;
			}
		}
		else if (actor.kind == 1)
		{
			// Kind 1 looks up its caption from the monster name by itemId on every draw.
			actor.caption = Cell.monsterName(actor.itemId);
		}
		else if (actor.kind == 2)
		{
			color = 65280;
		}
		
		if (actor.selected)
		{
			color = 16776960;
		}
		
		if (actor.hostile)
		{
			color = 16711680;
		}
		
		// 名字与称号
		if (actor.selected || GameConfig.getCountA() == 2 || GameConfig.getCountA() == 3
			|| GameConfig.getCountA() == 1 && (actor.kind == 0 || actor.kind == 3))
		{
			// The name is drawn when the actor is selected, when CountA is 2 or 3, or when CountA
			// is 1 for kinds 0 and 3. It sits one font height above y - 45, and 20 pixels higher
			// when mounted.
			int textX = x;
			int textY = y - 45 - GameUi.getFontHeight();
			if (actor.mounted)
			{
				textY -= 20;
			}
			GameUi.drawShadowText(g, actor.caption, textX, textY, 17, color);
			// The title is drawn one font height above the name, only in modes 1 and 3. In other
			// modes it stays empty or is not drawn.
			if (GameConfig.getCountA() == 3 || GameConfig.getCountA() == 1)
			{
				GameUi.drawShadowText(g, title, textX, textY - GameUi.getFontHeight(), 17, color);
			}
		}
		
		// 血槽
		if ((actor.selected || GameConfig.getCountA() == 2 || GameConfig.getCountA() == 3) && (actor.kind == 1 || actor.kind == 2 && actor.hp > 0))
		{
			// The bar fills hp*40/maxHp of 40 pixels, so 150 of 300 hp gives 20. maxHp must be
			// nonzero. Bars show only for kind 1, or kind 2 with hp above 0.
			GameUi.drawBar(g, x - 20, y - 45 - GameUi.getFontHeight() - 5,
				actor.hp * 40 / actor.maxHp, 40, 0);
		}
		
		drawEquipment(g, actor, x, y, originX, originY);
		
		if (actor.kind == 2)
		{
			// For kind 2, wanderMode 0, 1 or 2 picks icon 0, 1 or 2, centred 65 pixels plus one
			// font height above y. Any other mode draws no icon.
			if (actor.wanderMode == 2)
			{
				g.drawImage(Npc.getIcons()[2], x - Npc.getIcons()[2].getWidth() / 2, y - 65 - GameUi.getFontHeight(), 0);
			}
			else if (actor.wanderMode == 0)
			{
				g.drawImage(Npc.getIcons()[0], x - Npc.getIcons()[0].getWidth() / 2, y - 65 - GameUi.getFontHeight(), 0);
			}
			else if (actor.wanderMode == 1)
			{
				g.drawImage(Npc.getIcons()[1], x - Npc.getIcons()[1].getWidth() / 2, y - 65 - GameUi.getFontHeight(), 0);
			}
		}
		else if ((actor.kind == 3 || actor.kind == 0) && actor.greeted)
		{
			int iconX = x;
			// The icon is centred vertically on the name line. When the name is showing, it moves
			// to the right of the caption's centre by half the caption's width.
			int iconY = y - 45 - (GameUi.getFontHeight() + GameConfig.getImgLeader().getHeight()) / 2;
			if (actor.mounted)
			{
				iconY -= 20;
			}
			
			// 名字显示时，图标放在名字右侧
			if (actor.selected || GameConfig.getCountA() == 2 || GameConfig.getCountA() == 3
				|| GameConfig.getCountA() == 1 && (actor.kind == 0 || actor.kind == 3))
			{
				iconX = x + GameUi.getFont().stringWidth(actor.caption) / 2;
			}
			
			// highlighted chooses getImgLeader, otherwise getImgLeader1.
			if (actor.highlighted)
			{
				g.drawImage(GameConfig.getImgLeader(), iconX, iconY, 0);
			}
			else
			{
				g.drawImage(GameConfig.getImgLeader1(), iconX, iconY, 0);
			}
		}
		
		// 浮动数字
		if (!actor.numbers.isEmpty())
		{
			// Each floating number is placed relative to y - 40 and advances its own rise value
			// while it is drawn.
			for (int index = 0; index < actor.numbers.size(); index++)
			{
				drawDamageNumber(g, actor, index, (int[])actor.numbers.elementAt(index), x, y - 40);
			}
		}
		
		// 其余特效画在身体上面
		if (effectType != 3 && effectType != 2 && effectType != 11)
		{
			drawAnimation(g, actor, x, y, originX, originY, actor.effects, facing, true);
		}
		
		if (!actor.popups.isEmpty())
		{
			// Only the head popup is drawn each frame, always with clipping on and facing 1. The
			// popup vector itself is passed along with it.
			byte[] popup = (byte[])actor.popups.elementAt(0);
			SpritePainter.paintAnimation(g, 4, popup[0], -1, -1, popup, actor.popups, x, y, originX, originY, true, (byte)1);
			trimQueue(actor.popups);
		}
		
		// Hit flashes are drawn last, and the damage queue advances from there only once the head
		// flash allows it.
		drawEffects(g, actor, x, y, originX, originY, actor.flashes);
	}
	
	/** 绘制装备叠加层 */
	private static void drawEquipment(Graphics g, Actor actor, int x, int y, int originX, int originY)
	{
		// Actors with no slot array draw no equipment. Byte 0 of each non-null slot array is
		// passed as paintAnimation's third argument.
		if (actor.equipSlots == null)
		{
			return;
		}
		
		for (int slot = 0; slot < actor.equipSlots.length; slot++)
		{
			if (actor.equipSlots[slot] != null)
			{
				SpritePainter.paintAnimation(g, 4, actor.equipSlots[slot][0], -1, -1, actor.equipSlots[slot], null, x, y, originX, originY, true, (byte)1);
			}
		}
	}
	
	/**
	 * 队列达到8个元素时，丢弃最早的5个。
	 */
	private static void trimQueue(Vector queue)
	{
		// Below 8 entries nothing changes. At 8 entries the queue drops to 3, and at 11 entries to
		// 6.
		if (queue.size() >= 8)
		{
			for (int i = 0; i < 5; i++)
			{
				// Removing index 0 five times shifts out the oldest entries and keeps the newest.
				queue.removeElementAt(0);
			}
		}
	}
	
	/**
	 * 绘制受击特效，特效播放完后处理伤害队列
	 */
	private static void drawEffects(Graphics g, Actor actor, int x, int y, int originX, int originY, Vector effects)
	{
		// frames stays null when no flash is queued, which lets damage processing run at once.
		byte[] frames = null;
		
		if (!effects.isEmpty())
		{
			frames = (byte[])effects.elementAt(0);
			SpritePainter.paintAnimation(g, 4, frames[0], -1, -1, frames, effects, x, y, originX, originY, true, (byte)1);
			trimQueue(effects);
		}
		
		if (frames != null)
		{
			// While a head flash exists, bytes 2 and 3 must be equal before the damage queue
			// moves. Damage numbers therefore wait for that point of the flash.
			if (frames[3] != frames[2])
			{
				return;
			}
		}
		
		if (actor.damageQueue != null)
		{
			if (!actor.damageQueue.isEmpty())
			{
				Object[] entry;
				int[] values;
				// Each entry is {source, {hpLoss, status, kind, role}}. The kind field picks the
				// source type: 3 or 0 is a Character, 2 an Npc, 1 a Cell.
				values = (int[])(entry = (Object[])actor.damageQueue.elementAt(0))[1];
				if (values[2] == 3 || values[2] == 0)
				{
					Character character;
					// If the character's actor can no longer be found, processing stops and the
					// entry stays at the head for a later call.
					if (findActor((character = (Character)entry[0]).actorId) == null)
					{
						return;
					}
					queueFloatingNumber(character, values[0], (short)values[1], true);
				}
				else if (values[2] == 2)
				{
					queueFloatingNumber((Npc)entry[0], values[0], (short)values[1], true);
				}
				else if (values[2] == 1)
				{
					queueFloatingNumber((Cell)entry[0], values[0], (short)values[1], true);
				}
				// One entry is consumed per call, so queued numbers appear one at a time.
				actor.damageQueue.removeElementAt(0);
				trimQueue(actor.damageQueue);
			}
		}
	}
	
	/** 按状态标志刷新角色的装备特效 */
	public static void refreshEquipment(Actor actor)
	{
		ensureInitialized();
		
		// Six flag bits map to six slots: 512 to 0, 2048 to 1, 8192 to 2, 16384 to 3, 4096 to 4
		// and 1024 to 5. A set bit keeps or creates the slot array, and a clear bit nulls it.
		// equipSlots must already be allocated.
		if ((actor.flags & 512) == 512)
		{
			setEquipSlot(actor, 0, SkillTable.getLowTableO());
		}
		else
		{
			actor.equipSlots[0] = null;
		}
		
		if ((actor.flags & 2048) == 2048)
		{
			setEquipSlot(actor, 1, SkillTable.getLowTableR());
		}
		else
		{
			actor.equipSlots[1] = null;
		}
		
		if ((actor.flags & 8192) == 8192)
		{
			setEquipSlot(actor, 2, SkillTable.getLowTableP());
		}
		else
		{
			actor.equipSlots[2] = null;
		}
		
		if ((actor.flags & 16384) == 16384)
		{
			setEquipSlot(actor, 3, SkillTable.getLowTableQ());
		}
		else
		{
			actor.equipSlots[3] = null;
		}
		
		if ((actor.flags & 4096) == 4096)
		{
			setEquipSlot(actor, 4, SkillTable.getLowTableM());
		}
		else
		{
			actor.equipSlots[4] = null;
		}
		
		if ((actor.flags & 1024) == 1024)
		{
			setEquipSlot(actor, 5, SkillTable.getLowTableN());
		}
		else
		{
			actor.equipSlots[5] = null;
		}
	}
	
	/** 为指定装备槽初始化动画帧 */
	private static void setEquipSlot(Actor actor, int slot, byte[] source)
	{
		// An existing array is left untouched, so its animation state carries on while the bit
		// stays set instead of restarting.
		if (actor.equipSlots[slot] != null)
		{
			return; // 动画已初始化
		}
		
		// 复制装备动画数据
		actor.equipSlots[slot] = new byte[4];
		// The table's bytes are copied into a fresh 4-byte array, so each actor advances its own
		// copy rather than the shared table.
		for (int i = 0; i < source.length; i++)
		{
			actor.equipSlots[slot][i] = source[i];
		}
	}
	
	// ---------------------------------------------------------------
	// 动画
	// ---------------------------------------------------------------
	
	/** 绘制动画 */
	public static void drawAnimation(Graphics g, Actor actor, int x, int y, int originX, int originY, Vector animation, byte facing, boolean asEffect)
	{
		ensureInitialized();
		// Only the head entry draws. A negative byte 0 skips drawing but still reaches the empty
		// check below.
		if (!animation.isEmpty())
		{
			byte[] frames;
			if ((frames = (byte[])animation.elementAt(0))[0] >= 0)
			{
				// Body overlays draw with the actor's kind, spriteId and image indices. Effects
				// draw with kind 4 and byte 0 as the id.
				if (!asEffect)
				{
					SpritePainter.paintAnimation(g, actor.kind, actor.spriteId, actor.imageA, actor.imageB, frames, animation, x, y, originX, originY, true, facing);
				}
				else
				{
					SpritePainter.paintAnimation(g, 4, frames[0], -1, -1, frames, animation, x, y, originX, originY, true, facing);
				}
			}
			
			// When a body overlay queue has just emptied, the standing frame for the current
			// direction is restored.
			if (animation.isEmpty() && !asEffect)
			{
				refreshFrame(actor);
			}
		}
	}
	
	/** 发送技能使用请求 */
	public static void useSkill(Actor actor, int skill)
	{
		ensureInitialized();
		// Skill numbers past the end of the table are ignored.
		if (skill > SkillTable.getSkills().length - 1)
		{
			return;
		}
		
		byte targetKind;
		int size;
		int[] request;
		// Target type 2 sends the target's id and kind and needs actor.target set. Type 1 sends
		// the player's actorId with kind 0. Type 4 falls back to the player when there is no
		// target or the target is kind 1 or 2. Any other type sends nothing.
		if (SkillTable.getTargetTypes()[skill] == 2)
		{
			if ((targetKind = actor.target.kind) == 3)
			{
				targetKind = 0;
			}
			size = 3;
		}
		else
		{
			if (SkillTable.getTargetTypes()[skill] == 1)
			{
				request = new int[3];
				request[0] = Game.getPlayer().actorId;
				request[1] = 0;
				request[2] = skill;
				Game.queueEvent(request, 11);
				return;
			}
			if (SkillTable.getTargetTypes()[skill] != 4)
			{
				return;
			}
			if (actor.target == null || actor.target.kind == 1 || actor.target.kind == 2)
			{
				request = new int[3];
				request[0] = Game.getPlayer().actorId;
				request[1] = 0;
				request[2] = skill;
				Game.queueEvent(request, 11);
				return;
			}
			// Kind 3 targets are sent as kind 0.
			if ((targetKind = actor.target.kind) == 3)
			{
				targetKind = 0;
			}
			size = 3;
		}
		// The request layout is {id, kind, skill}, queued as event 11 in every branch.
		request = new int[size];
		request[0] = actor.target.id;
		request[1] = targetKind;
		request[2] = skill;
		Game.queueEvent(request, 11);
	}
	
	// ---------------------------------------------------------------
	// 角色移动
	// ---------------------------------------------------------------
	
	/** 定位到地图的行列位置 */
	public static void placeOnTile(Actor actor, byte row, byte col, byte direction, GameMap map)
	{
		ensureInitialized();
		actor.row = row;
		actor.col = col;
		// cellIndex is row-major: row 3, col 5 on a 20-wide map gives 3*20+5=65. The pixel
		// position comes from the map's index conversion.
		actor.cellIndex = (short)(row * map.width + col);
		actor.direction = direction;
		int[] pos = map.indexToPos(actor.cellIndex);
		actor.posX = pos[0];
		actor.posY = pos[1];
	}
	
	/** 定位到指定格子索引 */
	public static void placeAtIndex(Actor actor, int cellIndex, byte direction, GameMap map)
	{
		ensureInitialized();
		actor.cellIndex = cellIndex;
		actor.direction = direction;
		// Row and col are derived back from the index, so 65 on width 20 gives row 3, col 5. Byte
		// narrowing limits both to 127.
		actor.row = (byte)(cellIndex / map.width);
		actor.col = (byte)(cellIndex % map.width);
		int[] pos = map.indexToPos(actor.cellIndex);
		actor.posX = pos[0];
		actor.posY = pos[1];
	}
	
	/** 在地图任意点定位 */
	public static void placeAt(Actor actor, int posX, int posY, byte direction, GameMap map)
	{
		ensureInitialized();
		actor.posX = posX;
		actor.posY = posY;
		actor.direction = direction;
		// The tile is recomputed from pixels, so row, col and cellIndex match posX and posY after
		// the call. Many methods here call this to resync after moving.
		actor.row = (byte)map.tileRow(posX, posY);
		actor.col = (byte)map.tileCol(posX, posY);
		actor.cellIndex = (short)(actor.row * map.width + actor.col);
	}
	
	/** 按方向、体型和隐身状态更新当前帧 */
	public static void refreshFrame(Actor actor)
	{
		ensureInitialized();
		// Kind 1 uses frames 0 to 2 by direction. Other kinds use 0 when mounted, else 5 + offset
		// + 14*sizeClass; direction 3 with sizeClass 1 gives 5+2+14=21.
		if (actor.kind == 1)
		{
			actor.frameIndex = (byte)(0 + frameOffset(actor.direction));
		}
		else
		{
			if (actor.mounted)
			{
				actor.frameIndex = 0;
			}
			else
			{
				actor.frameIndex = (byte)(5 + frameOffset(actor.direction) + actor.sizeClass * 14);
			}
		}
	}
	
	/** 使自己正对着目标方向 */
	public static void faceTarget(Actor actor)
	{
		ensureInitialized();
		if (actor.target != null)
		{
			// The larger gap decides. Horizontally, the actor picks 3 when it is right of the
			// target and 4 otherwise, and also sets facing. Vertically, it picks 1 when below the
			// target and 2 when above, leaving facing alone. Ties go vertical.
			int dx = actor.posX - actor.target.posX;
			int dy = actor.posY - actor.target.posY;
			
			if (GameUi.abs(dx) > GameUi.abs(dy))
			{
				if (dx > 0)
				{
					actor.direction = 3;
					actor.facing = 3;
				}
				else
				{
					actor.direction = 4;
					actor.facing = 4;
				}
			}
			else
			{
				actor.direction = dy > 0 ? (byte)1 : (byte)2;
			}
		}
	}
	
	/** 根据方向计算帧偏移量 */
	private static byte frameOffset(byte direction)
	{
		byte offset;
		// Direction 1 gives offset 1, and directions 3 and 4 share offset 2. Direction 2 and any
		// other value give 0.
		switch (direction)
		{
			case 1:
				offset = 1;
				break;
			case 3:
			case 4:
				offset = 2;
				break;
			default:
				offset = 0;
				break;
		}
		
		int widened = offset;
		return offset;
	}
	
	/** 面向目标并播放指定动作 */
	public static void playAction(Actor actor, int action)
	{
		ensureInitialized();
		// Turning first makes the encoded instruction use the direction toward the current target.
		faceTarget(actor);
		SkillTable.encodeInstruction(actor, action, frameOffset(actor.direction));
	}
	
	/**
	 * 判断角色是否已到达目标点。
	 */
	public static boolean atGoal(Actor actor)
	{
		ensureInitialized();
		// Only speeds divisible by 4 are compared with targetX and targetY. Other speeds always
		// count as arrived, so at speed 6 each keyed command starts a new walk step.
		if (actor.speed % 4 == 0)
		{
			if (actor.posX == targetX && actor.posY == targetY)
			{
				return true;
			}
			return false;
		}
		
		return true;
	}
	
	/** 先横向后纵向向目标点移动一步 */
	private static void stepToward(Actor actor)
	{
		// 不足一步时直接对齐
		if (GameUi.abs(actor.posX - targetX) < actor.speed)
		{
			actor.posX = targetX;
		}
		if (GameUi.abs(actor.posY - targetY) < actor.speed)
		{
			actor.posY = targetY;
		}
		
		// Only one axis moves per call: x first, and y only once x matches. The path is therefore
		// L-shaped.
		if (actor.posX < targetX)
		{
			actor.posX = actor.posX + actor.speed;
		}
		else if (actor.posX > targetX)
		{
			actor.posX = actor.posX - actor.speed;
		}
		else if (actor.posY < targetY)
		{
			actor.posY = actor.posY + actor.speed;
		}
		else if (actor.posY > targetY)
		{
			actor.posY = actor.posY - actor.speed;
		}
	}
	
	/** 沿斜线向目标点移动一步，纵向步长减半 */
	private static void stepTowardDiagonal(Actor actor)
	{
		// 不足一步时直接对齐
		if (GameUi.abs(actor.posX - targetX) < actor.speed)
		{
			actor.posX = targetX;
		}
		// The y snap threshold is half the speed, matching the half-speed vertical step below.
		if (GameUi.abs(actor.posY - targetY) < actor.speed / 2)
		{
			actor.posY = targetY;
		}
		
		// Both axes move on every call, y at half speed, so speed 8 moves 8 across and 4
		// vertically.
		if (actor.posX < targetX)
		{
			actor.posX = actor.posX + actor.speed;
		}
		else if (actor.posX > targetX)
		{
			actor.posX = actor.posX - actor.speed;
		}
		
		if (actor.posY < targetY)
		{
			actor.posY = actor.posY + actor.speed / 2;
		}
		else if (actor.posY > targetY)
		{
			actor.posY = actor.posY - actor.speed / 2;
		}
	}
	
	/** 纵向行走一步，遇到障碍时尝试斜向绕开 */
	private static void walkAlongPath(GameMap map, Actor actor)
	{
		short nextCell = -1;
		boolean leftBlocked = false;
		boolean rightBlocked = false;
		short step = 0;
		
		// Direction 2 gives a positive pixel step and direction 1 a negative one. Any other
		// direction leaves step at 0.
		if (actor.direction == 2)
		{
			step = (short)actor.speed;
		}
		else if (actor.direction == 1)
		{
			step = (short)(-actor.speed);
		}
		
		short cell;
		// The map row and column are computed from the pixel position, not taken from the stored
		// row and col.
		int row = (cell = map.posToIndex(actor.posX, actor.posY)) / map.width;
		int col = cell % map.width;
		
		// At the map's first cell going 1, or its last cell going 2, there is nowhere to go, so
		// nothing moves.
		if (row == 0 && col == 0 && actor.direction == 1)
		{
			return;
		}
		if (row == map.height - 1 && col == map.width - 1 && actor.direction == 2)
		{
			return;
		}
		
		// On the top row going 1, or the last column going 2, the actor tries the neighbour at
		// index -1 or +width-1. If it is free, the actor moves left by speed and half a step
		// vertically. If it is blocked, nothing moves.
		if (row == 0 && actor.direction == 1 || col == map.width - 1 && actor.direction == 2)
		{
			if (actor.direction == 1)
			{
				cell = (short)(cell - 1);
			}
			else if (actor.direction == 2)
			{
				cell = (short)(cell + map.width - 1);
			}
			
			if (!GameMap.isBlocked(cell))
			{
				targetY = step > 0 ? actor.posY + actor.speed / 2 : actor.posY - actor.speed / 2;
				actor.facing = 3;
				targetX = actor.posX - actor.speed;
				actor.posY = actor.posY + step / 2;
				actor.posX = actor.posX - actor.speed;
				return;
			}
		}
		else if (row == map.height - 1 && actor.direction == 2 || col == 0 && actor.direction == 1)
		{
			// On the bottom row going 2, or the first column going 1, the actor tries index -width
			// or -width+1 and shifts right instead.
			if (actor.direction == 1)
			{
				cell = (short)(cell - map.width);
			}
			else if (actor.direction == 2)
			{
				cell = (short)(cell - map.width + 1);
			}
			
			if (!GameMap.isBlocked(cell))
			{
				targetY = step > 0 ? actor.posY + actor.speed / 2 : actor.posY - actor.speed / 2;
				actor.facing = 4;
				targetX = actor.posX + actor.speed;
				actor.posY = actor.posY + step / 2;
				actor.posX = actor.posX + actor.speed;
				return;
			}
		}
		else
		{
			// In the interior, the cell one speed ahead vertically is probed. If it is free, the
			// actor takes a full step and targetY records the new y.
			if (actor.direction == 2)
			{
				nextCell = map.posToIndex(actor.posX, actor.posY + actor.speed);
			}
			else if (actor.direction == 1)
			{
				nextCell = map.posToIndex(actor.posX, actor.posY - actor.speed);
			}
			
			boolean blocked;
			if (blocked = GameMap.isBlocked(nextCell))
			{
				// When the cell ahead is blocked, two side cells are probed and the actor detours
				// toward the free side with a half vertical step. targetX and targetY are set to
				// the detour's end, so later calls with atGoal false finish it through stepToward
				// or stepTowardDiagonal.
				if (actor.direction == 2)
				{
					leftBlocked = GameMap.isBlocked((short)(nextCell - 1));
					rightBlocked = GameMap.isBlocked((short)(nextCell - map.width));
				}
				else if (actor.direction == 1)
				{
					rightBlocked = GameMap.isBlocked((short)(nextCell + 1));
					leftBlocked = GameMap.isBlocked((short)(nextCell + map.width));
				}
				
				if (!leftBlocked && rightBlocked)
				{
					targetY = step > 0 ? actor.posY + actor.speed / 2 : actor.posY - actor.speed / 2;
					actor.facing = 3;
					targetX = actor.posX - actor.speed;
					actor.posY = actor.posY + step / 2;
					actor.posX = actor.posX - actor.speed;
					return;
				}
				if (leftBlocked && !rightBlocked)
				{
					targetY = step > 0 ? actor.posY + actor.speed / 2 : actor.posY - actor.speed / 2;
					actor.facing = 4;
					targetX = actor.posX + actor.speed;
					actor.posY = actor.posY + step / 2;
					actor.posX = actor.posX + actor.speed;
					return;
				}
				// If both sides are free and the speed is not a multiple of 4, the actor drifts
				// away from the blocked cell's x. If both sides are blocked, nothing moves.
				if (!leftBlocked && !rightBlocked && actor.speed % 4 != 0)
				{
					int[] pos = map.indexToPos(nextCell);
					if (actor.posX > pos[0])
					{
						targetY = step > 0 ? actor.posY + actor.speed / 2 : actor.posY - actor.speed / 2;
						actor.facing = 4;
						targetX = actor.posX + actor.speed;
						actor.posY = actor.posY + step / 2;
						actor.posX = actor.posX + actor.speed;
						return;
					}
					if (actor.posX < pos[0])
					{
						targetY = step > 0 ? actor.posY + actor.speed / 2 : actor.posY - actor.speed / 2;
						actor.facing = 3;
						targetX = actor.posX - actor.speed;
						actor.posY = actor.posY + step / 2;
						actor.posX = actor.posX - actor.speed;
						return;
					}
				}
			}
			else
			{
				targetY = step > 0 ? actor.posY + actor.speed : actor.posY - actor.speed;
				actor.posY = actor.posY + step;
			}
		}
	}
	
	/** 横向行走一步，遇到障碍时尝试斜向绕开 */
	private static void walkAlongRow(GameMap map, Actor actor)
	{
		boolean belowBlocked = false;
		boolean aboveBlocked = false;
		
		// Direction 3 steps -speed in x and direction 4 steps +speed. The x step is applied at the
		// end on every path that does not return early.
		short step = 0;
		if (actor.direction == 3)
		{
			step = (short)(-actor.speed);
		}
		else if (actor.direction == 4)
		{
			step = (short)actor.speed;
		}
		
		short cell;
		int row = (cell = map.posToIndex(actor.posX, actor.posY)) / map.width;
		int col = cell % map.width;
		
		// Corner cells where the move would leave the map stop immediately.
		if (row == 0 && col == map.width - 1 && actor.direction == 4)
		{
			return;
		}
		if (row == map.height - 1 && col == 0 && actor.direction == 3)
		{
			return;
		}
		
		// On the top row going 4, or the first column going 3, the move goes ahead only if the
		// current cell is not blocked, and it drifts half a step down.
		if (row == 0 && actor.direction == 4 || col == 0 && actor.direction == 3)
		{
			if (GameMap.isBlocked(cell))
			{
				return;
			}
			
			targetX = step > 0 ? actor.posX + actor.speed : actor.posX - actor.speed;
			targetY = actor.posY + actor.speed / 2;
			actor.posY = actor.posY + actor.speed / 2;
		}
		else if (row == map.height - 1 && actor.direction == 3 || col == map.width - 1 && actor.direction == 4)
		{
			// On the bottom row going 3, or the last column going 4, the probed cell is the
			// current index -width-1, and the move drifts half a step up.
			short sideCell;
			if (GameMap.isBlocked(sideCell = (short)(cell - map.width - 1)))
			{
				return;
			}
			
			targetX = step > 0 ? actor.posX + actor.speed : actor.posX - actor.speed;
			targetY = actor.posY - actor.speed / 2;
			actor.posY = actor.posY - actor.speed / 2;
		}
		else
		{
			short nextCell;
			// In the interior, the cell one step ahead is probed along with two neighbours of it.
			// A blocked cell ahead makes the actor detour toward the free neighbour by half a step
			// vertically.
			boolean blocked = GameMap.isBlocked(nextCell = map.posToIndex(actor.posX + step, actor.posY));
			if (actor.direction == 4)
			{
				belowBlocked = GameMap.isBlocked((short)(nextCell + map.width));
				aboveBlocked = GameMap.isBlocked((short)(nextCell - 1));
			}
			else if (actor.direction == 3)
			{
				belowBlocked = GameMap.isBlocked((short)(nextCell + 1));
				aboveBlocked = GameMap.isBlocked((short)(nextCell - map.width));
			}
			
			if (blocked)
			{
				if (belowBlocked && !aboveBlocked)
				{
					// 向上绕开
					targetX = step > 0 ? actor.posX + actor.speed : actor.posX - actor.speed;
					targetY = actor.posY - actor.speed / 2;
					actor.posY = actor.posY - actor.speed / 2;
				}
				else if (!belowBlocked && aboveBlocked)
				{
					// 向下绕开
					targetX = step > 0 ? actor.posX + actor.speed : actor.posX - actor.speed;
					targetY = actor.posY + actor.speed / 2;
					actor.posY = actor.posY + actor.speed / 2;
				}
				else
				{
					// With both neighbours free and the speed not a multiple of 4, the actor moves
					// away from the blocked tile's vertical middle. If it sits exactly at the
					// middle, or both neighbours are blocked, it stays put.
					if (belowBlocked || aboveBlocked || actor.speed % 4 == 0)
					{
						return;
					}
					
					int[] pos = map.indexToPos(nextCell);
					if (actor.posY > pos[1] + GameMap.getTileHeight() / 2)
					{
						targetX = step > 0 ? actor.posX + actor.speed : actor.posX - actor.speed;
						targetY = actor.posY + actor.speed / 2;
						actor.posY = actor.posY + actor.speed / 2;
					}
					else
					{
						if (actor.posY >= pos[1] + GameMap.getTileHeight() / 2)
						{
							return;
						}
						targetX = step > 0 ? actor.posX + actor.speed : actor.posX - actor.speed;
						targetY = actor.posY - actor.speed / 2;
						actor.posY = actor.posY - actor.speed / 2;
					}
				}
			}
			else
			{
				// On a clear path only targetX is recorded; y stays where it is.
				targetX = step > 0 ? actor.posX + actor.speed : actor.posX - actor.speed;
			}
		}
		
		actor.posX = actor.posX + step;
	}
	
	/**
	 * 处理方向键或确认键，移动角色一步。
	 */
	public static void handleCommand(int command, Actor actor, GameMap map)
	{
		ensureInitialized();
		// Flag bits 1024, 512 or 4 freeze input. The frame and tile are resynced and nothing
		// moves.
		if ((actor.flags & 1024) == 1024 || (actor.flags & 512) == 512 || (actor.flags & 4) == 4)
		{
			refreshFrame(actor);
			placeAt(actor, actor.posX, actor.posY, actor.direction, Game.getMap());
			return;
		}
		
		switch (command)
		{
			// Command -6 is confirm. It reveals a hidden actor and cancels any path. Actions of
			// 100 or more queue a skill chain, and lower values perform the action directly.
			case -6:
				if (actor.mounted)
				{
					actor.mounted = false;
					Game.sendRequest(null, 85);
				}
				actor.pendingMoves.removeAllElements();
				selectionLocked = true;
				if (actor.lastAction >= 100)
				{
					PopupMenu.queueSkillChain(actor.lastAction);
				}
				else
				{
					PopupMenu.performAction(actor.lastAction);
				}
				break;
			
			case -1: // 上
				// A new walk step starts only once the previous target is reached. Until then the
				// actor keeps closing on targetX and targetY, diagonally when both axes differ.
				if (atGoal(actor))
				{
					// Up always uses frame 1. Down and sideways use 1 only when mounted.
					actor.frameIndex = 1;
					actor.direction = 1;
					walkAlongPath(map, actor);
				}
				else if (actor.posX != targetX && actor.posY != targetY)
				{
					stepTowardDiagonal(actor);
				}
				else
				{
					stepToward(actor);
				}
				
				break;
			case -2: // 下
				
				if (atGoal(actor))
				{
					actor.frameIndex = (byte)(actor.mounted ? 1 : 0);
					actor.direction = 2;
					walkAlongPath(map, actor);
				}
				else if (actor.posX != targetX && actor.posY != targetY)
				{
					stepTowardDiagonal(actor);
				}
				else
				{
					stepToward(actor);
				}
				
				break;
			case -3: // 左
				
				if (atGoal(actor))
				{
					actor.frameIndex = (byte)(actor.mounted ? 1 : 2);
					actor.facing = 3;
					actor.direction = 3;
					walkAlongRow(map, actor);
				}
				else if (actor.posX != targetX && actor.posY != targetY)
				{
					stepTowardDiagonal(actor);
				}
				else
				{
					stepToward(actor);
				}
				
				break;
			case -4: // 右
				
				if (atGoal(actor))
				{
					actor.frameIndex = (byte)(actor.mounted ? 1 : 2);
					actor.facing = 4;
					actor.direction = 4;
					walkAlongRow(map, actor);
				}
				else if (actor.posX != targetX && actor.posY != targetY)
				{
					stepTowardDiagonal(actor);
				}
				else
				{
					stepToward(actor);
				}
				
				break;
			default:
				// Any other command continues toward the current target only when no path is
				// queued, and it restores the standing frame on arrival.
				if (actor.pendingMoves.isEmpty())
				{
					if (actor.posX != targetX && actor.posY != targetY)
					{
						stepTowardDiagonal(actor);
					}
					else
					{
						stepToward(actor);
					}
					
					if (atGoal(actor))
					{
						refreshFrame(actor);
					}
				}
				break;
		}
		
		// 只在目标点改变移动速度
		if (atGoal(actor))
		{
			// The speed comes from the player's mounted state, 8 or 6, whichever actor is passed.
			actor.speed = Character.getPlayer().mounted ? 8 : 6;
		}
		// The final resync keeps row, col and cellIndex matching the new pixel position.
		placeAt(actor, actor.posX, actor.posY, actor.direction, map);
	}
	
	// ---------------------------------------------------------------
	// 角色更新
	// ---------------------------------------------------------------
	
	/** 每帧更新所有角色，返回按绘制顺序排列的可见角色索引 */
	public static int[] updateActors(Actor player, GameMap map, Vector npcs, Vector cells)
	{
		ensureInitialized();
		// When swapLists is set, the old previous list becomes pendingQueue and currentActors
		// becomes the new previous list. Actors missing from pendingQueue are treated as new
		// arrivals.
		if (swapLists)
		{
			pendingQueue = previousActors;
			previousActors = currentActors;
		}
		
		// nearby is rebuilt by the checkVisible calls made during this pass.
		nearby.removeAllElements();
		for (int i = 0; i < previousActors.size(); i++)
		{
			Actor actor = (Actor)previousActors.elementAt(i);
			
			if (swapLists)
			{
				// 新出现的角色重置状态
				if (!pendingQueue.contains(actor))
				{
					// A new arrival has its character's hp restored to max, prevHp set to baseHp,
					// its flags and hostility cleared, and is placed on its goal tile. findById
					// must return a character for each id here.
					Character character;
					(character = Character.findById(actor.id)).hp = character.maxHp;
					character.prevHp = character.baseHp;
					actor.hp = character.hp;
					actor.flags = 0;
					actor.hostile = false;
					
					character.status = actor.flags;
					refreshEquipment(actor);
					refreshFrame(actor);
					
					placeOnTile(actor, actor.goalRow, actor.goalCol, actor.direction, Game.getMap());
				}
			}
			
			checkVisible(actor);
			if (actor.pendingMoves.isEmpty())
			{
				int[] goalPos = Game.getMap().indexToPosAt(actor.goalRow, actor.goalCol);
				// If both the actor and its goal are off screen, it jumps straight to the goal
				// instead of walking. A 32 by 48 box is tested for each.
				if (!GameUi.intersects(actor.posX, actor.posY, 32, 48, GameUi.getCameraX(), GameUi.getCameraY(), GameUi.getScreenWidth(), GameUi.getScreenHeight()) && !GameUi.intersects(goalPos[0], goalPos[1], 32, 48, GameUi.getCameraX(), GameUi.getCameraY(), GameUi.getScreenWidth(), GameUi.getScreenHeight()))
				{
					// 当前位置和目标位置都不在屏幕内时直接跳到目标格
					if (!actor.sticky || actor.sticky && (actor.ready || !actor.locked))
					{
						refreshFrame(actor);
						placeOnTile(actor, actor.goalRow, actor.goalCol, actor.direction, Game.getMap());
					}
				}
				else if (!actor.sticky || actor.sticky && (actor.ready || !actor.locked))
				{
					// Sticky actors plan a path only when ready or not locked; non-sticky actors
					// always do.
					PathFinder.findPathRowCol(actor.row, actor.col, actor.goalRow, actor.goalCol, actor.pendingMoves);
					
					// A kind 0 actor whose path search found nothing is placed on its goal tile
					// directly.
					if (actor.kind == 0 && (actor.row != actor.goalRow || actor.col != actor.goalCol) && actor.pendingMoves.isEmpty())
					{
						placeOnTile(actor, actor.goalRow, actor.goalCol, actor.direction, Game.getMap());
					}
				}
			}
			
			moveActor(actor, map);
		}
		if (swapLists)
		{
			// pendingQueue is cleared after the pass, and the rotation stays off until swapLists
			// is set again.
			pendingQueue.removeAllElements();
			swapLists = false;
		}
		
		// 玩家的目标离开屏幕时取消选中
		Actor playerTarget;
		if ((playerTarget = Character.getPlayer().target) != null)
		{
			// Only kind 0 targets are dropped when they are missing from nearby.
			if (playerTarget.kind == 0 && nearby.indexOf(playerTarget) == -1)
			{
				playerTarget.selected = false;
				Character.getPlayer().target = null;
				if (!keepSelection)
				{
					selectionLocked = false;
				}
			}
		}
		
		// Cells not yet done are moved and checked. A cell whose actor is off screen with flag bit
		// 4 set is marked done.
		for (int i = 0; i < cells.size(); i++)
		{
			Cell cell;
			if (!(cell = (Cell)cells.elementAt(i)).done)
			{
				if (cell.actor.target != null)
				{
					// A cell actor's kind 0 target that is no longer in previousActors is
					// forgotten.
					if (cell.actor.target.kind == 0 && previousActors.indexOf(cell.actor.target) == -1)
					{
						cell.actor.target = null;
					}
				}
				moveActor(cell.actor, map);
				
				if (!checkVisible(cell.actor) && (cell.actor.flags & 4) == 4)
				{
					cell.done = true;
				}
			}
		}
		
		if (npcs != null)
		{
			for (int i = 0; i < npcs.size(); i++)
			{
				// NPCs are only checked for visibility, which also ticks the ones on screen.
				checkVisible(((Npc)npcs.elementAt(i)).actor);
			}
		}
		
		// The player is checked as well, so it enters nearby and is sorted with the rest.
		checkVisible(player);
		// A player target that lost its selected flag during these checks is cleared.
		if (player.target != null && !player.target.selected)
		{
			player.target = null;
		}
		
		// The returned indices refer to positions in nearby, not in the input vectors.
		return sortedIndices(nearby);
	}
	
	/** 判断角色是否在屏幕内；不在时清空其显示队列 */
	private static boolean checkVisible(Actor actor)
	{
		// The screen box is 32 pixels shorter at the bottom, so actors near the bottom edge count
		// as off screen.
		if (GameUi.intersects(actor.posX, actor.posY, 32, 48, GameUi.getCameraX(), GameUi.getCameraY(), GameUi.getScreenWidth(), GameUi.getScreenHeight() - 32))
		{
			// On screen, kind 2 actors tick their NPC and kind 1 actors run the AI.
			if (actor.kind == 2)
			{
				Npc npc;
				if ((npc = GameMap.npcAt(actor.id)) != null)
				{
					npc.tick();
				}
			}
			else if (actor.kind == 1)
			{
				runAi(Game.getMap(), actor);
			}
			
			nearby.addElement(actor);
			// Every visible actor other than the player's target loses its selected flag.
			if (actor != Character.getPlayer().target)
			{
				actor.selected = false;
			}
			return true;
		}
		else
		{
			// Off-screen kind 1 actors keep chasing only while the target stays within 7 tiles of
			// the anchor on both axes. Beyond that the target is dropped.
			if (actor.kind == 1 && actor.target != null)
			{
				if (GameUi.abs(actor.target.col - actor.anchorCol) > 7 || GameUi.abs(actor.target.row - actor.anchorRow) > 7)
				{
					actor.target = null;
				}
				else
				{
					runAi(Game.getMap(), actor);
				}
			}
			
			// 直接采用最后一条伤害记录的状态
			if (actor.damageQueue != null)
			{
				if (!actor.damageQueue.isEmpty())
				{
					actor.flags = (short)((int[])((Object[])actor.damageQueue.lastElement())[1])[1];
				}
			}
			
			// Every display queue is emptied, so stale effects and numbers do not replay when the
			// actor returns on screen.
			actor.pendingActions.removeAllElements();
			actor.effects.removeAllElements();
			actor.popups.removeAllElements();
			actor.flashes.removeAllElements();
			actor.overlays.removeAllElements();
			actor.numbers.removeAllElements();
			actor.damageQueue.removeAllElements();
			
			actor.selected = false;
		}
		
		return false;
	}
	
	/** 按格子索引和纵坐标排序，返回原始索引 */
	private static int[] sortedIndices(Vector actors)
	{
		// 每项为：源索引，主排序键，次排序键
		int[][] entries = new int[actors.size()][3];
		for (int i = 0; i < entries.length; i++)
		{
			Actor actor = (Actor)actors.elementAt(i);
			// Entry 0 keeps the position in nearby so the sorted result can map back to it.
			entries[i][0] = i;
			entries[i][1] = actor.cellIndex;
			entries[i][2] = actor.posY;
		}
		
		return sortByKey(entries);
	}
	
	/** 排序后返回对应的原始编号 */
	private static int[] sortByKey(int[][] entries)
	{
		int count = entries.length;
		// Exchange sort, quadratic in count. Entries end up ordered by cellIndex ascending, then
		// by posY ascending, so cell 12 comes before cell 30. Equal pairs also swap, which leaves
		// the key order intact.
		for (int i = 0; i < count - 1; i++)
		{
			for (int j = i + 1; j < count; j++)
			{
				if (entries[i][1] >= entries[j][1] && (entries[i][1] != entries[j][1]
					|| entries[i][2] >= entries[j][2] && (entries[i][2] != entries[j][2] || entries[i][1] >= entries[j][1])))
				{
					int[] swap = entries[i];
					entries[i] = entries[j];
					entries[j] = swap;
				}
			}
		}
		
		int[] order = new int[count];
		for (int i = 0; i < count; i++)
		{
			order[i] = entries[i][0];
		}
		
		return order;
	}
	
	// ---------------------------------------------------------------
	// 角色移动
	// ---------------------------------------------------------------
	
	/**
	 * 沿路径队列移动角色一步。
	 */
	public static void moveActor(Actor actor, GameMap map)
	{
		ensureInitialized();
		// Any exception inside is swallowed, so a bad path entry or failed lookup just ends this
		// step.
		try
		{
			// The same freeze as handleCommand applies, and it also discards the path.
			if ((actor.flags & 1024) == 1024 || (actor.flags & 512) == 512 || (actor.flags & 4) == 4)
			{
				if (!actor.pendingMoves.isEmpty())
				{
					actor.pendingMoves.removeAllElements();
				}
				refreshFrame(actor);
				placeAt(actor, actor.posX, actor.posY, actor.direction, Game.getMap());
				
				return;
			}
			
			if (actor.pendingMoves != null && (!actor.pendingMoves.isEmpty()))
			{
				// Path entries are Integer cell indices. The aim point is the tile position moved
				// down by half a tile height.
				int nextCell = ((Integer)actor.pendingMoves.elementAt(0)).intValue();
				
				actor.cellIndex = (short)nextCell;
				int[] pos;
				(pos = map.indexToPos(nextCell))[1] = pos[1] + GameMap.getTileHeight() / 2;
				
				// For the player, the aim point is also copied into targetX and targetY.
				if (actor.kind == 3)
				{
					targetX = pos[0];
					targetY = pos[1];
				}
				int stepY = actor.speed;
				
				// 需要横向移动时纵向步长减半
				if (GameUi.abs(actor.posX - pos[0]) >= (actor.speed))
				{
					// At speed 6 with x still 10 away, x moves 6 and y only 3.
					stepY = actor.speed / 2;
				}
				
				if (pos[0] > actor.posX && GameUi.abs(actor.posX - pos[0]) >= (actor.speed))
				{
					actor.facing = 4;
					actor.direction = 4;
					// Kind 1 uses frame 5 sideways, 3 down and 4 up. Other kinds use 2 sideways, 0
					// down and 1 up, with 1 for any mounted move.
					actor.frameIndex = (byte)(actor.kind == 1 ? 5 : actor.mounted ? 1 : 2);
					
					actor.posX = actor.posX + actor.speed;
				}
				else if (pos[0] < actor.posX && GameUi.abs(actor.posX - pos[0]) >= (actor.speed))
				{
					actor.facing = 3;
					actor.direction = 3;
					actor.frameIndex = (byte)(actor.kind == 1 ? 5 : actor.mounted ? 1 : 2);
					
					actor.posX = actor.posX - actor.speed;
				}
				else
				{
					actor.posX = pos[0];
				}
				
				if (pos[1] > actor.posY && GameUi.abs(actor.posY - pos[1]) >= stepY)
				{
					// The vertical direction and frame change only when there is no horizontal
					// leg, so diagonal moves keep the sideways pose.
					if (stepY == actor.speed)
					{
						actor.direction = 2;
						actor.frameIndex = (byte)(actor.kind == 1 ? 3 : actor.mounted ? 1 : 0);
					}
					
					actor.posY = actor.posY + stepY;
				}
				else if (pos[1] < actor.posY && GameUi.abs(actor.posY - pos[1]) >= stepY)
				{
					if (stepY == actor.speed)
					{
						actor.direction = 1;
						actor.frameIndex = (byte)(actor.kind == 1 ? 4 : 1);
					}
					
					actor.posY = actor.posY - stepY;
				}
				else
				{
					actor.posY = pos[1];
				}
				
				// 到达当前路径点
				if (!(GameUi.abs(actor.posX - pos[0]) >= (actor.speed)) && !(GameUi.abs(actor.posY - pos[1]) >= stepY))
				{
					// The waypoint counts as reached when both remaining gaps are under a step. It
					// is dropped, and the next call heads for the next waypoint.
					actor.pendingMoves.removeElementAt(0);
					
					if (actor.pendingMoves.isEmpty())
					{
						// On the last waypoint the standing frame is restored. An auto-walking
						// player then selects the first map NPC within 2 tiles on both axes and
						// turns to direction 1. Auto-walk ends whether or not an NPC was found.
						actor.stepIndex = 0;
						
						refreshFrame(actor);
						// 自动移动结束后选中附近的NPC
						if (actor.kind == 3 && GameConfig.isAutoWalking())
						{
							for (int i = 0; i < map.npcs.size(); i++)
							{
								Npc npc = (Npc)Game.getMap().npcs.elementAt(i);
								actor.row = (byte)map.tileRow(actor.posX, actor.posY);
								actor.col = (byte)map.tileCol(actor.posX, actor.posY);
								
								if (GameUi.abs(npc.col - actor.col) > 2 || GameUi.abs(npc.row - actor.row) > 2)
								{
									continue;
								}
								
								actor.direction = 1;
								if (actor.target != null)
								{
									actor.target.selected = false;
								}
								
								npc.actor.selected = true;
								actor.target = npc.actor;
								refreshFrame(actor);
								
								break;
							}
							
							GameConfig.setAutoWalking(false);
						}
					}
				}
				
				placeAt(actor, actor.posX, actor.posY, actor.direction, map);
			}
			
			// Only the player continues past here, and only with an empty path and a PathFinder
			// goal of 0 or more. Within 1 tile of that goal the goal is cleared; otherwise a new
			// path is requested from the current cell.
			if (!actor.pendingMoves.isEmpty() || actor.kind != 3 || PathFinder.getGoalIndex() <= -1)
			{
				return;
			}
			
			byte finalRow = (byte)(PathFinder.getGoalIndex() / map.width);
			byte finalCol = (byte)(PathFinder.getGoalIndex() % map.width);
			if (GameUi.abs(actor.row - finalRow) <= 1 && GameUi.abs(actor.col - finalCol) <= 1)
			{
				PathFinder.setGoalIndex((short)-1);
				return;
			}
			
			AppState.out.println("FindPath.finalID=" + PathFinder.getGoalIndex());
			PathFinder.findPathIndices(actor.cellIndex, PathFinder.getGoalIndex(), actor.pendingMoves);
		}
		catch (Exception ignored)
		{
		}
	}
	
	// ---------------------------------------------------------------
	// 角色AI
	// ---------------------------------------------------------------
	
	/**
	 * 游荡、追击目标和返回原位的状态机。
	 */
	private static void runAi(GameMap map, Actor actor)
	{
		// aiState 0 runs the wander cycle, 1 plans a chase, 2 follows it and 3 returns home.
		// Gaining a target in state 0 switches to 1 at speed 4, and finishing the return resets
		// the speed to 2.
		switch (actor.aiState)
		{
			case 0:
				if (actor.target != null)
				{
					actor.aiState = 1;
					actor.speed = 4;
					actor.waitTicks = 0;
					actor.pendingMoves.removeAllElements();
					
					return;
				}
				
				// wanderMode 0 paths to goalCell and then waits in mode 3. Mode 1 picks a random
				// point around the anchor when jittering, then waits in mode 2 until the path
				// ends. Mode 3 waits 20 idle ticks. Each wait picks the next mode as randomAbs(14)
				// >> 3, which is 0 for values 0 to 7 and 1 for 8 to 15.
				switch (actor.wanderMode)
				{
					case 0:
						refreshFrame(actor);
						PathFinder.findPathIndices(actor.cellIndex, actor.goalCell, actor.pendingMoves);
						actor.wanderMode = 3;
						break;
					case 1:
						if (actor.jittering)
						{
							// The column and row offsets come from randomInt with jitterX and
							// jitterY, which staticInit sets to 2.
							int destCol = actor.anchorCol + GameUi.randomInt(jitterX);
							int destRow;
							PathFinder.findPathRowCol(actor.row, actor.col, destRow = actor.anchorRow + GameUi.randomInt(jitterY), destCol, actor.pendingMoves);
						}
						
						actor.wanderMode = 2;
						break;
					case 2:
						if (actor.pendingMoves != null && !actor.pendingMoves.isEmpty())
						{
							return;
						}
						actor.wanderMode = (byte)(GameUi.randomAbs(14) >> 3);
						break;
					case 3:
						if (actor.pendingMoves.isEmpty())
						{
							++actor.waitTicks;
						}
						
						if (actor.waitTicks == 20)
						{
							actor.waitTicks = 0;
							actor.wanderMode = (byte)(GameUi.randomAbs(14) >> 3);
						}
						break;
					default:
						actor.wanderMode = 0;
						break;
				}
				break;
			case 1:
				
				if (actor.target != null)
				{
					// 按编号分配一个围绕目标的方位
					actor.lane = actor.id % 3;
					
					// The actor's quadrant relative to the target remaps the lane. For id 4 the
					// lane starts at 1, and an actor left of and above the target then uses
					// neighbour 4. Lane 0 becomes 0 or 1 depending only on the vertical side.
					if (actor.posX < actor.target.posX)
					{
						if (actor.posY < actor.target.posY)
						{
							actor.lane = 
								actor.lane == 0 ? 0 :
							actor.lane == 1 ? 4 :
								2;
						}
						else
						{
							actor.lane = 
								actor.lane == 0 ? 1 :
							actor.lane == 1 ? 5 :
								2;
						}
					}
					else
					{
						if (actor.posY < actor.target.posY)
						{
							actor.lane = 
								actor.lane == 0 ? 0 :
							actor.lane == 1 ? 7 :
								3;
						}
						else
						{
							actor.lane = 
								actor.lane == 0 ? 1 :
							actor.lane == 1 ? 6 :
								3;
						}
					}
					
					int fromCell = actor.cellIndex;
					short targetCell = map.posToIndex(actor.target.posX, actor.target.posY);
					int destCell;
					// 所选方位不可用时，取最近的空闲格子
					if ((destCell = PathFinder.neighborIndex(targetCell, actor.lane % 8)) < 0)
					{
						destCell = PathFinder.findFreeNeighbor(targetCell);
					}
					
					// A path is planned only when the actor is more than one tile from the target
					// on either axis. State 2 follows either way.
					if (GameUi.abs(actor.posX - actor.target.posX) > GameMap.getTileWidth() || GameUi.abs(actor.posY - actor.target.posY) > GameMap.getTileHeight())
					{
						PathFinder.findPathIndices(fromCell, destCell, actor.pendingMoves);
					}
				}
				actor.aiState = 2;
				break;
			case 2:
				if (actor.target != null)
				{
					// The chase is dropped once the target is more than 7 tiles from the anchor,
					// which sends the actor home below.
					if (GameUi.abs(actor.target.col - actor.anchorCol) > 7 || GameUi.abs(actor.target.row - actor.anchorRow) > 7)
					{
						actor.target = null;
					}
				}
				
				if (actor.target != null)
				{
					// A finished path sends the actor back to state 1 to replan toward the
					// target's new position.
					if (actor.pendingMoves.isEmpty())
					{
						actor.aiState = 1;
					}
					
					// 已靠近目标时停止移动
					if (GameUi.abs(actor.posX - actor.target.posX) <= GameMap.getTileWidth() &&
						GameUi.abs(actor.posY - actor.target.posY) <= GameMap.getTileHeight())
					{
						actor.pendingMoves.removeAllElements();
						refreshFrame(actor);
						actor.aiState = 1;
						
						return;
					}
				}
				else
				{
					// 没有目标时返回停留点
					PathFinder.findPathIndices(actor.cellIndex, actor.goalCell, actor.pendingMoves);
					actor.aiState = 3;
				}
				break;
			case 3:
				
				if (actor.pendingMoves.isEmpty())
				{
					actor.aiState = 0;
					actor.speed = 2;
					
					// After returning home, the monster's cell is released unless flag bit 4 is
					// set. monsterAt must find the cell.
					if (4 != (actor.flags & 4))
					{
						GameMap.monsterAt(actor.id).release(map);
					}
				}
				break;
		}
	}
	
	// ---------------------------------------------------------------
	// 伤害数字
	// ---------------------------------------------------------------
	
	/** 施放者排队播放动作，受击者显示表情和受击特效 */
	private static void queueDamage(Actor actor, int action, int role, int hpLoss)
	{
		// Role 0 is the acting side. Non-player actors, or the player only for action 81, queue
		// the action to play; action 81 does not overwrite lastAction, and negative actions queue
		// nothing. Other roles are the receiving side: target-type 1 skills queue the skill's
		// first frame array as a popup, and any hp loss above 0 queues a hit flash.
		if (role == 0 && (actor.kind != 3 || action == 81))
		{
			if (action != 81)
			{
				actor.lastAction = action;
			}
			
			if (action > -1)
			{
				actor.pendingActions.addElement(new Byte((byte)action));
			}
		}
		else if (role != 0)
		{
			if (action > -1 && SkillTable.getTargetTypes()[action] == 1)
			{
				byte[] popup = (byte[])SkillTable.getSkills()[action][0];
				actor.popups.addElement(popup);
			}
			
			if (hpLoss > 0)
			{
				SkillTable.appendEncoded(actor.flashes, SkillTable.getHighTableK(), (byte)0, (byte)0, (byte)-1);
			}
		}
	}
	
	/** 绘制浮动的伤害数字 */
	private static void drawDamageNumber(Graphics g, Actor actor, int index, int[] number, int x, int y)
	{
		// number[0]：伤害值，number[1]：上浮距离，number[2]：状态标志
		int digits = Integer.toString(-number[0]).length();
		
		// Each entry rises 2 pixels per draw. After passing 20 it is set to value -1 and removed
		// later in this same call.
		if (number[1] > 20)
		{
			number[0] = -1;
			number[1] = 0;
		}
		else
		{
			number[1] += 2;
		}
		
		int baseY = y - number[1];
		
		int digitWidth = 0;
		int digitHeight = 0;
		// Negative values, meaning hp went up, use the 11 by 16 image set. Status bit 1 picks the
		// larger 12 by 15 or 14 by 18 set; otherwise the 9 by 10 or 10 by 12 set is used. The
		// bigger size applies once the rise reaches 10.
		if (number[0] < 0)
		{
			digitWidth = 11;
			digitHeight = 16;
		}
		else if ((number[2] & 1) == 1)
		{
			if (number[1] < 10)
			{
				digitWidth = 12;
				digitHeight = 15;
			}
			else
			{
				digitWidth = 14;
				digitHeight = 18;
			}
		}
		else
		{
			if (number[1] < 10)
			{
				digitWidth = 9;
				digitHeight = 10;
			}
			else
			{
				digitWidth = 10;
				digitHeight = 12;
			}
		}
		
		// x moves left by half the text width to centre it: 4 characters at width 9 shift it 18
		// pixels. digits counts the sign too, since value 120 becomes the string -120.
		if (digits != 0)
		{
			x -= (digits * digitWidth) / 2;
		}
		
		int drawY = baseY - digitHeight;
		
		// A value of 0 draws the MISS text instead of digits.
		if (number[0] == 0)
		{
			GameUi.drawShadowText(g, "MISS", x, drawY, 17, 16777215);
			return;
		}
		else if (number[0] == -1)
		{
			actor.numbers.removeElementAt(index);
			trimQueue(actor.numbers);
		}
		else
		{
			GameUi.drawImageNumber(g,
				number[0] < 0 ? GameConfig.getImgHxNum() :
			(number[2] & 1) == 1 ? (number[1] < 10 ? GameConfig.getImgBjSNum() : GameConfig.getImgBjBNum()) :
				(number[1] < 10 ? GameConfig.getImgAttSNum() : GameConfig.getImgAttBNum()), -number[0], x, drawY, digitWidth, digitHeight, 0);
		}
	}
	
	/** 将角色移向指定坐标，距离超过一屏时直接跳过去 */
	public static void slideTo(Actor actor, int destX, int destY, GameMap map)
	{
		ensureInitialized();
		int startX = actor.posX;
		int startY = actor.posY;
		// Each call moves a quarter tile at most. With a tile width of 32, halfTile is 16, so each
		// step is 8 pixels and the actor snaps to the destination once within 8.
		int halfTile = GameMap.getTileWidth() / 2;
		// More than a screen away on either axis, the actor jumps instead and takes the follow
		// target's direction, which must then be set.
		if (GameUi.abs(destX - startX) <= GameUi.getScreenWidth() && GameUi.abs(destY - startY) <= GameUi.getScreenHeight())
		{
			int stepX = 0;
			if (destX - startX > 0)
			{
				stepX = 1;
			}
			else if (destX - startX < 0)
			{
				stepX = -1;
			}
			
			int stepY = 0;
			if (destY - startY > 0)
			{
				stepY = 1;
			}
			else if (destY - startY < 0)
			{
				stepY = -1;
			}
			
			if (GameUi.abs(destX - startX) > 0)
			{
				if (GameUi.abs(destX - startX) > halfTile / 2)
				{
					actor.posX = actor.posX + stepX * halfTile / 2;
				}
				else
				{
					actor.posX = destX;
				}
			}
			
			if (GameUi.abs(destY - startY) > 0)
			{
				if (GameUi.abs(destY - startY) > halfTile / 2)
				{
					actor.posY = actor.posY + stepY * halfTile / 2;
				}
				else
				{
					actor.posY = destY;
				}
			}
			
			// The pose follows x movement when there is any, and y movement otherwise.
			if (stepX == 0)
			{
				if (stepY > 0)
				{
					actor.direction = 2;
					actor.frameIndex = (byte)(actor.mounted ? 1 : 0);
				}
				else if (stepY < 0)
				{
					actor.direction = 1;
					actor.frameIndex = 1;
				}
			}
			else if (stepX > 0)
			{
				actor.direction = 4;
				actor.facing = 4;
				actor.frameIndex = (byte)(actor.mounted ? 1 : 2);
			}
			else if (stepX < 0)
			{
				actor.direction = 3;
				actor.facing = 3;
				actor.frameIndex = (byte)(actor.mounted ? 1 : 2);
			}
			
			// Once the actor is at the destination, it copies the follow target's direction, but
			// only after that target has stopped and no effects or overlays are playing.
			if (stepX == 0 && stepY == 0 && Game.getFollowTarget() != null && Game.getFollowTarget().pendingMoves.isEmpty()
				&& actor.effects.isEmpty() && actor.overlays.isEmpty())
			{
				actor.direction = Game.getFollowTarget().direction;
				refreshFrame(actor);
			}
			
			placeAt(actor, actor.posX, actor.posY, actor.direction, map);
			// The camera always follows the player, even when another actor is sliding.
			GameUi.updateCamera(Character.getPlayer().posX, Character.getPlayer().posY, map);
			return;
		}
		
		actor.posX = destX;
		actor.posY = destY;
		actor.direction = Game.getFollowTarget().direction;
		// Only the player's jump moves the camera and resets the cached tile coordinates to -1.
		if (actor == Character.getPlayer())
		{
			GameUi.updateCamera(actor.posX, actor.posY, Game.getMap());
			GameMap.setCachedTileX(-1);
			GameMap.setCachedTileY(-1);
		}
	}
	
	/** 应用角色的血量和状态变化 */
	public static void applyCharacterStatus(Character character, int action, int hp, int prevHp, int status, int role, int sourceId, int sourceKind, boolean offensive)
	{
		ensureInitialized();
		Actor actor;
		// Characters without an actor are skipped entirely, and their hp and status stay
		// unchanged.
		if ((actor = findActor(character.actorId)) == null)
		{
			return;
		}
		
		// hpLoss is old hp minus new hp, so 500 to 380 gives 120. It is computed before the
		// character's hp is overwritten below.
		queueDamage(actor, action, role, character.hp - hp);
		// Numbers appear only for events tied to the player. On the receiving side, no change
		// shows MISS when status bit 2 is set. Any change is queued to appear after the hit
		// flashes.
		if (sourceKind == 0 && sourceId == Game.getPlayer().actorId || actor == Character.getPlayer())
		{
			if (role != 0)
			{
				if (character.hp - hp == 0)
				{
					if ((status & 2) == 2)
					{
						actor.numbers.addElement(new int[]{0, 0, 0});
					}
				}
				else
				{
					actor.damageQueue.addElement(new Object[]{character, new int[]{character.hp - hp, status, actor.kind, role}});
				}
			}
			else if (role == 0 && character.hp - hp != 0)
			{
				actor.damageQueue.addElement(new Object[]{character, new int[]{character.hp - hp, status, actor.kind, role}});
			}
		}
		
		// For target-type 2 actions, offensive hits from the player or the follow target add the
		// victim to recentAttackers. An offensive role-0 act from anyone else adds that actor; the
		// first time, if it is not greeted, it is marked hostile and a warning is posted.
		if (action > -1 && SkillTable.getTargetTypes()[action] == 2)
		{
			if (offensive && sourceKind == 0 && (sourceId == Game.getPlayer().actorId
				|| Game.getFollowTarget() != null && sourceId == Game.getFollowTarget().id))
			{
				if (actor != Character.getPlayer() && actor != Game.getFollowTarget() && !recentAttackers.contains(actor))
				{
					// The list holds at most 10 entries: when more than 9 are present, the oldest
					// is dropped before adding.
					if (recentAttackers.size() > 9)
					{
						recentAttackers.removeElementAt(0);
					}
					recentAttackers.addElement(actor);
				}
			}
			else if (offensive && role == 0 && !recentAttackers.contains(actor))
			{
				if (recentAttackers.size() > 9)
				{
					recentAttackers.removeElementAt(0);
				}
				recentAttackers.addElement(actor);
				if (!actor.greeted && !actor.hostile)
				{
					actor.hostile = true;
					Game.getMessageBox().show(character.name + " 正在攻击你！", 16711680);
					Game.showNotice(character.name + " 正在攻击你！", 16777215, GameConfig.getImgPk());
				}
			}
		}
		
		// An actor whose hp reaches 0 leaves recentAttackers.
		if (hp == 0)
		{
			recentAttackers.removeElement(actor);
		}
		character.prevHp = prevHp;
		character.hp = hp;
		character.status = status;
		actor.flags = status;
		refreshEquipment(actor);
		// maxHp grows to any higher hp that is reported.
		if (character.maxHp < character.hp)
		{
			character.maxHp = character.hp;
		}
		actor.hp = character.hp;
	}
	
	/** 应用NPC的血量和状态变化 */
	public static void applyNpcStatus(Npc npc, int action, int hp, int status, int role, int sourceId, int sourceKind, boolean offensive)
	{
		ensureInitialized();
		// Follows the same steps as applyCharacterStatus but uses npc.actor.hp as the old value.
		// Numbers appear only for receiving-side events caused by the player, and recentAttackers
		// is updated for every action type.
		queueDamage(npc.actor, action, role, npc.actor.hp - hp);
		if (sourceKind == 0 && sourceId == Game.getPlayer().actorId && role != 0)
		{
			if (npc.actor.hp - hp != 0)
			{
				npc.actor.damageQueue.addElement(new Object[]{npc, new int[]{npc.actor.hp - hp, status, npc.actor.kind, role}});
			}
			else if ((status & 2) == 2)
			{
				npc.actor.numbers.addElement(new int[]{0, 0, 0});
			}
		}
		
		if (offensive && sourceKind == 0
			&& (sourceId == Game.getPlayer().actorId || Game.getFollowTarget() != null && sourceId == Game.getFollowTarget().id))
		{
			if (!recentAttackers.contains(npc.actor))
			{
				if (recentAttackers.size() > 9)
				{
					recentAttackers.removeElementAt(0);
				}
				recentAttackers.addElement(npc.actor);
			}
		}
		else if (offensive && role == 0 && !recentAttackers.contains(npc.actor))
		{
			if (recentAttackers.size() > 9)
			{
				recentAttackers.removeElementAt(0);
			}
			recentAttackers.addElement(npc.actor);
		}
		
		if (hp == 0)
		{
			recentAttackers.removeElement(npc.actor);
		}
		npc.actor.flags = status;
		refreshEquipment(npc.actor);
		npc.actor.hp = hp;
	}
	
	/** 应用格子上角色的血量和状态变化，动作 -2 表示重新出现 */
	public static void applyCellStatus(Cell cell, int action, int hp, int status, int role, int sourceId, int sourceKind, boolean offensive)
	{
		ensureInitialized();
		// Action -2 revives the cell. It clears the stepCount counter and the done flag, forces
		// status 0 and queues the getHighTableH effect instead of damage.
		if (action == -2)
		{
			cell.actor.stepCount = 0;
			status = 0;
			cell.done = false;
			SkillTable.appendEncoded(cell.actor.effects, SkillTable.getHighTableH(), (byte)0, (byte)0, (byte)0);
		}
		else
		{
			queueDamage(cell.actor, action, role, cell.actor.hp - hp);
		}
		
		if (sourceKind == 0 && sourceId == Game.getPlayer().actorId && role != 0)
		{
			if (cell.actor.hp - hp != 0)
			{
				cell.actor.damageQueue.addElement(new Object[]{cell, new int[]{cell.actor.hp - hp, status, cell.actor.kind, role}});
			}
			else if ((status & 2) == 2)
			{
				cell.actor.numbers.addElement(new int[]{0, 0, 0});
			}
		}
		
		if (offensive && sourceKind == 0
			&& (sourceId == Game.getPlayer().actorId || Game.getFollowTarget() != null && sourceId == Game.getFollowTarget().id))
		{
			if (!recentAttackers.contains(cell.actor))
			{
				if (recentAttackers.size() > 9)
				{
					recentAttackers.removeElementAt(0);
				}
				recentAttackers.addElement(cell.actor);
			}
		}
		else if (offensive && role == 0 && !recentAttackers.contains(cell.actor))
		{
			if (recentAttackers.size() > 9)
			{
				recentAttackers.removeElementAt(0);
			}
			recentAttackers.addElement(cell.actor);
		}
		
		if (hp == 0)
		{
			recentAttackers.removeElement(cell.actor);
		}
		cell.actor.flags = status;
		refreshEquipment(cell.actor);
		cell.actor.hp = hp;
	}
	
	/** 加入一个浮动数字 */
	private static void queueFloatingNumber(Character character, int value, int status, boolean enabled)
	{
		Actor actor;
		// Characters whose actor cannot be found get no number. Each entry starts at rise 0 with
		// the given status.
		if ((actor = findActor(character.actorId)) == null)
		{
			return;
		}
		
		if (enabled)
		{
			actor.numbers.addElement(new int[]{value, 0, status});
		}
	}
	
	/** 加入一个浮动数字 */
	private static void queueFloatingNumber(Npc npc, int value, int status, boolean enabled)
	{
		if (enabled)
		{
			npc.actor.numbers.addElement(new int[]{value, 0, status});
		}
	}
	
	/** 加入一个浮动数字 */
	private static void queueFloatingNumber(Cell cell, int value, int status, boolean enabled)
	{
		if (enabled)
		{
			cell.actor.numbers.addElement(new int[]{value, 0, status});
		}
	}
	
	// ---------------------------------------------------------------
	// 根据角色ID 查找角色
	// ---------------------------------------------------------------
	
	/** 按编号查找角色 */
	public static Actor findActor(int id)
	{
		ensureInitialized();
		// The player's id returns Character.getPlayer() directly. Other ids are looked up in
		// actorMap by Integer key, returning null when absent.
		if (id == Game.getPlayer().actorId)
		{
			return Character.getPlayer();
		}
		
		Object found;
		if ((found = actorMap.get(new Integer(id))) == null)
		{
			return null;
		}
		return (Actor)found;
	}
	
	// ---------------------------------------------------------------
	// 静态字段访问器
	// ---------------------------------------------------------------
	
	public static final boolean getPathActive()
	{
		// Every accessor runs ensureInitialized first, so no field is read or replaced before
		// staticInit has set it.
		ensureInitialized();
		return pathActive;
	}

	public static final void setPathActive(boolean pathActive)
	{
		ensureInitialized();
		ActorManager.pathActive = pathActive;
	}

	public static final int getTargetX()
	{
		ensureInitialized();
		return targetX;
	}

	public static final void setTargetX(int targetX)
	{
		ensureInitialized();
		ActorManager.targetX = targetX;
	}

	public static final int getTargetY()
	{
		ensureInitialized();
		return targetY;
	}

	public static final void setTargetY(int targetY)
	{
		ensureInitialized();
		ActorManager.targetY = targetY;
	}

	public static final short getJitterX()
	{
		ensureInitialized();
		return jitterX;
	}

	public static final void setJitterX(short jitterX)
	{
		ensureInitialized();
		ActorManager.jitterX = jitterX;
	}

	public static final short getJitterY()
	{
		ensureInitialized();
		return jitterY;
	}

	public static final void setJitterY(short jitterY)
	{
		ensureInitialized();
		ActorManager.jitterY = jitterY;
	}

	public static final Vector getRecentAttackers()
	{
		ensureInitialized();
		return recentAttackers;
	}

	public static final void setRecentAttackers(Vector recentAttackers)
	{
		// Replacing the vector changes the shared list that the apply methods cap at ten entries.
		ensureInitialized();
		ActorManager.recentAttackers = recentAttackers;
	}

	public static final boolean getSelectionLocked()
	{
		ensureInitialized();
		return selectionLocked;
	}

	public static final void setSelectionLocked(boolean selectionLocked)
	{
		ensureInitialized();
		ActorManager.selectionLocked = selectionLocked;
	}

	public static final boolean getKeepSelection()
	{
		ensureInitialized();
		return keepSelection;
	}

	public static final void setKeepSelection(boolean keepSelection)
	{
		ensureInitialized();
		ActorManager.keepSelection = keepSelection;
	}

	public static final boolean getPathReady()
	{
		ensureInitialized();
		return pathReady;
	}

	public static final void setPathReady(boolean pathReady)
	{
		ensureInitialized();
		ActorManager.pathReady = pathReady;
	}

	public static final Vector getPendingQueue()
	{
		ensureInitialized();
		return pendingQueue;
	}

	public static final void setPendingQueue(Vector pendingQueue)
	{
		ensureInitialized();
		ActorManager.pendingQueue = pendingQueue;
	}

	public static final Vector getCurrentActors()
	{
		ensureInitialized();
		return currentActors;
	}

	public static final void setCurrentActors(Vector currentActors)
	{
		// The next rotation in updateActors moves this list into previousActors.
		ensureInitialized();
		ActorManager.currentActors = currentActors;
	}

	public static final Vector getPreviousActors()
	{
		ensureInitialized();
		return previousActors;
	}

	public static final void setPreviousActors(Vector previousActors)
	{
		ensureInitialized();
		ActorManager.previousActors = previousActors;
	}

	public static final Vector getNearby()
	{
		ensureInitialized();
		return nearby;
	}

	public static final void setNearby(Vector nearby)
	{
		ensureInitialized();
		ActorManager.nearby = nearby;
	}

	public static final ActorList getActorMap()
	{
		ensureInitialized();
		return actorMap;
	}

	public static final void setActorMap(ActorList actorMap)
	{
		ensureInitialized();
		ActorManager.actorMap = actorMap;
	}

	public static final boolean getSwapLists()
	{
		ensureInitialized();
		return swapLists;
	}

	public static final void setSwapLists(boolean swapLists)
	{
		// Setting true makes the next updateActors rotate the lists and reset newly arrived
		// actors.
		ensureInitialized();
		ActorManager.swapLists = swapLists;
	}

	// ---------------------------------------------------------------
	// 静态初始化 / 重置
	// ---------------------------------------------------------------
	
	public static void staticInit()
	{
	    // targetX, targetY and the selection flags keep their default values here.
	    pathActive = false;
	    jitterX = 2;
	    jitterY = 2;
	    recentAttackers = new Vector<>(10);
	    byte[] offsets = {5, 6, 3, 4};
	    pendingQueue = new Vector<>();
	    currentActors = new Vector<>();
	    previousActors = new Vector<>();
	    nearby = new Vector<>();
	    actorMap = new ActorList();
	    // swapLists starts true, so the first updateActors rotates the lists.
	    swapLists = true;
	}
	
	public static void reset()
	{
	    // Every field returns to its zero value, including initState, so the next
	    // ensureInitialized runs staticInit again.
	    pathActive = false;
	    targetX = 0;
	    targetY = 0;
	    jitterX = 0;
	    jitterY = 0;
	    recentAttackers = null;
	    selectionLocked = false;
	    keepSelection = false;
	    pathReady = false;
	    pendingQueue = null;
	    currentActors = null;
	    previousActors = null;
	    nearby = null;
	    actorMap = null;
	    swapLists = false;
	    initState = 0;
	    initThread = null;
	}
	
	// ---------------------------------------------------------------
	// 静态字段
	// ---------------------------------------------------------------
	
	public static boolean pathActive;
	/**
	 * Pixel point the current step heads for. Keyed walking and the player's path following both
	 * use it.
	 */
	public static int targetX;
	public static int targetY;
	/**
	 * Range of the random offset around the anchor used by wanderMode 1.
	 */
	public static short jitterX;
	public static short jitterY;
	/**
	 * Combat participants, capped at ten and pruned when an actor's hp reaches 0.
	 */
	public static Vector recentAttackers;
	/**
	 * Set by the confirm command. Cleared when the target is lost, unless keepSelection is true.
	 */
	public static boolean selectionLocked;
	public static boolean keepSelection;
	public static boolean pathReady;
	/**
	 * Holds the list from before the last rotation, so updateActors can tell which actors are new.
	 */
	public static Vector pendingQueue;
	public static Vector currentActors;
	/**
	 * The list updateActors walks each frame.
	 */
	public static Vector previousActors;
	/**
	 * Actors found on screen in the current frame, in the order they were checked.
	 */
	public static Vector nearby;
	/**
	 * Maps ids to actors for findActor.
	 */
	public static ActorList actorMap;
	public static boolean swapLists;
	
	// ---------------------------------------------------------------
	// 初始化守护
	// ---------------------------------------------------------------
	
	public static int initState;
	/**
	 * The thread running staticInit. A nested call from that thread returns at once instead of
	 * waiting on itself.
	 */
	public static Thread initThread;

	public static void ensureInitialized()
	{
	    try
	    {
	        // Fast path once setup has finished.
	        if (initState == 2) return;
	        if (initThread == Thread.currentThread()) return;
	        // The class object from AppState is the lock and wait point shared by all threads.
	        Class lock = AppState.loadMidletClass("berk.a.ActorManager", -4, 0);
	        synchronized (lock)
	        {
	            // Other threads wait while a setup is running; wait releases the lock so the setup
	            // can finish.
	            while (initState == 1)
	            {
	                try { lock.wait(); } catch (InterruptedException e) {}
	            }
	            if (initState == 2) return;
	            // A failed setup makes every later call throw.
	            if (initState == 3) throw new Exception();
	            initState = 1;
	            initThread = Thread.currentThread();
	        }
	        try
	        {
	            // staticInit runs outside the lock. A failure marks state 3 before waiters are
	            // woken.
	            staticInit();
	        }
	        catch (Exception e)
	        {
	            initState = 3;
	            e.printStackTrace();
	        }
	        // Waiters are woken on failure so they see state 3 and throw as well.
	        if (initState == 3)
	        {
	            synchronized (lock)
	            {
	                initThread = null;
	                lock.notifyAll();
	            }
	            throw new RuntimeException();
	        }
	        synchronized (lock)
	        {
	            initState = 2;
	            lock.notifyAll();
	        }
	        AppState.queueCallback(24, -4, 0);
	        initThread = null;
	    }
	    catch (Throwable thrown)
	    {
	        // rethrow passes the original Throwable on unchanged, whether it is checked or not.
	        throw rethrow(thrown);
	    }
	}

	/**
	 * The unchecked cast to T lets a checked Throwable escape without a throws clause. The return
	 * type lets callers write throw rethrow(x).
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable throwable)
	    throws T
	{
	    throw (T) throwable;
	}
	
}
