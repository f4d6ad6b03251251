/*
 * Builds a game table screen that lays out the board, chat, word entry, score, name and avatar
 * widgets, then drives them from user actions and incoming messages. User actions become packets
 * sent through getSender(): chat text, word checks, passes, tile placements and letter exchanges.
 * Incoming messages arrive as EventDispatch events and are routed by type in handleNetMessage,
 * which edits the seats array and then redraws the name and score sprites from it. Opponents use
 * seat indexes 0 to 2, which line up with nameLabels, avatarSlots, seatButtons and the ignore
 * buttons, and the local player goes in the last seat. onActivate starts a frame loop that keeps
 * reposting itself while the screen is current.
 */
package com.weltaria.crosswise.game;

import app.client.Channel;
import app.client.Message;
import com.zalbevia.Bitmap;
import com.zalbevia.ImageSprite;
import com.weltaria.crosswise.board.Playable;
import com.weltaria.crosswise.net.packet.ArrayBundle;
import com.weltaria.crosswise.net.packet.ByteBlob;
import com.weltaria.crosswise.net.packet.ByteTriple;
import com.weltaria.crosswise.net.packet.LevelHeader;
import com.weltaria.crosswise.net.packet.LevelHeaderList;
import com.weltaria.crosswise.net.packet.NameList;
import com.weltaria.crosswise.net.packet.NamedFlag;
import com.weltaria.input.Action;
import com.weltaria.input.ActionEvent2;
import com.weltaria.input.Display;
import com.weltaria.input.Event;
import com.weltaria.input.EventDispatch;
import com.weltaria.input.KeyInput;
import com.weltaria.input.ObservingClient;
import com.weltaria.input.Session;
import com.weltaria.packet.NamedFlagPacket;
import com.weltaria.packet.Record;
import com.weltaria.packet.RecordArrayPacket;
import com.weltaria.packet.StringPacket;
import com.weltaria.packet.TextPairPacket;
import com.weltaria.screen.AssetLoadScreen;
import com.weltaria.screen.ChatFrame;
import com.weltaria.screen.GameTableScreen;
import com.weltaria.widget.Button;
import com.weltaria.widget.Label;
import com.weltaria.widget.MessageLog;
import com.weltaria.widget.ScrollBar;
import com.weltaria.widget.TextArea;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.util.Vector;

public class TableScreen extends AssetLoadScreen implements Layout, Playable {

	private Button skipButton;
	private Button chatWindowButton;
	private Button exchangeButton;
	private Button submitButton;

	private Button leaveButton;
	private Button checkButton;
	private Button closeButton;
	private Button emoteButton;

	/**
	 * One button per opponent seat, indexed like seats 0 to 2; each starts disabled and inactive
	 * until a seat is filled.
	 */
	private Button[] seatButtons;
	/**
	 * Ignore and unignore buttons share a position per seat, and the message handlers activate one
	 * or the other depending on chatLog's ignore state for that name.
	 */
	private Button[] ignoreButtons = new Button[3];
	private Button[] unignoreButtons = new Button[3];

	private Skin factory;
	private TextArea chatInput;
	private TextArea wordInput;

	private ScrollBar chatScrollBar;
	private MessageLog chatLog;

	private BoardScreen boardScreen;
	private Session session;
	/**
	 * Four entries: indexes 0 to 2 are opponents and index 3 is the local player, so most opponent
	 * loops stop at seats.length - 1.
	 */
	private MenuItem[] seats = new MenuItem[4];
	ImageSprite messageBubble;
	/**
	 * Delay handed to postDelayed each time the frame Action is reposted, so it sets the frame
	 * loop's pace.
	 */
	protected static int frameDelay = 25;
	/**
	 * Counts frames so the timer bar is redrawn only when the count passes 15, which is once every
	 * 16 frames.
	 */
	private int tickCounter = 0;
	/**
	 * -1 means no word-check bubble is shown; a result sets it to 40, one step per frame, and
	 * dropping below zero removes the bubble and re-enables the check button.
	 */
	private int bubbleTimer = -1;
	/**
	 * Set from the server's time-left value so that the elapsed time equals 60000 minus the time
	 * left; 0 means no turn has started and the timer bar stays empty.
	 */
	private long turnStartTime = 0L;
	/**
	 * Freezes the timer bar at zero between a LevelHeaderList and the next ByteBlob.
	 */
	private boolean paused = false;
	/**
	 * -1 until the first ByteBlob; phase 1 is the case that offers the skip button.
	 */
	private int phase = -1;
	private int roundNumber;
	/**
	 * Tracks the Shift key; it picks the exchange button's label and, in select mode 1, makes
	 * exchange select the whole tray.
	 */
	private boolean shiftHeld = false;
	private ImageSprite[] scoreLabels;
	private ImageSprite[] nameLabels;
	private ImageSprite[] avatarSlots;
	private ImageSprite timerLabel;
	private ChatFrame tableView;

