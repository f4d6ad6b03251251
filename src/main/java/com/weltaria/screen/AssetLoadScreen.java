/*
 * A scene bound to one channel that fetches images by name and hands them to subclasses.
 * requestAsset returns a cached Bitmap from the client when present; otherwise it queues the name
 * and sends an AssetRequestPacket only if the queue was empty, so at most one request is in
 * flight. Each BinaryPacket reply is matched to the queue head, decoded with the AWT toolkit,
 * awaited through MediaTracker, turned into a Bitmap, cached, passed to onImageLoaded, and then
 * the next queued name is requested. A ResetPacket removes this scene's listener and returns to
 * the lobby.
 */
package com.weltaria.screen;

import app.client.Channel;

import com.zalbevia.Bitmap;
import com.zalbevia.ImageLoader;
import com.weltaria.input.ActionListener2;
import com.weltaria.input.Display;
import com.weltaria.input.Event;
import com.weltaria.input.EventDispatch;
import com.weltaria.input.ObservingClient;
import com.weltaria.input.Scene;
import com.weltaria.packet.AssetRequestPacket;
import com.weltaria.packet.BinaryPacket;
import com.weltaria.packet.NameListPacket;
import com.weltaria.packet.ResetPacket;
import com.weltaria.packet.StringArrayPacket;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.util.Vector;

public abstract class AssetLoadScreen extends Scene implements ActionListener2 {
    private GameTableScreen lobby;
    private Channel sender;
    private boolean loaded;
    private String assetName;
    /**
     * FIFO of requested names; element 0 is the one whose reply is expected next.
     */
    private Vector pending;

    public AssetLoadScreen(Display display, GameTableScreen lobby, Channel sender, String assetName) {
        super(display);
        this.assetName = assetName;
        this.lobby = lobby;
        this.sender = sender;
        this.pending = new Vector();
    }

    public Channel getSender() {
        return this.sender;
    }

    public GameTableScreen getLobby() {
        return this.lobby;
    }

    /**
     * Only asks the other side to reset; the scene switch happens when a ResetPacket arrives in
     * dispatchEvent.
     */
    public void sendClose() {
        this.sender.send(new ResetPacket());
    }

    public void reportResult(String key, int value, String text, String extra) {
        ((ObservingClient)this.getComponent()).sendMessage(key, value, text, extra);
    }

    /**
     * Channel payloads are handled by type, then the event goes to the superclass. When
     * UiFactory.debugLevel is zero, each handled branch passes the event on once and returns, so
     * one handler runs per event.
     */
    public void dispatchEvent(Event event) {
        int debugLevel = UiFactory.debugLevel;
        if (event instanceof EventDispatch) {
            Object payload = ((EventDispatch)event).getPayload();
            if (payload instanceof ResetPacket) {
                ((ObservingClient)this.getComponent()).removeListener(this, this.sender.getChannelId());
                this.getDisplay().setCurrentScene(this.getLobby());
                if (debugLevel == 0) {
                    super.dispatchEvent(event);
                    return;
                }
            }

            if (payload instanceof BinaryPacket) {
                this.loadImage((BinaryPacket)payload);
                if (debugLevel == 0) {
                    super.dispatchEvent(event);
                    return;
                }
            }

            if (payload instanceof NameListPacket) {
                this.onErrorMessage(((NameListPacket)payload).getText());
                if (debugLevel == 0) {
                    super.dispatchEvent(event);
                    return;
                }
            }

            if (payload instanceof StringArrayPacket) {
                this.onNamesReceived(((StringArrayPacket)payload).getValues());
            }
        }

        super.dispatchEvent(event);
    }

    /**
     * Hook for the names carried by a StringArrayPacket; the default does nothing.
     */
    protected void onNamesReceived(String[] names) {
    }

    /**
     * Hook for the text of a NameListPacket; the default does nothing.
     */
    protected void onErrorMessage(String text) {
    }

