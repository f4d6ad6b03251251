package com.weltaria.app;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The saved settings of the login window: remember, start in full screen, the server address
 * signed in at, and the documents not to be shown again. Kept in a properties file.
 */
public class WeltariaPrefs {

    private File file;
    private Properties values = new Properties();

    public WeltariaPrefs(File file) {
        this.file = file;
        try {
            InputStream in = new FileInputStream(file);
            values.load(in);
            in.close();
        } catch (IOException e) {
            // no prefs saved yet
        }
    }

    /** Remember. */
    public boolean getRemember() {
        return Boolean.valueOf(values.getProperty("remember")).booleanValue();
    }

    public void setRemember(boolean remember) {
        values.setProperty("remember", String.valueOf(remember));
    }

    /** Start in full screen. */
    public boolean getFullScreen() {
        return Boolean.valueOf(values.getProperty("fullscreen")).booleanValue();
    }

    public void setFullScreen(boolean fullScreen) {
        values.setProperty("fullscreen", String.valueOf(fullScreen));
    }

    public void setServerAddress(String address) {
        values.setProperty("server", address);
    }

    public String getServerAddress(String otherwise) {
        return values.getProperty("server", otherwise);
    }

    public String getToken() {
        return values.getProperty("token", "");
    }

    public void disableDocument(String url) {
        values.setProperty("hide." + url, "true");
        saveSettings();
    }

    public boolean isDocumentDisabled(String url) {
        return values.getProperty("hide." + url) != null;
    }

    public void saveSettings() {
        try {
            OutputStream out = new FileOutputStream(file);
            values.store(out, null);
            out.close();
        } catch (IOException e) {
            System.err.println(e);
        }
    }
}
