/*
 * Vertical scroll bar holding a value in the range 0 to max, built from a ScrollThumb and, in the
 * second constructor, up and down repeat buttons. Button actions step the value by one; the thumb
 * pages through setValue and drags through setValueFrom. Each change propagates an ActionEvent2
 * carrying the new value as an Integer, which the list and text widgets use as their first visible
 * row. The static accessors give ScrollThumb access to max, enabled and value.
 */
package com.weltaria.widget;

import app.client.Message;
import com.zalbevia.Bitmap;
import com.weltaria.input.ActionEvent2;
import com.weltaria.input.ActionListener2;
import com.weltaria.input.WidgetGroup;

import java.awt.Rectangle;

public class ScrollBar extends WidgetGroup implements ActionListener2 {
	private Button upButton;
	private Button downButton;
	private ScrollThumb thumb;
	/**
	 * Starting maximum until an owner calls setMax; the list and text widgets set it to 0 in their
	 * constructors.
	 */
	private int max = 29;
	private int value;
	private boolean enabled;
	
	public ScrollBar(int x, int y, int length, Bitmap trackImg, Bitmap thumbImg) {
		super(new Rectangle(x, y, trackImg.getWidth(), length), 40);
		// Without buttons the track covers the whole length, starting at y 0.
		thumb = new ScrollThumb(this, trackImg, thumbImg, 0, trackImg.getWidth(), length);
		addChild(thumb);
		enabled = true;
	}
	
	public ScrollBar(int backX, int backY, int backLength, Bitmap[] upImg, Bitmap[] downImg, Bitmap backImg, Bitmap thumbImg) {
		super(new Rectangle(backX, backY, backImg.getWidth(), backLength), 40);
		upButton = new Button(0, 0, upImg);
		boolean GUARD = Label.guard;
		// Holding an arrow repeats its step: first after 150, then every 100.
		upButton.setRepeatTiming(150, 100);
		addChild(upButton);
		upButton.addHandler(this);
		downButton = new Button(0, backLength - downImg[0].getHeight(), downImg);
		downButton.setRepeatTiming(150, 100);
		addChild(downButton);
		downButton.addHandler(this);
		// The track lies between the buttons; e.g. length 200 with 16 pixel buttons gives a 168
		// pixel track starting at y 16.
		thumb = new ScrollThumb(this, backImg, thumbImg, upButton.getBounds().height, upImg[0].getWidth(), backLength - upImg[0].getHeight() - downImg[0].getHeight());
		addChild(thumb);
		enabled = true;
		if(GUARD) Message.RenderFlags++;
	}
	
	public void setMax(int newValue) {
		max = newValue;
		// When max shrinks below the value, the value is clamped and propagated so listeners
		// scroll back too; the thumb is then repositioned just below.
		if(value > max) updateValue(max, false);  // tells the list to scroll up too
		updateThumb();
		thumb.validate();
	}
	
	public void setValue(int newValue) {
		updateValue(newValue, true);
	}
	
	public int getValue() {
		return value;
	}
	
	private void updateValue(int newValue, boolean updateThumb) {
		if(newValue < 0) newValue = 0;
		if(newValue > max) newValue = max;
		// Listeners are skipped only when the value is unchanged and the thumb need not move;
		// setValue always passes true, so it propagates even for the same value.
		if(newValue == value && updateThumb == false) return;
		value = newValue;
		if(updateThumb) updateThumb();
		propagate(new ActionEvent2(new Integer(newValue)));
	}
	
	private void updateThumb() {
		thumb.validate();
		// With max 0 the thumb is hidden and the offset left as is, which also avoids dividing by
		// zero.
		if(max == 0) return;
		int dragArea = ScrollThumb.getTrackLength(thumb) - ScrollThumb.getThumbLength(thumb);
		// Places the thumb in proportion to the value; e.g. track 168, thumb 20 gives a drag area
		// of 148, and value 2 of max 4 gives offset 74.
		ScrollThumb.setOffset(thumb, dragArea * value / max);
	}
	
	public void onAction(ActionEvent2 event) {
		if(event.getSource() == upButton) {
			setValue(value - 1);
		} else if(event.getSource() == downButton) {
			setValue(value + 1);
		}
	}
	
	static int getMax(ScrollBar scrollbar) { return scrollbar.max; }
	static boolean isEnabled(ScrollBar scrollbar) { return scrollbar.enabled; }
	static int getPosition(ScrollBar scrollbar) { return scrollbar.value; }
	static void setValueFrom(ScrollBar scrollbar, int newValue, boolean updateThumb) { scrollbar.updateValue(newValue, updateThumb); }
}
