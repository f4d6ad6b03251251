package com.weltaria.app;

/**
 * Applies the display mode of a game window on the event thread.
 */
public class VisibilityTask implements Runnable {

    private GameWindow window;

    public VisibilityTask(GameWindow window) {
        this.window = window;
    }

    public void run() {
        window.applyDisplayMode(window.isFullscreen);
    }
}
