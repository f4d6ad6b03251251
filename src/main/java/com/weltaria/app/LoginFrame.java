/*
 * Login window with name and password fields, "remember" and "full screen" check boxes, a banner
 * image on top and a bottom panel holding a status label, OK and Cancel buttons and a progress
 * bar. It starts collapsed at 132 pixels high, and setExpanded(true) grows it to 318 and enables
 * the fields. Pressing OK validates the input, calls app.verifyLogin synchronously and branches on
 * the returned status string: retry, exit dialog, error, or saving the prefs and opening the game
 * window. loadIcon is shared with other windows for loading images from file paths.
 */
package com.weltaria.app;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;
import javax.swing.JTextField;

public
class LoginFrame extends JFrame implements ActionListener {

    public
    LoginFrame(LauncherBase weltariaApp) {
        super(decStr("") + weltariaApp.getAppTitle());

        // Read once at construction, unlike setExpanded, which checks cancelFlag on each call.
        boolean hideAd = LauncherBase.cancelFlag != 0;
        app = weltariaApp;
        // A null layout means every child is placed with absolute setBounds calls.
        JPanel userPanel = new JPanel(null);

        // Create user info labels
        JLabel infoLabel = new JLabel(decStr(""));
        userPanel.add(infoLabel);
        infoLabel.setBounds(20, 5, 360, 52);

        JLabel nameLabel = new JLabel(decStr(""));
        userPanel.add(nameLabel);
        nameLabel.setBounds(73, 77, 93, 16);

        JLabel passwordLabel = new JLabel(decStr(""));
        userPanel.add(passwordLabel);
        passwordLabel.setBounds(73, 107, 93, 16);

        // Create check mark icon
        ImageIcon iconImage = loadIcon(decStr("") + app.getConfigFileName() + decStr(""));
        iconLabel = new JLabel(iconImage);
        userPanel.add(iconLabel);
        iconLabel.setBounds(320, 74, 22, 22);
        // Hidden until a login attempt returns the first status in actionPerformed.
        iconLabel.setVisible(false);

        // Create separators
        JSeparator separator1 = new JSeparator();
        userPanel.add(separator1);
        separator1.setBounds(20, 66, 360, 1);

        JSeparator separator2 = new JSeparator();
        userPanel.add(separator2);
        separator2.setBounds(20, 133, 360, 1);

        JSeparator separator3 = new JSeparator();
        userPanel.add(separator3);
        separator3.setBounds(0, 185, 400, 1);

        // Create text fields
        nameField = new JTextField();
        userPanel.add(nameField);
        // Width is fixed at 130 while height follows the look and feel's preferred height.
        nameField.setBounds(177, 75, 130, nameField.getPreferredSize().height);
        passwordField = new JPasswordField();
        userPanel.add(passwordField);
        passwordField.setBounds(177, 105, 130, passwordField.getPreferredSize().height);

        // Create check boxes
        rememberBox = new JCheckBox(decStr(""));
        userPanel.add(rememberBox);
        rememberBox.setBounds(20, 138, 360, 20);
        fullScreenBox = new JCheckBox(decStr(""));
        userPanel.add(fullScreenBox);
        fullScreenBox.setBounds(20, 160, 360, 20);
        System.out.println(decStr("") + app.isFullScreenSupported());
        // The box stays disabled when full screen is unsupported; setFieldsEnabled keeps the same
        // rule.
        fullScreenBox.setEnabled(app.isFullScreenSupported());

        // 186 pixels just covers separator3 at y = 185 with height 1.
        userPanel.setPreferredSize(new Dimension(400, 186));

        // Create the top advertisement
        ImageIcon banner1 = loadIcon(decStr("") + app.getConfigFileName() + decStr(""));
        JLabel adLabel = new JLabel(banner1);

        // Create the bottom advertisement
        ImageIcon banner2 = loadIcon(decStr("") + app.getConfigFileName() + decStr(""));
        BackgroundPanel adPanel = new BackgroundPanel(banner2);
        adPanel.setPreferredSize(new Dimension(400, 30));
        adPanel.setLayout(null);

        // Create status label
        statusLabel = new JLabel("");
        adPanel.add(statusLabel);
        statusLabel.setBounds(20, 0, 200, 30);

        // Create OK button and add to ad panel
        okButton = new JButton(decStr(""));
        adPanel.add(okButton);
        okButton.setBounds(310, -1, 70, okButton.getPreferredSize().height);
        okButton.setOpaque(false);
        // OK and Cancel stay hidden until setButtonsVisible(true).
        okButton.setVisible(false);
        okButton.addActionListener(this);

        // Create Cancel button and add to ad panel
        cancelButton = new JButton(decStr(""));
        adPanel.add(cancelButton);
        cancelButton.setBounds(174, -1, 124, cancelButton.getPreferredSize().height);
        cancelButton.setOpaque(false);
        cancelButton.setVisible(false);
        cancelButton.addActionListener(this);

        // Create progress bar
        progressBar = new JProgressBar(0, 1000);
        adPanel.add(progressBar);
        progressBar.setBounds(260, 6, 120, progressBar.getPreferredSize().height);
        progressBar.setVisible(false);

        // Create the top level pane
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(adLabel, BorderLayout.NORTH);    // Part of the ad unchanging portion
        getContentPane().add(userPanel, BorderLayout.CENTER);   // Combination user and server panel
        getContentPane().add(adPanel, BorderLayout.SOUTH);    // Bottom part of the ad with cancel stuff

        // Finish user panel
        getRootPane().setDefaultButton(okButton);

        // Set up the frame
        pack();
        setResizable(false);
        // Forcing the height to 132 after pack leaves only the top of the window visible, matching
        // expanded = false.
        setSize(getWidth(), 132);
        Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
        setLocation((size.width - getWidth()) / 2, (size.height - getHeight()) / 3);
        menuBar = new AppMenuBar(app);
        menuBar.disableMenus();
        setJMenuBar(menuBar);
        setDefaultCloseOperation(EXIT_ON_CLOSE);

        if (hideAd) {
            control.flow.FlowCounter.count++;
        }
    }

