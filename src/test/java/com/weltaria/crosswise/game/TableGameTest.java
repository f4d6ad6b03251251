package com.weltaria.crosswise.game;

import static org.junit.Assert.*;

import com.zalbevia.Bitmap;
import java.util.Vector;
import org.junit.Test;

/** A game at the Garden table with its robot and bob, from the mouse to the board drawn. */
public class TableGameTest extends TableHarness {

	@Test
	public void playExchangePassCheckAndLeave() throws Exception {
		open(0, true);
		join("bob", "banana", 1);                       // bob comes in before the game starts
		waitFor(() -> board.trayPieces.size() == 7 && seat(1) != null);
		assertEquals("Robo", seat(0).name);
		assertEquals("bob", seat(1).name);
		assertEquals("ann", seat(3).name);

		drag(288, 358, 381, 170);                       // first tray letter onto the start square (9, 6)
		drag(303, 358, 406, 170);                       // the next one beside it
		drag(319, 358, 150, 20);                        // a third far away: Board refuses it
		assertTrue(holds(() -> board.grid.isPending(9, 6) && board.grid.isPending(10, 6) && board.stagedPieces.size() == 2
				&& board.trayPieces.size() == 5 && !board.grid.isPending(0, 0)));
		click(567, 371, 1);                             // submit the word
		waitFor(() -> board.pendingActions.size() == 1);         // the two moves play out in turn:
		waitFor(() -> board.pendingActions.size() == 0 && seat(3).score > 0);   // the word was scored
		waitFor(() -> board.inputEnabled && board.trayPieces.size() == 7);
		assertTrue(holds(() -> board.grid.getCell(9, 6) >= 0));  // the better word stays on the board

		click(567, 346, 1);                             // exchange: pick two letters, then send
		click(288, 350, 1);
		click(319, 350, 1);
		waitFor(() -> board.selectedPieces.size() == 2);
		nextRound(567, 371);

		waitFor(() -> ((com.weltaria.widget.Button) field(table, "skipButton")).isActive());
		nextRound(567, 405);                            // pass
		assertEquals(new Vector(), field(field(table, "chatLog"), "lines"));   // no move was refused

		click(160, 345, 1);                             // the word check
		type("cat");
		assertTrue(bubble(0x00FF00));
		waitFor(() -> (Integer) field(table, "bubbleTimer") < 0);
		type("\b\b\bqzx");
		assertTrue(bubble(0xFF0000));

		click(569, 465, 1);                             // leave
		waitFor(() -> scene() instanceof PlayScreen);
	}

	/** Clicks the button, then waits for the round to end (the server answered) and the next one to begin. */
	void nextRound(int x, int y) throws InterruptedException {
		long start = System.currentTimeMillis();
		click(x, y, 1);
		waitFor(() -> !board.inputEnabled);
		waitFor(() -> board.inputEnabled);
		assertTrue(System.currentTimeMillis() - start < 30000);
	}

	/** Waits for the bubble, then tells whether its text is drawn in the given colour. */
	boolean bubble(int colour) throws InterruptedException {
		waitFor(() -> table.messageBubble.getParent() != null && (Integer) field(table, "bubbleTimer") > 0);
		Bitmap b = table.messageBubble.getImage();
		byte index = b.getPalette().nearestIndex(colour);
		for (byte p : b.getPixels()) if (p == index) return true;
		return false;
	}
}
