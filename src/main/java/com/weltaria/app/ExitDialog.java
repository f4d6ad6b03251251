/*
 * Builds a modal dialog showing a caller-supplied title and message next to an image named by the
 * controller, with a single button that ends the JVM. The message sits in a wrapping, read-only,
 * transparent text area. Closing the window from its title bar only disposes the dialog and does
 * not exit.
 */
package com.weltaria.app;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

/**
 * Dialog showing a message; its button ends the application.
 */
public class ExitDialog extends JDialog implements ActionListener {

    private LauncherBase controller;
    private JButton exitButton;

    /**
     * @param controller - reference to the controller object
     * @param owner      - parent frame
     * @param title      - title of the dialog
     * @param message    - message shown in the dialog
     */
    public ExitDialog(LauncherBase controller, JFrame owner, String title, String message) {

        // The title is used as given, with no decoding.
        super(owner, title, true);

        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout(10,10));

        this.controller = controller;

        ImageIcon imageIcon = LoginFrame.loadIcon(decode("") + this.controller.getImageName() + decode(""));
        JLabel iconLabel = new JLabel(imageIcon);

        panel.add(iconLabel, BorderLayout.WEST);

        // Right-aligned flow with zero gaps pushes the button to the right edge of the bottom row.
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));

        exitButton = new JButton(decode(""));

        buttonPanel.add(exitButton);

        panel.add(buttonPanel, BorderLayout.SOUTH);

        exitButton.addActionListener(this);

        JTextArea textArea = new JTextArea(message);
        // The fixed 300 by 64 size means long messages wrap but can be cut off, since the area has
        // no scroll pane.
        textArea.setPreferredSize(new Dimension(300, 64));
        textArea.setEditable(false);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        textArea.setOpaque(false);
        panel.add(textArea, BorderLayout.CENTER);

        // Title-bar close disposes only, so the application keeps running.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        // Flow layout with 20-pixel gaps leaves a margin around the whole panel.
        this.getContentPane().setLayout(new FlowLayout(FlowLayout.CENTER, 20, 20));
        this.getContentPane().add(panel);
        pack();

        Dimension screensize = Toolkit.getDefaultToolkit().getScreenSize();
        setLocation((screensize.width - this.getWidth()) / 2, (screensize.height - this.getHeight()) / 3);
    }

    public void actionPerformed(ActionEvent actionEvent) {
        // Exits with status 0 whatever other windows are open.
        if (actionEvent.getSource() == exitButton) System.exit(0);
    }

    /**
     * Decodes a string constant of this class.
     */
    private static String decode(String s) {
        // Positional XOR decoder with five keys. Indices 3 and 4 share key 44.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 80; break;
                case 1: key = 109; break;
                case 2: key = 3; break;
                case 3: key = 44; break;
                default: key = 44; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }

}