	/**
	 * Widgets are created and registered in a fixed order, with this screen as handler for each;
	 * exchange and submit start disabled, skip starts inactive, and the chat-window button is
	 * active only once ObservingClient.countdownStarted is set.
	 */
	public TableScreen(Display display, Skin factory, GameTableScreen parent, Channel sender, String channelName) {
		super(display, parent, sender, channelName);

		this.factory = factory;

		closeButton = factory.createLabel(new Rectangle(508, 455, 122, 20), decodeString(""));
		addWidget(closeButton);
		closeButton.addHandler(this);
		checkButton = factory.createLabel(new Rectangle(143, 361, 103, 20), decodeString(""));
		addWidget(checkButton);
		checkButton.addHandler(this);
		exchangeButton = factory.createLabel(new Rectangle(517, 336, 103, 20), decodeString(""));
		addWidget(exchangeButton);
		exchangeButton.addHandler(this);
		exchangeButton.setEnabled(false);
		submitButton = factory.createLabel(new Rectangle(517, 361, 103, 20), decodeString(""));
		addWidget(submitButton);
		submitButton.addHandler(this);
		submitButton.setEnabled(false);
		skipButton = factory.createLabel(new Rectangle(517, 395, 103, 20), decodeString(""));
		addWidget(skipButton);
		skipButton.addHandler(this);
		skipButton.setActive(false);
		chatWindowButton = factory.createLabel(new Rectangle(517, 420, 103, 20), decodeString(""));

		chatWindowButton.addHandler(this);
		chatWindowButton.setActive(ObservingClient.countdownStarted);
		addWidget(chatWindowButton);

		// The board draws into lowerNode and gets this screen as its callback target.
		boardScreen = new BoardScreen(lowerNode, factory, this);
		addWidget(boardScreen);

		chatInput = factory.createChatInput();
		chatInput.setEnabled(true);
		chatInput.addHandler(this);

		chatScrollBar = factory.createChatScrollBar();
		chatLog = factory.createChatLog(chatScrollBar);
		addWidget(chatInput);
		addWidget(chatLog);
		addWidget(chatScrollBar);

		wordInput = factory.createWordInput();
		wordInput.setEnabled(true);
		wordInput.addHandler(this);
		addWidget(wordInput);

		// One bubble sprite is built here and reused; it is only attached to upperNode when a
		// word-check result arrives.
		messageBubble = new ImageSprite(factory.createSmallPanel(), 128, 326, -10);

		scoreLabels = new ImageSprite[4];
		nameLabels = new ImageSprite[3];
		avatarSlots = new ImageSprite[3];
		seatButtons = new Button[3];

		// Four score frames cover every seat including the local player, while the name, avatar
		// and button arrays below hold only the three opponents.
		int i = 0;
		while (i < 4) {
			scoreLabels[i] = new ImageSprite(factory.createFrame(scoreXs[i], scoreYs[i], scoreWidths[i], scoreHeights[i]),
					scoreXs[i], scoreYs[i], 10);
			lowerNode.addChild(scoreLabels[i]);
			i++;
			if (Skin.skipFlag != 0) {
				Message.counter++;
				break;
			}
		}
		int j = 0;
		while (j < 3) {
			nameLabels[j] = new ImageSprite(factory.createFrame(nameXs[j], nameYs[j], nameWidths[j], nameHeights[j]),
					nameXs[j], nameYs[j], 10);
			avatarSlots[j] = new ImageSprite(factory.getIconImage(), avatarXs[j],
					avatarYs[j], 10);
			lowerNode.addChild(nameLabels[j]);
			// Each seat button sits 85 pixels to the right of its name label.
			seatButtons[j] = factory.createButtonPlaceholder(nameXs[j] + 85, nameYs[j]);
			seatButtons[j].setEnabled(false);
			seatButtons[j].setActive(false);
			seatButtons[j].addHandler(this);
			addWidget(seatButtons[j]);
			j++;
			if (Skin.skipFlag != 0) {
				break;
			}
		}
		timerLabel = new ImageSprite(factory.createFrame(22, 38, 110, 9), 22, 38, 5);
		lowerNode.addChild(timerLabel);

		leaveButton = factory.createPrompt();
		addWidget(leaveButton);
		leaveButton.setActive(false);
		leaveButton.addHandler(this);
		int k = 0;
		while (k < 3) {
			ignoreButtons[k] = factory.createSwitch(avatarXs[k], avatarYs[k], true);

			unignoreButtons[k] = factory.createToggle(avatarXs[k], avatarYs[k], true);

			addWidget(ignoreButtons[k]);
			addWidget(unignoreButtons[k]);
			ignoreButtons[k].addHandler(this);
			unignoreButtons[k].addHandler(this);
			ignoreButtons[k].setActive(false);
			unignoreButtons[k].setActive(false);
			k++;
			if (Skin.skipFlag != 0) {
				break;
			}
		}

		session = new Session();
		emoteButton = factory.createHelpButton(457, 399);
		emoteButton.setEnabled(false);
		emoteButton.addHandler(this);
		addWidget(emoteButton);
		// The separate chat window is opened by the chat-window button and disposed in
		// onDeactivate.
		tableView = new ChatFrame(getComponent(), factory, getSender());

	}

