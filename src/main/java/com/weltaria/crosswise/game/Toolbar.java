/*
 * Game sound bank that reports two clips to its SoundBank base.
 */
package com.weltaria.crosswise.game;

import com.weltaria.input.GameCanvas;
import com.weltaria.input.SoundBank;

public class Toolbar extends SoundBank {
	public Toolbar(GameCanvas context) {
		super(context);
	}

	public int clipCount() {
		return 2;
	}
}
