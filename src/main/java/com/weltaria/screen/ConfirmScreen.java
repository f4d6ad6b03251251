/*
 * A connection screen that draws a title, a status line and a button inside a framed box. On
 * activation it listens on id -1 and, when autoConnect is set, starts connecting; otherwise it
 * enables the button so the user can start. A StatusMessage with code 0 builds the game-table
 * scene through createScreen, moves the -1 listener to it, sends a ClientInfoPacket and switches
 * scenes. Any other code shows the status text and re-enables the button for a retry.
 */
package com.weltaria.screen;

import app.client.StatusMessage;

import com.zalbevia.Bitmap;
import com.zalbevia.IntSurface;
import com.weltaria.input.ActionEvent2;
import com.weltaria.input.ActionListener2;
import com.weltaria.input.Display;
import com.weltaria.input.Event;
import com.weltaria.input.EventDispatch;
import com.weltaria.input.ObservingClient;
import com.weltaria.input.Scene;
import com.weltaria.packet.ClientInfoPacket;
import com.weltaria.widget.Button;
import com.weltaria.widget.Label;

import java.awt.Rectangle;

public abstract class ConfirmScreen extends Scene implements ActionListener2 {
	private UiFactory ui;
	private ObservingClient client;
	private Label titleLabel;
	private Label statusLabel;
	private Button button;
	/**
	 * Set to true by the two-argument constructor; the three-argument constructor overrides it
	 * after delegating.
	 */
	private boolean autoConnect;

	public ConfirmScreen(Display display, UiFactory uiFactory) {
		super(display);

		ui = uiFactory;
		client = (ObservingClient) getComponent();
		titleLabel = ui.createLabel(205, 168, 230, true);
		titleLabel.setAlignment(2);
		titleLabel.setText(unscramble(""));
		addWidget(titleLabel);
		statusLabel = ui.createLabel(205, 190, 230, false);
		statusLabel.setAlignment(2);
		addWidget(statusLabel);
		button = uiFactory.createButton(new Rectangle(270, 227, 100, 20), unscramble(""));
		// Stays inactive until an attempt fails or autoConnect is off, so the user cannot start a
		// second connect while one is running.
		button.setActive(false);
		addWidget(button);
		button.addHandler(this);
		this.autoConnect = true;
		client.setWaiting(false);
	}

	public ConfirmScreen(Display display, UiFactory uiFactory, boolean autoConnect) {
		this(display, uiFactory);
		this.autoConnect = autoConnect;
	}

	/**
	 * Registering before connect means the StatusMessage produced by the attempt reaches
	 * dispatchEvent.
	 */
	public void onActivate() {
		client.addListener(this, -1);

		if (this.autoConnect) {
			client.connect();

			if (UiFactory.debugLevel == 0)
				return;
		}

		this.titleLabel.setText(unscramble(""));
		this.statusLabel.setText("");
		this.button.setActive(true);
	}

	/**
	 * Events other than EventDispatch go to the superclass. An EventDispatch whose payload is not
	 * a StatusMessage is dropped without reaching it.
	 */
	public void dispatchEvent(Event event) {
		int debugLevel = UiFactory.debugLevel;

		if (event instanceof EventDispatch) {
			Object payload = ((EventDispatch) event).getPayload();

			if (!(payload instanceof StatusMessage))
				return;

			StatusMessage status = (StatusMessage) payload;

			if (status.getCode() == 0) {
				GameTableScreen gameTable = createScreen(this.getDisplay(), ui);
				// Moving the -1 listener from this screen to the game table before the switch
				// sends later events on that id only to the new scene.
				this.client.removeListener(this, -1);
				this.client.addListener(gameTable, -1);

				// If the property lookup throws, only the ClientInfoPacket is lost; the scene
				// switch below still happens.
				try {
					this.client.getConnection().send(new ClientInfoPacket(this.client.getClientId(),
							System.getProperty(unscramble(""), unscramble(""))));
				} catch (SecurityException | IllegalArgumentException e) {
				}

				this.getDisplay().setCurrentScene(gameTable);

				if (debugLevel == 0)
					return;
			}

			// Failure path: shows the status text after a prefix and re-enables the button so
			// onAction can retry.
			this.titleLabel.setText(unscramble(""));
			this.statusLabel.setText(new StringBuffer().append(unscramble("")).append(status.getText()).toString());
			this.button.setActive(true);

			if (debugLevel == 0)
				return;
		}

		super.dispatchEvent(event);
	}

	/**
	 * The button is disabled and the status cleared before connect, so repeated clicks cannot
	 * overlap; the outcome returns as a StatusMessage through dispatchEvent.
	 */
	public void onAction(ActionEvent2 event) {
		if (event.getSource() == this.button) {
			this.button.setActive(false);
			this.titleLabel.setText(unscramble(""));
			this.statusLabel.setText("");
			this.client.connect();
		}
	}

	protected abstract GameTableScreen createScreen(Display display, UiFactory uiFactory);

	/**
	 * Fills the whole 640x480 area, then draws a 280x104 black box at (180,156) and a 278x102
	 * panel inset by one pixel, leaving a one-pixel border. The labels (x 205 to 435) and the
	 * button (y 227 to 247) sit inside that panel.
	 */
	protected void fillBackground(Bitmap bitmap) {
		IntSurface intSurface;

		if (bitmap instanceof IntSurface)
			intSurface = (IntSurface) bitmap;
		else {
			intSurface = null;
		}

		if (intSurface != null) {
			System.out.println(unscramble(""));
		}

		bitmap.setFillColor(13027014);
		bitmap.fillRect(0, 0, 640, 480);
		bitmap.setFillColor(0);
		bitmap.fillRect(180, 156, 280, 104);
		bitmap.setFillColor(10066431);
		bitmap.fillRect(181, 157, 278, 102);
	}

	// XOR-decodes an obfuscated string literal with a five-value rotating key.
	private static String unscramble(String s) {
		// Edits the toCharArray copy one character per pass, alternating with a bound check
		// through checkEnd until index reaches length.
		char[] buffer = s.toCharArray();
		int length = buffer.length;
		int index = 0;
		boolean checkEnd = length < 1;

		while (true) {
			if (checkEnd) {
				if (index >= length)
					return new String(buffer);

				checkEnd = false;
				continue;
			}

			char[] target = buffer;
			int position = index;

			while (true) {
				int xor;

				switch (index % 5) {
					case 0:
						xor = 63;
						break;
					case 1:
						xor = 121;
						break;
					case 2:
						xor = 4;
						break;
					case 3:
						xor = 29;
						break;
					default:
						xor = 16;
				}

				target[position] = (char) (target[position] ^ xor);
				index++;

				if (length != 0) {
					checkEnd = true;
					break;
				}

				target = buffer;
				position = length;
			}
		}
	}
}