	public void onActivate() {
		super.onActivate();
		// Posting the first Action starts the frame loop in dispatchEvent, which reposts itself
		// while isCurrent() holds.
		chatInput.requestFocus();
		this.getComponent().postEvent(new Action(this));
	}

	public void onDeactivate() {
		super.onDeactivate();
		tableView.dispose();
	}

	public void fillBackground(Bitmap backdrop) {
		backdrop.pasteAt(factory.getBackdrop(), 0, 0);
	}

	/**
	 * Null or empty text sends nothing; otherwise the text goes out as a TextPairPacket with an
	 * empty second field and a false flag, and the input is cleared only after the send.
	 */
	private void sendChat() {
		String msg = chatInput.getText();
		if (msg != null) {
			if (!msg.equals("")) {
				if (!session.isOpen()) {
					((ObservingClient) getComponent()).getConnection().disconnect();
				}
				getSender().send(new TextPairPacket(msg, "", false));
				chatInput.setText("");
			}
		}
	}

	/**
	 * Matches the event source against each widget in turn; the emote and leave branches fall
	 * through to later checks, while skip, close, chat window, chat input and word check return at
	 * once.
	 */
	public void onAction(ActionEvent2 evt) {
		if (evt.getSource() == emoteButton) {
			reportResult(((ObservingClient) getComponent()).getUserName(), getSender().getChannelId(),
					this.getComponent().getTitle(), "");
		}
		if (evt.getSource() == leaveButton) {
			((ObservingClient) getComponent()).sendPing();
		}
		if (evt.getSource() == skipButton) {
			passTurn();
			return;
		}

		if (evt.getSource() == closeButton) {
			sendClose();
			return;
		}
		if (evt.getSource() == chatWindowButton) {
			showChatWindow();
			return;
		}

		if (evt.getSource() == chatInput) {
			sendChat();
			return;
		}
		// Enter in the word input checks the word only while no bubble is showing; the check
		// button skips that test but stays disabled until the bubble expires.
		if ((evt.getSource() == wordInput) && (bubbleTimer < 0)
				|| (evt.getSource() == checkButton)) {
			checkWord();
			return;
		}
		if (evt.getSource() == exchangeButton) {
			// toggleSelectMode returns the new mode 0, 1 or 2 and each mode sets its own label; in
			// mode 1 a held Shift selects the whole tray.
			int i = boardScreen.toggleSelectMode();
			if (i == 0) {
				if (shiftHeld) {
					exchangeButton.setText(decodeString(""));
					if (Skin.skipFlag != 0) {
						exchangeButton.setText(decodeString(""));
					}
				} else {
					exchangeButton.setText(decodeString(""));
				}
			}
			if (i == 1) {
				exchangeButton.setText(decodeString(""));
				if (shiftHeld) {
					boardScreen.selectAllTray();
				}
			}
			if (i == 2) {
				if (shiftHeld) {
					exchangeButton.setText(decodeString(""));
					if (Skin.skipFlag != 0) {
						exchangeButton.setText(decodeString(""));
					}
				} else {
					exchangeButton.setText(decodeString(""));
				}
			}

		}
		if (evt.getSource() == submitButton) {
			// endSelection result 1 sends the selected tray values as an exchange and 0 sends the
			// grid as a placement; any other result sends nothing, but the word input is still
			// cleared.
			int i = boardScreen.endSelection();
			if (i == 1) {
				sendExchange(boardScreen.getSelectedValues());
			}
			if (i == 0) {
				sendPlacement(boardScreen.getGridData());
			}
			wordInput.setText("");
		}
		int i = 0;
		// A seat button sends that seat's name through sendText, does nothing for an empty seat,
		// and returns either way so the ignore loops are skipped.
		while (i < seatButtons.length) {
			if (seatButtons[i] == evt.getSource()) {
				if (seats[i] != null) {
					((ObservingClient) getComponent()).sendText(seats[i].name);
				}
				return;
			}
			i++;
			if (Skin.skipFlag != 0) {
				break;
			}
		}

		i = 0;
		// Reads seats[i].name directly, relying on these buttons being active only while seat i is
		// filled, which the seat-removal path keeps by deactivating both.
		while (i < ignoreButtons.length) {
			if (evt.getSource() == ignoreButtons[i]) {
				chatLog.setIgnored(seats[i].name, true);
				ignoreButtons[i].setActive(false);
				unignoreButtons[i].setActive(true);
			}
			i++;
			if (Skin.skipFlag != 0) {
				break;
			}
		}
		i = 0;
		while (i < unignoreButtons.length) {
			if (evt.getSource() == unignoreButtons[i]) {
				chatLog.setIgnored(seats[i].name, false);
				unignoreButtons[i].setActive(false);
				ignoreButtons[i].setActive(true);
			}
			i++;
			if (Skin.skipFlag != 0) {
				break;
			}
		}
	}

