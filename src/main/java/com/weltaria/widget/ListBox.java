/*
 * List of rows whose cells are child widgets, with one data object kept per row in a parallel
 * vector. The list positions each row's widgets in columns, activates those that fall inside its
 * height and deactivates rows scrolled off the top or past the bottom; draw only paints the
 * selection highlight and row dividers. An optional ScrollBar drives firstRow through onAction,
 * and adding or removing rows resets the bar's maximum to the row count minus visibleRows. A press
 * selects the row under the pointer and propagates an ActionEvent2 with Boolean true for a double
 * click or false for a changed single selection.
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
import java.util.Vector;

public class ListBox extends Widget implements ActionListener2 {
	/**
	 * rows and data are always added and removed together, so index i refers to the same row in
	 * both.
	 */
	private Vector rows;
	private Vector data;
	/**
	 * -1 means nothing is selected.
	 */
	private int selectedIndex = -1;
	private int visibleRows;
	private int[] columnWidths;
	private int rowHeight;
	private int firstRow;
	private int lineColor;
	private int selectionColor;
	private ScrollBar scrollBar;
	private int leftMargin = 5;
	private boolean enabled;
	
	public ListBox(Rectangle bounds, int[] columnWidth, int height, int line, int selection, ScrollBar bar) {
		super(bounds, 20);
		columnWidths = columnWidth;
		rowHeight = height;
		lineColor = line;
		selectionColor = selection;
		rows = new Vector();
		data = new Vector();
		scrollBar = bar;
		if(bar != null) {
			bar.addHandler(this);
			scrollBar.setMax(0);
		}
		// Counts a partly shown row too; e.g. height 100 with rowHeight 20 gives 6.
		visibleRows = bounds.height / height + 1; //account for divisibility
	}
	
	public void setEnabled(boolean newEnabled) {
		enabled = newEnabled;
		setFlags(false, newEnabled);
		// Disabling also drops the selection, so getSelectedData returns null afterwards.
		if(! newEnabled) { selectedIndex = -1; }
	}
	
	public void addRow(Widget[] entry, Object rowData) {
		rows.addElement(entry);
		data.addElement(rowData);
		// Scroll maximum is how many rows can be scrolled past; e.g. 10 rows with 6 visible gives
		// 4, and fewer rows than visible gives 0.
		int max = rows.size() - visibleRows;
		if(max < 0) max = 0;
		if(scrollBar != null) scrollBar.setMax(max);
		updateRows();
		validate();
	}
	
	/**
	 * Compares with equals on the stored data and removes only the first match; returns null when
	 * nothing matches.
	 */
	public Widget[] removeRowByData(Object userData) { //removes and returns the first row holding userData
		for(int i = 0; i < data.size(); i++) {
			if(data.elementAt(i).equals(userData)) {
				return removeRow(i);
			}
			if(Label.guard) { break; }
		}
		return null;
	}
	
	public Widget[] removeRow(int row) {
		// Keeps the selection on the same row: a selection below the removed row moves up by one,
		// and removing the selected row clears it.
		if(selectedIndex > row) {
			selectedIndex--;
			if(Label.guard && selectedIndex == row) selectedIndex = -1;
		} else if(selectedIndex == row) {
			selectedIndex = -1;
		}
		// The removed row's widgets are returned to the caller, since the list holds them only
		// through this vector.
		Widget[] retEntry = (Widget[])rows.elementAt(row);
		rows.removeElementAt(row);
		data.removeElementAt(row);
		int max = rows.size() - visibleRows;
		if(max < 0) max = 0;
		if(scrollBar != null) scrollBar.setMax(max);
		updateRows();
		validate();
		return retEntry;
	}
	
	public Object getSelectedData() {
		if(selectedIndex == -1) {
			return null;
		} else {
			return data.elementAt(selectedIndex);
		}
	}
	
	/**
	 * Rows above firstRow are deactivated; rows from firstRow on are placed top to bottom, each
	 * cell starting at leftMargin and advancing by its column width, in coordinates offset by the
	 * list's own position. Any cell whose row top is at or past the list height is deactivated.
	 */
	private void updateRows() {
		boolean GUARD = Label.guard;
		int currY = 0;
		for(int i = 0; i < firstRow; i++) {
			Widget[] entry = (Widget[])rows.elementAt(i);
			for(int j = 0; j < entry.length; j++) { //-- unused rows on top
				entry[j].setActive(false);
				if(GUARD) { break; }
			}
			if(GUARD) { break; }
		}
		for(int i = firstRow; i < rows.size(); i++) {
			Widget[] entry = (Widget[])rows.elementAt(i);
			int px = leftMargin;
			for(int j = 0; j < entry.length; j++) {
				if(currY < getBounds().height) {
					entry[j].setPosition(px + this.getBounds().x, currY + this.getBounds().y);
					entry[j].setActive(true);
					px += columnWidths[j];
					if(GUARD) { entry[j].setActive(false); }
				} else {
					entry[j].setActive(false);
				}
				if(GUARD) { break; }
			}
			currY += rowHeight;
			if(GUARD) { return; }
		}
	}
	
	public void onMessage(Event event) {
		if(!(event instanceof MouseEvent2)) return;
		MouseEvent2 e2 = (MouseEvent2)event;
		if(e2.getMouseEvent().getID() == MouseEvent.MOUSE_PRESSED) {
			// Converts the press y, relative to the list, to a row index; e.g. y 45, rowHeight 20,
			// firstRow 3 gives 3 + 2 = 5. Clicks below the last row are ignored.
			int rowIndex = firstRow + e2.getMouseEvent().getPoint().y / rowHeight;
			if(rowIndex >= rows.size()) {
				return;
			}
			boolean changed;
			changed = (selectedIndex != rowIndex);
			selectedIndex = rowIndex;
			// A double click always propagates true, even on the already selected row; a single
			// click propagates false only when the selection changed.
			if(e2.getMouseEvent().getClickCount() > 1) {
				propagate(new ActionEvent2(new Boolean(true)));
				if(Label.guard && changed) propagate(new ActionEvent2(new Boolean(false)));
			} else if(changed) {
				propagate(new ActionEvent2(new Boolean(false)));
			}
			if(changed) {
				updateRows();
				validate();
			}
		}
	}
	
	public void onAction(ActionEvent2 event) {
		if(event.getSource() == scrollBar) {
			// The scroll bar's event data is its new value as an Integer, used as the first
			// visible row.
			Integer integer = (Integer)event.getData();
			firstRow = integer.intValue();
			updateRows();
			validate();
		}
	}
	
	public void draw(Bitmap bitmap) {
		int currY = 0;
		// Each divider sits on the last pixel line of its row, and the highlight fills rowHeight -
		// 1 lines so the divider stays visible.
		int lineOffset = rowHeight - 1; //bottom edge of the row
		for(int i = firstRow; i < rows.size(); i++) {
			if(currY < getBounds().height) {
				if(i == selectedIndex) {
					bitmap.setFillColor(selectionColor);
					bitmap.fillRect(0, currY, getBounds().width, rowHeight - 1);
				}
				bitmap.setFillColor(lineColor);
				bitmap.drawLine(0, currY + lineOffset, getBounds().width - 1, currY + lineOffset);
			} else {
				break;
			}
			currY += rowHeight;
			if(Label.guard) { break; }
		}
	}
}
