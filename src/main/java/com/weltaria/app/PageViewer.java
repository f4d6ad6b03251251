/*
 * Shows a sequence of server pages in a read-only editor pane under a banner icon. The base URL is
 * built from the config file name and the token from the prefs, and the constructor loads it right
 * away. showNextPage appends a suffix and pageIndex to that base, advancing the index only after a
 * successful load. Activated links go to the app's openUrl.
 */
package com.weltaria.app;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public
class PageViewer extends JFrame implements HyperlinkListener {
    public PageViewer(LauncherBase weltariaApp) {
        super();

        app = weltariaApp;
        pageIndex = 0;

        ImageIcon icon = LoginFrame.loadIcon(decStr("") + app.getConfigFileName() + decStr(""));
        JLabel iconLabel = new JLabel(icon);

        // getPrefs must return non-null here, or construction fails.
        String token = app.getPrefs().getToken();
        String configFileName = app.getConfigFileName();

        baseUrl = decStr("") + configFileName + decStr("") + token;
        System.out.println(decStr("") + baseUrl);

        try {
            // This constructor loads the URL at once; on IOException a blank pane shows fallback
            // text instead.
            pageView = new JEditorPane(baseUrl);
        } catch (IOException e) {
            pageView = new JEditorPane();
            pageView.setText(decStr(""));
        }

        pageView.setPreferredSize(new Dimension(610, 400));
        pageView.setEditable(false);
        pageView.addHyperlinkListener(this);

        JScrollPane scrollPane = new JScrollPane(pageView);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        getContentPane().setLayout(new BorderLayout(0, 0));
        getContentPane().add(iconLabel, BorderLayout.NORTH);
        getContentPane().add(scrollPane, BorderLayout.CENTER);

        setDefaultCloseOperation(HIDE_ON_CLOSE);

        AppMenuBar menu = new AppMenuBar(app);
        // Unlike HelpWindow, the menus stay enabled and only the reload label is updated.
        menu.updateReloadLabel();
        setJMenuBar(menu);

        pack();
        setResizable(false);
        Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
        setLocation((size.width - getWidth()) / 2, (size.height - getHeight()) / 3);
    }

    public void showNextPage() {
        try {
            pageView.setPage(baseUrl + decStr("") + pageIndex);
            // The index advances only after setPage succeeds, so a failed page is retried next
            // time, e.g. the first call loads page 0 and leaves pageIndex at 1.
            pageIndex++;
        } catch (IOException e) {
            // Like HelpWindow, a failed load hides the window.
            setVisible(false);
        }
    }

    public void hyperlinkUpdate(HyperlinkEvent evt) {
        if (evt.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            app.openUrl(evt.getURL().toString());
        }
    }

    // Reverses the XOR encoding of string literals
    private static String decStr(String x) {
        char[] chars = x.toCharArray();
        int i = chars.length;
        int j = 0;
        while (j < i) {
            char c = chars[j];
            // The key for each char comes from its index mod 5, e.g. index 4 uses 106.
            chars[j] = (char)(c ^ ((j % 5) != 0 ? ((j % 5) != 1 ? ((j % 5) != 2 ? ((j % 5) != 3 ? 106 : 21) : 59) : 62) : 65));
            j++;
        }
        return new String(chars);
    }

    private LauncherBase app;
    private JEditorPane pageView;
    private String baseUrl;
    /**
     * The number of the next page showNextPage will request, starting at 0.
     */
    private int pageIndex;
}
