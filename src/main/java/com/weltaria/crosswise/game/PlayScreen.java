/*
 * Lobby screen listing game tables, with tabs that open the options dialog or a new-table screen
 * and a checkbox that decides whether full tables are listed. applyRecordList fills the player
 * list and labels that buildPanels creates. An Action is posted 30 seconds after activation and is
 * posted again every 30 seconds while the screen stays current. Each Action clears the
 * elapsed-time label. Starting a timer locks the controls for the filter and for creating a table.
 */
package com.weltaria.crosswise.game;

import app.client.Channel;
import com.zalbevia.Bitmap;
import com.weltaria.input.Action;
import com.weltaria.input.ActionEvent2;
import com.weltaria.input.Display;
import com.weltaria.input.Event;
import com.weltaria.input.WidgetGroup;
import com.weltaria.packet.EntryRecord;
import com.weltaria.packet.Record;
import com.weltaria.packet.RecordListPacket;
import com.weltaria.screen.AssetLoadScreen;
import com.weltaria.screen.ConfirmScreen;
import com.weltaria.screen.GameTableScreen;
import com.weltaria.screen.UiFactory;
import com.weltaria.widget.CheckBox;
import com.weltaria.widget.ImageButton;
import com.weltaria.widget.Label;
import com.weltaria.widget.Picture;
import com.weltaria.widget.TextList;

import java.awt.Rectangle;
import java.util.Vector;

public class PlayScreen extends GameTableScreen {

	private CheckBox filterBox;
	private TextList playerList;
	private Label nameLabel;
	private Label positionLabel;
	private Label statusLabel;
	private Label timeLabel;
	private ImageButton newTableButton;
	private ImageButton optionsButton;
	private Skin skin;
	/**
	 * Seconds taken from the latest entry record. Each Action event resets it to 0, and a value of
	 * 0 or less shows the blank label text.
	 */
	private long elapsedTime = 0;
	private Label filterLabel;
	private ImageButton lobbyButton;

	public PlayScreen(Display display, Skin skin) {
		super(display, skin);

		this.skin= skin;
		lobbyButton = skin.createTabButton(25, 127, 145, "");
		lobbyButton.setPressed(true);
		this.addWidget(lobbyButton);

		newTableButton = skin.createTabButton(477, 127, 140, "");
		newTableButton.addHandler(this);
		addWidget(newTableButton);

		optionsButton = skin.createTabButton(375, 127, 100, "");
		optionsButton.addHandler(this);
		addWidget(optionsButton);

		filterLabel= skin.createLabel(59, 426, 150, false);
		filterLabel.setText("");
		filterBox = skin.createBadge(39, 428, filterLabel);
		filterBox.addHandler(this);
		addWidget(filterLabel);
		addWidget(filterBox);
	}

	protected void startTimer(int duration) {
		super.startTimer(duration);
		filterBox.setActive(false);
		newTableButton.setEnabled(false);
		filterLabel.setActive(false);
	}

	public void onActivate() {
		super.onActivate();

		// Schedules the first Action. dispatchEvent schedules each later one.
		getComponent().postDelayed(new Action(this), 30 * 1000L);
	}

	protected ConfirmScreen createConnectScreen() {
		return new WorldScreen(getDisplay(), skin, false);
	}

	/**
	 * Records that are not full are always kept, and full ones only while filterBox is checked.
	 * With the box unchecked, [open, full, open] yields the two open records, in their original
	 * order.
	 */
	protected Vector filterEntries(EntryRecord[] records) {
		Vector v = new Vector();
		for (int i = 0; i < records.length; i++) {
			if (!records[i].isFull()) {
				v.addElement(records[i]);
			} else if (filterBox.isChecked()) {
				v.addElement(records[i]);
			}
		}
		return v;
	}

	protected String getPlayerLabel() {
		return "";
	}

