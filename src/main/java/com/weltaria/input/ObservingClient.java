/*
 * Extends GameCanvas with a network session. loadResources copies the port, credentials and a
 * trial flag from the launcher; connect() builds a Client with the subclass's Codec and observes
 * it; and stop() disconnects. Incoming Channel, StatusMessage and Message objects reach update(),
 * which posts each as a TargetedEvent keyed by an id. dispatchEvent then hands an EventDispatch to
 * every handler registered under that id through addListener. connect relies on the port and
 * credentials that loadResources assigns, so it must run after it.
 */
package com.weltaria.input;

import app.client.Channel;
import app.client.Client;
import app.client.Codec;
import app.client.Message;
import app.client.StatusMessage;
import com.zalbevia.Bitmap;
import com.weltaria.app.LauncherBase;

import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

public abstract class ObservingClient extends GameCanvas implements Observer {
    private int port;
    private String userName;
    private String password;
    private boolean secure = false;
    private Client connection;
    /**
     * Maps Integer ids to Vectors of EventHandler. A Vector is created on the first add for its id
     * and dropped once removals empty it.
     */
    private Hashtable listeners;
    /**
     * This stays 0 until a successful status arrives, so until then messages with id 0 are
     * rerouted to -1 as well.
     */
    private int sessionId;
    private Hashtable assets;
    private int mode = 0;
    private int options = 0;

    public static boolean countdownStarted = false;

    public ObservingClient(LauncherBase app) {
        super(app);
        listeners = new Hashtable();
        assets = new Hashtable();
    }

    protected void loadResources() {
        port = app.getServerPort();
        userName = app.getUsername();
        password = app.getPassword();
        secure = app.isTrialMode();
    }

    public boolean isSecure() {
        return secure;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isAnonymous() {
        return !userName.toLowerCase().startsWith(decode(""));
    }

    public Client getConnection() {
        return connection;
    }

    public int getClientId() {
        return app.getBuildNumber();
    }

    /**
     * Keys are boxed Integers compared with equals, so a fresh Integer finds the existing entry.
     * Adding the same handler twice makes it receive each message twice.
     */
    public void addListener(EventHandler target, int id) {
        Vector v = (Vector) listeners.get(new Integer(id));
        if (v == null) {
            v = new Vector();
            listeners.put(new Integer(id), v);
        }
        v.addElement(target);
    }

    /**
     * removeElement drops only the first occurrence of a handler that was added more than once.
     */
    public void removeListener(EventHandler target, int id) {
        Vector v = (Vector) listeners.get(new Integer(id));
        if (v == null) return;
        v.removeElement(target);
        if (v.size() == 0) listeners.remove(new Integer(id));
    }

    public void clearListeners() {
        listeners = new Hashtable();
    }

    protected abstract Codec createProtocol();

    public void connect() {
        String host = app.getServerHost();
        // A new Client is built on every call. The observer is attached before connect so that
        // notifications raised during the connect call already reach update().
        connection = new Client(host, port, createProtocol());
        connection.addObserver(this);
        connection.connect(userName, password, getProtocolVersion());
    }

    public void stop() {
        super.stop();
        // The null check covers stop() being called when connect() never ran.
        if (connection != null) {
            connection.disconnect();
        }
    }

    protected abstract int getProtocolVersion();

    public void update(Observable o, Object arg) {
        // Channels are observed as well, so Messages published through them also arrive in this
        // method and are routed by their channel id.
        if (arg instanceof Channel) {
            Channel channel = (Channel) arg;
            channel.addObserver(this);
            postMessage(channel, channel.getChannelId());
        }
        if (arg instanceof StatusMessage) {
            StatusMessage sm = (StatusMessage) arg;
            postMessage(sm, sm.getId());
            // Status code 0 addressed to -1 is read as session establishment, and the session id
            // is captured from the connection.
            if (sm.getCode() == 0 && sm.getId() == -1) {
                sessionId = connection.getSessionId();
            }
        }
        if (arg instanceof Message) {
            Message m = (Message) arg;
            postMessage(m, m.getChannelId());
        }
    }

    private void postMessage(Object message, int id) {
        // With sessionId 7, a message for id 7 is posted under -1, so handlers registered for -1
        // receive it.
        if (id == sessionId) id = -1;
        postEvent(new TargetedEvent(this, this, message, id));
    }

    /**
     * Handlers run synchronously in registration order, each receiving its own EventDispatch
     * wrapping the same payload.
     */
    public void dispatchEvent(Event event) {
        if (event instanceof TargetedEvent) {
            TargetedEvent e = (TargetedEvent) event;
            Object message = e.payload;
            int id = e.id;
            Vector v = (Vector) listeners.get(new Integer(id));
            // This return also skips super.dispatchEvent, so GameCanvas never sees a targeted
            // event that has no listeners.
            if (v == null || v.size() == 0) {
                return;
            }
            
            for(int i = 0; i < v.size(); i++) {
                EventHandler target = (EventHandler) v.elementAt(i);
                EventDispatch task = new EventDispatch(target, message);
                task.getTarget().dispatchEvent(task);
                if (Widget.flowFlag != 0) {
                    break;
                }
            }
        }
        // Reached for every non-targeted event and for targeted events that had listeners.
        super.dispatchEvent(event);
    }

    /**
     * Bitmaps are stored by name; putting an existing name replaces the old entry, and getAsset
     * returns null for unknown names.
     */
    public void putAsset(String name, Bitmap bitmap) {
        assets.put(name, bitmap);
    }

    public Bitmap getAsset(String name) {
        return (Bitmap) assets.get(name);
    }

    public void sendMessage(String type, int packetId, String destination, String note) {
        getApp().openUrl(decode("") + type + decode("") + packetId + decode("") + destination + decode("") + note);
    }

    public void sendPing() {
        getApp().openUrl(decode(""));
    }

    public void sendText(String text) {
        getApp().openUrl(decode("") + text + "");
    }

    public void flush() {
        getApp().showFatalError();
    }

    public void sendSignal() {
        getApp().showMessage(decode(""));
    }

    public boolean isPasswordPlaceholder() {
        return getUserName().toLowerCase().startsWith(decode(""));
    }

    /**
     * Bit 0x1 switches the sound bank, if there is one. Bit 0x2 triggers logValue only when it
     * differs from the stored options, so the comparison must run before this.options is
     * overwritten. Example: stored 0, new 3 enables sound, calls logValue(true) and stores 3.
     */
    public void setMode(int mode, int options) {
        this.mode = mode;
        SoundBank bank = getSoundBank();
        if (bank != null) bank.setEnabled((options & 0x1) != 0);
        if ((this.options & 0x2) != (options & 0x2)) {
            logValue((options & 0x2) != 0);
        }
        this.options = options;
    }

    public int getMode() {
        return mode;
    }

    public int getOptions() {
        return options;
    }

    // Reverses the XOR applied to the embedded string constants.
    private static String decode(String s) {
        // This works the same way as the other decode helpers, with five different keys cycled by
        // index modulo 5; an empty string is returned unchanged.
        char[] chars = s.toCharArray();
        int i = 0;
        if (chars.length == 0) return s;
        do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 11;
                    break;
                case 1:
                    key = 54;
                    break;
                case 2:
                    key = 95;
                    break;
                case 3:
                    key = 100;
                    break;
                default:
                    key = 117;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        return new String(chars);
    }
}
