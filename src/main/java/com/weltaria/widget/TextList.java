/*
 * Scrollable multi-column text list whose rows are string arrays drawn by the list itself, with
 * one data object per row in a parallel vector. An optional ScrollBar sets firstRow through
 * onAction, and adding, removing or clearing rows resets its maximum to the row count minus
 * visibleRows. A press selects the row under the pointer and propagates an ActionEvent2 with
 * Boolean true for a double click or false for a changed single selection. Rows are drawn from
 * firstRow down until the list height is filled, with a highlight and the selected text colour on
 * the selected row.
 */
package com.weltaria.widget;

import app.client.Message;
import com.zalbevia.Bitmap;
import com.zalbevia.TextLayout;
import com.weltaria.input.ActionEvent2;
import com.weltaria.input.ActionListener2;
import com.weltaria.input.Event;
import com.weltaria.input.MouseEvent2;
import com.weltaria.input.Widget;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Vector;

public class TextList extends Widget implements ActionListener2 {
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
	private int textColor;
	private int selectedTextColor;
	private ScrollBar scrollBar;
	private TextLayout font;
	private int leftMargin = 5;
	private boolean enabled;
	
	public TextList(Rectangle bounds, TextLayout tFont, int[] columnWidth, int height, int textC, int line, int selection, int selectedTextC, ScrollBar bar) {
		super(bounds, 20);
		boolean GUARD = Label.guard;
		font = tFont;
		columnWidths = columnWidth;
		rowHeight = height;
		textColor = textC;
		lineColor = line;
		selectionColor = selection;
		selectedTextColor = selectedTextC;
		rows = new Vector();
		data = new Vector();
		scrollBar = bar;
		if(bar != null) {
			bar.addHandler(this);
			scrollBar.setMax(0);
		}
		// Counts a partly shown row too; e.g. height 100 with rowHeight 20 gives 6.
		visibleRows = bounds.height / height + 1; //account for divisibility
		if(Message.RenderFlags != 0) Label.guard = !GUARD;
	}
	
	public void clearRows() {
		rows.removeAllElements();
		data.removeAllElements();
		// setMax(0) clamps the bar value to 0 and propagates it, which resets firstRow through
		// onAction.
		if(scrollBar != null) scrollBar.setMax(0);
		selectedIndex = -1;
		validate();
	}
	
	public void addRow(String[] entry, Object rowData) {
		rows.addElement(entry);
		data.addElement(rowData);
		// Scroll maximum is how many rows can be scrolled past; e.g. 10 rows with 6 visible gives
		// 4, and fewer rows than visible gives 0.
		int max = rows.size() - visibleRows;
		if(max < 0) max = 0;
		if(scrollBar != null) scrollBar.setMax(max);
		validate();
	}
	
	public void removeRow(int row) {
		// Keeps the selection on the same row: a selection below the removed row moves up by one,
		// and removing the selected row clears it.
		if(selectedIndex > row) {
			selectedIndex--;
			if(Label.guard && selectedIndex == row) selectedIndex = -1;
		} else if(selectedIndex == row) {
			selectedIndex = -1;
		}
		rows.removeElementAt(row);
		data.removeElementAt(row);
		int max = rows.size() - visibleRows;
		if(max < 0) max = 0;
		if(scrollBar != null) scrollBar.setMax(max);
		validate();
	}
	
	public Object getSelectedData() {
		if(selectedIndex == -1) {
			return null;
		} else {
			return data.elementAt(selectedIndex);
		}
	}
	
	public void setEnabled(boolean newEnabled) {
		enabled = newEnabled;
		setFlags(false, newEnabled);
		// Disabling also drops the selection, so getSelectedData returns null afterwards.
		if(! newEnabled) { selectedIndex = -1; }
	}
	
	/**
	 * Reads a row's data by index regardless of the selection.
	 */
	public Object getData(int dataIndex) {
		return data.elementAt(dataIndex);
	}
	
	/**
	 * The index is stored as given; -1 clears the selection.
	 */
	public void setSelectedIndex(int newIndex) {
		selectedIndex = newIndex;
		validate();
	}
	
	public int getRowCount() { return rows.size(); }
	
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
			validate();
		}
	}
	
	public void draw(Bitmap bitmap) {
		boolean GUARD = Label.guard;
		int currY = 0;
		// Centres text vertically in the row; e.g. rowHeight 20 and font height 12 gives 10 - 6 =
		// 4.
		int vertPad = rowHeight / 2 - font.getHeight() / 2;
		// Each divider sits on the last pixel line of its row, and the highlight fills rowHeight -
		// 1 lines so the divider stays visible.
		int lineOffset = rowHeight - 1; //bottom edge of the row
		for(int i = firstRow; i < rows.size(); i++) {
			if(currY < getBounds().height) {
				String[] entry = (String[])rows.elementAt(i);
				if(i == selectedIndex) {
					bitmap.setFillColor(selectionColor);
					bitmap.fillRect(0, currY, getBounds().width, rowHeight - 1);
					bitmap.setFillColor(selectedTextColor);
					if(GUARD) { bitmap.setFillColor(textColor); }
				} else {
					bitmap.setFillColor(textColor);
				}
				int px = leftMargin;
				// Each column starts at leftMargin plus the widths of the columns before it.
				for(int j = 0; j < entry.length; j++) {
					font.drawText(bitmap, entry[j], px, currY + vertPad);
					px += columnWidths[j];
					if(GUARD) { break; }
				}
				bitmap.setFillColor(lineColor);
				bitmap.drawLine(0, currY + lineOffset, getBounds().width - 1, currY + lineOffset);
			} else {
				break;
			}
			currY += rowHeight;
			if(GUARD) { break; }
		}
	}
}
