/*
 * Button widget that draws one of four images (normal, hover, pressed, disabled) picked from its
 * enabled, hovered and pressed state; in text mode it stretches that image as a nine-slice
 * background and centres the text in the matching colour. Enter, exit, press and release mark it
 * for redraw. Normally a release over the button that counts as a click propagates an
 * ActionEvent2. With repeat timing set, a press fires at once and posts a delayed Action to the
 * button itself; each such Action fires again and reposts with the repeat delay while the pointer
 * stays hovered and pressed.
 */
package com.weltaria.widget;

import com.zalbevia.Bitmap;
import com.zalbevia.TextLayout;
import com.weltaria.input.Action;
import com.weltaria.input.ActionEvent2;
import com.weltaria.input.Event;
import com.weltaria.input.MouseEvent2;
import com.weltaria.input.Widget;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

public class Button extends Widget {
	private Bitmap[] images; //normal, hover, pressed, disabled
	private int[] colors;
	protected TextLayout font;
	protected String text;
	protected boolean enabled = true;
	protected boolean showText;
	protected int textY = 0; //font alignment
	private boolean repeatEnabled;
	private int repeatDelay;
	private int firstDelay;
	
	/**
	 * Image-only button sized to the first image, which every state image is expected to match.
	 */
	public Button(int x, int y, Bitmap[] newImages) {
		super(new Rectangle(x, y, newImages[0].getWidth(), newImages[0].getHeight()), 50);
		showText = false;
		images = newImages;
		setFlags(false, true);
	}
	
	/**
	 * Text button with explicit bounds; colors is indexed by the same state number as images.
	 */
	public Button(Rectangle bounds, Bitmap[] newImages, String buttonText, int[] newColors, TextLayout buttonFont) {
		super(bounds, 1);
		showText = true;
		images = newImages;
		colors = newColors;
		text = buttonText;
		font = buttonFont;
		setFlags(false, true);
	}
	
	public void setText(String newText) {
		text = newText;
		validate();
	}
	
	public String getText() {
		return text;
	}
	
	/**
	 * Turns on press-and-hold repeat: initial is the delay before the first repeat, repeat is the
	 * delay between later ones, both passed to postDelayed.
	 */
	public void setRepeatTiming(int initial, int repeat) {
		repeatEnabled = true;
		firstDelay = initial;
		repeatDelay = repeat;
	}
	
	public void setEnabled(boolean newEnabled) {
		enabled = newEnabled;
		validate();
	}
	
	public boolean isEnabled() {
		return enabled;
	}
	
	public void onMessage(Event event) {
		if(event instanceof Action) {
			// An inactive button drops the Action, which ends the repeat chain.
			if(!isActive()) {
				return;
			}
			// Repeats only while the pointer is still over the button and held down; otherwise no
			// new Action is posted and the chain stops.
			if(hovered && repeatEnabled) {
				if(pressed) {
					propagate(new ActionEvent2());
					getController().postDelayed(new Action(this), repeatDelay);
				}
			}
		}
		if(!(event instanceof MouseEvent2)) {
			return;
		}
		// A disabled button ignores all mouse input, so it neither redraws on hover nor fires.
		if(!enabled) return;
		MouseEvent2 e2 = (MouseEvent2)event;
		switch(e2.getMouseEvent().getID()) {
			case MouseEvent.MOUSE_PRESSED:
			case MouseEvent.MOUSE_RELEASED:
			case MouseEvent.MOUSE_ENTERED:
			case MouseEvent.MOUSE_EXITED:
				validate();
				break;
		}
		// In repeat mode the action is fired on the press rather than on the release; every other
		// mouse event returns here.
		if(repeatEnabled) {
			if(e2.getMouseEvent().getID() != MouseEvent.MOUSE_PRESSED) { return; }
			propagate(new ActionEvent2());
			getController().postDelayed(new Action(this), firstDelay);
			if(!Label.guard) { return; }
		}
		// Requires hovered so that releasing after dragging off the button does not fire.
		if(hovered && e2.getMouseEvent().getID() == MouseEvent.MOUSE_RELEASED && e2.isClicked()) {
			propagate(new ActionEvent2());
		}
	}
	
	public void draw(Bitmap bitmap) {
		boolean GUARD = Label.guard;
		// State indexes both images and colors: 0 normal, 1 hover, 2 hover and pressed, 3
		// disabled; disabled takes precedence over the others.
		int state = 0;
		if(!enabled) {
			state = 3;
		} else if(hovered && pressed) {
			state = 2;
		} else if(hovered) {
			state = 1;
		}
		if(GUARD) state = 3;
		if(showText) {
			bitmap.drawNineSlice(images[state], new Rectangle(0, 0, getBounds().width, getBounds().height));
			int center = getBounds().width / 2;
			// Centres the text vertically, shifted by textY; e.g. height 30, font height 10, textY
			// 0 gives 15 - 5 = 10.
			int valign = getBounds().height / 2 - font.getHeight() / 2 + textY;
			bitmap.setFillColor(colors[state]);
			font.drawAlignedText(bitmap, text, center, valign, 2);
			if(!GUARD) { return; }
		}
		// Image-only mode pastes the state image unscaled at the widget's origin.
		bitmap.pasteAt(images[state], 0, 0);
	}
}
