/*
 * Maps RGB colors to indices of an 8-bit indexed palette and supplies a matching java.awt
 * IndexColorModel. A quantizer uses either a fixed default palette chosen by depth or a palette
 * loaded by read, which gives a bit count, a transparent index and RGB triples. nearestIndex fills
 * a 32x32x32 lookup cube on its first call, and getBlendTable builds a 256x256 table through
 * nearestIndex on its first call, so the first caller of each pays that cost. Long loops check
 * Bitmap.abortFlag and stop early when it is set.
 */
package com.zalbevia;

import java.awt.image.IndexColorModel;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class PaletteQuantizer {

    /**
     * Blend table for default mode: each entry equals min(i + j, 3), so blending level 1 with
     * level 2 gives 3.
     */
    public static final byte[][] levelMap = {
        {0, 1, 2, 3},
        {1, 2, 3, 3},
        {2, 3, 3, 3},
        {3, 3, 3, 3}
    };
    private int[] palette;
    private int depth;
    private int size;
    /**
     * Maps cell coordinates (5 bits per channel) to a palette index; null until the first
     * nearestIndex call.
     */
    private byte[][][] cube;
    private boolean useDefault;
    /**
     * -1 means there is no transparent entry.
     */
    private int transparentIndex = -1;
    /**
     * Built on the first getBlendTable call for a loaded palette and reused after that.
     */
    private byte[][] blendTable;

    public PaletteQuantizer(int depth) {
        this.depth = depth;
        useDefault = true;
    }

    public int[] getPalette() {
        return palette;
    }

    /**
     * The array is stored as given, and buildCube rewrites its transparent and last slots, so the
     * caller's array changes as well.
     */
    public PaletteQuantizer(int[] palette, int size, int transIndex) {
        this.palette = palette;
        this.size = size;
        useDefault = false;
        depth = 8;
        transparentIndex = transIndex;
    }

    public IndexColorModel toColorModel() {
        if (useDefault) {
            return defaultColorModel(depth == 2);
        }
        byte[] r = new byte[size];
        byte[] g = new byte[size];
        byte[] b = new byte[size];
        for (int i = 0; i < size; ++i) {
            r[i] = (byte) (palette[i] >> 16);
            g[i] = (byte) (palette[i] >> 8);
            b[i] = (byte) (palette[i]);
            if (Bitmap.abortFlag) {
                break;
            }
        }
        // If the loop breaks on abort, the entries it did not reach stay 0, which is black.
        return new IndexColorModel(8, size, r, g, b);
    }

    public int getDepth() {
        return depth;
    }

    public int getTransparentIndex() {
        return transparentIndex;
    }

    /**
     * The result is a signed byte, so indices above 127 come back negative and callers must mask
     * with 0xff.
     */
    public byte nearestIndex(int rgb) {
        if (cube == null) {
            buildCube();
        }

        int rx = (rgb >>> 16) & 0xff;
        int gx = (rgb >>> 8) & 0xff;
        int bx = rgb & 0xff;

        // Dropping the three low bits of each channel picks the cell: 0x80FF10 maps to
        // cube[16][31][2].
        return cube[rx >> 3][gx >> 3][bx >> 3];
    }

    // Maps every cell of a 32x32x32 RGB cube to the palette entry closest to the cell's center.
    private void buildCube() {
        boolean abort = Bitmap.abortFlag;
        final int cubeSize = 32;
        final int cellCount = cubeSize * cubeSize * cubeSize;
        final int nbits = 3;
        final int side = 1 << nbits;
        final int midPoint = side * side;
        final int halfStep = 1 << (nbits - 1);
        // Holds, for each cell in r-g-b order, the smallest squared distance found so far.
        int[] distances = new int[cellCount];
        cube = new byte[cubeSize][cubeSize][cubeSize];

        // the transparent entry is moved to the end and left out of the search
        int colorCount = this.size;
        if (transparentIndex != -1) {
            colorCount--;
            palette[transparentIndex] = palette[this.size - 1];
            palette[this.size - 1] = 0;
        }

        for (int i = 0; i < colorCount; ++i) {
            final int rx = (palette[i] >>> 16) & 0xff;
            final int gx = (palette[i] >>> 8) & 0xff;
            final int bx = palette[i] & 0xff;
            // d0 starts as the squared distance from this color to the center (value 4) of cell
            // [0][0][0].
            int dr = rx - halfStep;
            int dg = gx - halfStep;
            int db = bx - halfStep;
            int d0 = dr * dr + dg * dg + db * db;
            // Moving a center from c to c + 8 changes (c - x)^2 by 16(c - x) + 64, which is 128 -
            // 16x at c = 4. Each later step adds 128 more, so the loops get exact squared
            // distances by addition alone. For x = 100 this gives 9216 at cell 0, then 9216 - 1472
            // = 7744 = (12 - 100)^2.
            dr = 2 * (midPoint - (rx << nbits));
            dg = 2 * (midPoint - (gx << nbits));
            db = 2 * (midPoint - (bx << nbits));
            for (int r = 0, index = 0; r < cubeSize; ++r, d0 += dr, dr += midPoint + midPoint) {
                int s0 = d0, dgx = dg;
                for (int g = 0; g < cubeSize; ++g, s0 += dgx, dgx += midPoint + midPoint) {
                    int s1 = s0, dbx = db;
                    for (int b = 0; b < cubeSize; ++b, s1 += dbx, dbx += midPoint + midPoint, ++index) {
                        // The strict comparison keeps the lower palette index on ties, and i == 0
                        // seeds every cell.
                        if (i == 0 || distances[index] > s1) {
                            distances[index] = s1;
                            cube[r][g][b] = (byte) i;
                        }
                        // abort was read once at entry, so a flag set during the build does not
                        // stop this call.
                        if (abort) break;
                    }
                    if (abort) break;
                }
                if (abort) break;
            }
            if (abort) break;
        }
        // The last color goes back to its own slot and the transparent slot becomes 0. Cells that
        // chose it under transparentIndex are relabelled to size - 1, so the cube stays consistent
        // with the palette.
        if (transparentIndex != -1) {
            palette[this.size - 1] = palette[transparentIndex];
            palette[transparentIndex] = 0;
            for (int i = 0; i < cubeSize; ++i) {
                for (int j = 0; j < cubeSize; ++j) {
                    for (int k = 0; k < cubeSize; ++k) {
                        if (cube[i][j][k] == (byte) transparentIndex) {
                            cube[i][j][k] = (byte) (this.size - 1);
                        }
                        if (abort) break;
                    }
                    if (abort) break;
                }
                if (abort) break;
            }
        }
    }

    private void buildBlendTable() {
        boolean abort = Bitmap.abortFlag;
        // Needs at least 256 palette entries. read always allocates 256, and the slots it does not
        // fill stay 0.
        byte[][] table = new byte[256][256];
        // The copy is taken before nearestIndex may run buildCube, which rewrites the transparent
        // slot of palette.
        int[] colors = new int[256];
        for (int i = 0; i < 256; ++i) {
            colors[i] = palette[i];
            if (abort) break;
        }
        for (int i = 0; i < 256; ++i) {
            for (int j = 0; j < 256; ++j) {
                // Row i, column j holds the nearest entry to color i mixed with color j, weighted
                // toward j.
                table[i][j] = nearestIndex(mixColors(colors[i], colors[j]));
                if (abort) break;
            }
            if (abort) break;
        }
        blendTable = table;
    }

    public byte[][] getBlendTable() {
        if (useDefault) {
            return levelMap;
        }
        if (blendTable == null) {
            buildBlendTable();
        }
        return blendTable;
    }

    // Weighted mix: one part of color0 to two parts of color1, per channel.
    private static int mixColors(int color0, int color1) {
        // Example: mixing 0xFF0000 with black gives red 255 / 3 = 85, which is 0x550000.
        return (((color0 >> 16 & 0xFF) + (color1 >> 16 & 0xFF) * 2) / 3 & 0xFF) << 16
                |
                (((color0 >> 8 & 0xFF) + (color1 >> 8 & 0xFF) * 2) / 3 & 0xFF) << 8
                |
                ((color0 & 0xFF) + (color1 & 0xFF) * 2) / 3 & 0xFF;
    }

    static int bitsToSize(int bits) {
        switch (bits) {
            case 1:
                return 2;
            case 2:
                return 4;
            case 4:
                return 16;
            case 8:
                return 256;
        }
        // Any bit count other than 1, 2, 4 or 8 ends here.
        throw new IllegalArgumentException(decodeString("")
                + bits);
    }

    /**
     * With twoBit, slots 0 to 3 are white, 170 gray, 85 gray and black, and the rest stay black.
     */
    private static IndexColorModel defaultColorModel(boolean twoBit) {
        byte[] r = new byte[256];
        byte[] g = new byte[256];
        byte[] b = new byte[256];

        if (!twoBit) {
            r[0] = (byte) -1;
            g[0] = (byte) -1;
            b[0] = (byte) -1;
            if (!Bitmap.abortFlag) {
                return new IndexColorModel(8, 256, r, g, b, -1);
            }
        }
        r[0] = (byte) -1;
        g[0] = (byte) -1;
        b[0] = (byte) -1;
        r[1] = (byte) 170;
        g[1] = (byte) 170;
        b[1] = (byte) 170;
        r[2] = (byte) 85;
        g[2] = (byte) 85;
        b[2] = (byte) 85;
        return new IndexColorModel(8, 256, r, g, b, -1);
    }

    /**
     * Stream layout: a bit-count byte, a transparent-index byte, then one r, g, b byte triple per
     * entry. A bit count of 4 means 16 triples, or 48 bytes.
     */
    public static PaletteQuantizer read(InputStream inputStream) throws IOException {
        DataInputStream stream = new DataInputStream(inputStream);
        int[] colors = new int[256];

        byte bits = stream.readByte();
        int transIndex = stream.readUnsignedByte();
        int size = bitsToSize(bits);
        // An index at or past the entry count is rejected before any colors are read.
        if (transIndex != -1 && (transIndex < 0 || transIndex >= size)) {
            throw new IOException("Transparent index out of range: " + transIndex);
        }
        for (int i = 0; i < size; ++i) {
            byte r = stream.readByte();
            byte g = stream.readByte();
            byte b = stream.readByte();
            colors[i] = ((r & 0xff) << 16)
                    | ((g & 0xff) << 8)
                    | (b & 0xff);
            // On abort the remaining entries stay 0, but the quantizer is still returned with the
            // full size.
            if (Bitmap.abortFlag) {
                break;
            }
        }
        return new PaletteQuantizer(colors, size, transIndex);
    }

    // XORs each character with a repeating five-value key.
    private static String decodeString(String s) {
        char[] chars = s.toCharArray();
        int length = chars.length;
        int i = 0;
        while (i < length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 80;
                    break;
                case 1:
                    key = 108;
                    break;
                case 2:
                    key = 19;
                    break;
                case 3:
                    key = 104;
                    break;
                default:
                    key = 22;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars);
    }

}
