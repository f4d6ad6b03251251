/*
 * Checks a TextList that is scrolled down, then cleared and refilled with one row. That row must
 * show at the top, so a press inside the first row selects it.
 */
package com.weltaria.widget;

import static org.junit.Assert.*;

import com.weltaria.input.MouseEvent2;
import com.zalbevia.Bitmap;
import com.zalbevia.PaletteQuantizer;
import java.awt.Canvas;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import org.junit.Test;

/** Rules of the widgets that the lobby's lists rest on. */
public class WidgetRulesTest {

	@Test
	public void listRefilledAfterScrollingShowsAndPicksItsFirstRow() {
		PaletteQuantizer pal = new PaletteQuantizer(new int[256], 256, -1);
		ScrollBar bar = new ScrollBar(0, 0, 32, new Bitmap(4, 32, pal), new Bitmap(4, 8, pal));
		TextList list = new TextList(new Rectangle(0, 0, 100, 32), null, new int[] { 100 }, 16, 0, 0, 0, 0, bar);
		for (int i = 0; i < 10; i++) list.addRow(new String[] { "room " + i }, "room " + i);
		// The bar is moved before clearing, so the refill starts from a scrolled position.
		bar.setValue(7);
		list.clearRows();
		list.addRow(new String[] { "Garden" }, "Garden");
		// The point (5, 5) lies in the first 16-pixel row.
		list.onMessage(new MouseEvent2(list, new MouseEvent(new Canvas(), MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false)));
		assertEquals("Garden", list.getSelectedData());
	}
}