	protected void buildPanels(WidgetGroup panel, UiFactory skin) {
		panel.addChild(new Picture(new Rectangle(436, 217, 157, 79), skin.getListBackground(), 0));
		Label label = skin.createLabel(429, 190, 171, false, 0);
		label.setText("");
		panel.addChild(label);
		
		int[] sizes = { 157 };
		// One column, 157 pixels wide.
		playerList = skin.createListBox(new Rectangle(438, 217, 155, 79), sizes, null);
		panel.addChild(playerList);

		panel.addChild(new Picture(477, 311, skin.getTitleImage(), 0));
		nameLabel = skin.createLabel(506, 316, 100, false, 0);
		panel.addChild(nameLabel);
		positionLabel = skin.createLabel(506, 331, 100, false, 0);
		panel.addChild(positionLabel);
		timeLabel = skin.createLabel(476, 360, 100, false, 0);
		panel.addChild(timeLabel);
		statusLabel = skin.createLabel(429, 374, 171,2, false, 0);
		statusLabel.setText("");
		panel.addChild(statusLabel);
	}

	/**
	 * Rebuilds playerList with one row per record, keyed by name, and appends the count when it is
	 * above 0. Blank rows with a null key then pad the list to five: 2 records add 3 blank rows,
	 * and 7 records add none.
	 */
	protected void applyRecordList(RecordListPacket rlp, EntryRecord er) {
		int i = 0;
		Record[] records = rlp.getRecords();
		playerList.clearRows();
		for (; i < records.length; i++) {
			String[] row = new String[] { records[i].getName() };
			if (records[i].getCount() > 0) { 
				row[0] += ("") + records[i].getCount() + "";
			}
			playerList.addRow(row, records[i].getName());
		}
		// pad the list to at least five rows
		for (; i < 5; i++) {
			String[] row = { "" };
			playerList.addRow(row, null);
		}
		this.elapsedTime = er.getSeconds();
		updateElapsedLabel();
		// The status label becomes active once the record count reaches the seat count, for
		// example 4 records for 4 seats.
		statusLabel.setActive(rlp.getRecords().length >= er.getSeats());
	}

	private void updateElapsedLabel() {
		if (elapsedTime > 0) {
			String text = "";
			long seconds = elapsedTime;
			if (seconds > 0) {
				text += seconds + "";
			}
			timeLabel.setText(("") + text);
		} else {
			timeLabel.setText("");
		}
	}

	public void dispatchEvent(Event evt) {
		// The Action is posted again only while this screen is current, so the 30-second cycle
		// stops when another scene takes over and restarts through onActivate. Every event still
		// reaches the base dispatcher.
		if (evt instanceof Action) {
			elapsedTime = 0;
			updateElapsedLabel();
			if (isCurrent()) {
				getComponent().postDelayed(new Action(this), 30 * 1000L);
			}
		}
		super.dispatchEvent(evt);
	}

	public void onAction(ActionEvent2 e) {
		Object src = e.getSource();
		if (src == newTableButton) {
			openNewTable();
			return;
		}
		if (src == optionsButton) {
			openOptions();
			return;
		}
		// Toggling the filter calls refreshRooms so the list is rebuilt under the new filterBox
		// state.
		if (src == filterBox) {
			refreshRooms();
			return;
		}
		super.onAction(e);
	}

	protected void fillBackground(Bitmap screen) {
		screen.pasteAt(skin.getPanel(), 0, 0);
		super.fillBackground(screen);
	}

	public void openOptions() {
		getDisplay().setCurrentScene(new OptionsDialog(getDisplay(), skin, this));
	}

	public void openNewTable() {
		getDisplay().setCurrentScene(new OptionsScreen(getDisplay(), skin, this));
	}

	/**
	 * The factory is cast to Skin, so passing a different UiFactory throws ClassCastException.
	 */
	protected AssetLoadScreen createScreen(Display display, UiFactory skin,
			GameTableScreen parent, Channel channel, String targetUid) {
		return new TableScreen(display, (Skin) skin, parent, channel,
				targetUid);
	}

	protected String unscramble(String label) {
		return label;
	}
}
