/*
 * Supplies a launcher with its game client, build numbers, packet codec and product name, the name
 * and constructor strings being XOR-decoded at run time. main reads debugMode, then starts the
 * launcher.
 */
package com.weltaria.crosswise.app;

import app.client.Codec;
import app.client.Message;

import com.weltaria.crosswise.board.Playable;
import com.weltaria.crosswise.game.GameApp;
import com.weltaria.crosswise.net.packet.PacketFactory;
import com.weltaria.app.LauncherBase;
import com.weltaria.input.ObservingClient;

public class CrosswiseApp
extends LauncherBase
implements Playable {

    public static boolean debugMode;

    public static void main(String[] args) {
        // The flag is read before launch, so only its value at startup decides whether
        // Message.count is incremented afterwards.
        boolean debug = debugMode;

        (new CrosswiseApp()).launch();

        if (debug)
            Message.count++;
    }

    public CrosswiseApp() {
        super(decode(""), decode(""));
    }

    public ObservingClient createGame() {
        return new GameApp(this);
    }

    public int getBuildNumber() {
        return 4;
    }

    public int getMinBuild() {
        return 1;
    }

    public Codec getOptions() {
        return new PacketFactory();
    }

    public String getProductName() {
        return decode("");
    }

    // XOR-decodes an embedded string with a repeating five-value key.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            // The key depends on the position modulo 5, so characters 0, 5, 10 and so on share a
            // key. Applying the same XOR again gives back the input.
            switch (i % 5) {
                case 0:
                    key = 70;
                    break;
                case 1:
                    key = 122;
                    break;
                case 2:
                    key = 54;
                    break;
                case 3:
                    key = 64;
                    break;
                default:
                    key = 120;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars);
    }
}
