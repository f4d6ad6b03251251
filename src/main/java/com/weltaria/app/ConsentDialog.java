/*
 * Builds a modal, fixed-size dialog that shows one of three texts over a background image, with a
 * close button and an accept button. Which text appears depends on the constructor's expired flag
 * and on the static LauncherBase.cancelFlag. Close disposes the dialog. Accept only passes a
 * constant string to controller.openDownloadPage and leaves the dialog open, so the user can still
 * close it afterwards.
 */
package com.weltaria.app;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

public class ConsentDialog extends JDialog implements ActionListener {

    private LauncherBase controller;
    private JButton acceptButton;
    private JButton closeButton;

    /**
     * This constructor creates the dialog; the text shown depends on the given flag.
     *
     * @param controller - reference to the controller object
     * @param owner      - parent frame
     * @param expired    - selects which text is shown
     */
    public ConsentDialog(LauncherBase controller, JFrame owner, boolean expired) {

        // Modal, so a caller that makes the dialog visible is blocked until it is disposed.
        super(owner, decode(""), true);

        this.controller = controller;

        // The image path is built from the controller's image name placed between two constant
        // pieces.
        ImageIcon backgroundIcon = LoginFrame.loadIcon(decode("") + this.controller.getImageName() + decode(""));

        JPanel contentPanel = new BackgroundPanel(backgroundIcon);
        contentPanel.setPreferredSize(new Dimension(440, 300));
        // With no layout manager, each child is placed only by its setBounds call, in pixels
        // within the 440 by 300 panel.
        contentPanel.setLayout(null);

        acceptButton = new JButton(decode(""));
        contentPanel.add(acceptButton);
        acceptButton.setBounds(269, 260, 151, (int) (acceptButton.getPreferredSize()).getHeight());
        acceptButton.addActionListener(this);
        acceptButton.setOpaque(false);

        closeButton = new JButton(decode(""));
        contentPanel.add(closeButton);
        // The height comes from acceptButton's preferred height, not closeButton's, so both
        // buttons are the same height.
        closeButton.setBounds(177, 260, 80, (int) (acceptButton.getPreferredSize()).getHeight());
        closeButton.addActionListener(this);
        closeButton.setOpaque(false);

        JTextArea tosText = new JTextArea();
        // If expired is true, the first text is set and then replaced whenever cancelFlag is
        // nonzero. If expired is false, the third text is used.
        if (expired) {
            tosText.setText(decode(""));
            if (LauncherBase.cancelFlag != 0) tosText.setText(decode(""));
        }
        else tosText.setText(decode(""));

        contentPanel.add(tosText);
        tosText.setBounds(30, 65, 380, 200);
        tosText.setWrapStyleWord(true);
        tosText.setLineWrap(true);
        // Without this the text area would paint over the background image.
        tosText.setOpaque(false);
        tosText.setEditable(false);

        this.getContentPane().setLayout(new BorderLayout(0, 0));
        this.getContentPane().add(contentPanel);
        setResizable(false);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // Pressing Enter fires the accept button.
        this.getRootPane().setDefaultButton(acceptButton);
        pack();

        Dimension screensize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centers horizontally and puts the top at one third of the free vertical space. A 1920 by
        // 1080 screen and a 446 by 330 packed dialog give x = 737 and y = 250.
        setLocation((screensize.width - this.getWidth()) / 2, (screensize.height - this.getHeight()) / 3);
    }

    /**
     * This method will handle the action events for the dialog.
     *
     * @param actionEvent - that we want to handle.
     */
    public void actionPerformed(ActionEvent actionEvent) {

        // The accept branch does not dispose, so the dialog stays up after the page request.
        if (actionEvent.getSource() == closeButton) dispose();
        else if (actionEvent.getSource() == acceptButton) controller.openDownloadPage(decode(""));

    }

    /**
     * Decodes a string constant of this class.
     */
    private static String decode(String s) {
        // Each character is XORed with one of five keys chosen by its index mod 5. Index 6 gives 6
        // % 5 = 1, so key 82. Applying the same XOR twice restores a character.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 10; break;
                case 1: key = 82; break;
                case 2: key = 103; break;
                case 3: key = 67; break;
                default: key = 91; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }

}
