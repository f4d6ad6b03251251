package com.zalbevia;

/**
 * One queued move of a Mover: destination, frames it takes and depth.
 */
class MoveStep {

    int targetX;
    int targetY;
    int duration;
    int depth;

    MoveStep(Mover mover, int x, int y, int duration, int depth) {
        this.targetX = x;
        this.targetY = y;
        this.duration = duration;
        this.depth = depth;
    }
}
