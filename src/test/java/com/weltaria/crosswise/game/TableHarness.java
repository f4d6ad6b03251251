package com.weltaria.crosswise.game;

import static org.junit.Assert.*;

import com.weltaria.crosswise.app.CrosswiseApp;
import com.weltaria.input.Display;
import com.weltaria.input.GameCanvas;
import com.weltaria.input.Scene;
import com.weltaria.server.StandInServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import javax.swing.SwingUtilities;
import org.junit.After;
import org.junit.Before;

/** Signs in at the stand-in, joins the Garden room (a robot plays there) and opens its table. */
public abstract class TableHarness {
	GameCanvas canvas;
	TableScreen table;

	@Before
	public void openTable() throws Exception {
		System.setProperty("server.port", "" + StandInServer.start(0));
		System.setProperty("prefs", File.createTempFile("prefs", ".txt").getPath());
		CrosswiseApp app = new CrosswiseApp();
		app.launch();
		assertEquals("localhost", app.verifyLogin("ann", "apple"));
		SwingUtilities.invokeAndWait(() -> app.showFullScreen(false));
		for (Frame f : Frame.getFrames()) if (canvas == null) canvas = find(f);
		waitFor(() -> scene() instanceof PlayScreen);
		for (int i = 0; i < 50 && !(scene() instanceof TableScreen); i++) {
			click(100, 190, 1);                     // the first room of the list: Garden
			Thread.sleep(300);
			click(514, 431, 1);                     // confirm
		}
		waitFor(() -> scene() instanceof TableScreen);
		table = (TableScreen) scene();
	}

	@After
	public void close() {
		canvas.stop();
		StandInServer.stop();
		for (Frame f : Frame.getFrames()) f.dispose();
	}

	static GameCanvas find(Component c) {
		if (c instanceof GameCanvas) return (GameCanvas) c;
		if (c instanceof Container) for (Component k : ((Container) c).getComponents()) {
			GameCanvas g = find(k);
			if (g != null) return g;
		}
		return null;
	}

	Scene scene() {
		try {
			Field f = GameCanvas.class.getDeclaredField("display");
			f.setAccessible(true);
			Display d = (Display) f.get(canvas);
			synchronized (canvas) {
				return d == null ? null : d.getCurrentScene();
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static Object field(Object o, String name) {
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

	void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 600 && !done(done); i++) Thread.sleep(100);
		assertTrue("scene " + scene(), done(done));
	}

	boolean done(BooleanSupplier done) {
		synchronized (canvas) {
			return done.getAsBoolean();
		}
	}

	void mouse(int id, int x, int y, int clicks) {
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
}