    // Member 'Display Functions'
    public
    void loadPrefs() {
        WeltariaPrefs sp = app.getPrefs();
        // With no prefs the check boxes keep their constructor defaults.
        if (sp == null) {
            System.err.println(decStr(""));
            return;
        }
        rememberBox.setSelected(sp.getRemember());
        fullScreenBox.setSelected(sp.getFullScreen());
    }

    public
    void setStatus(String str) {
        statusLabel.setText(str);
    }

    public
    void clearFields() {
        nameField.setText("");
        passwordField.setText("");
        nameField.requestFocus();
    }

    public
    void setExpanded(boolean newState) {
        // Nothing happens when the state is unchanged, so repeated calls do not resize.
        if (newState == expanded) {
            return;
        }
        if (newState) {
            resizeTo(132, 318);
            setFieldsEnabled(true);
            // With cancelFlag nonzero, expanding reverts to disabled fields and 132 pixels, yet
            // expanded still becomes true.
            if (LauncherBase.cancelFlag != 0) {
                setFieldsEnabled(false);
                resizeTo(318, 132);
            }
        } else {
            setFieldsEnabled(false);
            resizeTo(318, 132);
        }
        expanded = newState;
    }

    private
    void resizeTo(int fromHeight, int toHeight) { // Only the target height is applied
        setSize(getWidth(), toHeight);
    }

    public
    void setFieldsEnabled(boolean enable) {
        nameField.setEnabled(enable);
        passwordField.setEnabled(enable);
        rememberBox.setEnabled(enable);
        // Full screen can be enabled only when the platform supports it.
        fullScreenBox.setEnabled(enable && app.isFullScreenSupported());
        okButton.setEnabled(enable);
        cancelButton.setEnabled(enable);
    }

    public
    void setButtonsVisible(boolean visible) {
        okButton.setVisible(visible);
        cancelButton.setVisible(visible);
    }

    public
    void actionPerformed(ActionEvent evt) {
        if (evt.getSource() == okButton) {
            // An empty name or password makes OK do nothing, without a message.
            if (nameField.getText().equals("")) {
                return;
            }
            if (passwordField.getPassword().length == 0) {
                return;
            }
            setFieldsEnabled(false);
            setStatus(decStr(""));
            iconLabel.setVisible(false);
            // actionPerformed runs on the event thread, so this forced repaint is what shows the
            // status before verifyLogin blocks.
            update(getGraphics());

            String status = app.verifyLogin(nameField.getText(), new String(passwordField.getPassword()));
            setStatus("");

            // This status re-enables the form, shows the check icon and clears only the password
            // for another try.
            if (status.equals(decStr(""))) {
                setFieldsEnabled(true);
                iconLabel.setVisible(true);
                passwordField.setText("");
                nameField.requestFocus();
                return;
            } else if (status.equals(decStr(""))) {
                System.err.println(decStr(""));
                setFieldsEnabled(true);
                passwordField.setText("");
                new ExitDialog(app, this, decStr(""), decStr("")).setVisible(true);
                return;
            } else if (status.equals("") || status.equals(decStr(""))) {
                app.showError(decStr(""), decStr(""));
                return;
            }
            WeltariaPrefs sp = app.getPrefs();
            // Any other status is stored as the server address before the settings are saved.
            sp.setServerAddress(status);
            sp.setRemember(rememberBox.isSelected());
            sp.setFullScreen(fullScreenBox.isSelected());
            sp.saveSettings();
            // The game window opens in the mode just saved from the check box.
            app.showGameWindow(sp.getFullScreen());
        } else if (evt.getSource() == cancelButton) {
            // Cancel opens a URL built from the product name.
            app.openUrl(decStr("") + app.getProductName());
            return;
        }
    }

    public static
    ImageIcon loadIcon(String name) {
        // The path resolves against the working directory; null is returned when it cannot become
        // a URL.
        File file = new File(name);
        URL url;
        try {
            url = file.toURL();
        } catch (MalformedURLException e) {
            return null;
        }
        if (url != null) {
            return new ImageIcon(url);
        } else {
            System.err.println(decStr("") + url);
            return null;
        }
    }

    public
    void setMenuEnabled(boolean newState) {
        menuBar.setEnabled(newState);
    }

    public
    void setProgress(double progress) {
        // Progress is a percentage scaled to the 0..1000 bar, e.g. 42.57 becomes 425 after the
        // cast truncates.
        int value = (int) (progress * 10.0D);
        progressBar.setVisible(true);
        progressBar.setValue(value);
    }

    LauncherBase app;
    JTextField nameField;
    JPasswordField passwordField;
    JCheckBox rememberBox, fullScreenBox;
    JButton okButton, cancelButton;
    JLabel statusLabel, iconLabel;
    JProgressBar progressBar;
    /**
     * False at start, matching the collapsed 132-pixel height.
     */
    boolean expanded;
    AppMenuBar menuBar;

    // Reverses the XOR encoding of string literals
    private static String decStr(String x) {
        char[] chars = x.toCharArray();
        int i = chars.length;
        int j = 0;
        while (j < i) {
            char c = chars[j];
            // The key for each char comes from its index mod 5, e.g. index 1 uses 35.
            chars[j] = (char)(c ^ (j % 5 != 0 ? (j % 5 != 1 ? (j % 5 != 2 ? (j % 5 != 3 ? 63 : 103) : 121) : 35) : 27));
            j++;
        }
        return new String(chars);
    }
}