	private void showChatWindow() {
		tableView.setVisible(true);
	}

	/**
	 * A pass is a LevelHeader with code -7 and an empty triple array.
	 */
	private void passTurn() {
		ByteTriple[] ts = new ByteTriple[0];
		getSender()
				.send(new LevelHeader("", 0, 0, (byte) -7, ts));
	}

	/**
	 * Each int[] from the grid supplies three values cast to bytes, which keep only the low 8
	 * bits, so 200 would go out as -56; a null vector sends nothing.
	 */
	private void sendPlacement(Vector tiles) {
		if (tiles != null) {
			ByteTriple[] ts = new ByteTriple[tiles.size()];
			int i = 0;
			while (i < tiles.size()) {
				int[] tile = (int[]) tiles.elementAt(i);
				ts[i] = new ByteTriple((byte) tile[0], (byte) tile[1],
						(byte) tile[2]);
				i++;
				if (Skin.skipFlag != 0) {
					break;
				}
			}
			getSender().send(
					new LevelHeader("", 0, 0, (byte) -2,
							ts));
			return;
		}
	}

	/**
	 * Each Integer becomes the first byte of a triple whose other two bytes are -1, and the whole
	 * set is sent with code -1.
	 */
	private void sendExchange(Vector letters) {
		if (letters != null) {
			ByteTriple[] ts = new ByteTriple[letters.size()];
			int i = 0;
			while (i < letters.size()) {
				ts[i] = new ByteTriple((byte) ((Integer) letters
						.elementAt(i)).intValue(), (byte) -1, (byte) -1);
				i++;
				if (Skin.skipFlag != 0) {
					break;
				}
			}
			getSender().send(
					new LevelHeader("", 0, 0, (byte) -1, ts));
			return;
		}
	}

	/**
	 * Sends the trimmed word as a NamedFlag and disables the check button; the NamedFlag reply in
	 * handleNetMessage shows the bubble whose timer re-enables it.
	 */
	private void checkWord() {
		String msg = wordInput.getText().trim();
		if (msg != null) {
			if (!msg.equals("")) {
				getSender().send(new NamedFlag(msg, false));
				checkButton.setEnabled(false);
			}
		}
	}

	/**
	 * Every path through this method, including both Shift branches, ends in exactly one call to
	 * super.dispatchEvent, so base handling always sees the event.
	 */
	public void dispatchEvent(Event evt) {
		if (evt instanceof Action) {
			boardScreen.update();
			// Each frame updates the board, redraws the timer every 16 frames, counts the bubble
			// down and reposts itself.
			tickCounter++;
			if (tickCounter > 15) {
				tickCounter = 0;
				refreshTimer();
			}
			if (bubbleTimer > -1) {
				bubbleTimer--;
				if (bubbleTimer < 0) {
					upperNode.markForRemoval(messageBubble);
					checkButton.setEnabled(true);
				}
			}
			// keep the frame loop running while the screen is open
			if (isCurrent()) {
				this.getComponent().postDelayed(new Action(this), frameDelay);
			}
		}
		if (evt instanceof EventDispatch) {
			dispatchMessage((EventDispatch) evt);
		}
		if (evt instanceof KeyInput) {
			KeyInput key = (KeyInput) evt;
			// Shift press swaps the exchange label only when it matches one expected value, and
			// release swaps it back only when the label matches the other, so other labels are
			// left alone.
			if (key.getKeyEvent().getKeyCode() == KeyEvent.VK_SHIFT) {
				if (key.getKeyEvent().getID() == KeyEvent.KEY_PRESSED) {
					shiftHeld = true;
					if (exchangeButton.getText() != null) {
						if (exchangeButton.getText().equals(decodeString(""))) {
							exchangeButton.setText(decodeString(""));
						}
					}
				}
				if (key.getKeyEvent().getID() != KeyEvent.KEY_RELEASED) {
					super.dispatchEvent(evt);
					return;
				}
				shiftHeld = false;
				if (exchangeButton.getText() == null || !exchangeButton.getText().equals(decodeString(""))) {
					super.dispatchEvent(evt);
					return;
				}
				exchangeButton.setText(decodeString(""));
				if (Skin.skipFlag == 0) {
					super.dispatchEvent(evt);
					return;
				}
			}
			// Non-Shift keys reach handleKey on both typed and pressed events.
			if (key.getKeyEvent().getID() == KeyEvent.KEY_TYPED
					|| key.getKeyEvent().getID() == KeyEvent.KEY_PRESSED) {
				handleKey(key.getKeyEvent());
			}
		}
		super.dispatchEvent(evt);
	}

	/**
	 * Escape or Tab moves focus from the word input to the chat input, and from anywhere else to
	 * the word input.
	 */
	private void handleKey(KeyEvent key) {
		char c = key.getKeyChar();
		int code = key.getKeyCode();
		if ((code == KeyEvent.VK_ESCAPE) || (code == KeyEvent.VK_TAB)
				|| (c == '\t')) {
			if (isActiveTool(wordInput)) {
				chatInput.requestFocus();
				if (Skin.skipFlag == 0) {
					return;
				}
			}
			wordInput.requestFocus();
		}
	}

