/*
 * Text label drawn wrapped inside its bounds in one colour, with an alignment value handed to
 * drawWrapped and an optional horizontal line. A press propagates an ActionEvent2, which is how
 * CheckBox links to a label. Each setter stores its value and schedules a redraw.
 */
package com.weltaria.widget;

import com.zalbevia.Bitmap;
import com.zalbevia.TextLayout;
import com.weltaria.input.ActionEvent2;
import com.weltaria.input.Event;
import com.weltaria.input.MouseEvent2;
import com.weltaria.input.Widget;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

public class Label extends Widget {
	private TextLayout font;
	private String text;
	private int alignment;
	private int color;
	private boolean underlined;
	static public boolean guard;
	
	public Label(int x, int y, int w, int lines, String str, TextLayout textFont, int align, int newColor) {
		// Height is the line count times the font height; e.g. 2 lines of a 12 pixel font give 24.
		super(new Rectangle(x, y, w, lines * textFont.getHeight()), 30);
		font = textFont;
		text = str;
		alignment = align;
		color = newColor;
		setFlags(false, true);
	}
	
	public void setText(String str) {
		text = str;
		validate();
	}
	
	public void setAlignment(int newAlignment) {
		alignment = newAlignment;
		validate();
	}
	
	public void setUnderlined(boolean newUnderlined) {
		underlined = newUnderlined;
		validate();
	}
	
	public void draw(Bitmap bitmap) {
		bitmap.setFillColor(color);
		// The values 0, 2 and 1 each draw the text with the same call; any other alignment value
		// draws no text, only the optional underline.
		if(alignment == 0) {
			font.drawWrapped(bitmap, text, 0, 0, getBounds().width, getBounds().height, true, alignment);
		}
		if(alignment == 2) {
			font.drawWrapped(bitmap, text, 0, 0, getBounds().width, getBounds().height, true, alignment);
		}
		if(alignment == 1) {
			font.drawWrapped(bitmap, text, 0, 0, getBounds().width, getBounds().height, true, alignment);
		}
		if(underlined) {
			// The line is drawn across the full width at half the font height, which is the middle
			// of the first text line.
			bitmap.drawLine(0, font.getHeight() / 2, getBounds().width, font.getHeight() / 2);
		}
	}
	
	public void onMessage(Event event) {
		if(!(event instanceof MouseEvent2)) return;
		MouseEvent2 e2 = (MouseEvent2)event;
		if(e2.getMouseEvent().getID() == MouseEvent.MOUSE_PRESSED) {
			propagate(new ActionEvent2());
		}
	}
	
	public void setColor(int newColor) {
		color = newColor;
		validate();
	}
	
	public void setFont(TextLayout newFont) {
		font = newFont;
		validate();
	}
}
