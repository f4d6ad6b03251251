/*
 * Builds the main game frame, a fixed 640x480 layered pane with the game component on layer 0 and
 * a hover button above it on layer 3, plus a cursor tracker listening to mouse motion. The
 * constructor only wires components and stores the requested mode. startGame applies that mode
 * before initializing and starting the game, and shutdown stops the game and returns to windowed
 * mode. setFullScreen and applyDisplayMode switch between full-screen exclusive mode on the stored
 * device and a decorated window, and they share isFullscreen to skip switches that would change
 * nothing.
 */
package com.weltaria.app;

import com.weltaria.input.ObservingClient;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.DisplayMode;
import java.awt.GraphicsDevice;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;

public
class GameWindow extends JFrame {

    public GameWindow(LauncherBase weltariaApp, GraphicsDevice gd, AppMenuBar weltariaMenu, boolean startFullscreen) {
        super(decStr("") + weltariaApp.getAppTitle());

        // Set parameters
        app = weltariaApp;

        // Create the layered pane
        JLayeredPane pane = new JLayeredPane();
        pane.setPreferredSize(new Dimension(640, 480));

        // Create and add a game component
        game = app.createGame();
        // Keys are heard on the frame, while mouse input comes from the pane, so mouse coordinates
        // are relative to the pane that the game fills from (0,0).
        addKeyListener(game);
        pane.addMouseListener(game);
        pane.addMouseMotionListener(game);
        pane.add(game, new Integer(0));
        // JLayeredPane has no layout manager, so each child needs explicit bounds or it stays
        // zero-sized and invisible.
        game.setBounds(0, 0, 640, 480);

        // Create and add the button component
        button = new HoverButton(this);
        pane.add(button, new Integer(3));
        button.setBounds(0, -5, 130, 33);

        pane.addMouseMotionListener(tracker = new CursorTracker(this));

        // Add the pane to the frame
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(pane, BorderLayout.CENTER);

        // Initialize the window
        setResizable(false);
        // No mode change happens here; startGame applies isFullscreen through applyDisplayMode.
        gDevice = gd;
        isFullscreen = startFullscreen;
        setJMenuBar(weltariaMenu);
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
        // Centers horizontally and places the window a third of the way down, e.g. a 1920x1080
        // screen gives x = 640, y = 200.
        setLocation((size.width - 640) / 2, (size.height - 480) / 3);
    }

    public void startGame() {
        // The display mode is set before initialize so the game starts in its final window.
        applyDisplayMode(isFullscreen);
        game.initialize();
        game.start();
    }

    public void shutdown() {
        game.stop();
        setFullScreen(false);
    }

    public void setFullScreen(boolean fullscreen) {
        // Returning early avoids disposing and rebuilding the frame when the mode is unchanged.
        if (fullscreen == isFullscreen) {
            return;
        }

        isFullscreen = fullscreen;
        // When the current thread has a given name, the switch is posted to the Swing event queue
        // through VisibilityTask instead of running here.
        if (Thread.currentThread().getName().equals(decStr(""))) {
            try {
                SwingUtilities.invokeLater(new VisibilityTask(this));
                return;
            } catch (Exception e) {
                // If posting throws, the switch is applied directly only when cancelFlag is
                // nonzero.
                if (LauncherBase.cancelFlag == 0) return;
            }
        }
        applyDisplayMode(fullscreen);
    }

    void applyDisplayMode(boolean fullscreen) {
        if (fullscreen) {
            System.out.println(decStr(""));
            // The frame must be hidden and disposed before setUndecorated, which Swing rejects on
            // a displayable frame.
            setVisible(false);
            dispose();
            setUndecorated(true);
            gDevice.setFullScreenWindow(this);
            // Requests 640x480 at the device's current bit depth and the app's refresh rate.
            gDevice.setDisplayMode(new DisplayMode(640, 480, gDevice.getDisplayMode().getBitDepth(), app.getRefreshRate()));
            game.setLocation(0, 1);

            // Clears the button's hover and press state so it is not left highlighted across the
            // switch.
            button.hovered = button.pressed = button.pressStarted = false;
            button.repaint();
            button.mouseInside = false;

            setSize(640, 480);
            setBounds(0, -1, 640, 481);

            validate();
            // With cancelFlag zero, full screen ends here; otherwise control falls through to the
            // windowed restore below.
            if (LauncherBase.cancelFlag == 0) {
                button.setVisible(fullscreen);
                isFullscreen = fullscreen;
                return;
            }
        }
        System.out.println(decStr(""));
        gDevice.setFullScreenWindow(null);
        setVisible(false);
        dispose();
        setUndecorated(false);
        game.setLocation(0, 0);
        // pack sizes the frame from the pane's 640x480 preferred size plus decorations and menu
        // bar.
        pack();
        setVisible(true);
        // The button is visible only in full screen.
        button.setVisible(fullscreen);
        isFullscreen = fullscreen;
    }

    // Application that owns the window
    LauncherBase app;
    // Other objects and variables for the window
    HoverButton button;
    private CursorTracker tracker;
    private ObservingClient game;
    private GraphicsDevice gDevice;
    /**
     * The current mode, read by setFullScreen to skip redundant switches.
     */
    boolean isFullscreen;

    // Reverses the XOR encoding of string literals
    private static String decStr(String x) {
        char[] chars = x.toCharArray();
        int i = chars.length;
        int j = 0;
        while (j < i) {
            char c = chars[j];
            // Each char is XORed with one of five keys chosen by its index mod 5, e.g. index 7
            // gives 7 % 5 = 2 and key 91.
            chars[j] = (char)(c ^ ((j % 5) != 0 ? ((j % 5) != 1 ? ((j % 5) != 2 ? ((j % 5) != 3 ? 52 : 15) : 91) : 88) : 2));
            j++;
        }
        return new String(chars);
    }
}
