/*
 * Keeps a row-major int pixel buffer beside the Bitmap base and draws into it. Fills and pastes
 * shift their coordinates by origin, clip them against clip, and then process the overlap row by
 * row through PixelBlitter. pasteAt and overlayAt pick one of three row modes: palette mapping,
 * direct copy, or masked fill with the current color. readImage builds a surface from a byte
 * stream by decoding it with the AWT toolkit and grabbing its pixels through FastImageLoader.
 */
package com.zalbevia;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.DirectColorModel;
import java.awt.image.MemoryImageSource;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.InputStream;

/**
 * Full-color surface backed by an RGB int array (rgbPixels) next to the
 * Bitmap base. Palette-indexed sources are mapped through their palette
 * when drawn onto it; {@code fillRectMode} draws nothing for mode {@code 3}.
 */
public class IntSurface extends Bitmap {

    /**
     * Pixel (x, y) lives at y * width + x.
     */
    private int[] rgbPixels;
    /**
     * Color written by setPixel and fillRectMode, and through the mask in mode 10.
     */
    private int color;

    public IntSurface(int width, int height) {
        super(width, height);
        this.rgbPixels = new int[width * height];
    }

    public int[] getRgbPixels() {
        return rgbPixels;
    }

    public void setFillColor(int color) {
        this.color = color;
    }

    /**
     * Writes at raw buffer coordinates, so origin and clip are not applied here.
     */
    public void setPixel(int x, int y) {
        rgbPixels[y * width + x] = color;
    }

    public void fillRectMode(int x, int y, int w, int h, int mode) {
        boolean abort = Bitmap.abortFlag;
        // Mode 3 draws nothing; every other mode writes the plain fill color.
        if (mode == 3) {
            return;
        }

        // A missing clip is set to the whole surface, so the intersection below always has a
        // rectangle.
        if (clip == null) {
            clip = new Rectangle(0, 0, width, height);
        }

        int ax = x + origin.x;
        int ay = y + origin.y;
        // Example: origin (10, 0), x = -20, w = 50, clip 100x100 gives ax = -10, and the
        // intersection then starts at x 0 with width 40.
        Rectangle r = new Rectangle(ax, ay, w, h).intersection(clip);
        if (r.isEmpty()) {
            return;
        }

        int x0 = r.x, y0 = r.y, rw = r.width, rh = r.height;
        // Clamping again to the buffer keeps a clip that reaches past the surface edges from
        // indexing outside rgbPixels.
        if (x0 < 0) { rw += x0; x0 = 0; }
        if (y0 < 0) { rh += y0; y0 = 0; }
        int endX = x0 + rw;
        if (endX > width) endX = width;
        int endY = y0 + rh;
        if (endY > height) endY = height;

        for (int row = y0; row < endY; row++) {
            int rowOff = row * width;
            for (int col = x0; col < endX; col++) {
                rgbPixels[rowOff + col] = color;
                // abort is read once at entry, so when it is set only the first pixel of the first
                // row is written.
                if (abort) break;
            }
            if (abort) return;
        }
    }

    /**
     * An IntSurface source is copied straight across in mode 12; any other source goes through its
     * palette in mode 11.
     */
    public void pasteAt(Bitmap src, int destX, int destY) {
        if (src instanceof IntSurface) {
            blitClipped(src, destX, destY, 12);
            if (!Bitmap.abortFlag) return;
        }
        blitClipped(src, destX, destY, 11);
    }

    public void overlayAt(Bitmap src, int destX, int destY) {
        // Mode 10 reads the source bytes as a coverage mask, so only indexed sources are accepted.
        if (!src.isIndexed()) {
            throw new IllegalArgumentException(xorDecode(""));
        }
        blitClipped(src, destX, destY, 10);
    }