    /**
     * Returns null while loading, and the result arrives later through onImageLoaded. Requesting
     * the same uncached name twice queues it twice and fetches it twice.
     */
    public Bitmap requestAsset(String name) {

        Bitmap cached = ((ObservingClient)this.getComponent()).getAsset(name);
        if (cached != null) {
            return cached;
        } else {
            if (this.pending.size() == 0) {
                this.sender.send(new AssetRequestPacket(name));
            }

            this.pending.addElement(name);
            return null;
        }
    }

    private void loadImage(BinaryPacket packet) {
        String name = packet.getName();
        byte[] data = packet.getData();
        // Replies are taken in request order: the head is removed whether or not it matches, a
        // mismatch is only logged, and the image is stored under the packet's name. With an empty
        // queue, elementAt(0) throws ArrayIndexOutOfBoundsException.
        String expected = (String)this.pending.elementAt(0);
        this.pending.removeElementAt(0);
        if (!expected.equals(name)) {
            this.logError((new StringBuffer()).append(unscramble("")).append(expected).append(unscramble("")).append(name).toString());
        }

        // createImage only starts decoding; waitForAll blocks the dispatching thread until the
        // image has finished loading or failed.
        Image image = Toolkit.getDefaultToolkit().createImage(data);
        MediaTracker tracker = new MediaTracker(this.getComponent());
        tracker.addImage(image, 0);

        try {
            tracker.waitForAll();
        } catch (InterruptedException e) {
            // Returning here skips caching, onImageLoaded and the request for the next queued
            // name.
            return;
        }

        Bitmap bitmap;

        ImageLoader imageLoader = this.getComponent().createImageLoader();
        try {
            // A ready client gets a 32-bit surface and otherwise an 8-bit one, both built with the
            // display palette.
            if (this.getComponent().isReady()) {
                bitmap = imageLoader.loadSurface(image, 32, this.getDisplay().getPalette());
                if (UiFactory.debugLevel != 0) {
                    bitmap = imageLoader.loadSurface(image, 8, this.getDisplay().getPalette());
                }
            } else {
                bitmap = imageLoader.loadSurface(image, 8, this.getDisplay().getPalette());
            }
        } catch (InterruptedException e) {
            return;
        }

        ((ObservingClient)this.getComponent()).putAsset(name, bitmap);
        // The bitmap is cached before the callback, so a requestAsset for the same name from
        // inside onImageLoaded returns it directly.
        this.onImageLoaded(name, bitmap);
        // The next name stays at the head until its reply arrives, so the next loadImage call
        // matches against it.
        if (this.pending.size() != 0) {
            String next = (String)this.pending.elementAt(0);
            this.sender.send(new AssetRequestPacket(next));
        }

    }

    /**
     * Called once per received image, after caching, on the thread that runs dispatchEvent.
     */
    protected abstract void onImageLoaded(String name, Bitmap bitmap);

    /**
     * Sets a flag that only subclasses set and read; nothing in this class acts on it.
     */
    protected void markLoaded() {
        this.loaded = true;
    }

    protected boolean isLoaded() {
        return this.loaded;
    }

    private void logError(String message) {
        System.out.println((new StringBuffer()).append(unscramble("")).append(message).toString());
    }

    // XOR-decodes an obfuscated string literal with a five-value rotating key.
    private static String unscramble(String s) {
        // Works on the copy from toCharArray. The outer loop alternates between a bound check and
        // a pass that changes the character at index and sets checkEnd, so characters are handled
        // one per pass until index reaches length.
        char[] buffer = s.toCharArray();
        int length = buffer.length;
        int index = 0;
        boolean checkEnd = length < 1;

        while (true) {
            if (checkEnd) {
                if (index >= length)
                    return new String(buffer);

                checkEnd = false;
                continue;
            }

            char[] target = buffer;
            int position = index;

            while (true) {
                int xor;

                switch (index % 5) {
                    case 0:
                        xor = 63;
                        break;
                    case 1:
                        xor = 97;
                        break;
                    case 2:
                        xor = 123;
                        break;
                    case 3:
                        xor = 7;
                        break;
                    default:
                        xor = 96;
                        break;
                }

                target[position] = (char) (target[position] ^ xor);
                index++;

                if (length != 0) {
                    checkEnd = true;
                    break;
                }

                target = buffer;
                position = length;
            }
        }
    }
}
