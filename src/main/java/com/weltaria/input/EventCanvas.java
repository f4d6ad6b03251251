/*
 * Hosts the drawing surface of a MainWindow and relays its input. Every mouse, mouse-motion and
 * key callback wraps the AWT event, together with the owner's Display, in a MouseEvent2 or
 * KeyInput and posts it to the owner's controller, so no input is handled here. Painting runs the
 * other way: the owner's renderer is refreshed, its dirty regions are pushed into the shared
 * MemoryImageSource, and the resulting Image is drawn at the origin. All state is read from the
 * owner through its static accessors, which the MainWindow constructor fills before it creates
 * this canvas.
 */
package com.weltaria.input;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import com.zalbevia.RectList;

class EventCanvas extends java.awt.Canvas implements MouseListener,
        MouseMotionListener, KeyListener {
    private final MainWindow owner;

    /**
     * Registering this object as its own key, mouse and motion listener is the only thing that
     * routes AWT input into the handlers below.
     */
    public EventCanvas(MainWindow window) {
        owner = window;
        addKeyListener(this);
        addMouseListener(this);
        addMouseMotionListener(this);
    }

    /**
     * All seven mouse and motion callbacks behave the same way: the raw event is paired with the
     * Display read at event time and queued on the controller, not processed on this thread.
     */
    public void mouseClicked(MouseEvent e) {
        MainWindow.getController(owner).postEvent(
                new MouseEvent2(MainWindow.getDisplay(owner), e));
    }

    public void mousePressed(MouseEvent e) {
        MainWindow.getController(owner).postEvent(
                new MouseEvent2(MainWindow.getDisplay(owner), e));
    }

    public void mouseReleased(MouseEvent e) {
        MainWindow.getController(owner).postEvent(
                new MouseEvent2(MainWindow.getDisplay(owner), e));
    }

    public void mouseEntered(MouseEvent e) {
        MainWindow.getController(owner).postEvent(
                new MouseEvent2(MainWindow.getDisplay(owner), e));
    }

    public void mouseExited(MouseEvent e) {
        MainWindow.getController(owner).postEvent(
                new MouseEvent2(MainWindow.getDisplay(owner), e));
    }

    public void mouseDragged(MouseEvent e) {
        MainWindow.getController(owner).postEvent(
                new MouseEvent2(MainWindow.getDisplay(owner), e));
    }

    public void mouseMoved(MouseEvent e) {
        MainWindow.getController(owner).postEvent(
                new MouseEvent2(MainWindow.getDisplay(owner), e));
    }

    /**
     * The three key callbacks mirror the mouse ones but wrap the event in KeyInput.
     */
    public void keyTyped(KeyEvent e) {
        MainWindow.getController(owner).postEvent(
                new KeyInput(MainWindow.getDisplay(owner), e));
    }

    public void keyPressed(KeyEvent e) {
        MainWindow.getController(owner).postEvent(
                new KeyInput(MainWindow.getDisplay(owner), e));
    }

    public void keyReleased(KeyEvent e) {
        MainWindow.getController(owner).postEvent(
                new KeyInput(MainWindow.getDisplay(owner), e));
    }

    /**
     * The canvas takes the renderer's bounds as its size, so pack() in MainWindow sizes the frame
     * to match; bounds of 640x480 give a 640x480 canvas.
     */
    public Dimension getPreferredSize() {
        Rectangle r = MainWindow.getRenderer(owner).getBounds();
        return new Dimension(r.width, r.height);
    }

    /**
     * AWT calls paint when the area is exposed or damaged, so the whole image is re-sent.
     */
    public void paint(Graphics graphics) {
        drawFrame(graphics, true);
    }

    /**
     * repaint() leads here, so only dirty regions are re-sent. Overriding update also skips
     * Component's default clear-then-paint.
     */
    public void update(Graphics graphics) {
        drawFrame(graphics, false);
    }

    public void drawFrame(Graphics g, boolean all) {
        final int flowFlag = Widget.flowFlag;
        // The refresh must come before getRegions so that the region list reflects this frame.
        MainWindow.getRenderer(owner).refresh();
        RectList updates = MainWindow.getRenderer(owner).getRegions();
        updatePixels: {
            // A full newPixels() is issued for a full paint or when debug outlines are on; with
            // flowFlag zero this makes the per-region pass redundant, so the block is left.
            if (all || MainWindow.isDebugRects(owner)) {
                MainWindow.getImageSource(owner).newPixels();
                if (flowFlag == 0) {
                    break updatePixels;
                }
            }
            // Otherwise each dirty rectangle is announced to the image's consumers on its own.
            Vector v = updates.getRectangles();
            for (int i = 0; i < v.size(); i++) {
                Rectangle r = (Rectangle) v.elementAt(i);
                MainWindow.getImageSource(owner).newPixels(r.x, r.y,
                        r.width, r.height);
                if (flowFlag != 0) {
                    break;
                }
            }
        }
        g.drawImage(MainWindow.getImage(owner), 0, 0, this);
        // The outlines are drawn onto the Graphics over the image, using the same region list, so
        // they show what was marked dirty this frame.
        if (MainWindow.isDebugRects(owner)) {
            g.setColor(Color.red);
            Vector v = updates.getRectangles();
            for (int i = 0; i < v.size(); i++) {
                Rectangle r = (Rectangle) v.elementAt(i);
                g.drawRect(r.x, r.y, r.width, r.height);
                if (flowFlag != 0) {
                    break;
                }
            }
        }
    }

    /**
     * Returning true without calling repaint stops producer notifications from triggering extra
     * repaints; drawing is driven only by paint and update.
     */
    public boolean imageUpdate(Image image, int infoflags, int x, int y,
            int width, int height) {
        return true;
    }
}
