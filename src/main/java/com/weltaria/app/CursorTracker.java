package com.weltaria.app;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

/**
 * Follows the cursor over the game window: once it moves off the full-screen button, the
 * button drops its hover and press look.
 */
public class CursorTracker implements MouseMotionListener {

    private GameWindow window;

    public CursorTracker(GameWindow window) {
        this.window = window;
    }

    public void mouseMoved(MouseEvent e) {
        HoverButton button = window.button;
        if (button.mouseInside && !button.getBounds().contains(e.getPoint())) {
            button.mouseInside = button.hovered = button.pressed = false;
            button.repaint();
        }
    }

    public void mouseDragged(MouseEvent e) {
        mouseMoved(e);
    }
}
