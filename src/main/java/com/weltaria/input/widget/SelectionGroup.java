package com.weltaria.input.widget;

import com.weltaria.input.ActionEvent2;
import com.weltaria.input.ActionListener2;
import com.weltaria.widget.CheckBox;

import java.util.Vector;

/**
 * Radio group of check boxes: checking one unchecks the others, and the
 * checked one stays checked. The first box added starts checked.
 */
public class SelectionGroup implements ActionListener2 {

	private Vector boxes = new Vector();

	public void add(CheckBox box) {
		box.setChecked(boxes.size() == 0);
		boxes.addElement(box);
		box.addHandler(this);
	}

	public int getSelectedIndex() {
		for (int i = 0; i < boxes.size(); i++) {
			if (((CheckBox) boxes.elementAt(i)).isChecked()) return i;
		}
		return -1;
	}

	public void onAction(ActionEvent2 event) {
		for (int i = 0; i < boxes.size(); i++) {
			CheckBox box = (CheckBox) boxes.elementAt(i);
			box.setChecked(box == event.getSource());
		}
	}
}
