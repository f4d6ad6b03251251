package com.weltaria.crosswise.game;

import static org.junit.Assert.*;

import com.weltaria.input.ObservingClient;
import com.weltaria.packet.SelectionPacket;
import java.applet.AudioClip;
import org.junit.Test;

/** Sounds: placing a letter plays a clip once the sound is switched on. */
public class TableSoundTest extends TableHarness {
	int played;

	@Test
	public void letterPlacedPlaysAClip() throws Exception {
		open(0, true);
		AudioClip[] clips = (AudioClip[]) field(canvas.getSoundBank(), "clips");
		clips[1] = new AudioClip() {
			public void play() { played++; }
			public void loop() { }
			public void stop() { }
		};
		waitFor(() -> board.trayPieces.size() == 7);
		drag(288, 358, 381, 170);                   // sound off: silent
		waitFor(() -> board.stagedPieces.size() == 1);
		assertEquals(0, played);
		((ObservingClient) canvas).getConnection().send(new SelectionPacket(1, 0));   // sound on, as the options dialog does
		waitFor(() -> ((ObservingClient) canvas).getOptions() == 1);
		drag(303, 358, 406, 170);
		waitFor(() -> board.stagedPieces.size() == 2);
		assertEquals(1, played);
	}
}
