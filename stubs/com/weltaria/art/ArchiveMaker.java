package com.weltaria.art;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;
import java.util.zip.GZIPOutputStream;

/**
 * Stand-in: writes the resource archive that com.lanvitec.archive.ArchiveReader reads, filled with
 * BLANK PLACEHOLDER ART only (plain fills with a thin frame, no real art), one 256-colour palette
 * (entry 0 its transparent entry) and two fonts drawn from the JDK's "Dialog" font so names and
 * scores can be read.
 * The letter tiles carry their letter in the same JDK font so tiles can be told apart.
 * <p>
 * Format (as the reader checks it): "PogR", version 1, flag 1 (gzip), then gzipped:
 * short count, count x (short id, short code, int length), then each entry's bytes, an entry of
 * code -2 preceded by a short naming the entry index whose palette it uses.
 * Codes: -3 palette, -2 bitmap on the palette, 0 font.
 * <p>
 * Run: java -cp target/classes com.weltaria.art.ArchiveMaker [out-file]
 * (default src/main/resources/crosswise.dat).
 */
public class ArchiveMaker {

	static final int[] PALETTE = new int[256];
	static {
		// 6x6x6 colour cube, 39 greys; entry 0 is the transparent entry, so the last one repeats its black
		for (int i = 0; i < 216; i++) {
			PALETTE[i] = (i / 36 * 51) << 16 | (i / 6 % 6 * 51) << 8 | (i % 6 * 51);
		}
		for (int k = 1; k < 40; k++) {
			int v = k * 255 / 40;
			PALETTE[215 + k] = v << 16 | v << 8 | v;
		}
		PALETTE[255] = PALETTE[0];
	}

	static final int LINE = 0x333366;

	private Vector ids = new Vector(), codes = new Vector(), data = new Vector();

	public static void main(String[] args) throws IOException {
		String out = args.length > 0 ? args[0] : "src/main/resources/crosswise.dat";
		FileOutputStream fos = new FileOutputStream(out);
		fos.write(new ArchiveMaker().build());
		fos.close();
	}

	public byte[] build() throws IOException {
		add(100, -3, palette());
		add(10, 0, font(new Font("Dialog", Font.PLAIN, 11), 10, 2));
		add(11, 0, font(new Font("Dialog", Font.BOLD, 12), 12, 2));
		int[] states = { 0xDDDDDD, 0xEEEEEE, 0xAAAAAA, 0xBBBBBB }; // normal, hover, pressed, disabled
		int[] white = { 0xFFFFFF };
		add(200, -2, frames(1, 12, 12, white, LINE));        // nine-slice frame
		add(201, -2, frames(4, 12, 12, states, LINE));       // button states, nine-sliced
		add(202, -2, frames(4, 12, 12, states, LINE));       // check button states, nine-sliced
		add(203, -2, frames(1, 12, 12, white, LINE));        // list background, nine-sliced
		add(210, -2, frames(4, 15, 15, states, LINE));       // scroll up button
		add(211, -2, frames(4, 15, 15, states, LINE));       // scroll down button
		add(212, -2, frames(1, 15, 15, new int[] { 0xCCCCCC }, 0x888888)); // scroll track: bar width
		add(213, -2, frames(1, 15, 24, new int[] { 0x8888AA }, LINE));     // scroll thumb
		add(214, -2, frames(2, 12, 12, new int[] { 0x666699, 0xDDDDDD }, LINE)); // pressed, normal
		add(215, -2, checkBox(14));                           // unchecked, checked
		add(300, -2, frames(1, 26, 32, states, LINE));
		add(301, -2, frames(1, 120, 80, states, LINE));
		add(302, -2, frames(1, 108, 70, states, LINE));
		add(400, -2, frames(1, 160, 2, new int[] { LINE }, LINE));
		for (int i = 500; i <= 503; i++) {
			add(i, -2, frames(4, 16, 16, states, LINE));
		}
		for (int i = 600; i <= 605; i++) {
			add(i, -2, frames(1, 16, 16, states, LINE));
		}
		add(700, -2, frames(4, 12, 12, states, LINE));
		add(1000, -2, frames(1, 640, 480, new int[] { 0xCCDDCC }, 0x669966)); // table backdrop
		add(1001, -2, tiles());                               // letters A..Z, 25x25
		add(1002, -2, frames(5, 25, 25, new int[] { 0xEEEEDD, 0xFFAACC, 0xAACCFF, 0x99DD99, 0xFF8888 },
				0xAAAA99));                                    // board squares -1..-5
		add(1003, -2, frames(1, 640, 480, new int[] { 0xDDDDEE }, LINE)); // options background
		add(1004, -2, frames(1, 9, 20, new int[] { 0x8888AA }, LINE));   // small scroll thumb
		add(1005, -2, frames(1, 9, 12, new int[] { 0xCCCCCC }, 0x888888)); // small scroll track
		add(1006, -2, frames(4, 16, 16, states, LINE));       // seat / channel button
		add(1007, -2, frames(4, 12, 12, states, LINE));       // table buttons, nine-sliced
		add(1008, -2, frames(1, 80, 80, new int[] { 0xBBBBBB }, 0x888888)); // avatar
		add(1009, -2, frames(1, 16, 16, white, LINE));        // cursor
		add(3000, -2, frames(1, 146, 24, states, LINE));      // leave button
		return pack();
	}

