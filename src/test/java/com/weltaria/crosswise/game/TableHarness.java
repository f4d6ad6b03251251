package com.weltaria.crosswise.game;

import static org.junit.Assert.*;

import app.client.Channel;
import app.client.Client;
import app.client.StatusMessage;
import com.weltaria.crosswise.app.CrosswiseApp;
import com.weltaria.crosswise.net.packet.ByteBlob;
import com.weltaria.crosswise.net.packet.ByteTriple;
import com.weltaria.crosswise.net.packet.LevelHeader;
import com.weltaria.crosswise.net.packet.PacketFactory;
import com.weltaria.input.Display;
import com.weltaria.input.GameCanvas;
import com.weltaria.input.ObservingClient;
import com.weltaria.input.Scene;
import com.weltaria.packet.ModeRequestPacket;
import com.weltaria.server.StandInServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import javax.swing.SwingUtilities;
import org.junit.After;

/** Runs the client against the stand-in: signs in as ann, opens a room's table, and acts with mouse and keys. */
public abstract class TableHarness {
	/**
	 * scene, holds and seat lock on it, and close stops it.
	 */
	GameCanvas canvas;
	TableScreen table;
	BoardScreen board;

	int port;

	void startServer() throws Exception {
		// The flag is static, so it is cleared here; otherwise a value left by an earlier test in
		// the same JVM would carry over.
		ObservingClient.countdownStarted = false;
		// start(0) returns the port, which is kept here and published as server.port for join to
		// read.
		System.setProperty("server.port", "" + (port = StandInServer.start(0)));
		System.setProperty("prefs", File.createTempFile("prefs", ".txt").getPath());
	}

	/** Signs in, picks the given row of the lobby list and (if asked) confirms, until the table is open. */
	void open(int row, boolean confirm) throws Exception {
		if (port == 0) startServer();
		CrosswiseApp app = new CrosswiseApp();
		app.launch();
		assertEquals("localhost", app.verifyLogin("ann", "apple"));
		// invokeAndWait returns only once the window is shown, so the frame search below can find
		// it.
		SwingUtilities.invokeAndWait(() -> app.showGameWindow(false));
		for (Frame f : Frame.getFrames()) if (canvas == null && f.isVisible()) canvas = find(f);
		waitFor(() -> scene() instanceof PlayScreen);
		// The loop runs at most 100 passes of 300 ms each. The row is clicked on passes 0, 4, 8
		// and so on, e.g. row 2 at y = 190 + 32 = 222.
		for (int i = 0; i < 100 && !(scene() instanceof TableScreen); i++) {
			if (i % 4 == 0) click(100, 190 + 16 * row, 1);
			Thread.sleep(300);
			if (confirm) click(514, 431, 1);
		}
		waitFor(() -> scene() instanceof TableScreen);
		table = (TableScreen) scene();
		board = (BoardScreen) field(table, "boardScreen");
	}

	/** Another player, signed in with a bare Client, who joins a room, sits and passes every round. */
	static Channel join(String user, String pw, int room) throws Exception {
		// Reads the port that startServer published, so the server must already be running.
		Client c = new Client("localhost", Integer.getInteger("server.port"), new PacketFactory());
		LinkedBlockingQueue<Object> q = new LinkedBlockingQueue<>();
		c.addObserver((o, arg) -> q.add(arg));
		c.connect(user, pw, 4);
		assertTrue(q.poll(10, TimeUnit.SECONDS) instanceof StatusMessage);
		c.subscribe(room, "", "");
		Object ch = null;
		while (!(ch instanceof Channel)) ch = q.poll(10, TimeUnit.SECONDS);
		Channel channel = (Channel) ch;
		channel.addObserver((o, m) -> {
			// Only non-empty blobs get an answer: a LevelHeader with no triples.
			if (m instanceof ByteBlob && ((ByteBlob) m).getData().length > 0)
				channel.send(new LevelHeader("", 0, 0, (byte) -7, new ByteTriple[0]));
		});
		channel.send(new ModeRequestPacket());
		return channel;
	}

