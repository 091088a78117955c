/*
 * Draws sprite animation frames by walking packed per-sprite tables. paintAction and
 * paintAnimation pick a frame and tick, drawFrame turns those into a run of cell entries, and
 * drawCell filters each cell by clip mode, finds its image region and draws it through GameUi.
 * Images come from one of three shared ActorList sets, chosen by clip mode. Every public entry
 * point calls ensureInit first, which builds those sets once under a class-level lock;
 * clearStatics resets them so they can be built again. Frame ticks advance in state the caller
 * owns: the Actor's frameTick or a runtimeState byte array.
 */
package berk.ui;

import java.util.Vector;

import app.AppState;
import berk.a.ActorManager;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpritePainter
{

    /**
     * Draws one cell of a frame. cellData holds four shorts per cell (id in the low byte, part
     * slot, x offset, y offset), and frameOffset plus cellIndex selects the cell. The id then
     * picks both the image and, through cellIds and partCounts, the five-byte frameData entry that
     * gives the flip code and source rectangle. A cell rejected by the clip-mode filter, or one
     * with no image, is skipped without any message.
     */
    private static void drawCell(Graphics graphics, Sprite sprite, int actionIndex, int cellIndex, int drawX, int drawY, int flipMode, int frameOffset, int cellOffset, int subGroupId, int bodyVariant, int equipType, int clipMode)
    {
        int frameIndex = frameOffset + cellIndex;

        short cellMirror = sprite.cellData[frameIndex * 4 + 0];
        int cellFrameId = cellMirror & 0xff;

        // Clip mode 1 keeps ids 1 to 22 only when they equal subGroupId; ids outside that range
        // always pass.
        if(clipMode == 1)
        {
            if(cellFrameId >= 1 && cellFrameId <= 22 && cellFrameId != subGroupId)
            {
                return;
            }
        } else
        if(clipMode == 3 || clipMode == 0)
        {
            // In modes 0 and 3, ids 5 to 8 map to equipment slots 0 to 3, so id 7 is drawn only
            // when equipType is 2; ids 10 to 13 must equal bodyVariant.
            if(cellFrameId >= 5 && cellFrameId <= 8 && cellFrameId - 5 != equipType)
            {
                return;
            }
            if(cellFrameId >= 10 && cellFrameId <= 13 && cellFrameId != bodyVariant)
            {
                return;
            }
            // Within the bands 30-34, 40-44, 50-54 and 60-64, only the id equal to subGroupId is
            // drawn.
            if(cellFrameId >= 30 && cellFrameId <= 34 || cellFrameId >= 40 && cellFrameId <= 44 || cellFrameId >= 50 && cellFrameId <= 54 || cellFrameId >= 60 && cellFrameId <= 64)
            {
                if(cellFrameId != subGroupId)
                {
                    return;
                }
            }
        } else
        if(clipMode == 5)
        {
            // Mode 5 hides every id from 5 to 8 whatever equipType is, while ids 10 to 13 are
            // still filtered by bodyVariant.
            if(cellFrameId >= 5 && cellFrameId <= 8)
            {
                return;
            }
            if(cellFrameId >= 10 && cellFrameId <= 13 && cellFrameId != bodyVariant)
            {
                return;
            }
        }
        if(clipMode == 1)
        {
            if(cellFrameId >= 1 && cellFrameId <= 22 && cellFrameId != subGroupId)
            {
                return;
            }
        }

        // The stored offsets are subtracted, so a cell with offsets (8, 12) drawn at (100, 50) has
        // its top-left corner at (92, 38); only the drawRegion path uses these values.
        int drawX2 = -sprite.cellData[frameIndex * 4 + 2] + drawX;
        int drawY2 = -sprite.cellData[frameIndex * 4 + 3] + drawY;

        // Finds where this id sits among the action's cell ids, starting at cellOffset; if the id
        // is absent the result stays 0, so the parts of the first list entry are used.
        int cellListOffset = 0;
        for(int i = cellOffset; i < cellOffset + sprite.cellCounts[actionIndex]; i++)
        {
            if(cellFrameId != sprite.cellIds[i])
            {
                continue;
            }
            cellListOffset = i;
            break;
        }

        int frameSlot = sprite.cellData[frameIndex * 4 + 1];
        int partOffset = 0;
        // Parts are stored back to back per cell id, so each id before the match adds its part
        // count; with partCounts {3, 2, 4} and a match at 2, partOffset is 5, and frame slot 1
        // gives part 6.
        for(int i = 0; i < cellListOffset; i++)
        {
            partOffset += sprite.partCounts[i];
        }

        int partIndex = partOffset + frameSlot;
        byte partFlip = sprite.frameData[partIndex * 5 + 0];
        // The source rectangle bytes are masked to 0..255, while the flip code keeps its signed
        // byte value.
        int srcX = sprite.frameData[partIndex * 5 + 1] & 0xff;
        int srcY = sprite.frameData[partIndex * 5 + 2] & 0xff;
        int w = sprite.frameData[partIndex * 5 + 3] & 0xff;
        int h = sprite.frameData[partIndex * 5 + 4] & 0xff;

        // Mode 1 uses the action set, mode 4 the effect set, and every other mode the cell set.
        ActorList imageList = null;
        if(clipMode == 1){
            imageList = actionSet;
        }else if(clipMode == 4){
            imageList = effectSet;
        }else{
            imageList = cellSet;
        }
        
        Image img = GameUi.loadCachedImage(cellFrameId, imageList, sprite.imagePrefix);
        if(img == null)
        {
            return;
        }

        // Flip mode 3 mirrors the part's own flip code by swapping 0 with 4 and 5 with 6, passes
        // other codes through unchanged, and always draws through drawSprite.
        if(flipMode == 3)
        {
            switch(partFlip)
            {
                case 0: // '\0'
                    partFlip = 4;
                    break;
                case 4: // '\004'
                    partFlip = 0;
                    break;
                case 5: // '\005'
                    partFlip = 6;
                    break;
                case 6: // '\006'
                    partFlip = 5;
                    break;
            }
            GameUi.drawSprite(graphics, img, -sprite.cellData[frameIndex * 4 + 2], -sprite.cellData[frameIndex * 4 + 3], srcX, srcY, w, h, drawX, drawY, partFlip, flipMode);
        } else
        if(partFlip == 0)
        {  
            // An unflipped part in any flip mode other than 3 is drawn as a plain region copy at
            // the corner computed earlier.
            GameUi.drawRegion(graphics, img, drawX2, drawY2, srcX, srcY, w, h);
        } else
        {
            GameUi.drawSprite(graphics, img, -sprite.cellData[frameIndex * 4 + 2], -sprite.cellData[frameIndex * 4 + 3], srcX, srcY, w, h, drawX, drawY, partFlip, flipMode);
        }
    }

    /**
     * Draws every cell of one tick of a frame. frameRepeats holds each frame's tick count and
     * subFrameCounts each tick's cell count, both flattened across all actions. With frameRepeats
     * {2, 3}, frameDataIndex 1 and frameCounter 1, the tick slot is 3; with subFrameCounts {1, 2,
     * 2, 4} it then draws 4 cells starting at cell 5.
     */
    private static void drawFrame(Graphics graphics, Sprite sprite, int actionIndex, int frameIndex, int frameCounter, int drawX, int drawY, int flipMode, int frameDataIndex, int subGroupId, int bodyVariant, int equipType, int clipMode)
    {
        // An out-of-range action, frame or tick only logs a message and draws nothing.
        if(actionIndex >= sprite.actionCount || frameIndex >= sprite.frameCounts[actionIndex] || frameCounter >= sprite.frameRepeats[frameDataIndex])
        {
            AppState.out.println("drawFrame error");
            return;
        }
        int frameCellOffset = 0;
        for(int i = 0; i < frameDataIndex; i++)
        {
            frameCellOffset += sprite.frameRepeats[i];
        }
        frameCellOffset += frameCounter;
        int frameCellCount = sprite.subFrameCounts[frameCellOffset];
        int actionCellOffset = 0;
        for(int i = 0; i < frameCellOffset; i++)
        {
            actionCellOffset += sprite.subFrameCounts[i];
        }
        // Sum of the cell-id counts of earlier actions, which is where drawCell starts its id
        // search.
        int actionFrameOffset = 0;
        for(int i = 0; i < actionIndex; i++)
        {
            actionFrameOffset += sprite.cellCounts[i];
        }
        for(int i = 0; i < frameCellCount; i++)
        {
            drawCell(graphics, sprite, actionIndex, i, drawX, drawY, flipMode, actionCellOffset, actionFrameOffset, subGroupId, bodyVariant, equipType, clipMode);
        }

    }

    /**
     * Draws the actor's current frame relative to the camera. When advanceFrame is set, it steps
     * frameTick and wraps it to 0 once the tick reaches the frame's tick count. The actor's
     * imageA, imageB, spriteId and kind go into drawCell's subgroup, body variant, equip type and
     * clip mode filters.
     */
    public static void paintAction(Graphics graphics, Sprite sprite, Actor actor, int drawX, int drawY, int cameraX, int cameraY, boolean advanceFrame, byte flipMode)
    {
        ensureInit();
        // A frameIndex of -1, a missing sprite or cell table, or an out-of-range action or frame
        // logs an error instead of drawing or advancing.
        if(actor.frameIndex != -1 && sprite != null && sprite.cellData != null && sprite.actionCount > actor.actionIndex && sprite.frameCounts[actor.actionIndex] > actor.frameIndex)
        {
            int frameCountOffset = 0;
            for(int i = 0; i < actor.actionIndex; i++)
            {
                frameCountOffset += sprite.frameCounts[i];
            }
            frameCountOffset += actor.frameIndex;
            int frameCounters = sprite.frameRepeats[frameCountOffset];
            // A negative tick hides the frame but still counts up when advancing, which delays the
            // first visible tick.
            if(actor.frameTick >= 0)
            {
                drawFrame(graphics, sprite, actor.actionIndex, actor.frameIndex, actor.frameTick % frameCounters, drawX - cameraX, drawY - cameraY, flipMode, frameCountOffset, actor.imageA, actor.imageB, actor.spriteId, actor.kind);
            }
            if(advanceFrame)
            {
                actor.frameTick++;
                if(actor.frameTick >= frameCounters)
                {
                    actor.frameTick = 0;
                }
            }
            return;
        }
        AppState.out.println("Action paint  error" + actor.kind);
    }

    /**
     * Plays action 0 of a loaded sprite using runtimeState bytes the caller owns: index 1 is the
     * frame (-1 stops drawing), index 3 is the tick, and index 2 is the tick to restart from when
     * the frame's ticks run out. The equipType, clipMode, animationId and animationType arguments
     * go into drawCell's subgroup, body variant, equip type and clip mode slots, in that order.
     */
    public static void paintAnimation(Graphics graphics, int animationType, int animationId, int equipType, int clipMode, byte[] runtimeState, Vector rewardAnimations, int drawX, int drawY, int cameraX, int cameraY, boolean advanceFrame, byte flipMode)
    {
        ensureInit();
        Sprite sprite = ActorManager.loadSprite(animationType, animationId);
        if(runtimeState[1] == -1)
        {
            return;
        }
        if(sprite == null)
        {
            return;
        }
        if(sprite.frameCounts == null)
        {
            return;
        }
        // Only action 0's frame count is checked, since the offset is just the frame index with no
        // earlier actions to skip.
        if(sprite.frameCounts[0] <= runtimeState[1])
        {
            return;
        }
        int frameCountOffset = 0;
        frameCountOffset += runtimeState[1];
        int frameCounters = sprite.frameRepeats[frameCountOffset];
        if(runtimeState[3] >= 0)
        {
            drawFrame(graphics, sprite, 0, runtimeState[1], runtimeState[3] % frameCounters, drawX - cameraX, drawY - cameraY, flipMode, frameCountOffset, equipType, clipMode, animationId, animationType);
        }
        if(advanceFrame)
        {
            runtimeState[3]++;
            if(runtimeState[3] >= frameCounters)
            {
                // Restarting at runtimeState[2] instead of 0 lets a loop skip its opening ticks;
                // each finished pass also drops the head of rewardAnimations when that list is
                // given and not empty.
                runtimeState[3] = runtimeState[2];
                if(rewardAnimations != null && !rewardAnimations.isEmpty())
                {
                    rewardAnimations.removeElementAt(0);
                }
            }
        }
    }

    /**
     * Each getter and setter calls ensureInit first, so a setter replaces a set that has already
     * been built.
     */
    public static final ActorList getCellSet()
    {
        ensureInit();
        return cellSet;
    }

    public static final void setCellSet(ActorList cellSet)
    {
        ensureInit();
        SpritePainter.cellSet = cellSet;
    }

    public static final ActorList getActionSet()
    {
        ensureInit();
        return actionSet;
    }

    public static final void setActionSet(ActorList actionSet)
    {
        ensureInit();
        SpritePainter.actionSet = actionSet;
    }

    public static final ActorList getEffectSet()
    {
        ensureInit();
        return effectSet;
    }

    public static final void setEffectSet(ActorList effectSet)
    {
        ensureInit();
        SpritePainter.effectSet = effectSet;
    }

    public SpritePainter()
    {
        ensureInit();
    }

    // Runs the static initialisation once; other threads wait while it is in progress.
    public static void ensureInit()
    {
        try
        {
            // A finished build returns at once, and a call made by the initialising thread itself
            // returns without waiting on its own build.
            if(initState == 2)
                return;
            if(initThread == Thread.currentThread())
                return;
            // The class object returned here is the monitor for every wait and notify below.
            Class lock = AppState.loadMidletClass("berk.ui.SpritePainter", -4, 0);
            synchronized(lock)
            {
                while(initState == 1)
                {
                    try
                    {
                        lock.wait();
                    }
                    catch(InterruptedException _ex) { }
                }
                if(initState == 2)
                    return;
                // Once a build has failed, every later call fails too, through the outer rethrow.
                if(initState == 3)
                    throw new Exception();
                initState = 1;
                initThread = Thread.currentThread();
            }
            // initStatics runs outside the lock; other threads stay in the wait loop while the
            // state is 1.
            try {
                initStatics();
            } catch(Exception exception) {
                initState = 3;
                exception.printStackTrace();
            }
            // On failure, waiting threads are woken before the throw so they see state 3 and fail
            // as well.
            if(initState == 3) {
                synchronized(lock) {
                    initThread = null;
                    lock.notifyAll();
                }
                throw new RuntimeException();
            }
            synchronized(lock)
            {
                initState = 2;
                lock.notifyAll();
            }
            AppState.queueCallback(14, -4, 0);
            // The thread marker is cleared only after the callback is queued, so a call made from
            // this thread in the meantime still returns at once.
            initThread = null;
        }
        catch(Throwable undeclared)
        {
            throw rethrow(undeclared);
        }
    }

    /**
     * Builds the three image sets. clearStatics undoes this and resets initState to 0, so the next
     * ensureInit builds new ones.
     */
    public static void initStatics()
    {
        cellSet = new ActorList(64);
        actionSet = new ActorList(32);
        effectSet = new ActorList(64);
    }

    public static void clearStatics()
    {
        cellSet = null;
        actionSet = null;
        effectSet = null;
        initState = 0;
        initThread = null;
    }

    // Rethrows any throwable without having to declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }

    /**
     * Shared image sets that drawCell passes to GameUi.loadCachedImage.
     */
    public static ActorList cellSet;
    public static ActorList actionSet;
    public static ActorList effectSet;
    /**
     * 0 not started, 1 in progress, 2 built, 3 failed.
     */
    public static int initState;
    /**
     * Thread running initStatics, or null when none is.
     */
    public static Thread initThread;
}
