/*
 * Two-state check box drawn from images[0] when unchecked and images[1] when checked. A press on
 * the box, or an action from the linked label, flips the state, schedules a redraw and propagates
 * an ActionEvent2 carrying the new state as a Boolean.
 */
package com.weltaria.widget;

import com.zalbevia.Bitmap;
import com.weltaria.input.ActionEvent2;
import com.weltaria.input.ActionListener2;
import com.weltaria.input.Event;
import com.weltaria.input.MouseEvent2;
import com.weltaria.input.Widget;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

public class CheckBox extends Widget implements ActionListener2 {
	private Bitmap[] images;
	private boolean checked = false;
	private Label linkedLabel;
	
	/**
	 * The label is optional; when given, the box registers as its handler so that clicking the
	 * label text toggles the box as well.
	 */
	public CheckBox(int x, int y, Bitmap[] images, Label label) {
		super(new Rectangle(x, y, images[0].getWidth(), images[0].getHeight()), 50);
		this.images = images;
		setFlags(false, true);
		if(label != null) {
			linkedLabel = label;
			linkedLabel.addHandler(this);
			linkedLabel.setFlags(false, true);
		}
	}
	
	public boolean isChecked() {
		return checked;
	}
	
	/**
	 * Setting the state from code redraws but propagates no event, unlike a user toggle.
	 */
	public void setChecked(boolean newChecked) {
		checked = newChecked;
		validate();
	}
	
	public void onMessage(Event event) {
		if(!(event instanceof MouseEvent2)) {
			return;
		}
		MouseEvent2 e2 = (MouseEvent2)event;
		if(e2.getMouseEvent().getID() == MouseEvent.MOUSE_PRESSED) {
			checked = !checked;
			validate();
			propagate(new ActionEvent2(new Boolean(checked)));
		}
	}
	
	public void onAction(ActionEvent2 event) {
		// Only actions coming from the linked label toggle; anything else is ignored.
		if(event.getSource() == linkedLabel) {
			checked = !checked;
			validate();
			propagate(new ActionEvent2(new Boolean(checked)));
		}
	}
	
	public void draw(Bitmap bitmap) {
		int index = 0;
		if(checked) index = 1;
		bitmap.pasteAt(images[index], 0, 0);
	}
}
