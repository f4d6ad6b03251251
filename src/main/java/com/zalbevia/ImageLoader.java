package com.zalbevia;

import java.awt.Image;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;

/**
 * Converts an AWT Image into a palette-indexed Bitmap. Renders the source
 * image into an {@code int[]} via PixelGrabber, maps each non-transparent
 * pixel to its nearest color index in the bitmap's palette, and stores the
 * results in the Bitmap.
 */
public class ImageLoader implements ImageObserver {

    public Bitmap loadSurface(Image img, int depth, PaletteQuantizer quantizer) throws InterruptedException {
        boolean abort = Bitmap.abortFlag;
        Bitmap bm = null;
        int width = img.getWidth(this);
        int height = img.getHeight(this);

        int transparent = -1;
        if (quantizer != null) {
            bm = new Bitmap(width, height, quantizer);
            transparent = quantizer.getTransparentIndex();
        }
        if (quantizer == null || abort) {
            bm = new Bitmap(width, height, depth);
        }

        int total = width * height;
        int[] rgb = new int[total];
        byte[] data = bm.getPixels();
        new PixelGrabber(img, 0, 0, width, height, rgb, 0, width).grabPixels();

        for (int i = 0; i < total; i++) {
            int alpha = (rgb[i] >> 24) & 0xFF;
            if (alpha != 0 || transparent == -1) {
                data[i] = bm.getPalette().nearestIndex(rgb[i]);
            } else {
                data[i] = (byte) transparent;
                if (abort) {
                    data[i] = bm.getPalette().nearestIndex(rgb[i]);
                }
            }
            if (abort) break;
        }
        return bm;
    }

    public boolean imageUpdate(Image img, int flags, int x, int y, int w, int h) {
        return false;
    }
}
