/*
 * Draws a rounded button whose fill colour shows its state, and leaves full screen on a completed
 * click: a press, then a release with the cursor still inside. The mouse handlers set the state
 * flags, and the game window's cursor tracker also clears them once the cursor moves off the
 * bounds.
 */
package com.weltaria.app;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;

/**
 * The button shown over the game in full screen: clicking it leaves full screen.
 */
public class HoverButton extends JComponent implements MouseListener {

    private GameWindow window;
    boolean hovered;
    boolean pressed;
    /**
     * Stays true from press to release, so entering again with the mouse button held brings back
     * the pressed look.
     */
    boolean pressStarted;
    boolean mouseInside;

    public HoverButton(GameWindow window) {
        this.window = window;
        addMouseListener(this);
    }

    protected void paintComponent(Graphics g) {
        int w = getWidth(), h = getHeight();
        g.setColor(pressed ? Color.darkGray : hovered ? Color.gray : Color.lightGray);
        // Width and height minus one keep the right and bottom edges of the outline inside the
        // component.
        g.fillRoundRect(0, 0, w - 1, h - 1, 10, 10);
        g.setColor(Color.black);
        g.drawRoundRect(0, 0, w - 1, h - 1, 10, 10);
        // a small window: the mode the button goes back to
        g.drawRect(w / 2 - 10, h / 2 - 5, 20, 13);
        g.fillRect(w / 2 - 10, h / 2 - 5, 20, 3);
    }

    public void mouseEntered(MouseEvent e) {
        mouseInside = hovered = true;
        pressed = pressStarted;
        repaint();
    }

    public void mouseExited(MouseEvent e) {
        mouseInside = hovered = pressed = false;
        repaint();
    }

    public void mousePressed(MouseEvent e) {
        pressStarted = pressed = true;
        repaint();
    }

    public void mouseReleased(MouseEvent e) {
        // Taken before the flags are cleared; a release after the cursor left the button gives
        // false.
        boolean click = pressed && mouseInside;
        pressStarted = pressed = false;
        repaint();
        if (click) window.app.toggleFullScreen();
    }

    public void mouseClicked(MouseEvent e) {
    }
}
