/*
 * Shows a document loaded from a URL in a read-only, scrollable editor pane inside a modal dialog,
 * with an OK button and a checkbox. Pressing OK while the checkbox is ticked passes the URL to
 * controller.getPrefs().disableDocument before disposing. Closing the window from its title bar
 * disposes it without recording anything. If the document cannot be loaded, a constant fallback
 * text is shown in its place.
 */
package com.weltaria.app;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.WindowConstants;

/**
 * This class is a generic dialog that can be used for showing an HTML document with a possibility to disable
 * further showing of the document.
 */
public class DocumentDialog extends JDialog implements ActionListener {

    private LauncherBase controller;

    /**
     * Kept because it is the key later handed to disableDocument.
     */
    private String url;

    private JButton okButton;
    private JCheckBox neverShowAgainBox;

    /**
     * @param controller - reference to the controller object
     * @param owner      - parent frame
     * @param url        - location of the document we want to show
     */
    public DocumentDialog(LauncherBase controller, LoginFrame owner, String url) {

        super(owner, decode(""), true);
        this.url = url;

        JPanel contentPanel = new JPanel();
        contentPanel.setLayout(new BorderLayout(5, 5));

        this.controller = controller;

        JPanel buttonPanel = new JPanel(new BorderLayout());

        okButton = new JButton(decode(""));
        buttonPanel.add(okButton, BorderLayout.EAST);
        okButton.addActionListener(this);

        neverShowAgainBox = new JCheckBox(decode(""));
        buttonPanel.add(neverShowAgainBox, BorderLayout.WEST);

        contentPanel.add(buttonPanel, BorderLayout.SOUTH);

        JEditorPane tosPane;

        try {
            // This constructor loads the page from the URL and throws IOException if the load
            // fails.
            tosPane = new JEditorPane(url);
        }
        catch (IOException ex) {
            // Fallback path: an empty pane whose text is set from a constant, so the dialog is
            // still built and shown.
            tosPane = new JEditorPane();
            tosPane.setText(decode(""));
        }

        tosPane.setEditable(false);
        // The pane's 500 by 350 preferred size, plus the button row, determines the dialog size at
        // pack.
        tosPane.setPreferredSize(new Dimension(500, 350));
        tosPane.setMargin(new Insets(10, 10, 10, 10));

        JScrollPane tosPanel = new JScrollPane(tosPane);

        // Horizontal scrolling is off, and the vertical bar is shown even for short documents.
        tosPanel.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        tosPanel.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

        contentPanel.add(tosPanel, BorderLayout.CENTER);

        // Title-bar close disposes without reading the checkbox.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        this.getContentPane().setLayout(new BorderLayout(0, 0));
        this.getContentPane().add(contentPanel);
        pack();

        Dimension screensize = Toolkit.getDefaultToolkit().getScreenSize();
        setLocation((screensize.width - this.getWidth()) / 2, (screensize.height - this.getHeight()) / 3);
    }

    /**
     * This method handles the action events
     */
    public void actionPerformed(ActionEvent actionEvent) {

        if (actionEvent.getSource() == okButton) {
            // The checkbox is read only at this point, when OK is pressed.
            if (neverShowAgainBox.isSelected()) controller.getPrefs().disableDocument(url);
            dispose();
        }
    }

    /**
     * Decodes a string constant of this class.
     */
    private static String decode(String s) {
        // Same five-key positional XOR as the other dialogs, with this class's own keys.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 111; break;
                case 1: key = 31; break;
                case 2: key = 13; break;
                case 3: key = 109; break;
                default: key = 79; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }

}
