package com.apple.cocoa.application;

import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JFrame;
import javax.swing.JMenuBar;

/**
 * Stand-in for the platform's menu bar class (not shipped with the JDK): setMenuBarVisible
 * shows or hides the menu bars of the open Swing frames. As the platform's bar does, a hidden bar
 * keeps its items and their shortcuts: it takes no room but still counts as showing.
 */
public class NSMenu {

    public static void setMenuBarVisible(boolean visible) {
        Frame[] frames = Frame.getFrames();
        for (int i = 0; i < frames.length; i++) {
            if (!(frames[i] instanceof JFrame)) continue;
            JMenuBar bar = ((JFrame) frames[i]).getJMenuBar();
            if (bar == null) continue;
            bar.setPreferredSize(visible ? null : new Dimension(0, 0));
            bar.invalidate();
            frames[i].validate();
        }
    }
}
