/*
 * A single-line text field drawn into a Bitmap. Mouse presses take the focus, and activate and
 * deactivate set the flag that shows the caret. Typed keys edit the text while the field is
 * enabled: Enter sends an ActionEvent2 to the handlers, Backspace deletes, and printable
 * characters append while they fit. Each change goes through validate, which marks the field for
 * redrawing.
 */
package com.weltaria.widget;

import com.zalbevia.Bitmap;
import com.zalbevia.TextLayout;
import com.weltaria.input.ActionEvent2;
import com.weltaria.input.Event;
import com.weltaria.input.Interactive;
import com.weltaria.input.KeyInput;
import com.weltaria.input.MouseEvent2;
import com.weltaria.input.Widget;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * One-line text input: takes the typed keys while it has the focus, and
 * Enter notifies the handlers.
 */
public class TextArea extends Widget implements Interactive {
	private TextLayout font;
	private String text = "";
	private int color;
	private int background;
	private int border;
	private boolean enabled = true;
	private boolean focused;
	
	public TextArea(int x, int y, int width, TextLayout textFont, int textColor, int backColor, int borderColor) {
		// The height is the font height plus 4, which leaves room for the text drawn at y 2 and
		// for the caret line running from 2 to height - 3.
		super(new Rectangle(x, y, width, textFont.getHeight() + 4), 40);
		font = textFont;
		color = textColor;
		background = backColor;
		border = borderColor;
		setFlags(true, true);
	}
	
	public String getText() {
		return text;
	}
	
	public void setText(String str) {
		text = str;
		validate();
	}
	
	public void setEnabled(boolean newEnabled) {
		enabled = newEnabled;
		validate();
	}
	
	public void requestFocus() {
		takeFocus();
	}
	
	public void activate() {
		focused = true;
		validate();
	}
	
	public void deactivate() {
		focused = false;
		validate();
	}
	
	public void onMessage(Event event) {
		if(event instanceof MouseEvent2) {
			// A press focuses the field even while it is disabled. Any mouse event ends handling
			// here.
			if(((MouseEvent2)event).getMouseEvent().getID() == MouseEvent.MOUSE_PRESSED) takeFocus();
			return;
		}
		if(!(event instanceof KeyInput) || !enabled) return;
		KeyEvent e = ((KeyInput)event).getKeyEvent();
		// Only KEY_TYPED carries the resulting character, so key press and release events are
		// skipped.
		if(e.getID() != KeyEvent.KEY_TYPED) return;
		char c = e.getKeyChar();
		if(c == '\n' || c == '\r') {
			propagate(new ActionEvent2());
		} else if(c == '\b') {
			// Backspace on empty text does nothing, so substring never gets a negative end.
			if(text.length() > 0) setText(text.substring(0, text.length() - 1));
		} else if(c >= ' ' && c != KeyEvent.CHAR_UNDEFINED && c != 127
				&& font.measureText(text + c) < getBounds().width - 6) {
			// Reached only for characters at or above space, other than DEL and CHAR_UNDEFINED,
			// whose addition keeps the measured width under the bounds width minus 6, which is 3
			// pixels of padding on each side. For example, a 100-pixel field accepts a character
			// only while the new text measures under 94.
			setText(text + c);
		}
	}
	
	public void draw(Bitmap bitmap) {
		Rectangle r = getBounds();
		bitmap.setFillColor(background);
		bitmap.fillRect(0, 0, r.width, r.height);
		bitmap.setFillColor(border);
		bitmap.drawLine(0, 0, r.width - 1, 0);
		bitmap.drawLine(0, r.height - 1, r.width - 1, r.height - 1);
		bitmap.drawLine(0, 0, 0, r.height - 1);
		bitmap.drawLine(r.width - 1, 0, r.width - 1, r.height - 1);
		bitmap.setFillColor(color);
		// drawText returns the x where the text ends, and the caret goes one pixel after it.
		int end = font.drawText(bitmap, text, 3, 2);
		if(focused && enabled) bitmap.drawLine(end + 1, 2, end + 1, r.height - 3);
	}
}
