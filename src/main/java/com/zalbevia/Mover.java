/*
 * Moves an element toward target positions over a number of ticks and steps an animation frame
 * counter, with one advance call per tick. moveTo starts a move at once, or queues it in pending
 * while busy. advance places the element by linear interpolation toward the target. Once duration
 * ticks have passed, advance starts the next queued move or ends movement and returns true.
 */
package com.zalbevia;

import java.awt.Rectangle;
import java.util.Vector;

/**
 * Abstract element that supports interpolated movement and a frame
 * counter. Maintains a move queue for chaining position changes over
 * multiple frames.
 */
public abstract class Mover extends Element {

    int frame;
    int frameTick;
    int frameDelay;
    int loopEnd;
    int loopStart;
    boolean looping;
    /**
     * -1 in both targetX and targetY means no move is running, so advance skips positioning.
     */
    int targetX;
    int targetY;
    int deltaX;
    int deltaY;
    int elapsed;
    int duration;
    Vector pending;
    boolean busy;

    public Mover(Rectangle bounds, int depth) {
        super(bounds, depth);
        elapsed = 0;
        frameTick = 0;
        frame = 0;
        frameDelay = 0;
        duration = 0;
        looping = false;
        targetX = -1;
        targetY = -1;
        deltaX = 0;
        deltaY = 0;
        loopStart = -1;
        loopEnd = -1;
        pending = new Vector();
        busy = false;
    }

    public void moveTo(int destX, int destY, int moveDuration, int renderDepth) {
        if (moveDuration < 1) {
            moveDuration = 1;
        }
        if (busy) {
            pending.addElement(new MoveStep(this, destX, destY, moveDuration, renderDepth));
            if (!Bitmap.abortFlag) return;
        }
        startMove(new MoveStep(this, destX, destY, moveDuration, renderDepth));
        busy = true;
    }

    private void startMove(MoveStep step) {
        targetX = step.targetX;
        targetY = step.targetY;
        // The delta is measured from the current absolute location, so each move starts from where
        // the element stands.
        deltaX = targetX - getAbsoluteLocation().x;
        deltaY = targetY - getAbsoluteLocation().y;
        duration = step.duration;
        elapsed = 0;
        setDepth(step.depth);
    }

    public boolean advance() {
        boolean abort = Bitmap.abortFlag;
        elapsed++;
        frameTick++;

        if (targetX != -1 && targetY != -1) {
            // Example: deltaX 30 and duration 3 give an offset of 20 at elapsed 1, so x = targetX
            // - 20. At elapsed 3 the offset is 0.
            double remaining = (duration - elapsed) - 0.0;
            int offsetX = (int) (deltaX * remaining / duration);
            int offsetY = (int) (deltaY * remaining / duration);
            setPosition(targetX - offsetX, targetY - offsetY);
        }

        // The frame advances once every frameDelay + 1 ticks. At loopEnd it wraps to loopStart
        // when looping and otherwise holds.
        if (frameTick > frameDelay) {
            if (frame == loopEnd) {
                if (looping) {
                    frame = loopStart;
                    if (abort) frame++;
                }
            } else {
                frame++;
            }
            frameTick = 0;
        }

        if (elapsed >= duration) {
            elapsed = 0;
            if (pending.size() > 0) {
                startMove((MoveStep) pending.elementAt(0));
                pending.removeElementAt(0);
                if (!abort) return false;
            }
            busy = false;
            targetX = -1;  // the move is done: later calls only run the frames
            targetY = -1;
            return true;
        }
        return false;
    }
}
