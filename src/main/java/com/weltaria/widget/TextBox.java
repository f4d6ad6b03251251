/*
 * Scrolling log of text lines, each added string wrapped to the widget width and stored with its
 * colour in parallel vectors, keeping at most maxLines lines. An optional ScrollBar's value is the
 * first line drawn, and its max is the line count minus visibleLines. Around each addition,
 * scrollOffset records the distance from the bottom and restores it, so a view at the bottom keeps
 * following new text and a scrolled-up view stays the same number of lines from the bottom.
 */
package com.weltaria.widget;

import com.zalbevia.Bitmap;
import com.zalbevia.TextLayout;
import com.weltaria.input.ActionEvent2;
import com.weltaria.input.ActionListener2;
import com.weltaria.input.Widget;

import java.awt.Rectangle;
import java.util.Vector;

public class TextBox extends Widget implements ActionListener2 {
	private int lineHeight;
	private int defaultColor;
	private Vector lines;
	private Vector lineColors;
	private TextLayout font;
	private int maxLines = 100;
	private int scrollOffset;
	private ScrollBar scrollBar;
	private int visibleLines;
	
	public TextBox(Rectangle bounds, TextLayout newFont, ScrollBar bar, int newLineHeight, int color) {
		super(bounds, 20);
		font = newFont;
		scrollBar = bar;
		if(scrollBar != null) {
			scrollBar.setMax(0);
			scrollBar.addHandler(this);
		}
		lines = new Vector();
		lineColors = new Vector();
		lineHeight = newLineHeight;
		defaultColor = color;
		refreshScroll();
	}
	
	public void updateScrollOffset() { //save scroll pos
		if(scrollBar == null) return;
		// E.g. 30 lines with 10 visible gives max 20; a bar value of 15 stores an offset of 5.
		int max = lines.size() - visibleLines;
		if(max < 0) max = 0;
		scrollOffset = max - scrollBar.getValue();
	}
	
	private void applyScrollOffset() {
		if(scrollBar == null) return;
		int max = lines.size() - visibleLines;
		if(max < 0) max = 0;
		// Restores the same distance from the bottom against the new max, clamped to the range 0
		// to max.
		int pos = max - scrollOffset;
		if(pos < 0) pos = 0;
		if(pos >= max) pos = max;
		scrollBar.setValue(pos);
	}
	
	private void refreshScroll() {
		// Only whole lines count; e.g. height 100 with lineHeight 12 gives 8.
		visibleLines = getBounds().height / lineHeight;
		if(scrollBar != null) {
			refreshScrollBar();
		}
	}
	
	private void refreshScrollBar() {
		int max = lines.size() - visibleLines;
		if(max < 0) max = 0;
		scrollBar.setMax(max);
	}
	
	public void addLine(String line) {
		addColoredLine(line, defaultColor);
	}
	
	public void addColoredLine(String line, int color) {
		boolean GUARD = Label.guard;
		// The offset must be read before lines change, since it is measured against the old line
		// count.
		updateScrollOffset();
		String formatted = formatText(line);
		Vector list = font.wrapLinesWithIndent(formatted, getBounds().width, true, true);
		for(int i = 0; i < list.size(); i++) {
			String item = (String)list.elementAt(i);
			lines.addElement(item);
			lineColors.addElement(new Integer(color));
			if(GUARD) { break; }
		}
		// Oldest lines are dropped first, from both vectors together, to keep at most maxLines.
		while(lines.size() > maxLines) {
			lines.removeElementAt(0);
			lineColors.removeElementAt(0);
			if(GUARD) { break; }
		}
		// The max is recomputed before the saved offset is reapplied, so the position is clamped
		// against the new line count.
		validate();
		refreshScroll();
		applyScrollOffset();
	}
	
	/**
	 * Hook for subclasses to change each line before wrapping; returns it unchanged here.
	 */
	protected String formatText(String input) { //overridable
		return input;
	}
	
	public void draw(Bitmap bitmap) {
		int currY = 0;
		// Without a scroll bar the last visibleLines lines are shown; with one, drawing starts at
		// the bar's value.
		int firstLine = Math.max(lines.size() - visibleLines, 0);
		if(scrollBar != null) firstLine = scrollBar.getValue();
		// currY counts lines, not pixels, and is scaled by lineHeight for each line's y.
		for(int i = firstLine; i < lines.size() && currY < visibleLines; i++) {
			String line = (String)lines.elementAt(i);
			bitmap.setFillColor(((Integer)lineColors.elementAt(i)).intValue());
			drawLine(bitmap, line, currY * lineHeight, font);
			currY++;
			if(Label.guard) { break; }
		}
	}
	
	/**
	 * Hook for subclasses to change how one wrapped line is drawn at pixel y.
	 */
	protected void drawLine(Bitmap bitmap, String line, int y, TextLayout font) { //overridable
		font.drawText(bitmap, line, 0, y);
	}
	
	public void onAction(ActionEvent2 event) {
		if(event.getSource() == scrollBar) {
			// Only a redraw is needed, because draw reads the bar's value directly.
			validate();
		}
	}
}
