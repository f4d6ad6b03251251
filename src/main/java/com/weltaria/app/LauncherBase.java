package com.weltaria.app;

import app.client.Client;
import app.client.Codec;
import app.client.StatusMessage;
import com.lanvitec.archive.ExtendedArchiveReader;
import com.weltaria.packet.StatePacket;
import com.weltaria.input.ObservingClient;

import java.awt.DisplayMode;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Starts a game: shows the login window, loads the resource archive, signs in and opens the
 * game window; opens the other windows of the program on behalf of the menus and the game.
 * The settings (server host and port, archive, prefs file) come from crosswise.properties on
 * the class path; a system property of the same name overrides each.
 */
public abstract class LauncherBase {

    // Obfuscation counters, always 0
    public static int cancelFlag = 0;
    public static int checkCount = 0;

    private String appTitle;
    private String configName;
    private Properties settings = new Properties();
    private WeltariaPrefs prefs;
    private ExtendedArchiveReader archive;
    private String username;
    private String password;
    private String serverAddress;
    private boolean paid;
    private LoginFrame loginFrame;
    private GameWindow gameWindow;
    private HelpWindow helpWindow;
    private PageViewer pageViewer;

    public LauncherBase(String title, String configName) {
        appTitle = title;
        this.configName = configName;
        try {
            InputStream in = LauncherBase.class.getResourceAsStream("/crosswise.properties");
            if (in != null) {
                settings.load(in);
                in.close();
            }
        } catch (IOException e) {
            System.err.println(e);
        }
        String file = getSetting("prefs");
        if (file.startsWith("~")) file = System.getProperty("user.home") + file.substring(1);
        prefs = new WeltariaPrefs(new File(file));
        serverAddress = prefs.getServerAddress(getSetting("server.host"));
    }

    private String getSetting(String key) {
        return System.getProperty(key, settings.getProperty(key, ""));
    }

    // Supplied by the game
    public abstract ObservingClient createGame();

    public abstract Codec getOptions();

    public abstract int getBuildNumber();

    public abstract int getMinBuild();

    public abstract String getProductName();

    /**
     * Shows the login window, loads the resource archive with its progress shown there, then
     * shows the fields of the login window.
     */
    public void launch() {
        loginFrame = new LoginFrame(this);
        loginFrame.setFieldsEnabled(false);
        loginFrame.setVisible(true);
        String name = getSetting("archive");
        String failure = name;
        try {
            InputStream in = LauncherBase.class.getResourceAsStream("/" + name);
            if (in == null) in = new FileInputStream(name);
            archive = new ExtendedArchiveReader(new BufferedInputStream(in));
            archive.start();
            while (!archive.isComplete() && !archive.hasFailed()) {
                loginFrame.setProgress(archive.getProgress() * 100);
                Thread.sleep(50);
            }
        } catch (Exception e) {
            failure = e.toString();
        }
        if (archive == null || !archive.isComplete()) {
            showError(appTitle, failure);
            return;
        }
        loginFrame.setProgress(100);
        loginFrame.loadPrefs();
        loginFrame.setExpanded(true);
        loginFrame.setButtonsVisible(true);
    }

    public String getAppTitle() {
        return appTitle;
    }

    public String getConfigFileName() {
        return configName;
    }

    public String getImageName() {
        return configName;
    }

    public WeltariaPrefs getPrefs() {
        return prefs;
    }

    public ExtendedArchiveReader getArchive() {
        return archive;
    }

