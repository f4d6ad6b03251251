package com.weltaria.crosswise.game;

import com.zalbevia.Bitmap;
import com.zalbevia.TextLayout;
import com.weltaria.input.ActionEvent2;
import com.weltaria.input.ActionListener2;
import com.weltaria.input.Display;
import com.weltaria.input.ObservingClient;
import com.weltaria.screen.TableOverlay;
import com.weltaria.screen.UiFactory;
import com.weltaria.widget.Button;
import com.weltaria.widget.CheckBox;
import com.weltaria.widget.ImageButton;

import java.awt.Rectangle;

public class OptionsDialog extends TableOverlay {

	private ImageButton okButton;
	private ImageButton statsButton;
	private PlayScreen parent2;
	private CheckBox musicCheckbox;
	private CheckBox soundCheckbox;
	private ImageButton helpButton;
	private Skin skin;

	public OptionsDialog(Display display, Skin skin, PlayScreen parent) {
		super(display, skin, parent);

		this.okButton = skin.createTextField(25, 127, 145,"");
		this.okButton.addHandler((ActionListener2) this);
		addWidget(okButton);
		this.statsButton = skin.createTextField(477, 127,140,"");
		this.statsButton.addHandler((ActionListener2) this);
		addWidget(statsButton);
		if (ObservingClient.verbose) {
			statsButton.setEnabled(false);
		}
		this.helpButton= skin.createTextField(375, 127, 100, "");
		this.helpButton.setPressed(true);
		addWidget(this.helpButton);

		this.skin= skin;
		this.parent2= parent;

		this.musicCheckbox= skin.createBadge(385, 227, null);
		addWidget(this.musicCheckbox);
		this.soundCheckbox= skin.createBadge(385, 256, null);
		addWidget(this.soundCheckbox);

		((ObservingClient)getComponent()).getMode();
		int options= ((ObservingClient)getComponent()).getOptions();
		this.soundCheckbox.setChecked((options & 2) != 0);
		this.musicCheckbox.setChecked((options & 1) != 0);
	}

	protected void fillBackground(Bitmap dm) {
		dm.pasteAt(skin.getPanel(), 0, 0);
		super.fillBackground(dm);

		skin.drawFrame(dm, new Rectangle(231, 199, 177, 107));
		dm.setFillIndex(16777215);
		dm.drawLine(241, 247, 397, 247);
		dm.drawLine(241, 276, 397, 276);
		dm.setFillIndex(0);
		skin.getFont(true).drawText(dm, "", 237, 201);
		TextLayout f= skin.getFont(false);
		f.drawText(dm, "", 241, 225);
		f.drawText(dm, "", 241, 254);
	}

	public void onAction(ActionEvent2 e) {
		Object source = e.getSource();
		if (source == okButton) {
			returnToParent();
		} else if (source == statsButton) {
			parent2.openStats();
		} else {
			super.onAction(e);
		}
	}

	protected Button createConfirmButton(UiFactory skin) {
		return skin.createCheckBox(new Rectangle(240, 305, 162, 20), "");
	}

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
