/*
 * Shows a help page in a read-only 500x400 editor pane inside a scroll pane, with a menu bar whose
 * menus are disabled. showPage loads a URL into the editor, and the window hides itself if loading
 * fails. Activated links go to the app's openUrl instead of being followed inside the pane.
 * Closing only hides the frame, so one instance can be shown again.
 */
package com.weltaria.app;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.io.IOException;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public
class HelpWindow extends JFrame implements HyperlinkListener {
    public HelpWindow(LauncherBase weltariaApp) {
        super(weltariaApp.getAppTitle() + decStr(""));

        app = weltariaApp;
        editor = new JEditorPane();
        editor.setPreferredSize(new Dimension(500, 400));
        editor.setEditable(false);
        editor.addHyperlinkListener(this);
        editor.setMargin(new Insets(10, 10, 10, 10));

        JScrollPane scrollPane = new JScrollPane(editor);
        // The vertical bar is always shown and the horizontal one never, so the page wraps to the
        // pane's width.
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        getContentPane().setLayout(new BorderLayout(0, 0));
        getContentPane().add(scrollPane, BorderLayout.CENTER);

        setDefaultCloseOperation(HIDE_ON_CLOSE);

        AppMenuBar menu = new AppMenuBar(app);
        menu.disableMenus();
        setJMenuBar(menu);

        pack();
        setResizable(false);
        Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
        setLocation((size.width - getWidth()) / 2, (size.height - getHeight()) / 3);
    }

    public void showPage(String url) {
        try {
            editor.setPage(url);
        } catch (IOException e) {
            // A page that cannot be loaded hides the window rather than showing a stale page.
            setVisible(false);
        }
    }

    public void hyperlinkUpdate(HyperlinkEvent evt) {
        // Only clicks count; hover ENTERED and EXITED events are ignored.
        if (evt.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            app.openUrl(evt.getURL().toString());
        }
    }

    private LauncherBase app;
    private JEditorPane editor;

    // Reverses the XOR encoding of string literals
    private static String decStr(String x) {
        char[] chars = x.toCharArray();
        int i = chars.length;
        int j = 0;
        while (j < i) {
            char c = chars[j];
            // The key for each char comes from its index mod 5, e.g. index 3 uses 37.
            chars[j] = (char)(c ^ ((j % 5) != 0 ? ((j % 5) != 1 ? ((j % 5) != 2 ? ((j % 5) != 3 ? 80 : 37) : 126) : 97) : 15));
            j++;
        }
        return new String(chars);
    }
}
