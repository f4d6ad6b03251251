package com.weltaria.crosswise.game;

import static org.junit.Assert.*;

import app.client.Channel;
import com.weltaria.input.Display;
import com.weltaria.input.KeyInput;
import com.weltaria.input.MouseEvent2;
import com.weltaria.packet.TextPairPacket;
import com.weltaria.widget.Button;
import com.weltaria.widget.MessageLog;
import com.zalbevia.ImageSprite;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;
import org.junit.Test;

/** The people at a table, and a game's end: the Cup table with bob: chat, ignore, seat page, avatar, chat window, final scores. */
public class TablePeopleTest extends TableHarness {

	@Test
	public void chatIgnorePageAvatarWindowAndFinalScores() throws Exception {
		startServer();
		Channel bob = join("bob", "banana", 4);
		open(2, false);                                  // the Cup: its countdown opens the table
		waitFor(() -> seat(0) != null && ((ImageSprite[]) field(table, "avatarSlots"))[0].getImage().getWidth() == 40);
		assertEquals("bob", seat(0).name);              // with bob's avatar fetched from the server

		click(567, 430, 1);                              // the chat window with the player list
		waitFor(() -> visible("MainWindow"));
		Object chat = field(field(table, "tableView"), "screen");
		assertTrue(((Vector) field(field(chat, "playerList"), "data")).contains("bob"));

		Object log = field(table, "chatLog");
		click(160, 462, 1);
		type("hello all");                               // table chat goes round the server
		waitFor(() -> lines(log).contains("ann: hello all") && lines(field(chat, "messageLog")).contains("ann: hello all"));
		Display window = (Display) field(field(table, "tableView"), "window");
		windowClick(window, 30, 12);                     // bob's name in the player list: highlighted
		waitFor(() -> ((MessageLog) field(chat, "messageLog")).isHighlighted("bob"));
		windowClick(window, 200, 300);
		for (char c : "from the window\n".toCharArray())
			canvas.postEvent(new KeyInput(window, new KeyEvent(canvas, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c)));
		waitFor(() -> lines(log).contains("ann: from the window"));   // and so does the chat window's
		click(20, 100, 1);                               // ignore bob
		bob.send(new TextPairPacket("again", "", false));
		waitFor(() -> lines(field(chat, "messageLog")).contains("bob: again"));
		click(20, 100, 1);                               // and listen again
		bob.send(new TextPairPacket("back", "", false));
		waitFor(() -> lines(log).contains("bob: back"));
		assertFalse(lines(log).contains("bob: again"));

		click(104, 175, 1);                              // bob's seat button: his page
		waitFor(() -> visible("HelpWindow"));

		for (int round = 0; round < 3; round++) {        // pass the Cup's three rounds
			waitFor(() -> board.inputEnabled && ((Button) field(table, "skipButton")).isActive());
			click(567, 405, 1);
			waitFor(() -> !board.inputEnabled);
		}
		waitFor(() -> ((Button) field(table, "leaveButton")).isActive());   // the final scores are up
		waitFor(() -> scene() instanceof PlayScreen);   // then the Cup sends everyone back to the lobby
	}

	void windowClick(Display window, int x, int y) {
		for (int id : new int[] {MouseEvent.MOUSE_MOVED, MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED})
			canvas.postEvent(new MouseEvent2(window, new MouseEvent(canvas, id, 0, 0, x, y, 1, false)));
	}

	static Vector lines(Object log) {
		return (Vector) field(log, "lines");
	}

	static boolean visible(String window) {
		for (Window w : Window.getWindows()) if (w.isVisible() && w.getClass().getSimpleName().equals(window)) return true;
		return false;
	}
}
