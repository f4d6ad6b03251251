package com.weltaria.app;

import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * A panel that paints an image behind its children.
 */
public class BackgroundPanel extends JPanel {

    private ImageIcon icon;

    public BackgroundPanel(ImageIcon icon) {
        this.icon = icon;
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (icon != null) icon.paintIcon(this, g, 0, 0);
    }
}
