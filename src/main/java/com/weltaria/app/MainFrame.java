/*
 * Builds a fixed-size frame showing a background image, a centered label that includes the
 * controller's product name, and an AppMenuBar whose menus are disabled at construction. The frame
 * is packed and positioned but not made visible here, so a caller must show it. Closing it only
 * hides it.
 */
package com.weltaria.app;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 * This class implements the main frame of the application with a background image, a text label and a menu bar.
 */
public class MainFrame extends JFrame {

    private LauncherBase controller;

    /**
     * The constructor.
     *
     * @param controller - reference to the controller object
     */
    public MainFrame(LauncherBase controller) {

        this.controller = controller;

        // The background image path is built from the controller's image name between two constant
        // pieces.
        ImageIcon backgroundIcon = LoginFrame.loadIcon(decode("") + this.controller.getImageName() + decode(""));

        JPanel contentPanel = new BackgroundPanel(backgroundIcon);
        contentPanel.setPreferredSize(new Dimension(300, 225));
        // Absolute positioning, so the label's setBounds alone decides where it appears.
        contentPanel.setLayout(null);

        getContentPane().setLayout(new BorderLayout(0, 0));
        getContentPane().add(contentPanel, BorderLayout.CENTER);

        // Closing hides the frame; the object stays usable and nothing exits.
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        setResizable(false);

        JLabel messageLabel = new JLabel(decode("") + this.controller.getProductName()
                + decode("") + decode("")
                + decode(""), SwingConstants.CENTER);
        contentPanel.add(messageLabel);
        // The label spans the full 300-pixel width, from y = 137 to the panel's bottom edge at
        // 225.
        messageLabel.setBounds(0, 137, 300, 88);

        // Handle a menu bar for this frame
        AppMenuBar menuBar = new AppMenuBar(controller);
        // Menus start disabled; enabling them is left to code holding the menu bar.
        menuBar.disableMenus();
        setJMenuBar(menuBar);

        pack();

        Dimension screensize = Toolkit.getDefaultToolkit().getScreenSize();
        setLocation((screensize.width - this.getWidth()) / 2, (screensize.height - this.getHeight()) / 3);

    }

    /**
     * Decodes a string constant of this class.
     */
    private static String decode(String s) {
        // Each character is XORed with a key picked by index mod 5. Index 2 uses key 95.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 116; break;
                case 1: key = 60; break;
                case 2: key = 95; break;
                case 3: key = 32; break;
                default: key = 58; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }

}