	@After
	public void close() {
		// The canvas stops first, then the server; invokeLater disposes the frames later without
		// waiting.
		if (canvas != null) canvas.stop();
		StandInServer.stop();
		SwingUtilities.invokeLater(() -> { for (Frame f : Frame.getFrames()) f.dispose(); });
	}

	static GameCanvas find(Component c) {
		if (c instanceof GameCanvas) return (GameCanvas) c;
		if (c instanceof Container) for (Component k : ((Container) c).getComponents()) {
			GameCanvas g = find(k);
			if (g != null) return g;
		}
		return null;
	}

	/** A field the screens keep to themselves, read for the checks. */
	static Object field(Object o, String name) {
		// Walks up to Object, so a subclass's field of the same name wins; NoSuchFieldException
		// moves the search one class up.
		for (Class c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError(name);
	}

	/**
	 * Returns null while the canvas has no display yet.
	 */
	Scene scene() {
		Display d = (Display) field(canvas, "display");
		synchronized (canvas) {
			return d == null ? null : d.getCurrentScene();
		}
	}

	/** Waits (up to a minute) until the check holds, reading while the event loop is idle. */
	void waitFor(BooleanSupplier check) throws InterruptedException {
		// 600 passes of 100 ms make the minute. The final check names the current scene if it
		// fails.
		for (int i = 0; i < 600 && !holds(check); i++) Thread.sleep(100);
		assertTrue("scene " + scene(), holds(check));
	}

	boolean holds(BooleanSupplier check) {
		synchronized (canvas) {
			return check.getAsBoolean();
		}
	}

	MenuItem seat(int i) {
		synchronized (canvas) {
			return ((MenuItem[]) field(table, "seats"))[i];
		}
	}

	void mouse(int id, int x, int y, int clicks) {
		// Every event has the first-button-down mask, moves included. It reaches the canvas's
		// listener on the calling thread rather than through the AWT queue, and any other id is
		// ignored.
		MouseEvent e = new MouseEvent(canvas, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, x, y, clicks, false);
		if (id == MouseEvent.MOUSE_MOVED) canvas.mouseMoved(e);
		if (id == MouseEvent.MOUSE_PRESSED) canvas.mousePressed(e);
		if (id == MouseEvent.MOUSE_DRAGGED) canvas.mouseDragged(e);
		if (id == MouseEvent.MOUSE_RELEASED) canvas.mouseReleased(e);
	}

	void click(int x, int y, int clicks) {
		mouse(MouseEvent.MOUSE_MOVED, x, y, 0);
		mouse(MouseEvent.MOUSE_PRESSED, x, y, clicks);
		mouse(MouseEvent.MOUSE_RELEASED, x, y, clicks);
	}

	/** Drags from one point of the window to another, as the mouse does. */
	void drag(int x0, int y0, int x1, int y1) throws InterruptedException {
		mouse(MouseEvent.MOUSE_MOVED, x0, y0, 0);
		mouse(MouseEvent.MOUSE_PRESSED, x0, y0, 1);
		// One midpoint step, e.g. a drag from (288, 358) to (381, 170) passes through (334, 264).
		mouse(MouseEvent.MOUSE_DRAGGED, (x0 + x1) / 2, (y0 + y1) / 2, 0);
		mouse(MouseEvent.MOUSE_DRAGGED, x1, y1, 0);
		mouse(MouseEvent.MOUSE_RELEASED, x1, y1, 1);
		Thread.sleep(500);
	}

	/** Types the text into the field that has the focus, then Enter. */
	void type(String text) {
		// Only KEY_TYPED events are sent, one per character, and the appended newline gives the
		// Enter.
		for (char c : (text + "\n").toCharArray())
			canvas.keyTyped(new KeyEvent(canvas, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, c));
	}
}
