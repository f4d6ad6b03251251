/*
 * A render element that delegates drawing to a Widget: the rendering system calls draw with the
 * back buffer, and the widget paints itself into it.
 */
package com.weltaria.input;

import com.zalbevia.Bitmap;
import com.zalbevia.Element;

import java.awt.Rectangle;

/**
 * Bridge between GUI widgets and the rendering system
 */
public class WidgetNode extends Element {
    private Widget widget;

    public WidgetNode(Rectangle bounds, int layer, Widget widget) {
        super(bounds, layer);
        this.widget = widget;
    }

    public void draw(Bitmap backBuffer) {
        widget.draw(backBuffer);
    }

    /**
     * The text is a fixed decoded prefix followed by the widget's own toString.
     */
    public String toString() {
        return decode("") + widget;
    }

    // Reverses the XOR applied to the embedded string constants.
    private static String decode(String s) {
        // Each character is XORed with one of five keys cycled by its index; an empty input comes
        // back unchanged.
        char[] chars = s.toCharArray();
        int i = 0;
        if (chars.length == 0) return s;
        do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 124;
                    break;
                case 1:
                    key = 16;
                    break;
                case 2:
                    key = 81;
                    break;
                case 3:
                    key = 42;
                    break;
                default:
                    key = 63;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        return new String(chars);
    }
}