    private void blitClipped(Bitmap src, int destX, int destY, int mode) {
        boolean abort = Bitmap.abortFlag;
        if (clip == null) {
            clip = new Rectangle(0, 0, width, height);
        }

        int ax = destX + origin.x;
        int ay = destY + origin.y;
        // r only serves the quick reject; the edges are clipped by hand below.
        Rectangle r = new Rectangle(ax, ay, src.getWidth(), src.getHeight());
        if (!r.intersects(clip)) {
            return;
        }

        int clipLeft = clip.x;
        int clipRight = clip.x + clip.width;
        int sx = 0, dx = ax, cw = src.getWidth(), destW = getWidth();
        // Example: ax = -5 with a clip spanning x 0 to 100 and a source 20 wide gives sx = 5, dx =
        // 0 and cw = 15. If dx + cw went past 100, cw would be cut to what remains.
        if (ax < clipLeft) {
            sx = clipLeft - ax;
            dx = clipLeft;
            cw -= clipLeft - ax;
        }
        if (dx + cw > clipRight) {
            cw = clipRight - dx;
        }
        if (cw <= 0) return;

        // Rows are clipped the same way as columns, giving sy, dy and ch.
        int clipTop = clip.y;
        int clipBottom = clip.y + clip.height;
        int sy = 0, dy = ay, ch = src.getHeight();
        if (ay < clipTop) {
            sy = clipTop - ay;
            dy = clipTop;
            ch -= clipTop - ay;
        }
        if (dy + ch > clipBottom) {
            ch = clipBottom - dy;
        }
        if (ch <= 0) return;

        // Each row starts at sx + (sy + row) * srcWidth in the source and at dx + (dy + row) *
        // destW here; the source's transparent index is skipped.
        if (mode == 11) {
            for (int row = 0; row < ch; row++) {
                PixelBlitter.mapIndexed(src.getPixels(),
                    sx + (sy + row) * src.getWidth(),
                    rgbPixels, dx + (dy + row) * destW,
                    cw, src.getPalette().getTransparentIndex(),
                    src.getPalette().getPalette());
                if (abort) break;
            }
        }

        if (mode == 12) {
            for (int row = 0; row < ch; row++) {
                PixelBlitter.copyPixels(
                    ((IntSurface) src).getRgbPixels(),
                    sx + (sy + row) * src.getWidth(),
                    rgbPixels, dx + (dy + row) * destW,
                    cw);
                if (abort) break;
            }
        }

        // fillMasked receives the source palette's depth as its mode, and it throws for anything
        // other than 1 or 2.
        if (mode == 10) {
            for (int row = 0; row < ch; row++) {
                PixelBlitter.fillMasked(src.getPixels(),
                    sx + (sy + row) * src.getWidth(),
                    rgbPixels, dx + (dy + row) * destW,
                    cw, color, src.getPalette().getDepth());
                if (abort) break;
            }
        }
    }

    /**
     * Clamps the corner into the surface and shrinks w and h to fit. Example: width 100, x = 90, w
     * = 20 gives w = 10.
     */
    public Bitmap crop(int x, int y, int w, int h) {
        if (x < 0) x = 0;
        if (y < 0) y = 0;
        if (x > width) x = width;
        if (y > height) y = height;
        if (x + w > width) w = width - x;
        if (y + h > height) h = height - y;

        IntSurface result = new IntSurface(w, h);
        // srcOff steps by the full width per row, while dstOff steps by w through the packed
        // result.
        int srcOff = x + y * width;
        int dstOff = 0;
        for (int row = 0; row < h; row++) {
            System.arraycopy(rgbPixels, srcOff, result.rgbPixels, dstOff, w);
            srcOff += width;
            dstOff += w;
            if (Bitmap.abortFlag) break;
        }
        return result;
    }

    public MemoryImageSource toImageSource() {
        // The alpha mask is 0, so the high byte is ignored and every pixel shows as opaque RGB.
        DirectColorModel cm = new DirectColorModel(32, 0xFF0000, 0xFF00, 0xFF, 0);
        return new MemoryImageSource(width, height, cm, rgbPixels, 0, width);
    }

    /**
     * Reads the whole stream into memory one byte at a time, then decodes it through the AWT
     * toolkit.
     */
    public static IntSurface readImage(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int b = in.read();
        while (b != -1) {
            out.write(b);
            b = in.read();
            if (Bitmap.abortFlag) break;
        }

        byte[] data = out.toByteArray();
        Image img = Toolkit.getDefaultToolkit().createImage(data);

        // The Panel is only the component MediaTracker requires; waitForAll blocks until the image
        // has loaded.
        MediaTracker tracker = new MediaTracker(new Panel());
        tracker.addImage(img, 0);
        try {
            tracker.waitForAll();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InterruptedIOException();
        }

        FastImageLoader loader = new FastImageLoader();
        Bitmap bm = null;
        try {
            // Depth 32 sends FastImageLoader down its direct path, which returns an IntSurface, so
            // the cast below holds.
            bm = loader.loadSurface(img, 32, null);
        } catch (java.lang.InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InterruptedIOException();
        }
        return (IntSurface) bm;
    }

    private static String xorDecode(String encoded) {
        char[] buf = encoded.toCharArray();
        int len = buf.length;
        boolean check = true;
        int i = 0;
        while (true) {
            if (check && i >= len) return new String(buf);
            char ch = buf[i];
            int key;
            switch (i % 5) {
                case 0: key = 93; break;
                case 1: key = 108; break;
                case 2: key = 13; break;
                case 3: key = 125; break;
                default: key = 105; break;
            }
            buf[i] = (char) (ch ^ key);
            i++;
            check = true;
        }
    }
}
