/*
 * Tab-style button that draws a stretched nine-slice image with centred text, using index 1
 * normally and index 0 when set down. A press propagates an ActionEvent2 but does not change the
 * down state itself; the owner sets it through setPressed.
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

public class ImageButton extends Widget {
	private Bitmap[] images;
	private TextLayout font;
	private int[] colors;
	/**
	 * Text y position for each image index, looked up with the same index as images and colors.
	 */
	private int[] textY = { 5, 5 };
	private boolean down;
	private String text;
	private boolean enabled = true;
	
	public ImageButton(Rectangle bounds, Bitmap[] newImages, int[] newColors, TextLayout buttonFont, String buttonText) {
		super(bounds, 10);
		images = newImages;
		colors = newColors;
		font = buttonFont;
		text = buttonText;
		down = false;
		setFlags(false, true);
	}
	
	public void setPressed(boolean newPressed) {
		down = newPressed;
		// The second flag is passed as the inverse of down, so a button held down gets false where
		// the other widgets pass true.
		setFlags(false, ! newPressed);
	}
	
	public void setEnabled(boolean newEnabled) {
		enabled = newEnabled;
		validate();
	}
	
	public void onMessage(Event event) {
		// A disabled button swallows every event.
		if(!enabled) return;
		if(!(event instanceof MouseEvent2)) return;
		MouseEvent2 e2 = (MouseEvent2)event;
		if(e2.getMouseEvent().getID() == MouseEvent.MOUSE_PRESSED) {
			propagate(new ActionEvent2());
		}
	}
	
	public void draw(Bitmap bitmap) {
		int index;
		index = 1; if(down) index = 0;
		bitmap.drawNineSlice(images[index], new Rectangle(0, 0, getBounds().width, getBounds().height));
		bitmap.setFillColor(colors[index]);
		// Disabled text is drawn in a fixed grey, overriding the per-state colour set just above.
		if(!enabled) bitmap.setFillColor(0x555555);
		font.drawAlignedText(bitmap, text, getBounds().width / 2, textY[index], 2);
	}
}
