/*
 * Overlay opened from a PlayScreen with the same tab row and two checkboxes for music and sound.
 * The constructor loads the client's option bits into the boxes, and getFirstValue packs the box
 * states back into the same bit layout. The lobby tab returns to the parent, and the new-table tab
 * hands off to PlayScreen.openNewTable.
 */
package com.weltaria.crosswise.game;

import com.zalbevia.Bitmap;
import com.zalbevia.TextLayout;
import com.weltaria.input.ActionEvent2;
import com.weltaria.input.Display;
import com.weltaria.input.ObservingClient;
import com.weltaria.screen.TableOverlay;
import com.weltaria.screen.UiFactory;
import com.weltaria.widget.Button;
import com.weltaria.widget.CheckBox;
import com.weltaria.widget.ImageButton;

import java.awt.Rectangle;

public class OptionsDialog extends TableOverlay {

	private ImageButton lobbyButton;
	private ImageButton newTableButton;
	private PlayScreen playScreen;
	private CheckBox musicCheckbox;
	private CheckBox soundCheckbox;
	private ImageButton optionsButton;
	private Skin skin;

	public OptionsDialog(Display display, Skin skin, PlayScreen parent) {
		super(display, skin, parent);

		this.lobbyButton = skin.createTabButton(25, 127, 145,"");
		this.lobbyButton.addHandler(this);
		addWidget(lobbyButton);
		this.newTableButton = skin.createTabButton(477, 127,140,"");
		this.newTableButton.addHandler(this);
		addWidget(newTableButton);
		// The static countdownStarted flag is read only here, so a change to it after the dialog
		// is built does not affect the tab.
		if (ObservingClient.countdownStarted) {
			newTableButton.setEnabled(false);
		}
		this.optionsButton= skin.createTabButton(375, 127, 100, "");
		// The options tab is shown pressed and gets no handler, which marks it as the current tab.
		this.optionsButton.setPressed(true);
		addWidget(this.optionsButton);

		this.skin= skin;
		this.playScreen= parent;

		this.musicCheckbox= skin.createBadge(385, 227, null);
		addWidget(this.musicCheckbox);
		this.soundCheckbox= skin.createBadge(385, 256, null);
		addWidget(this.soundCheckbox);

		((ObservingClient)getComponent()).getMode();
		// Bit 1 of the options value sets the music box and bit 2 the sound box. For example, 3
		// checks both boxes and 2 checks only sound.
		int options= ((ObservingClient)getComponent()).getOptions();
		this.soundCheckbox.setChecked((options & 2) != 0);
		this.musicCheckbox.setChecked((options & 1) != 0);
	}

	protected void fillBackground(Bitmap canvas) {
		// The panel is pasted before the base background is drawn, and the frame, lines and text
		// are drawn after it, so they sit on top.
		canvas.pasteAt(skin.getPanel(), 0, 0);
		super.fillBackground(canvas);

		skin.drawFrame(canvas, new Rectangle(231, 199, 177, 107));
		canvas.setFillColor(16777215);
		canvas.drawLine(241, 247, 397, 247);
		canvas.drawLine(241, 276, 397, 276);
		canvas.setFillColor(0);
		skin.getFont(true).drawText(canvas, "", 237, 201);
		TextLayout font= skin.getFont(false);
		font.drawText(canvas, "", 241, 225);
		font.drawText(canvas, "", 241, 254);
	}

	/**
	 * Sources other than the two tabs go to the base overlay, which also receives the confirm
	 * button's events.
	 */
	public void onAction(ActionEvent2 e) {
		Object source = e.getSource();
		if (source == lobbyButton) {
			returnToParent();
		} else if (source == newTableButton) {
			playScreen.openNewTable();
		} else {
			super.onAction(e);
		}
	}

	protected Button createConfirmButton(UiFactory skin) {
		return skin.createCheckBox(new Rectangle(240, 305, 162, 20), "");
	}

	/**
	 * Uses the layout read in the constructor: sound adds 2 and music adds 1, so both boxes
	 * checked gives 3.
	 */
	protected int getFirstValue() {
		int value=0;
		if(soundCheckbox.isChecked()){
			value+=2;
		}
		if(musicCheckbox.isChecked()){
			value+=1;
		}
		return value;
	}
	
	protected int getSecondValue() {
		return 0;
	}
}
