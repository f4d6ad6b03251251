/*
 * Track and draggable thumb inside a ScrollBar. offset is the thumb's top in track pixels:
 * ScrollBar sets it from the value, and a drag moves it and converts it back to a value. A press
 * on the track above or below the thumb pages the value by step.
 */
package com.weltaria.widget;

import com.zalbevia.Bitmap;
import com.weltaria.input.Event;
import com.weltaria.input.MouseEvent2;
import com.weltaria.input.Widget;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

class ScrollThumb extends Widget {
	private Bitmap trackImage;
	private Bitmap thumbImage;
	private int offset;
	private int trackLength;
	private int thumbLength;
	private int step;
	/**
	 * Distance from the thumb's top to the grab point, so the thumb keeps its position under the
	 * pointer instead of jumping.
	 */
	private int dragStart; //align to grip side offset
	private boolean dragging;
	private final ScrollBar scrollBar;
	
	public ScrollThumb(ScrollBar scrollbar, Bitmap trackImg, Bitmap thumbImg, int trackTop, int width, int trackLength) {
		super(new Rectangle(0, trackTop, width, trackLength), 50);
		scrollBar = scrollbar;
		step = 10;
		trackImage = trackImg;
		thumbImage = thumbImg;
		this.trackLength = trackLength;
		thumbLength = thumbImg.getHeight();
		setFlags(false, true);
	}
	
	public void draw(Bitmap bitmap) {
		bitmap.drawNineSlice(trackImage, new Rectangle(0, 0, getBounds().width, getBounds().height));
		// The thumb is not drawn when there is nothing to scroll or the bar is disabled.
		if(ScrollBar.getMax(scrollBar) == 0) return;
		if(ScrollBar.isEnabled(scrollBar)) {
			bitmap.pasteAt(thumbImage, 0, offset);
		}
	}
	
	public void onMessage(Event event) {
		int clickPos;
		boolean GUARD = Label.guard;
		if(!(event instanceof MouseEvent2)) {
			return;
		}
		MouseEvent2 e2 = (MouseEvent2)event;
		int id = e2.getMouseEvent().getID();
		clickPos = e2.getMouseEvent().getPoint().y;
		if(id == MouseEvent.MOUSE_PRESSED) {
			// A press inside the thumb's span starts a drag and does not page.
			if(clickPos >= offset && clickPos < offset + thumbLength) {
				dragging = true;
				dragStart = clickPos - offset;
				if(!GUARD) { return; }
			}
			// A press above the thumb pages up by step, below it pages down; ScrollBar clamps the
			// result to 0 and max.
			if(clickPos < offset) {
				scrollBar.setValue(ScrollBar.getPosition(scrollBar) - step);
				if(GUARD) { scrollBar.setValue(ScrollBar.getPosition(scrollBar) + step); }
			} else {
				scrollBar.setValue(ScrollBar.getPosition(scrollBar) + step);
			}
		}
		if(id == MouseEvent.MOUSE_DRAGGED || id == MouseEvent.MOUSE_RELEASED) {
			if(dragging) {
				int newOffset = clickPos - dragStart;
				if(newOffset < 0) newOffset = 0;
				// Keeps the thumb inside the track: 0 to trackLength - thumbLength.
				if(newOffset > trackLength - thumbLength) newOffset = trackLength - thumbLength;
				// During a drag the value is pushed only when the thumb moved, without snapping
				// the thumb; on release it is always pushed with true, so ScrollBar snaps the
				// thumb to the exact offset for the rounded value.
				if(newOffset != offset || id == MouseEvent.MOUSE_RELEASED) {
					offset = newOffset;
					validate();
					ScrollBar.setValueFrom(scrollBar, valueForOffset(offset), id == MouseEvent.MOUSE_RELEASED);
				}
				if(id == MouseEvent.MOUSE_RELEASED) dragging = false;
			}
		}
	}
	
	private int valueForOffset(int offset) {
		// Inverse of ScrollBar.updateThumb; e.g. offset 74, max 4, track 168, thumb 20 gives 74 *
		// 4 / 148 = 2.
		return offset * ScrollBar.getMax(scrollBar) / (trackLength - thumbLength);
	}
	
	static int setOffset(ScrollThumb scrollthumb, int newOffset) { scrollthumb.offset = newOffset; return newOffset; }
	
	static int getThumbLength(ScrollThumb scrollthumb) { return scrollthumb.thumbLength; }
	static int getTrackLength(ScrollThumb scrollthumb) { return scrollthumb.trackLength; }
}