	private void add(int id, int code, byte[] bytes) {
		ids.addElement(new Integer(id));
		codes.addElement(new Integer(code));
		data.addElement(bytes);
	}

	private byte[] pack() throws IOException {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		raw.write(new byte[] { 'P', 'o', 'g', 'R', 1, 1 });
		GZIPOutputStream gz = new GZIPOutputStream(raw);
		DataOutputStream out = new DataOutputStream(gz);
		out.writeShort(ids.size());
		for (int i = 0; i < ids.size(); i++) {
			out.writeShort(((Integer) ids.elementAt(i)).intValue());
			out.writeShort(((Integer) codes.elementAt(i)).intValue());
			out.writeInt(((byte[]) data.elementAt(i)).length);
		}
		for (int i = 0; i < ids.size(); i++) {
			if (((Integer) codes.elementAt(i)).intValue() == -2) {
				out.writeShort(0); // index of the palette entry
			}
			out.write((byte[]) data.elementAt(i));
		}
		out.flush();
		gz.finish();
		return raw.toByteArray();
	}

	private static byte[] palette() throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(b);
		out.writeByte(8);  // bits
		out.writeByte(0);  // transparent index: fresh bitmaps (all 0) let what lies below show
		for (int i = 0; i < 256; i++) {
			out.writeByte(PALETTE[i] >> 16);
			out.writeByte(PALETTE[i] >> 8);
			out.writeByte(PALETTE[i]);
		}
		out.writeByte(0);  // no blend table follows
		return b.toByteArray();
	}

	/** The nearest entry; the transparent entry 0 is left out, as PaletteQuantizer does. */
	static byte nearest(int rgb) {
		int best = 1, bestD = Integer.MAX_VALUE;
		for (int i = 1; i < 256; i++) {
			int dr = (rgb >> 16 & 255) - (PALETTE[i] >> 16 & 255);
			int dg = (rgb >> 8 & 255) - (PALETTE[i] >> 8 & 255);
			int db = (rgb & 255) - (PALETTE[i] & 255);
			int d = dr * dr + dg * dg + db * db;
			if (d < bestD) {
				bestD = d;
				best = i;
			}
		}
		return (byte) best;
	}

	/** An 8-bit bitmap on the archive palette. */
	private static byte[] bitmap(int w, int h, byte[] pixels) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(b);
		out.writeInt(w);
		out.writeInt(h);
		out.writeBoolean(false); // uses the archive palette
		out.writeByte(8);
		out.writeInt(0);
		out.writeInt(0);
		out.write(pixels);
		return b.toByteArray();
	}

	/** count frames of fw x fh side by side, each a plain fill inside a 1-pixel frame. */
	private static byte[] frames(int count, int fw, int fh, int[] fills, int border) throws IOException {
		return bitmap(count * fw, fh, framePixels(count, fw, fh, fills, border));
	}

	private static byte[] framePixels(int count, int fw, int fh, int[] fills, int border) {
		int w = count * fw;
		byte[] p = new byte[w * fh];
		byte line = nearest(border);
		for (int f = 0; f < count; f++) {
			byte fill = nearest(fills[f % fills.length]);
			for (int y = 0; y < fh; y++) {
				for (int x = 0; x < fw; x++) {
					boolean edge = x == 0 || y == 0 || x == fw - 1 || y == fh - 1;
					p[y * w + f * fw + x] = edge ? line : fill;
				}
			}
		}
		return p;
	}

	private static byte[] checkBox(int s) throws IOException {
		int[] white = { 0xFFFFFF };
		byte[] p = framePixels(2, s, s, white, LINE);
		byte mark = nearest(LINE);
		for (int y = 3; y < s - 3; y++) {
			for (int x = 3; x < s - 3; x++) {
				p[y * 2 * s + s + x] = mark;
			}
		}
		return bitmap(2 * s, s, p);
	}

	/** 26 tiles of 25x25, letter i drawn on tile i. */
	private static byte[] tiles() throws IOException {
		int t = 25;
		byte[] p = framePixels(26, t, t, new int[] { 0xFFEEBB }, 0x886633);
		BufferedImage img = new BufferedImage(26 * t, t, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setFont(new Font("Dialog", Font.BOLD, 16));
		g.setColor(Color.white);
		FontMetrics m = g.getFontMetrics();
		for (int i = 0; i < 26; i++) {
			String s = String.valueOf((char) ('A' + i));
			g.drawString(s, i * t + (t - m.stringWidth(s)) / 2, 19);
		}
		byte ink = nearest(0x000000);
		for (int y = 0; y < t; y++) {
			for (int x = 0; x < 26 * t; x++) {
				if ((img.getRGB(x, y) & 255) > 127) {
					p[y * 26 * t + x] = ink;
				}
			}
		}
		return bitmap(26 * t, t, p);
	}

	/**
	 * A font: offsets 0, 0; 2-bit glyphs (wrap flag true); each glyph a self-coloured bitmap as wide
	 * as the character's advance and rows -top..bottom around the baseline, followed by its code.
	 */
	private static byte[] font(Font f, int top, int bottom) throws IOException {
		int h = top + bottom + 1;
		BufferedImage probe = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
		FontMetrics m = probe.createGraphics().getFontMetrics(f);
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(b);
		Vector chars = new Vector();
		for (int c = 32; c < 256; c++) {
			if ((c < 127 || c >= 160) && f.canDisplay((char) c)) {
				chars.addElement(new Character((char) c));
			}
		}
		out.writeByte(0);
		out.writeByte(0);
		out.writeBoolean(true);
		out.writeByte(chars.size());
		for (int i = 0; i < chars.size(); i++) {
			char c = ((Character) chars.elementAt(i)).charValue();
			int w = Math.max(1, m.charWidth(c));
			BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			g.setFont(f);
			g.setColor(Color.white);
			g.drawString(String.valueOf(c), 0, top);
			out.writeInt(w);
			out.writeInt(h);
			out.writeBoolean(true); // carries its own (2-bit) palette
			out.writeByte(2);
			out.writeInt(0);
			out.writeInt(0);
			int pack = 0, bits = 0;
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					int level = ((img.getRGB(x, y) & 255) * 3 + 127) / 255;
					pack = pack << 2 | level;
					bits += 2;
					if (bits == 8) {
						out.writeByte(pack);
						pack = 0;
						bits = 0;
					}
				}
			}
			if (bits > 0) {
				out.writeByte(pack << (8 - bits));
			}
			out.writeByte(c);
		}
		return b.toByteArray();
	}
}
