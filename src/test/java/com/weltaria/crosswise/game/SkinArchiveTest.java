package com.weltaria.crosswise.game;

import static org.junit.Assert.*;

import com.lanvitec.archive.ExtendedArchiveReader;
import com.zalbevia.Bitmap;
import com.zalbevia.IntSurface;
import com.zalbevia.TextLayout;
import java.io.BufferedInputStream;
import org.junit.Test;

/** The shipped resource archive, read as the launcher reads it, gives the skin what the screens split and draw. */
public class SkinArchiveTest {

	@Test
	public void archiveLoadsIntoSkin() throws Exception {
		ExtendedArchiveReader archive = new ExtendedArchiveReader(
				new BufferedInputStream(getClass().getResourceAsStream("/crosswise.dat")));
		archive.start();
		long end = System.currentTimeMillis() + 10000;
		while (!archive.isComplete() && !archive.hasFailed() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertTrue(archive.isComplete());
		Skin skin = new Skin(archive);

		// the board is a grid of 25-pixel squares and letter tiles
		assertEquals(25, skin.getLetterImage(25).getWidth());
		assertEquals(25, skin.getLetterImage(0).getHeight());
		assertEquals(25, skin.getCellImage(-5).getWidth());
		Bitmap board = skin.createFrame(144, 8, 475, 365);
		assertEquals(475, board.getWidth());
		assertEquals(365, board.getHeight());

		// names and scores: the bold font fits the 18-pixel name row and leaves ink where it draws
		TextLayout bold = skin.getFont(true);
		assertTrue(bold.getHeight() <= 18);
		assertTrue(skin.getFont(false).getHeight() <= 13);
		Bitmap row = skin.createFrame(14, 171, 102, 18);
		row.setFillColor(0xFF0000);
		assertTrue(bold.drawText(row, "MM 42", 0, 0) > 20);
		int changed = 0;
		for (int p : ((IntSurface) row).getRgbPixels()) {
			if (p == 0xFF0000) changed++;
		}
		assertTrue(changed > 20);
	}
}
