/*
 * Builds the top-level frame around a Display. It takes the Display's canvas as its renderer,
 * wraps the renderer's surface in an animated MemoryImageSource, creates an Image from it, and
 * centres an EventCanvas that both forwards input and paints that image. The package-level static
 * getters hand these fields to the EventCanvas, and refresh() asks the canvas to repaint, which
 * takes its partial-update path. Closing the window only hides it.
 */
package com.weltaria.input;

import com.zalbevia.LayerPanel;
import app.client.Message;

import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.MemoryImageSource;

public class MainWindow extends Frame implements WindowListener {
    private GameCanvas controller;
    private Display display;
    private LayerPanel renderer;
    private EventCanvas canvas;
    private MemoryImageSource imageSource;
    private Image image;
    private boolean debugRects;

    public MainWindow(Display d, String title) {
        super(title);
        int flowFlag = Widget.flowFlag;
        display = d;
        renderer = display.getCanvas();
        imageSource = renderer.getSurface().toImageSource();
        // A MemoryImageSource ignores newPixels calls unless it is animated, and EventCanvas
        // relies on those calls to push changed pixels.
        imageSource.setAnimated(true);
        image = Toolkit.getDefaultToolkit().createImage(imageSource);
        controller = d.getComponent();
        addWindowListener(this);
        setResizable(false);
        // The canvas is created only after the renderer, image source, image and controller are
        // assigned, because pack() on the next lines calls its getPreferredSize, which reads the
        // renderer through getRenderer.
        canvas = new EventCanvas(this);
        this.add(canvas, java.awt.BorderLayout.CENTER);
        pack();
        if (flowFlag != 0) {
            Message.count++;
        }
    }

    /**
     * repaint() leads AWT to call EventCanvas.update, which redraws only the renderer's dirty
     * regions.
     */
    void refresh() {
        canvas.repaint();
    }

    public void windowOpened(WindowEvent event) {
    }

    /**
     * The frame is hidden but not disposed, so it can be shown again later.
     */
    public void windowClosing(WindowEvent event) {
        setVisible(false);
    }

    public void windowClosed(WindowEvent event) {
    }

    public void windowIconified(WindowEvent event) {
    }

    public void windowDeiconified(WindowEvent event) {
    }

    public void windowActivated(WindowEvent event) {
    }

    public void windowDeactivated(WindowEvent event) {
    }

    /**
     * These static getters take the window as a parameter and give EventCanvas access to private
     * fields without public instance getters.
     */
    static Display getDisplay(MainWindow mainWindow) {
        return mainWindow.display;
    }

    static GameCanvas getController(MainWindow mainWindow) {
        return mainWindow.controller;
    }

    static LayerPanel getRenderer(MainWindow mainWindow) {
        return mainWindow.renderer;
    }

    static boolean isDebugRects(MainWindow mainWindow) {
        return mainWindow.debugRects;
    }

    static MemoryImageSource getImageSource(MainWindow mainWindow) {
        return mainWindow.imageSource;
    }

    static Image getImage(MainWindow mainWindow) {
        return mainWindow.image;
    }

    // Reverses the XOR applied to the embedded string constants.
    private static String decode(String s) {
        // Each character is XORed with a key chosen by its index modulo 5, so indexes 0 and 5
        // share a key. Because XOR is its own inverse, running the output through again returns
        // the input. An empty input is returned at once, which the do-while needs, since it would
        // otherwise touch chars[0].
        char[] chars = s.toCharArray();
        int i = 0;
        if (chars.length == 0) return s;
        do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 102;
                    break;
                case 1:
                    key = 67;
                    break;
                case 2:
                    key = 23;
                    break;
                case 3:
                    key = 111;
                    break;
                default:
                    key = 71;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        return new String(chars);
    }

}
