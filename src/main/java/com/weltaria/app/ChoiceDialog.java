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
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The dialog of this class is used for making a choice between two possible alternatives, confirm and cancel.
 */
public class ChoiceDialog extends JDialog implements ActionListener {

    private JButton confirmButton;
    private JButton cancelButton;

    private boolean confirmed;

    /**
     * Constructor for this class
     *
     * @param controller - reference to the controller object
     * @param owner      - the parent frame
     */
    public ChoiceDialog(LauncherBase controller, JFrame owner) {

        super(owner, decode(""), true);

        ImageIcon backgroundIcon = LoginFrame.loadIcon(decode("") + controller.getImageName() + decode(""));

        JPanel contentPanel = new BackgroundPanel(backgroundIcon);
        contentPanel.setPreferredSize(new Dimension(480, 175));
        contentPanel.setLayout(null);

        JLabel messageLabel = new JLabel(decode("") + controller.getProductName()
                + decode(""));
        contentPanel.add(messageLabel);
        messageLabel.setBounds(20, 15, 440, 65);

        confirmButton = new JButton(decode(""));
        contentPanel.add(confirmButton);
        confirmButton.setBounds(338, 132, 123, (int) (confirmButton.getPreferredSize()).getHeight());
        confirmButton.setOpaque(false);

        cancelButton = new JButton(decode(""));
        contentPanel.add(cancelButton);
        cancelButton.setBounds(149, 132, 177, (int) (confirmButton.getPreferredSize()).getHeight());
        cancelButton.setOpaque(false);

        cancelButton.addActionListener(this);
        confirmButton.addActionListener(this);

        getContentPane().add(contentPanel, BorderLayout.CENTER);
        this.getRootPane().setDefaultButton(cancelButton);
        setResizable(false);
        pack();
        Dimension screensize = Toolkit.getDefaultToolkit().getScreenSize();
        setLocation((screensize.width - this.getWidth()) / 2, (screensize.height - this.getHeight()) / 3);

    }

    /**
     * This method handles the action events
     */
    public void actionPerformed(ActionEvent actionEvent) {
        if (actionEvent.getSource() == confirmButton) {
            confirmed = true;
            setVisible(false);
        }
        if (actionEvent.getSource() == cancelButton)
            setVisible(false);
    }

    /**
     * This method can be called by caller object to check which button has been pushed.
     *
     * @return true - if confirmation button has been pushed, otherwise false
     */
    public boolean isConfirmed() {
        return confirmed;
    }

    /**
     * Decodes a string constant of this class.
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 16; break;
                case 1: key = 46; break;
                case 2: key = 16; break;
                case 3: key = 66; break;
                default: key = 120; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }

}
