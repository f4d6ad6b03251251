package com.weltaria.screen;

import static org.junit.Assert.assertTrue;

import app.client.Channel;
import app.client.Client;
import app.client.Message;
import app.client.StatusMessage;
import com.weltaria.crosswise.app.CrosswiseApp;
import com.weltaria.crosswise.game.GameApp;
import com.weltaria.crosswise.net.packet.PacketFactory;
import com.weltaria.input.Display;
import com.weltaria.input.Event;
import com.weltaria.input.Scene;
import com.weltaria.input.Widget;
import com.weltaria.server.StandInServer;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Vector;
import java.util.concurrent.Callable;
import javax.swing.SwingUtilities;
import org.junit.After;
import org.junit.Before;

/** Starts the stand-in server and the program, signs in and drives the game canvas with the events AWT hands it. */
public abstract class LobbyHarness {
  protected int port;
  protected GameApp game;
  protected Vector<Object> seen = new Vector<>();

  @Before
  public void startServer() throws Exception {
    port = StandInServer.start(0);
    System.setProperty("server.port", "" + port);
    System.setProperty("prefs", File.createTempFile("prefs", ".txt").getPath());
  }

  @After
  public void stopAll() {
    if (game != null) game.stop();
    for (Window w : Window.getWindows()) w.setVisible(false); // not disposed: AWT would shut its event thread down between tests
    StandInServer.stop();
  }

  /** Signs in as the login window does and waits for the lobby with its rooms. */
  protected void signIn(String user, String password) throws Exception {
    openGame(user, password);
    waitFor("lobby", () -> scene() instanceof GameTableScreen && rows(get(scene(), "list")).size() > 0);
  }

  /** Starts the program, passes the sign-in and opens the game window on its connecting screen. */
  protected void openGame(String user, String password) throws Exception {
    CrosswiseApp app = new CrosswiseApp();
    app.launch();
    assertTrue(app.verifyLogin(user, password).length() > 0);
    SwingUtilities.invokeAndWait(() -> app.showGameWindow(false)); // on the Swing thread, as the login window does
    for (Window w : Window.getWindows()) if (game == null && w.isShowing()) game = find(w);
  }

  private GameApp find(Component c) {
    if (c instanceof GameApp) return (GameApp) c;
    if (c instanceof Container) for (Component k : ((Container) c).getComponents()) if (find(k) != null) return find(k);
    return null;
  }

  /** A second client speaking straight to the server; what it receives lands in {@link #seen}. */
  protected Client other(String user, String password) throws Exception {
    Client c = new Client("localhost", port, new PacketFactory());
    c.addObserver((o, arg) -> {
      seen.add(arg);
      if (arg instanceof Channel) ((Channel) arg).addObserver((o2, m) -> seen.add(m));
    });
    c.connect(user, password, 1);
    waitFor("other signed in", () -> seen.stream().anyMatch(m -> m instanceof StatusMessage));
    return c;
  }

  protected Scene scene() throws Exception {
    return ((Display) get(game, "display")).getCurrentScene();
  }

  /** A field of a screen or widget, looked up from its own class upwards (or in the given class). */
  protected static <T> T get(Object o, String name) throws Exception {
    for (Class<?> k = o.getClass(); k != null; k = k.getSuperclass()) {
      try {
        return get(o, k, name);
      } catch (NoSuchFieldException e) {
      }
    }
    throw new NoSuchFieldException(name);
  }

  protected static <T> T get(Object o, Class<?> k, String name) throws Exception {
    Field f = k.getDeclaredField(name);
    f.setAccessible(true);
    return (T) f.get(o);
  }

  protected static Vector<String[]> rows(Object textList) throws Exception {
    return get(textList, "rows");
  }

  protected static String text(Object label) throws Exception {
    return get(label, "text");
  }

  /** Moves onto, presses and releases the mouse at (x, y), as AWT reports it to the canvas. */
  protected void click(int x, int y) throws Exception {
    for (int id : new int[] {MouseEvent.MOUSE_MOVED, MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
      quiet();
      MouseEvent e = new MouseEvent(game, id, System.currentTimeMillis(), id == MouseEvent.MOUSE_MOVED ? 0 : MouseEvent.BUTTON1_MASK,
          x, y, x, y, id == MouseEvent.MOUSE_MOVED ? 0 : 1, false, MouseEvent.BUTTON1);
      if (id == MouseEvent.MOUSE_MOVED) game.mouseMoved(e);
      else if (id == MouseEvent.MOUSE_PRESSED) game.mousePressed(e);
      else game.mouseReleased(e);
    }
    quiet();
  }

  /** Waits until the event loop has handled what was posted and the window has painted it, as before a user acts. */
  private void quiet() throws Exception {
    onLoop(() -> true);
    java.util.concurrent.CountDownLatch painted = new java.util.concurrent.CountDownLatch(1);
    javax.swing.SwingUtilities.invokeLater(painted::countDown);
    assertTrue("the window is stuck", painted.await(20, java.util.concurrent.TimeUnit.SECONDS));
  }

  protected void click(Object widget) throws Exception {
    Rectangle r = ((Widget) widget).getNode().getScreenBounds();
    click(r.x + r.width / 2, r.y + r.height / 2);
  }

  protected void type(String s) throws Exception {
    for (char ch : s.toCharArray())
      game.keyTyped(new KeyEvent(game, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, ch));
    quiet();
  }

  /** Evaluates the check on the canvas's event loop, after the events posted so far. */
  protected <T> T onLoop(Callable<T> check) throws Exception {
    Object[] result = new Object[1];
    Exception[] failure = new Exception[1];
    game.postEvent(new Event(e -> {
      synchronized (result) {
        try {
          result[0] = check.call();
        } catch (Exception x) {
          failure[0] = x;
        }
        result[0] = result[0] == null ? "" : result[0];
        result.notifyAll();
      }
    }));
    synchronized (result) {
      for (long end = System.currentTimeMillis() + 20000; result[0] == null && System.currentTimeMillis() < end; ) result.wait(1000);
    }
    if (result[0] == null) throw new AssertionError("the event loop is stuck");
    if (failure[0] != null) throw failure[0];
    return (T) result[0];
  }

  protected void waitFor(String what, Callable<Boolean> check) throws Exception {
    Exception last = null;
    for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(100)) {
      try {
        if (game == null ? check.call() : Boolean.TRUE.equals(onLoop(check))) return;
      } catch (Exception notYet) {
        last = notYet;
      }
    }
    throw new AssertionError("timed out waiting for " + what, last);
  }

  protected boolean got(Class<? extends Message> type, java.util.function.Predicate<Object> test) {
    return seen.stream().anyMatch(m -> type.isInstance(m) && test.test(m));
  }
}
