/*
 * Chat scene with a text input, a scrolling message log, a player list whose rows each hold a
 * label and a button, and one extra button. Widget actions all arrive in onAction: typed text goes
 * out over the Channel, buttons ask the owning ObservingClient to act, and row labels toggle a
 * player's highlight. Outside callers push messages and joining or leaving players through
 * addMessage, addPlayer and removePlayer. Highlight state lives in the MessageLog, and addPlayer
 * reads it, so a player who is listed again keeps the same style.
 */
package com.weltaria.screen;

import app.client.Channel;
import com.zalbevia.Bitmap;
import com.zalbevia.TextLayout;
import com.weltaria.input.ActionEvent2;
import com.weltaria.input.ActionListener2;
import com.weltaria.input.Display;
import com.weltaria.input.ObservingClient;
import com.weltaria.input.Scene;
import com.weltaria.input.Session;
import com.weltaria.input.Widget;
import com.weltaria.packet.TextPairPacket;
import com.weltaria.widget.Button;
import com.weltaria.widget.Label;
import com.weltaria.widget.ListBox;
import com.weltaria.widget.MessageLog;
import com.weltaria.widget.ScrollBar;
import com.weltaria.widget.TextArea;

import java.awt.Rectangle;

public class ChatScreen extends Scene implements ActionListener2 {
	private UiFactory ui;
	private ScrollBar scrollBar;
	private MessageLog messageLog;
	private TextArea inputField;
	private Session chatGuard;
	private Channel connection;
	private ListBox playerList;
	private Button sendButton;
	
	
	public ChatScreen(Display parentWindow, UiFactory uiFactory, 
		Channel connection) {
		super(parentWindow);
		ui = uiFactory;
		inputField = new TextArea(156, 296, 318,
			uiFactory.getFont(false), 0, 0xFFFFFF, 0);
		inputField.setEnabled(true);
		inputField.addHandler(this);
		addWidget(inputField);
		scrollBar = uiFactory.createListPlaceholder(460, 9, 279);
		messageLog = new MessageLog(new Rectangle(157, 9, 303, 280),
			uiFactory.getFont(false), scrollBar, 13, 0, 
			uiFactory.getSliderFrames());
		addWidget(scrollBar);
		addWidget(messageLog);
		// Column widths of 100 and 20 match each row that addPlayer adds: a label 100 wide,
		// followed by its button.
		int[] columnWidths = { 100, 20 };
		ScrollBar playerScrollBar = uiFactory.createListPlaceholder(134, 10, 300);
		playerList = new ListBox(new Rectangle(6, 6, 126, 305), columnWidths, 
			18, 0x555555, 0xF8FFB9, playerScrollBar);
		playerList.setEnabled(true);
		addWidget(playerScrollBar);
		addWidget(playerList);
		sendButton = uiFactory.createHelpButton(448, 9);
		// Stays disabled until addMessage receives a message whose sender name is non-empty.
		sendButton.setEnabled(false);
		addWidget(sendButton);
		sendButton.addHandler(this);
		chatGuard = new Session();
		this.connection = connection;
	}
	
	
	/**
	 * Each repaint pastes a freshly created bitmap from the factory as the background.
	 */
	protected void fillBackground(Bitmap bitmap) {
		bitmap.paste(ui.createCanvas());
	}
	
	
	public void onAction(ActionEvent2 event) {
		// Order matters here: sendButton is itself a Button, so the identity checks must run
		// before the instanceof Button branch, or it would be handled as a player-row button. Row
		// buttons and row labels both act on the list's selected row data, which is the player
		// name given to addRow.
		if (event.getSource() == inputField) {
			sendMessage();
		} else if (event.getSource() == sendButton) {
			((ObservingClient) getComponent()).sendMessage(
				((ObservingClient) getComponent()).getUserName(), 
				connection.getChannelId(), getComponent().getTitle(), "");
		} else if (event.getSource() instanceof Button) {
			((ObservingClient) getComponent()).sendText(
				(String) playerList.getSelectedData());
		} else if (event.getSource() instanceof Label) {
			String playerName = (String) playerList.getSelectedData();
			messageLog.setHighlighted(playerName, 
				!messageLog.isHighlighted(playerName));
			// setHighlighted flips the state, and reading it back picks the style: highlighted
			// gives red, the bold font and underline, and otherwise black, the regular font and no
			// underline. Both paths add a red line to the log.
			if (messageLog.isHighlighted(playerName)) {
				((Label) event.getSource()).setColor(0xFF0000);
				((Label) event.getSource()).setFont(ui.getFont(true));
				((Label) event.getSource()).setUnderlined(true);
				messageLog.addColoredLine(xorString("") + playerName, 0xFF0000);
				// This return, taken while UiFactory.aborted is 0, keeps the reset lines below
				// from undoing the highlighted style that was just set.
				if (UiFactory.aborted == 0) {
					return;
				}
			}
			((Label) event.getSource()).setColor(0);
			((Label) event.getSource()).setFont(ui.getFont(false));
			((Label) event.getSource()).setUnderlined(false);
			messageLog.addColoredLine(xorString("") + playerName, 0xFF0000);
		}
	}

	
	private void sendMessage() {
		String message = inputField.getText();
		// Null or empty input sends nothing and leaves the field as it is.
		if ((message == null) || (message.equals(""))) {
			return;
		}
		// When the Session reports it is not open, the client connection is disconnected, but the
		// packet below is still sent on the Channel.
		if (!chatGuard.isOpen()) {
			((ObservingClient) getComponent()).getConnection().disconnect();
		}
		connection.send(new TextPairPacket(message, "", false));
		inputField.setText("");
	}
	
	
	public void addMessage(String name, String message, boolean mention) {
		// Only a name that is neither empty nor equal to the xorString value enables the button;
		// the entry is logged in either case.
		if (!name.equals("") && !name.equals(xorString(""))) {
			sendButton.setEnabled(true);
		}
		messageLog.addEntry(name, message);
	}
	
	
	/**
	 * Font and colour come from the log's highlight state, so a highlighted player who rejoins is
	 * shown red and bold at once. The label reads "name title", and the button is enabled only
	 * when hasPage is true. Both widgets join the scene and become one list row keyed by name.
	 */
	public void addPlayer(String name, boolean hasPage, String title) {
		TextLayout font = ui.getFont(false);
		int color = 0;
		if (messageLog.isHighlighted(name)) {
			color = 0xFF0000;
			font = ui.getFont(true);
		}
		Label label = new Label(0, 0, 100, 1, name + " " + title, font, 
			0, color);
		Button button = ui.createButtonPlaceholder(0, 0);
		button.setEnabled(hasPage);
		addWidget(label);
		addWidget(button);
		button.addHandler(this);
		label.addHandler(this);
		Widget[] widgets = {label, button};
		playerList.addRow(widgets, name);
	}
	
	
	public void removePlayer(String name) {
		// A null result means no row holds that name, so there is nothing to remove.
		Widget[] widgets = playerList.removeRowByData(name);
		if (widgets == null) return;
		for(int i = 0; i < widgets.length; i++) {
			removeWidget(widgets[i]);
			// The loop stops after the first widget whenever UiFactory.aborted is nonzero.
			if (UiFactory.aborted != 0) break;
		}
	}
	
	
	// XORs each character with a repeating five-value key.
	private static String xorString(String str) {
		char a;
		char[] data0 = str.toCharArray();
		int length = data0.length;
		int i = 0;
		// An empty input returns before the do-while, which would otherwise read index 0 of an
		// empty array.
		if (data0.length == 0) return str;
	    do {
	        switch (i % 5) {
				case 0: 
		         	a = 63;
		         break;
		         case 1: 
		         	a = 55;
		         break;
		         case 2: 
		         	a = 107;
		         break;
		         case 3: 
		         	a = 61;
		         break;
		         default: 
		         	a = 83;
		         break;
			}
			data0[i] = (char)(data0[i] ^ a);
			i++;
		} while (i < length);
	    return new String(data0);
	}
}
