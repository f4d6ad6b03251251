/*
 * Composes rows of palette-indexed bytes. Each method walks count source entries from srcOff and
 * writes the matching destination entries from dstOff, with both indices advancing together.
 * composeIndexed and composeAlpha read the source as a coverage mask of 0 to 3, while copySkipping
 * copies the source bytes themselves. Every loop stops after its first entry when Bitmap.abortFlag
 * is set.
 */
package com.zalbevia;

/**
 * Blitting primitives for palette-indexed byte buffers, addressed by
 * array offsets.
 */
public class ByteBlitter {

    public static void composeIndexed(byte[] src, int srcOff, byte[] dst, int dstOff, int count, byte[][] blendTable, byte fillValue) {
        boolean abort = Bitmap.abortFlag;
        int end = srcOff + count;
        int j = dstOff;
        // With no blend table, any nonzero mask entry writes fillValue, so masks 1 and 2 behave
        // like 3.
        if (blendTable == null) {
            int i = srcOff;
            do {
                if (i >= end) return;
                if (src[i] != 0) {
                    dst[j] = fillValue;
                }
                j++; i++;
            } while (!abort);
            return;  // no blend table: the blending loop below can't run
        }
        int i = srcOff;
        while (i < end) {
            if (src[i] == 3) {
                dst[j] = fillValue;
            }
            // Masks 2 and 1 index blendTable in opposite orders, [dst][fill] and [fill][dst]. Each
            // byte is masked with 0xFF first, so a stored byte of -56 becomes index 200.
            if (src[i] == 2) {
                dst[j] = blendTable[dst[j] & 0xFF][fillValue & 0xFF];
            }
            if (src[i] == 1) {
                dst[j] = blendTable[fillValue & 0xFF][dst[j] & 0xFF];
            }
            j++; i++;
            if (abort) break;
        }
    }

    public static void composeAlpha(byte[] src, int srcOff, byte[] dst, int dstOff, int count) {
        boolean abort = Bitmap.abortFlag;
        int end = srcOff + count;
        int i = srcOff, j = dstOff;
        while (i < end) {
            if (src[i] == 3) dst[j] = 3;
            if (src[i] == 2) dst[j] = PaletteQuantizer.levelMap[dst[j] & 0xFF][src[i] & 0xFF];
            if (src[i] == 1) dst[j] = PaletteQuantizer.levelMap[src[i] & 0xFF][dst[j] & 0xFF];
            j++; i++;
            if (abort) break;
        }
    }

    /**
     * Copies source bytes that differ from the transparent value; no
     * blending is done.
     */
    public static void copySkipping(byte[] src, int srcOff, byte[] dst, int dstOff, int count, int transparent) {
        int end = srcOff + count;
        int i = srcOff, j = dstOff;
        // Narrowing to byte lets a transparent value of 255 match a stored byte of -1.
        byte skip = (byte) transparent;
        while (i < end) {
            if (src[i] != skip) {
                dst[j] = src[i];
            }
            j++; i++;
            if (Bitmap.abortFlag) break;
        }
    }
}