	private void dispatchMessage(EventDispatch evt) {
		Object arg = evt.getPayload();
		if (arg instanceof Message) {
			handleNetMessage((Message) arg);
			return;
		}
	}

	/**
	 * Branches are tested in order; the ArrayBundle, RecordArrayPacket, ByteBlob, LevelHeaderList
	 * and StringPacket branches do not return, so the later type checks still run after them.
	 */
	private void handleNetMessage(Message msg) {
		// Every chat line goes to the chat window and enables the emote button; only lines that
		// are not private also reach the table's chat log.
		if (msg instanceof TextPairPacket) {
			emoteButton.setEnabled(true);
			TextPairPacket text = (TextPairPacket) msg;
			tableView.addMessage(text.getSender(), text.getText(), text.isPrivate());
			if (text.isPrivate()) {
				return;
			}
			chatLog.addEntry(text.getSender(), text.getText());
			return;
		}
		// Valid and invalid results differ in fill colour and suffix; the word is centred at y 15
		// and the suffix at y 35, and 40 frames at the default 25 ms delay keep the bubble up for
		// about a second.
		if (msg instanceof NamedFlag) {
			NamedFlag nf = (NamedFlag) msg;
			int colour = 16711680;
			if (nf.isValid()) {
				colour = 65280;
			}
			Bitmap bubble = factory.createSmallPanel();
			bubble.setFillColor(colour);
			String suffix = decodeString("");
			if (!nf.isValid()) {
				suffix = decodeString("");
			}
			factory.getFont(false).drawAlignedText(bubble, nf.getWord(),
					bubble.getWidth() / 2, 15, 2);
			factory.getFont(true).drawAlignedText(bubble, suffix, bubble.getWidth() / 2, 35, 2);
			messageBubble.setImage(bubble);
			upperNode.addChild(messageBubble);
			bubbleTimer = 40;
			return;
		}
		int i;
		// Rebuilds the seats from the bundle's parallel arrays; the local player goes to the last
		// seat and everyone after it shifts down one index. For names [A, Me, B], A lands in seat
		// 0, Me in seat 3 and B in seat 1.
		if (msg instanceof ArrayBundle) {
			ArrayBundle bundle = (ArrayBundle) msg;
			roundNumber = bundle.getRound();
			System.out.println(decodeString("") + roundNumber);
			boardScreen.loadState(bundle.getBoard());
			boolean myself = false;
			int i2 = 0;
			while (i2 < bundle.getNames().length) {
				if (bundle.getNames()[i2].equals(((ObservingClient) getComponent())
						.getUserName())) {
					myself = true;
					// the local player always takes the last seat
					seats[seats.length - 1] = new MenuItem(this, bundle.getNames()[i2],
							bundle.getScores()[i2], bundle.getLabels()[i2]);
					if (Skin.skipFlag == 0) {
						i2++;
						continue;
					}
				}
				// Before the local name is found the offset is 0, and after it the offset is 1, so
				// opponents fill indexes 0, 1 and 2 with no gaps.
				seats[i2 - (myself ? 1 : 0)] = new MenuItem(this,
						bundle.getNames()[i2], bundle.getScores()[i2],
						bundle.getLabels()[i2]);
				seats[i2 - (myself ? 1 : 0)].selected = bundle
						.getFlagsE()[i2];
				if (bundle.getAvatarFlags()[i2]) {
					onImageLoaded(bundle.getNames()[i2],
							requestAsset(bundle.getNames()[i2]));
					if (Skin.skipFlag != 0) {
						onImageLoaded(bundle.getNames()[i2], null);
					}
				} else {
					onImageLoaded(bundle.getNames()[i2], null);
				}
				lowerNode.markForRemoval(avatarSlots[i2 - (myself ? 1 : 0)]); // may be up already (a Record came first): addChild then keeps it
				lowerNode.addChild(avatarSlots[i2 - (myself ? 1 : 0)]);
				if (bundle.getPageFlags()[i2]) {
					seatButtons[i2 - (myself ? 1 : 0)].setEnabled(true);
					if (Skin.skipFlag != 0) {
						seatButtons[i2 - (myself ? 1 : 0)]
								.setEnabled(false);
					}
				} else {
					seatButtons[i2 - (myself ? 1 : 0)]
							.setEnabled(false);
				}
				seatButtons[i2 - (myself ? 1 : 0)].setActive(true);
				// Ignore state is kept by name in chatLog, so a rebuilt seat restores whichever of
				// its two buttons matches.
				if (chatLog.isIgnored(bundle.getNames()[i2])) {
					unignoreButtons[i2 - (myself ? 1 : 0)].setActive(true);
					if (Skin.skipFlag != 0) {
						ignoreButtons[i2 - (myself ? 1 : 0)].setActive(true);
					}
				} else {
					ignoreButtons[i2 - (myself ? 1 : 0)].setActive(true);
				}

				i2++;
				if (Skin.skipFlag != 0) {
					break;
				}
			}

			refreshScores();
			refreshNames();
		}
		// Only opponent seats are searched. A true flag keeps the seat and only clears its
		// selected mark, while false empties it: the avatar is removed, its buttons are
		// deactivated and the entry is nulled before redrawing.
		if (msg instanceof NamedFlagPacket) {
			NamedFlagPacket bmsg = (NamedFlagPacket) msg;
			String name = bmsg.getName();
			tableView.removePlayer(name);
			int i3 = 0;
			while (i3 < seats.length - 1) {
				if ((seats[i3] != null) && (name.equals(seats[i3].name))) {
					if (bmsg.isFlag()) {
						seats[i3].selected = false;
						refreshNames();
						return;
					}
					lowerNode.markForRemoval(avatarSlots[i3]);
					seatButtons[i3].setActive(false);
					seats[i3] = null;
					ignoreButtons[i3].setActive(false);
					unignoreButtons[i3].setActive(false);

					refreshScores();
					refreshNames();
					return;
				}
				i3++;
				if (Skin.skipFlag != 0) {
					break;
				}
			}
			return;
		}
		// Adds every record to the chat window's player list and leaves the seats unchanged.
		if (msg instanceof RecordArrayPacket) {
			RecordArrayPacket array = (RecordArrayPacket) msg;
			int i4 = 0;
			while (i4 < array.getRecords().length) {
				tableView.addPlayer(array.getRecords()[i4].getName(),
						array.getRecords()[i4].hasPage(),
						array.getRecords()[i4].getTitle());
				i4++;
				if (Skin.skipFlag != 0) {
					break;
				}
			}
		}
		// The local player's own record only affects chat, and a hidden flag turns off chat input
		// and adds a label. Other players join the chat window, but hidden ones never get a seat.
		if (msg instanceof Record) {
			Record record = (Record) msg;
			String name = record.getName();
			if (name.equals(((ObservingClient) getComponent()).getUserName())) {
				if (record.isHidden()) {
					chatInput.setActive(false);
					addWidget(new Label(149, 458, 300, 1, decodeString(""), factory.getFont(true),
							0, 5592405));
				}
				return;
			}
			tableView.addPlayer(name, record.hasPage(), record.getTitle());
			if (record.isHidden()) {
				return;
			}
			i = 0;
			while (i < seats.length - 1) {
				// A returning player already in a seat is marked selected again and keeps their
				// score and avatar sprite.
				if ((seats[i] != null) && (seats[i].name.equals(name))) {
					seats[i].selected = true;
					if (record.hasPage()) {
						seatButtons[i].setEnabled(true);
						if (Skin.skipFlag != 0) {
							seatButtons[i].setEnabled(false);
						}
					} else {
						seatButtons[i].setEnabled(false);
					}
					seatButtons[i].setActive(true);
					if (record.hasAvatar()) {
						onImageLoaded(name, requestAsset(name));
						if (Skin.skipFlag != 0) {
							onImageLoaded(name, null);
						}
					} else {
						onImageLoaded(name, null);
					}

					refreshScores();
					refreshNames();
					if (chatLog.isIgnored(record.getName())) {
						unignoreButtons[i].setActive(true);
						if (Skin.skipFlag == 0) {
							return;
						}
					}
					ignoreButtons[i].setActive(true);

					return;
				}
				i++;
				if (Skin.skipFlag != 0) {
					break;
				}
			}
			i = 0;
			// Otherwise the first empty opponent seat is taken with score 0, and it is marked
			// selected only before the countdown has started; if all three are full, nothing is
			// seated.
			while (i < seats.length - 1) {
				if (seats[i] == null) {
					seats[i] = new MenuItem(this, name, 0,
							record.getTitle());
					if (!ObservingClient.countdownStarted) {
						seats[i].selected = true;
					}
					if (record.hasPage()) {
						seatButtons[i].setEnabled(true);
						if (Skin.skipFlag != 0) {
							seatButtons[i].setEnabled(false);
						}
					} else {
						seatButtons[i].setEnabled(false);
					}
					seatButtons[i].setActive(true);
					if (record.hasAvatar()) {
						onImageLoaded(name, requestAsset(name));
						if (Skin.skipFlag != 0) {
							onImageLoaded(name, null);
						}
					} else {
						onImageLoaded(name, null);
					}
					// Only this new-seat path attaches the avatar sprite, since an existing seat's
					// sprite is already in lowerNode.
					lowerNode.addChild(avatarSlots[i]);
					refreshScores();
					refreshNames();
					if (chatLog.isIgnored(record.getName())) {
						unignoreButtons[i].setActive(true);
						if (Skin.skipFlag == 0) {
							return;
						}
					}
					ignoreButtons[i].setActive(true);

					return;
				}
				i++;
				if (Skin.skipFlag != 0) {
					break;
				}
			}
			return;
		}
		if (msg instanceof NameList) {
			NameList nameList = (NameList) msg;
			String[] names = nameList.getNames();
			int[] scores = nameList.getScores();
			int n = names.length;
			int i2 = 0;
			// sort the names according to values
			while (i2 < n - 1) {
				int j = 0;
				while (j < n - 1 - i2) {
					if (scores[j + 1] > scores[j]) {
						String tn = names[j];
						int tv = scores[j];
						names[j] = names[j + 1];
						scores[j] = scores[j + 1];
						names[j + 1] = tn;
						scores[j + 1] = tv;
					}
					j++;
					if (Skin.skipFlag != 0) {
						break;
					}
				}
				i2++;
				if (Skin.skipFlag != 0) {
					break;
				}
			}
			i2 = 0;
			while (i2 < seats.length) {
				if (seats[i2] != null) {
					int j = 0;
					while (j < names.length) {
						if (names[j].equals(seats[i2].name)) {
							seats[i2].score = scores[j];
							if (Skin.skipFlag == 0) {
								break;
							}
						}
						j++;
						if (Skin.skipFlag != 0) {
							break;
						}
					}
				}
				i2++;
				if (Skin.skipFlag != 0) {
					break;
				}
			}
			// Scores are copied onto the seats and drawn before they are reset to zero below, so
			// the labels keep these totals until the next refresh while the seat values start
			// over.
			refreshScores();
			boardScreen.showScores(names, scores, nameList.getActive());
			i2 = 0;
			while (i2 < seats.length) {
				if (seats[i2] != null) {
					int j = 0;
					while (j < names.length) {
						if (names[j].equals(seats[i2].name)) {
							seats[i2].score = 0;
							if (Skin.skipFlag == 0) {
								break;
							}
						}
						j++;
						if (Skin.skipFlag != 0) {
							break;
						}
					}
				}
				i2++;
				if (Skin.skipFlag != 0) {
					break;
				}
			}
			if (((ObservingClient) getComponent()).isPasswordPlaceholder()) {
				leaveButton.setActive(true);
			}
			return;
		}

		// Starts a turn. With 45000 ms left, turnStartTime is set 15000 ms in the past, so the
		// timer bar shows a ratio of 0.25 at once.
		if (msg instanceof ByteBlob) {
			ByteBlob blob = (ByteBlob) msg;
			paused = false;
			turnStartTime = System.currentTimeMillis()
					- (60000L - blob.getTimeLeft());
			boardScreen.startTurn(blob.getData());
			phase = blob.getPhase();
			refreshScores();
			refreshTimer();
			// An empty data array disables exchange and returns before the skip, close and label
			// setup below.
			if (blob.getData().length == 0) {
				exchangeButton.setEnabled(false);
				return;
			}
			if (ObservingClient.countdownStarted) {
				closeButton.setEnabled(false);
			}

			// In phase 1, a screen that reports isLoaded() sends close at once instead of offering
			// the skip button.
			if (phase == 1) {
				if (isLoaded()) {
					sendClose();
					return;
				}
				skipButton.setActive(true);
				if (Skin.skipFlag != 0) {
					skipButton.setActive(false);
				}
			} else {
				skipButton.setActive(false);
			}

			if (shiftHeld) {
				exchangeButton.setText(decodeString(""));
				if (Skin.skipFlag != 0) {
					exchangeButton.setText(decodeString(""));
				}
			} else {
				exchangeButton.setText(decodeString(""));
			}
			leaveButton.setActive(false);
			exchangeButton.setEnabled(true);
		}
		// While queued moves are handed to the board, the timer is paused and submit and exchange
		// are blocked until the next ByteBlob re-enables exchange.
		if (msg instanceof LevelHeaderList) {
			paused = true;
			LevelHeaderList list = (LevelHeaderList) msg;
			submitButton.setEnabled(false);
			exchangeButton.setEnabled(false);
			boardScreen.queueActions(list.getHeaders());
		}
		if (msg instanceof StringPacket) {
			String value = ((StringPacket) msg).getText();
			boardScreen.showTitle(value);
		}
	}

