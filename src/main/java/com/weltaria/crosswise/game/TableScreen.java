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
import com.weltaria.input.ActionListener2;
import com.weltaria.input.Display;
import com.weltaria.input.Event;
import com.weltaria.input.EventDispatch;
import com.weltaria.input.Interactive;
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
	private Button confirmButton;
	private Button passButton;
	private Button bidButton;

	private Button leaveButton;
	private Button sendButton;
	private Button startButton;
	private Button emoteButton;

	private Button[] seatButtons;
	private Button[] raiseButtons = new Button[3];
	private Button[] lowerButtons = new Button[3];

	private Skin factory;
	private TextArea chatInput;
	private TextArea messageInput;

	private ScrollBar listModel;
	private MessageLog playerList;

	private BoardScreen biddingPanel;
	private Session session;
	private MenuItem[] seats = new MenuItem[4];
	ImageSprite messageBubble;
	protected static int frameDelay = 25;
	private int tickCounter = 0;
	private int bubbleTimer = -1;
	private long turnStartTime = 0L;
	private boolean paused = false;
	private int phase = -1;
	private int roundNumber;
	private boolean shiftHeld = false;
	private ImageSprite[] scoreLabels;
	private ImageSprite[] nameLabels;
	private ImageSprite[] avatarSlots;
	private ImageSprite timerLabel;
	private ChatFrame tableView;

	public TableScreen(Display display, Skin factory, GameTableScreen parent, Channel sender, String channelName) {
		super(display, parent, sender, channelName);

		this.factory = factory;

		startButton = factory.createLabel(new Rectangle(508, 455, 122, 20), decodeString(""));
		addWidget(startButton);
		startButton.addHandler((ActionListener2) this);
		sendButton = factory.createLabel(new Rectangle(143, 361, 103, 20), decodeString(""));
		addWidget(sendButton);
		sendButton.addHandler((ActionListener2) this);
		passButton = factory.createLabel(new Rectangle(517, 336, 103, 20), decodeString(""));
		addWidget(passButton);
		passButton.addHandler((ActionListener2) this);
		passButton.setEnabled(false);
		bidButton = factory.createLabel(new Rectangle(517, 361, 103, 20), decodeString(""));
		addWidget(bidButton);
		bidButton.addHandler((ActionListener2) this);
		bidButton.setEnabled(false);
		skipButton = factory.createLabel(new Rectangle(517, 395, 103, 20), decodeString(""));
		addWidget(skipButton);
		skipButton.addHandler((ActionListener2) this);
		skipButton.setActive(false);
		confirmButton = factory.createLabel(new Rectangle(517, 420, 103, 20), decodeString(""));

		confirmButton.addHandler((ActionListener2) this);
		confirmButton.setActive(ObservingClient.verbose);
		addWidget(confirmButton);

		biddingPanel = new BoardScreen(lowerNode, factory, this);
		addWidget(biddingPanel);

		chatInput = factory.createFooterLabel();
		chatInput.setEnabled(true);
		chatInput.addHandler((ActionListener2) this);

		listModel = factory.createToggle();
		playerList = factory.createList(listModel);
		addWidget(chatInput);
		addWidget(playerList);
		addWidget(listModel);

		messageInput = factory.createHeaderLabel();
		messageInput.setEnabled(true);
		messageInput.addHandler((ActionListener2) this);
		addWidget(messageInput);

		messageBubble = new ImageSprite(factory.createSmallPanel(), 128, 326, -10);

		scoreLabels = new ImageSprite[4];
		nameLabels = new ImageSprite[3];
		avatarSlots = new ImageSprite[3];
		seatButtons = new Button[3];

		int i = 0;
		while (i < 4) {
			scoreLabels[i] = new ImageSprite(factory.createFrame(noOffsets[i], noPads[i], noSpans[i], noGaps[i]),
					noOffsets[i], noPads[i], 10);
			lowerNode.addChild(scoreLabels[i]);
			i++;
			if (Skin.skipFlag != 0) {
				Message.counter++;
				break;
			}
		}
		int j = 0;
		while (j < 3) {
			nameLabels[j] = new ImageSprite(factory.createFrame(rowHeights[j], columnXs[j], rowYs[j], widths[j]),
					rowHeights[j], columnXs[j], 10);
			avatarSlots[j] = new ImageSprite(factory.getIconImage(), margins[j],
					columnLefts[j], 10);
			lowerNode.addChild(nameLabels[j]);
			seatButtons[j] = factory.createButtonPlaceholder(rowHeights[j] + 85, columnXs[j]);
			seatButtons[j].setEnabled(false);
			seatButtons[j].setActive(false);
			seatButtons[j].addHandler((ActionListener2) this);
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
		leaveButton.addHandler((ActionListener2) this);
		int k = 0;
		while (k < 3) {
			raiseButtons[k] = factory.createSwitch(margins[k], columnLefts[k], true);

			lowerButtons[k] = factory.createToggle(margins[k], columnLefts[k], true);

			addWidget(raiseButtons[k]);
			addWidget(lowerButtons[k]);
			raiseButtons[k].addHandler((ActionListener2) this);
			lowerButtons[k].addHandler((ActionListener2) this);
			raiseButtons[k].setActive(false);
			lowerButtons[k].setActive(false);
			k++;
			if (Skin.skipFlag != 0) {
				break;
			}
		}

		session = new Session();
		emoteButton = factory.createHelpButton(457, 399);
		emoteButton.setEnabled(false);
		emoteButton.addHandler((ActionListener2) this);
		addWidget(emoteButton);
		tableView = new ChatFrame(getComponent(), factory, getSender());

	}

	public void onActivate() {
		super.onActivate();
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

		if (evt.getSource() == startButton) {
			sendClose();
			return;
		}
		if (evt.getSource() == confirmButton) {
			showResults();
			return;
		}

		if (evt.getSource() == chatInput) {
			sendChat();
			return;
		}
		if ((evt.getSource() == messageInput) && (bubbleTimer < 0)
				|| (evt.getSource() == sendButton)) {
			submitAnswer();
			return;
		}
		if (evt.getSource() == passButton) {
			int i = biddingPanel.toggleSelectMode();
			if (i == 0) {
				if (shiftHeld) {
					passButton.setText(decodeString(""));
					if (Skin.skipFlag != 0) {
						passButton.setText(decodeString(""));
					}
				} else {
					passButton.setText(decodeString(""));
				}
			}
			if (i == 1) {
				passButton.setText(decodeString(""));
				if (shiftHeld) {
					biddingPanel.selectAllTray();
				}
			}
			if (i == 2) {
				if (shiftHeld) {
					passButton.setText(decodeString(""));
					if (Skin.skipFlag != 0) {
						passButton.setText(decodeString(""));
					}
				} else {
					passButton.setText(decodeString(""));
				}
			}

		}
		if (evt.getSource() == bidButton) {
			int i = biddingPanel.endSelection();
			if (i == 1) {
				sendMelds(biddingPanel.getSelectedValues());
			}
			if (i == 0) {
				sendCardSelection(biddingPanel.getGridData());
			}
			messageInput.setText("");
		}
		int i = 0;
		while (i < seatButtons.length) {
			if (seatButtons[i] == evt.getSource()) {
				if (seats[i] != null) {
					((ObservingClient) getComponent()).sendText(seats[i].title);
				}
				return;
			}
			i++;
			if (Skin.skipFlag != 0) {
				break;
			}
		}

		i = 0;
		while (i < raiseButtons.length) {
			if (evt.getSource() == raiseButtons[i]) {
				playerList.setIgnored(seats[i].title, true);
				raiseButtons[i].setActive(false);
				lowerButtons[i].setActive(true);
			}
			i++;
			if (Skin.skipFlag != 0) {
				break;
			}
		}
		i = 0;
		while (i < lowerButtons.length) {
			if (evt.getSource() == lowerButtons[i]) {
				playerList.setIgnored(seats[i].title, false);
				lowerButtons[i].setActive(false);
				raiseButtons[i].setActive(true);
			}
			i++;
			if (Skin.skipFlag != 0) {
				break;
			}
		}
	}

	private void showResults() {
		tableView.setVisible(true);
	}

	private void passTurn() {
		ByteTriple[] ts = new ByteTriple[0];
		getSender()
				.send(new LevelHeader("", 0, 0, (byte) -7, ts));
	}

	private void sendCardSelection(Vector vector) {
		if (vector != null) {
			ByteTriple[] ts = new ByteTriple[vector.size()];
			int i = 0;
			while (i < vector.size()) {
				int[] info = (int[]) vector.elementAt(i);
				ts[i] = new ByteTriple((byte) info[0], (byte) info[1],
						(byte) info[2]);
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

	private void sendMelds(Vector values) {
		if (values != null) {
			ByteTriple[] ts = new ByteTriple[values.size()];
			int i = 0;
			while (i < values.size()) {
				ts[i] = new ByteTriple((byte) ((Integer) values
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

	private void submitAnswer() {
		String msg = messageInput.getText().trim();
		if (msg != null) {
			if (!msg.equals("")) {
				getSender().send(new NamedFlag(msg, false));
				sendButton.setEnabled(false);
			}
		}
	}

	public void dispatchEvent(Event evt) {
		if (evt instanceof Action) {
			biddingPanel.update();
			tickCounter++;
			if (tickCounter > 15) {
				tickCounter = 0;
				refreshTimer();
			}
			if (bubbleTimer > -1) {
				bubbleTimer--;
				if (bubbleTimer < 0) {
					upperNode.markForRemoval(messageBubble);
					sendButton.setEnabled(true);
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
			if (key.getKeyEvent().getKeyCode() == KeyEvent.VK_SHIFT) {
				if (key.getKeyEvent().getID() == KeyEvent.KEY_PRESSED) {
					shiftHeld = true;
					if (passButton.getText() != null) {
						if (passButton.getText().equals(decodeString(""))) {
							passButton.setText(decodeString(""));
						}
					}
				}
				if (key.getKeyEvent().getID() != KeyEvent.KEY_RELEASED) {
					super.dispatchEvent(evt);
					return;
				}
				shiftHeld = false;
				if (passButton.getText() == null || !passButton.getText().equals(decodeString(""))) {
					super.dispatchEvent(evt);
					return;
				}
				passButton.setText(decodeString(""));
				if (Skin.skipFlag == 0) {
					super.dispatchEvent(evt);
					return;
				}
			}
			if (key.getKeyEvent().getID() == KeyEvent.KEY_TYPED
					|| key.getKeyEvent().getID() == KeyEvent.KEY_PRESSED) {
				handleKey(key.getKeyEvent());
			}
		}
		super.dispatchEvent(evt);
	}

	private void handleKey(KeyEvent key) {
		char c = key.getKeyChar();
		int code = key.getKeyCode();
		if ((code == KeyEvent.VK_ESCAPE) || (code == KeyEvent.VK_TAB)
				|| (c == '\t')) {
			if (isActiveTool((Interactive) messageInput)) {
				chatInput.requestFocus();
				if (Skin.skipFlag == 0) {
					return;
				}
			}
			messageInput.requestFocus();
		}
	}

	private void dispatchMessage(EventDispatch evt) {
		Object arg = evt.getPayload();
		if (arg instanceof Message) {
			handleNetMessage((Message) arg);
			return;
		}
	}

	private void handleNetMessage(Message msg) {
		if (msg instanceof TextPairPacket) {
			emoteButton.setEnabled(true);
			TextPairPacket text = (TextPairPacket) msg;
			tableView.addMessage(text.getValue(), text.getName(), text.isFlag());
			if (text.isFlag()) {
				return;
			}
			playerList.addEntry(text.getValue(), text.getName());
			return;
		}
		if (msg instanceof NamedFlag) {
			NamedFlag nf = (NamedFlag) msg;
			int colour = 16711680;
			if (nf.getEnabled()) {
				colour = 65280;
			}
			Bitmap bubble = factory.createSmallPanel();
			bubble.setFillIndex(colour);
			String suffix = decodeString("");
			if (!nf.getEnabled()) {
				suffix = decodeString("");
			}
			factory.getFont(false).drawAlignedText(bubble, nf.getLabel(),
					bubble.getWidth() / 2, 15, 2);
			factory.getFont(true).drawAlignedText(bubble, suffix, bubble.getWidth() / 2, 35, 2);
			messageBubble.setImage(bubble);
			upperNode.addChild(messageBubble);
			bubbleTimer = 40;
			return;
		}
		int i;
		if (msg instanceof ArrayBundle) {
			ArrayBundle bundle = (ArrayBundle) msg;
			roundNumber = bundle.getMode();
			System.out.println(decodeString("") + roundNumber);
			biddingPanel.loadState(bundle.getCodes());
			boolean myself = false;
			int i2 = 0;
			while (i2 < bundle.getNames().length) {
				if (bundle.getNames()[i2].equals(((ObservingClient) getComponent())
						.getUserName())) {
					myself = true;
					// the local player always takes the last seat
					seats[seats.length - 1] = new MenuItem(this, bundle.getNames()[i2],
							bundle.getCounts()[i2], bundle.getLabels()[i2]);
					if (Skin.skipFlag == 0) {
						i2++;
						continue;
					}
				}
				seats[i2 - (myself ? 1 : 0)] = new MenuItem(this,
						bundle.getNames()[i2], bundle.getCounts()[i2],
						bundle.getLabels()[i2]);
				seats[i2 - (myself ? 1 : 0)].selected = bundle
						.getFlagsE()[i2];
				if (bundle.getFlagsA()[i2]) {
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
				if (bundle.getFlagsB()[i2]) {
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
				if (playerList.isIgnored(bundle.getNames()[i2])) {
					lowerButtons[i2 - (myself ? 1 : 0)].setActive(true);
					if (Skin.skipFlag != 0) {
						raiseButtons[i2 - (myself ? 1 : 0)].setActive(true);
					}
				} else {
					raiseButtons[i2 - (myself ? 1 : 0)].setActive(true);
				}

				i2++;
				if (Skin.skipFlag != 0) {
					break;
				}
			}

			refreshScores();
			refreshNames();
		}
		if (msg instanceof NamedFlagPacket) {
			NamedFlagPacket bmsg = (NamedFlagPacket) msg;
			String name = bmsg.getName();
			tableView.showChannel(name);
			int i3 = 0;
			while (i3 < seats.length - 1) {
				if ((seats[i3] != null) && (name.equals(seats[i3].title))) {
					if (bmsg.isFlag()) {
						seats[i3].selected = false;
						refreshNames();
						return;
					}
					lowerNode.markForRemoval(avatarSlots[i3]);
					seatButtons[i3].setActive(false);
					seats[i3] = null;
					raiseButtons[i3].setActive(false);
					lowerButtons[i3].setActive(false);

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
		if (msg instanceof RecordArrayPacket) {
			RecordArrayPacket array = (RecordArrayPacket) msg;
			int i4 = 0;
			while (i4 < array.getRecords().length) {
				tableView.addChannel(array.getRecords()[i4].getName(),
						array.getRecords()[i4].isFirst(),
						array.getRecords()[i4].getTitle());
				i4++;
				if (Skin.skipFlag != 0) {
					break;
				}
			}
		}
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
			tableView.addChannel(name, record.isFirst(), record.getTitle());
			if (record.isHidden()) {
				return;
			}
			i = 0;
			while (i < seats.length - 1) {
				if ((seats[i] != null) && (seats[i].title.equals(name))) {
					seats[i].selected = true;
					if (record.isFirst()) {
						seatButtons[i].setEnabled(true);
						if (Skin.skipFlag != 0) {
							seatButtons[i].setEnabled(false);
						}
					} else {
						seatButtons[i].setEnabled(false);
					}
					seatButtons[i].setActive(true);
					if (record.isSecond()) {
						onImageLoaded(name, requestAsset(name));
						if (Skin.skipFlag != 0) {
							onImageLoaded(name, null);
						}
					} else {
						onImageLoaded(name, null);
					}

					refreshScores();
					refreshNames();
					if (playerList.isIgnored(record.getName())) {
						lowerButtons[i].setActive(true);
						if (Skin.skipFlag == 0) {
							return;
						}
					}
					raiseButtons[i].setActive(true);

					return;
				}
				i++;
				if (Skin.skipFlag != 0) {
					break;
				}
			}
			i = 0;
			while (i < seats.length - 1) {
				if (seats[i] == null) {
					seats[i] = new MenuItem(this, name, 0,
							record.getTitle());
					if (!ObservingClient.verbose) {
						seats[i].selected = true;
					}
					if (record.isFirst()) {
						seatButtons[i].setEnabled(true);
						if (Skin.skipFlag != 0) {
							seatButtons[i].setEnabled(false);
						}
					} else {
						seatButtons[i].setEnabled(false);
					}
					seatButtons[i].setActive(true);
					if (record.isSecond()) {
						onImageLoaded(name, requestAsset(name));
						if (Skin.skipFlag != 0) {
							onImageLoaded(name, null);
						}
					} else {
						onImageLoaded(name, null);
					}
					lowerNode.addChild(avatarSlots[i]);
					refreshScores();
					refreshNames();
					if (playerList.isIgnored(record.getName())) {
						lowerButtons[i].setActive(true);
						if (Skin.skipFlag == 0) {
							return;
						}
					}
					raiseButtons[i].setActive(true);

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
			int[] scores = nameList.getValues();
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
						if (names[j].equals(seats[i2].title)) {
							seats[i2].index = scores[j];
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
			refreshScores();
			biddingPanel.showScores(names, scores, nameList.getActive());
			i2 = 0;
			while (i2 < seats.length) {
				if (seats[i2] != null) {
					int j = 0;
					while (j < names.length) {
						if (names[j].equals(seats[i2].title)) {
							seats[i2].index = 0;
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

		if (msg instanceof ByteBlob) {
			ByteBlob blob = (ByteBlob) msg;
			paused = false;
			turnStartTime = System.currentTimeMillis()
					- (60000L - blob.getStamp());
			biddingPanel.restartLevel(blob.getData());
			phase = blob.getTag();
			refreshScores();
			refreshTimer();
			if (blob.getData().length == 0) {
				passButton.setEnabled(false);
				return;
			}
			if (ObservingClient.verbose) {
				startButton.setEnabled(false);
			}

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
				passButton.setText(decodeString(""));
				if (Skin.skipFlag != 0) {
					passButton.setText(decodeString(""));
				}
			} else {
				passButton.setText(decodeString(""));
			}
			leaveButton.setActive(false);
			passButton.setEnabled(true);
		}
		if (msg instanceof LevelHeaderList) {
			paused = true;
			LevelHeaderList list = (LevelHeaderList) msg;
			bidButton.setEnabled(false);
			passButton.setEnabled(false);
			biddingPanel.queueActions(list.getHeaders());
		}
		if (msg instanceof StringPacket) {
			String value = ((StringPacket) msg).getText();
			biddingPanel.showTitle(value);
		}
	}

	protected void onImageLoaded(String ref, Bitmap image) {
		int i = 0;
		while (i < seats.length - 1) {
			if ((seats[i] != null) && (seats[i].title.equals(ref))) {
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

	public void onBidChanged(int bid) {
		if (bid > 0) {
			passButton.setText(decodeString(""));
			bidButton.setEnabled(true);
			if (Skin.skipFlag == 0) {
				return;
			}
		}
		if (shiftHeld) {
			passButton.setText(decodeString(""));
			if (Skin.skipFlag != 0) {
				passButton.setText(decodeString(""));
			}
		} else {
			passButton.setText(decodeString(""));
		}
		bidButton.setEnabled(false);
	}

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
					blank.setFillIndex(0);
					if (Skin.skipFlag != 0) {
						blank.setFillIndex(16711680);
					}
				} else {
					blank.setFillIndex(16711680);
				}
				factory.getFont(true).drawAlignedText(blank, seats[i].title + " " + seats[i].text, 0, 0, 0);
			}
			nameLabels[i].setImage(blank);
			i++;
			if (Skin.skipFlag != 0) {
				break;
			}
		}
	}

	public void setScore(String userName, int score) {
		int i = 0;
		while (i < seats.length) {
			if ((seats[i] != null) && (seats[i].title.equals(userName))) {
				seats[i].index = score;
				refreshScores();
				return;
			}
			i++;
			if (Skin.skipFlag != 0) {
				break;
			}
		}
	}

	public void refreshScores() {
		int max = 0;
		int tint = 5592405;
		int i2 = 0;
		while (i2 < seats.length) {
			if (seats[i2] != null) {
				int score = seats[i2].index;
				if (score >= max) {
					max = score;
				}
			}
			i2++;
			if (Skin.skipFlag != 0) {
				break;
			}
		}
		i2 = 0;
		while (i2 < scoreLabels.length) {
			int highlight = 5592405;
			Bitmap bmp = scoreLabels[i2].getImage();
			int aw = bmp.getWidth();
			int ah = bmp.getHeight();
			Bitmap blank = factory.createFrame(scoreLabels[i2].getScreenBounds().x,
					scoreLabels[i2].getScreenBounds().y, aw, ah);
			if (seats[i2] != null) {
				int score = seats[i2].index;
				if (score >= max) {
					highlight = 0;
				}
				blank.setFillIndex(highlight);
				factory.getFont(true).drawAlignedText(blank, "" + score, aw / 2, 0, 2);
			}
			scoreLabels[i2].setImage(blank);
			i2++;
			if (Skin.skipFlag != 0) {
				break;
			}
		}
	}

	private void refreshTimer() {
		long time = System.currentTimeMillis() - turnStartTime;
		double ratio = 0.0;
		if (!paused) {
			if (turnStartTime > 0L) {
				ratio = time / 60000.0;
			}
		}
		timerLabel.setImage(factory.createHealthBar(ratio, phase, roundNumber));
	}

	public void setBidEnabled(boolean cond) {
		bidButton.setEnabled(cond);
	}

	public void setPassEnabled(boolean cond) {
		passButton.setEnabled(cond);
	}

	protected void onNamesReceived(String[] names) {
		biddingPanel.drawList(names);
	}

	protected void markLoaded() {
		super.markLoaded();
		playerList.addNotice(decodeString(""));
	}

	protected void onDecodeFailed(String fileRef) {
		playerList.addColoredLine(fileRef, 16711680);
	}

	// Reverses the position-keyed XOR applied to the string constants.
	private static String decodeString(String s) {
		char[] table = s.toCharArray();
		int len = table.length;
		int i = 0;
		if (table.length == 0) return s;
		do {
			int key;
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