    /**
     * Signs in at the game server with the given name and password. Returns the address of the
     * server (also when it could not be reached), or "" when the server refused the sign-in. The server
     * follows a sign-in with the account's state (StatePacket: paid or not).
     */
    public String verifyLogin(String user, String pw) {
        final Object[] answer = new Object[2]; // sign-in status, account state
        String host = getSetting("server.host");
        Client client = new Client(host, Integer.parseInt(getSetting("server.port")), getOptions());
        client.addObserver(new Observer() {
            public void update(Observable o, Object arg) {
                synchronized (answer) {
                    if (arg instanceof StatusMessage && answer[0] == null) answer[0] = arg;
                    if (arg instanceof StatePacket && answer[1] == null) answer[1] = arg;
                    answer.notifyAll();
                }
            }
        });
        client.connect(user, pw, getMinBuild());
        StatusMessage status;
        synchronized (answer) {
            try {
                while (answer[0] == null) answer.wait();
                status = (StatusMessage) answer[0];
                long end = System.currentTimeMillis() + 5000;
                while (status.getCode() == 0 && answer[1] == null && System.currentTimeMillis() < end) {
                    answer.wait(end - System.currentTimeMillis());
                }
            } catch (InterruptedException e) {
                client.disconnect();
                return "";
            }
        }
        client.disconnect();
        if (status.getCode() != 0) {
            try {
                new java.net.Socket(host, Integer.parseInt(getSetting("server.port"))).close();
                return "";
            } catch (IOException e) {
                // server down: the game window's connecting screen shows it and connects again
            }
        }
        username = user;
        password = pw;
        serverAddress = host;
        paid = answer[1] != null && ((StatePacket) answer[1]).isSuccess();
        return host;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    /** The game server's host: as signed in, before that as saved in the prefs, else from the settings. */
    public String getServerHost() {
        return serverAddress;
    }

    /** The game server's port. */
    public int getServerPort() {
        return Integer.parseInt(getSetting("server.port"));
    }

    /**
     * The account's state as the sign-in answered: true for a paid account, whose session goes on
     * past the server's session end (the game keeps this as its "secure" flag and then ignores
     * the session-end message); false for an unpaid (trial) one, which the session end finishes
     * with the trial dialog. The stand-in answers every account as unpaid.
     */
    public boolean isTrialMode() {
        return paid;
    }

    /** Whether the screen can show the game in full screen: 640 x 480 at its colour depth. */
    public boolean isFullScreenSupported() {
        return getScreen().isFullScreenSupported() && getGameMode() != null;
    }

    /** The refresh rate of the screen's 640 x 480 mode. */
    public int getRefreshRate() {
        DisplayMode mode = getGameMode();
        return mode == null ? DisplayMode.REFRESH_RATE_UNKNOWN : mode.getRefreshRate();
    }

    private DisplayMode getGameMode() {
        DisplayMode[] modes = getScreen().getDisplayModes();
        for (int i = 0; i < modes.length; i++) {
            if (modes[i].getWidth() == 640 && modes[i].getHeight() == 480
                    && modes[i].getBitDepth() == getScreen().getDisplayMode().getBitDepth()) return modes[i];
        }
        return null;
    }

    private GraphicsDevice getScreen() {
        return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
    }

    /** Leaves the login window for the game window, in full screen if asked and the screen can. */
    public void showGameWindow(boolean fullScreen) {
        loginFrame.setVisible(false);
        gameWindow = new GameWindow(this, getScreen(), new AppMenuBar(this, true), fullScreen && isFullScreenSupported());
        gameWindow.startGame();
    }

    public void toggleFullScreen() {
        if (gameWindow != null) gameWindow.setFullScreen(!gameWindow.isFullscreen);
    }

    /** Leaves the game, once confirmed, for the main frame. */
    public void leaveGame() {
        if (gameWindow == null) return;
        ChoiceDialog dialog = new ChoiceDialog(this, gameWindow);
        dialog.setVisible(true);
        if (!dialog.isConfirmed()) return;
        gameWindow.shutdown();
        gameWindow.dispose();
        gameWindow = null;
        new MainFrame(this).setVisible(true);
    }

    /** Shows the page in the in-app page viewer. */
    public void openUrl(String url) {
        if (helpWindow == null) helpWindow = new HelpWindow(this);
        helpWindow.showPage(url);
        helpWindow.setVisible(true);
    }

    /** Shows the document dialog, unless the prefs say it should not be shown again. */
    public void openDownloadPage(String url) {
        if (prefs.isDocumentDisabled(url)) return;
        new DocumentDialog(this, loginFrame, url).setVisible(true);
    }

    /** Shows the next page of the paged viewer. */
    public void showPageViewer() {
        if (pageViewer == null) pageViewer = new PageViewer(this);
        pageViewer.showNextPage();
        pageViewer.setVisible(true);
    }

    public void showMessage(String message) {
        JOptionPane.showMessageDialog(getFrame(), message, appTitle, JOptionPane.INFORMATION_MESSAGE);
    }

    public void showError(String title, String message) {
        new ExitDialog(this, getFrame(), title, message).setVisible(true);
    }

    public void showFatalError() {
        new ConsentDialog(this, getFrame(), !isTrialMode()).setVisible(true);
    }

    private JFrame getFrame() {
        if (gameWindow != null) return gameWindow;
        return loginFrame;
    }
}