	/**
	 * Matches the name against the opponent seats only; a null image, which requestAsset may
	 * return, falls back to the default icon.
	 */
	protected void onImageLoaded(String ref, Bitmap image) {
		int i = 0;
		while (i < seats.length - 1) {
			if ((seats[i] != null) && (seats[i].name.equals(ref))) {
				if (image == null) {
					avatarSlots[i].setImage(factory.getIconImage());
					if (Skin.skipFlag == 0) {
						return;
					}
				}
				avatarSlots[i].setImage(image);
				return;
			}
			i++;
			if (Skin.skipFlag != 0) {
				break;
			}
		}
	}

	/**
	 * Any placed tile enables submit and sets one fixed label; a count of zero restores the label
	 * chosen by the Shift state and disables submit.
	 */
	public void onPlacedCountChanged(int count) {
		if (count > 0) {
			exchangeButton.setText(decodeString(""));
			submitButton.setEnabled(true);
			if (Skin.skipFlag == 0) {
				return;
			}
		}
		if (shiftHeld) {
			exchangeButton.setText(decodeString(""));
			if (Skin.skipFlag != 0) {
				exchangeButton.setText(decodeString(""));
			}
		} else {
			exchangeButton.setText(decodeString(""));
		}
		submitButton.setEnabled(false);
	}

