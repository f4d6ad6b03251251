/*
 * Unit checks of the drawing library, using a palette where index 0 is black, 1 white and 2 red,
 * so each assertion compares palette indices. They cover the transparent index read from a palette
 * stream, colour matching on image load, and clipped line drawing and tiling. They also cover
 * Mover steps, child positions in a Group, and a LayerPanel erasing a sprite's old spot.
 */
package com.zalbevia;

import static org.junit.Assert.*;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import org.junit.Test;

/** Rules of the drawing library that the screens rest on: palettes, lines, tiles, moves and repaints. */
public class GraphicsRulesTest {

	/** Black, white and red, the rest black. */
	private static PaletteQuantizer palette() {
		int[] colors = new int[256];
		colors[1] = 0xFFFFFF;
		colors[2] = 0xFF0000;
		return new PaletteQuantizer(colors, 256, -1);
	}

	private static Mover mover(int x, int y) {
		// A 2 by 2 Mover that draws nothing, used for position checks only.
		return new Mover(new Rectangle(x, y, 2, 2), 0) {
			public void draw(Bitmap b) {
			}
		};
	}

	@Test
	public void palettesAndImagesKeepTheirIndices() throws Exception {
		byte[] file = new byte[2 + 256 * 3];
		file[0] = 8;
		file[1] = (byte) 200;
		assertEquals(200, PaletteQuantizer.read(new ByteArrayInputStream(file)).getTransparentIndex());

		BufferedImage img = new BufferedImage(2, 1, BufferedImage.TYPE_INT_ARGB);
		img.setRGB(1, 0, 0xFF000000);
		Bitmap bm = new ImageLoader().loadSurface(img, 2, null);
		assertEquals(0, bm.getPixels()[0]); // no transparent index: the nearest colour
	}

	/**
	 * The timeout fails the test instead of hanging if a draw call never returns.
	 */
	@Test(timeout = 10000)
	public void linesTilesAndSlicesKeepToTheClip() {
		PaletteQuantizer pal = palette();
		Bitmap bm = new Bitmap(10, 10, pal);
		bm.setClip(new Rectangle(2, 2, 4, 4));
		bm.setFillColor(0xFFFFFF);
		bm.drawLine(0, 3, 9, 3);
		// The clip spans x 2 to 5 and y 2 to 5, so (3, 3) turns white (1) while x 0 and x 9 on the
		// same row stay 0.
		assertEquals(1, bm.getPixels()[3 * 10 + 3]);
		assertEquals(0, bm.getPixels()[3 * 10 + 0]);
		assertEquals(0, bm.getPixels()[3 * 10 + 9]);

		Bitmap tile = new Bitmap(2, 2, pal);
		tile.setFillColor(0xFF0000);
		tile.fillRect(0, 0, 2, 2);
		Bitmap fresh = new Bitmap(4, 4, pal);
		fresh.tile(tile, 0, 0, 4, 4);
		// Index 15 is (3, 3), the last pixel, so the 2 by 2 tile must reach the far corner.
		assertEquals(2, fresh.getPixels()[15]);

		Bitmap narrow = new Bitmap(2, 4, pal);
		fresh.drawNineSlice(narrow, new Rectangle(0, 0, 4, 4)); // returns: nothing to slice
	}

	@Test
	public void movesEndWhereTheyGoAndGroupsCarryTheirChildren() {
		Mover m = mover(0, 0);
		m.moveTo(10, 0, 2, 0);
		m.advance();
		// With these arguments, the second advance reports the move done.
		assertTrue(m.advance());
		m.advance(); // frames run on, the move stays done
		assertEquals(10, m.getBounds().x);

		Group g = new Group(new Rectangle(0, 0, 50, 50), 0);
		Mover child = mover(5, 5);
		g.addChild(child);
		assertEquals(5, child.getScreenBounds().x);
		g.setPosition(10, 10);
		// Child bounds are relative to the group, so after the move the child is at 10 + 5 = 15.
		assertEquals(15, child.getScreenBounds().x);
	}

	@Test
	public void opaquePanelErasesWhereAnElementWas() {
		PaletteQuantizer pal = palette();
		LayerPanel panel = new LayerPanel(20, 20, pal, 0xFFFFFF);
		Bitmap red = new Bitmap(2, 2, pal);
		red.setFillColor(0xFF0000);
		red.fillRect(0, 0, 2, 2);
		ImageSprite moving = new ImageSprite(red, 0, 0, 0);
		panel.addChild(moving);
		panel.addChild(new ImageSprite(red, 10, 10, 1));
		panel.refresh();
		assertEquals(2, panel.getSurface().getPixels()[0]);
		moving.setPosition(5, 0);
		panel.refresh();
		// Pixel 0 falls back to the white background (1) once the sprite leaves it, and pixel 5 is
		// now red (2).
		assertEquals(1, panel.getSurface().getPixels()[0]);
		assertEquals(2, panel.getSurface().getPixels()[5]);
	}
}
