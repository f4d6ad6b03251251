package com.zalbevia;

import app.client.Message;

/**
 * Blitting primitives for full-color int buffers. Operates on
 * {@code int[]} arrays with offset-based addressing, fill mode switches,
 * and per-pixel color blending via arithmetic shifts.
 * Used by IntSurface.
 */
public class PixelBlitter {

    /**
     * Writes the given color into dst according to the source mask values:
     * <ul>
     *   <li>{@code mode=1}: replace where src != 0</li>
     *   <li>{@code mode=2}: src==3 replaces, src==2 blends with weight 170/256,
     *       src==1 blends with weight 85/256, src==0 skips</li>
     * </ul>
     * Any other mode throws a RuntimeException.
     *
     * @param src    mask source array (values 0-3)
     * @param srcOff offset into src
     * @param dst    full-color destination pixel array
     * @param dstOff offset into dst
     * @param count  number of pixels to process
     * @param argb   the color to write
     * @param mode   1 = simple, 2 = weighted by mask value
     */
    public static void fillMasked(byte[] src, int srcOff, int[] dst, int dstOff, int count, int argb, int mode) {
        boolean abort = Bitmap.abortFlag;
        int end = srcOff + count;
        int j = dstOff;
        if (mode == 1) {
            int i = srcOff;
            do {
                if (i >= end) return;
                if (src[i] != 0) {
                    dst[j] = argb;
                }
                j++; i++;
            } while (!abort);
        }
        if (mode == 2) {
            int i = srcOff;
            do {
                if (i >= end) return;
                if (src[i] == 3) {
                    dst[j] = argb;
                }
                if (src[i] == 2) {
                    dst[j] = blendArgb(argb, dst[j], 170);
                }
                if (src[i] == 1) {
                    dst[j] = blendArgb(argb, dst[j], 85);
                }
                j++; i++;
            } while (!abort);
        }
        throw new RuntimeException(new StringBuffer().append(xorDecode("")).append(mode).toString());
    }

    public static void copyPixels(int[] src, int srcOff, int[] dst, int dstOff, int count) {
        int end = srcOff + count;
        int i = srcOff, j = dstOff;
        while (i < end) {
            dst[j] = src[i];
            j++; i++;
            if (Bitmap.abortFlag) break;
        }
    }

    public static void mapIndexed(byte[] src, int srcOff, int[] dst, int dstOff, int count, int transparent, int[] palette) {
        int end = srcOff + count;
        int i = srcOff, j = dstOff;
        byte skip = (byte) transparent;
        while (i < end) {
            if (src[i] != skip) {
                dst[j] = palette[src[i] & 0xFF];
            }
            j++; i++;
            if (Bitmap.abortFlag) break;
        }
    }

    public static int blendArgb(int fg, int bg, int alpha) {
        boolean abort = Bitmap.abortFlag;
        int r1 = (fg >> 16) & 0xFF;
        int g1 = (fg >> 8) & 0xFF;
        int b1 = fg & 0xFF;
        int r2 = (bg >> 16) & 0xFF;
        int g2 = (bg >> 8) & 0xFF;
        int b2 = bg & 0xFF;
        int r = (alpha * (r1 - r2) >> 8) + r2;
        int g = (alpha * (g1 - g2) >> 8) + g2;
        int b = (alpha * (b1 - b2) >> 8) + b2;
        int result = 0xFF000000 | (r << 16) | (g << 8) | b;
        if (Message.RenderFlags != 0) Bitmap.abortFlag = !abort;
        return result;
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
                case 0: key = 106; break;
                case 1: key = 39; break;
                case 2: key = 45; break;
                case 3: key = 19; break;
                default: key = 79; break;
            }
            buf[i] = (char) (ch ^ key);
            i++;
            check = true;
        }
    }
}