	/**
	 * Each of the three labels is redrawn on a fresh frame of the same size, so an empty seat ends
	 * up blank and the old name is cleared; selected and unselected seats get different fill
	 * colours.
	 */
	public void refreshNames() {
		int i = 0;
		while (i < seats.length - 1) {
			Bitmap bmp = nameLabels[i].getImage();
			int aw = bmp.getWidth();
			int ah = bmp.getHeight();
			Bitmap blank = factory.createFrame(nameLabels[i].getScreenBounds().x,
					nameLabels[i].getScreenBounds().y, aw, ah);
			if (seats[i] != null) {
				if (seats[i].selected) {
					blank.setFillColor(0);
					if (Skin.skipFlag != 0) {
						blank.setFillColor(16711680);
					}
				} else {
					blank.setFillColor(16711680);
				}
				factory.getFont(true).drawAlignedText(blank, seats[i].name + " " + seats[i].text, 0, 0, 0);
			}
			nameLabels[i].setImage(blank);
			i++;
			if (Skin.skipFlag != 0) {
				break;
			}
		}
	}

	/**
	 * Searches all four seats, the local player included, and ignores a name that is not seated.
	 */
	public void setScore(String userName, int score) {
		int i = 0;
		while (i < seats.length) {
			if ((seats[i] != null) && (seats[i].name.equals(userName))) {
				seats[i].score = score;
				refreshScores();
				return;
			}
			i++;
			if (Skin.skipFlag != 0) {
				break;
			}
		}
	}

	/**
	 * First finds the highest score, starting from 0, then highlights every seat whose score
	 * equals it: scores 5, 12, 12 highlight both 12s, and all-zero scores highlight every seat.
	 */
	public void refreshScores() {
		int max = 0;
		int i = 0;
		while (i < seats.length) {
			if (seats[i] != null) {
				int score = seats[i].score;
				if (score >= max) {
					max = score;
				}
			}
			i++;
			if (Skin.skipFlag != 0) {
				break;
			}
		}
		i = 0;
		while (i < scoreLabels.length) {
			int highlight = 5592405;
			Bitmap bmp = scoreLabels[i].getImage();
			int aw = bmp.getWidth();
			int ah = bmp.getHeight();
			Bitmap blank = factory.createFrame(scoreLabels[i].getScreenBounds().x,
					scoreLabels[i].getScreenBounds().y, aw, ah);
			if (seats[i] != null) {
				int score = seats[i].score;
				if (score >= max) {
					highlight = 0;
				}
				blank.setFillColor(highlight);
				factory.getFont(true).drawAlignedText(blank, "" + score, aw / 2, 0, 2);
			}
			scoreLabels[i].setImage(blank);
			i++;
			if (Skin.skipFlag != 0) {
				break;
			}
		}
	}

	/**
	 * Elapsed time divided by 60000 is not clamped here, so after 60 seconds the ratio passes 1;
	 * it stays 0 while paused or before the first turn.
	 */
	private void refreshTimer() {
		long time = System.currentTimeMillis() - turnStartTime;
		double ratio = 0.0;
		if (!paused) {
			if (turnStartTime > 0L) {
				ratio = time / 60000.0;
			}
		}
		timerLabel.setImage(factory.createTimerBar(ratio, phase, roundNumber));
	}

	public void setSubmitEnabled(boolean cond) {
		submitButton.setEnabled(cond);
	}

	public void setExchangeEnabled(boolean cond) {
		exchangeButton.setEnabled(cond);
	}

	/**
	 * Forwards the name list straight to the board for drawing.
	 */
	protected void onNamesReceived(String[] names) {
		boardScreen.drawList(names);
	}

	/**
	 * Adds a notice to the chat log after the base class has recorded the load.
	 */
	protected void markLoaded() {
		super.markLoaded();
		chatLog.addNotice(decodeString(""));
	}

	/**
	 * Shows the given text in the chat log as a coloured line.
	 */
	protected void onErrorMessage(String fileRef) {
		chatLog.addColoredLine(fileRef, 16711680);
	}

	// Reverses the position-keyed XOR applied to the string constants.
	private static String decodeString(String s) {
		char[] table = s.toCharArray();
		int len = table.length;
		int i = 0;
		if (table.length == 0) return s;
		do {
			int key;
			// The key repeats every five characters, so index 7 uses the same key as index 2;
			// because XOR undoes itself, running this twice gives back the input.
			switch (i % 5) {
			case 0:
				key = 0x24;
				break;
			case 1:
				key = 0x76;
				break;
			case 2:
				key = 0x4d;
				break;
			case 3:
				key = 0x41;
				break;
			default:
				key = 0x3;
				break;
			}
			table[i] = (char) (table[i] ^ key);
			i++;
		} while (i < len);
		return new String(table);
	}

}
