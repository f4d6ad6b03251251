package com.weltaria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.weltaria.crosswise.app.CrosswiseApp;
import com.weltaria.server.StandInServer;
import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import org.junit.After;
import org.junit.Assume;
import org.junit.Test;

/**
 * The menus and windows: each test starts the program (login window, archive), signs in at the
 * server stand-in and uses a menu item of the game window, as a user does.
 */
public class MenuWindowsTest {

  private CrosswiseApp app;
  private GameWindow game;

  private void signIn() throws Exception {
    System.setProperty("server.port", "" + StandInServer.start(0));
    File prefs = File.createTempFile("crosswise", ".prefs");
    prefs.delete();
    prefs.deleteOnExit();
    System.setProperty("prefs", prefs.getPath());
    app = new CrosswiseApp();
    app.launch();
    // launch may return before the frame is visible, so the frame is polled for.
    LoginFrame login = waitFor(LoginFrame.class);
    SwingUtilities.invokeAndWait(() -> {
      login.nameField.setText("ann");
      login.passwordField.setText("apple");
      login.okButton.doClick();
    });
    game = waitFor(GameWindow.class);
  }

  @After
  public void tearDown() throws Exception {
    // The game is shut down before the windows are hidden, and is skipped when a test never signed
    // in.
    if (game != null) SwingUtilities.invokeAndWait(game::shutdown);
    SwingUtilities.invokeAndWait(() -> {
      for (Window w : Window.getWindows()) w.setVisible(false); // not disposed: AWT would shut its event thread down between tests
    });
    StandInServer.stop();
    // Clears the archive override so later tests load the default archive.
    System.clearProperty("archive");
  }

  /**
   * The arguments are the menu index and the item index. invokeLater keeps the test thread free
   * when the item opens a modal dialog that would block doClick.
   */
  private void click(int menu, int item) {
    JMenuItem i = game.getJMenuBar().getMenu(menu).getItem(item);
    SwingUtilities.invokeLater(i::doClick);
  }

  /**
   * Tries 100 times at 100 ms, about 10 seconds, before failing. The return after fail is never
   * reached because fail throws.
   */
  private static <T extends Window> T waitFor(Class<T> type) throws InterruptedException {
    for (int i = 0; i < 100; i++) {
      T w = showing(type);
      if (w != null) return w;
      Thread.sleep(100);
    }
    fail("no " + type.getSimpleName() + " shown");
    return null;
  }

  private static <T extends Window> T showing(Class<T> type) {
    for (Window w : Window.getWindows()) if (type.isInstance(w) && w.isShowing()) return type.cast(w);
    return null;
  }

  /**
   * Searches depth-first and returns the first match. Each child is tested before its own
   * children.
   */
  private static <T extends Component> T find(Container c, Class<T> type) {
    for (Component child : c.getComponents()) {
      if (type.isInstance(child)) return type.cast(child);
      if (child instanceof Container) {
        T found = find((Container) child, type);
        if (found != null) return found;
      }
    }
    return null;
  }

  @Test
  public void aboutItemShowsAboutDialog() throws Exception {
    signIn();
    click(0, 0);
    assertNotNull(waitFor(AboutDialog.class));
  }

  @Test
  public void helpItemShowsInAppPageViewer() throws Exception {
    signIn();
    click(3, 5);
    assertNotNull(waitFor(HelpWindow.class));
  }

  @Test
  public void reloadItemShowsPagedViewer() throws Exception {
    signIn();
    click(1, 2);
    assertNotNull(waitFor(PageViewer.class));
  }

  @Test
  public void zoomItemShowsMessage() throws Exception {
    signIn();
    click(3, 2);
    // A message box shows as a JDialog holding a JOptionPane, so the pane is searched for inside
    // it.
    assertNotNull(find(waitFor(JDialog.class), JOptionPane.class));
  }

  @Test
  public void downloadPageDialogComesUntilNeverShowAgain() throws Exception {
    signIn();
    click(2, 2);
    DocumentDialog dialog = waitFor(DocumentDialog.class);
    JCheckBox never = find(dialog, JCheckBox.class);
    // The dialog's first button is taken to be the sibling at index 0 of the checkbox, and it is
    // clicked after the box is ticked.
    SwingUtilities.invokeAndWait(() -> {
      never.setSelected(true);
      ((JButton) never.getParent().getComponent(0)).doClick();
    });
    assertFalse(dialog.isShowing());
    click(2, 2);
    // An absent window cannot be waited for, so the test sleeps 1.5 seconds and then checks that
    // no dialog appeared.
    Thread.sleep(1500);
    assertNull(showing(DocumentDialog.class));
  }

  /** Presses Meta and the key in the game window, as Swing hands it to the menu bar's shortcuts. */
  private void shortcut(int key) throws Exception {
    // A synthetic KEY_PRESSED with Meta down is sent to the root pane, where Swing's key bindings
    // route it to the menu shortcuts.
    SwingUtilities.invokeAndWait(() -> game.getRootPane().dispatchEvent(new KeyEvent(game.getRootPane(),
        KeyEvent.KEY_PRESSED, System.currentTimeMillis(), InputEvent.META_DOWN_MASK, key, KeyEvent.CHAR_UNDEFINED)));
  }

  @Test
  public void toggleShortcutHidesMenuBarsAndKeepsTheirShortcuts() throws Exception {
    signIn();
    shortcut(KeyEvent.VK_D);
    shortcut(KeyEvent.VK_D);
    assertEquals(0, game.getJMenuBar().getHeight());
    // R opening its viewer while the bar has zero height shows the shortcuts still work.
    shortcut(KeyEvent.VK_R);
    assertNotNull(waitFor(PageViewer.class));
    shortcut(KeyEvent.VK_D);
    assertTrue(game.getJMenuBar().getHeight() > 0);
  }

  @Test
  public void fullScreenOnByMenuOffByButton() throws Exception {
    signIn();
    // Skips the test instead of failing it when the screen cannot switch to 640 x 480.
    Assume.assumeTrue("the screen has no 640 x 480 mode", app.isFullScreenSupported());
    click(1, 4);
    // This empty task runs after the queued menu click, so the switch has happened before the
    // check.
    SwingUtilities.invokeAndWait(() -> {});
    assertEquals(game, GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getFullScreenWindow());
    assertTrue(game.button.isVisible());
    SwingUtilities.invokeAndWait(() -> {
      // Sends entered, pressed and released in that order, the sequence a button needs to fire as
      // if clicked.
      for (int id : new int[] {MouseEvent.MOUSE_ENTERED, MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
        game.button.dispatchEvent(new MouseEvent(game.button, id, 0, 0, 10, 10, 1, false, MouseEvent.BUTTON1));
      }
    });
    assertNull(GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getFullScreenWindow());
    assertTrue(game.isShowing());
  }

  @Test
  public void newItemAsksThenLeavesGameForMainFrame() throws Exception {
    signIn();
    click(1, 0);
    ChoiceDialog confirm = waitFor(ChoiceDialog.class);
    // The first button found in the dialog is clicked as the confirming one.
    SwingUtilities.invokeAndWait(() -> find(confirm, JButton.class).doClick());
    assertNotNull(waitFor(MainFrame.class));
    // Not displayable means the game window was disposed, not just hidden.
    assertFalse(game.isDisplayable());
    assertTrue(confirm.isConfirmed());
  }

  @Test
  public void missingArchiveShowsExitDialog() throws Exception {
    System.setProperty("archive", "no-such-archive.dat");
    app = new CrosswiseApp();
    // launch runs on its own thread, so the test thread can poll for the dialog even while launch
    // is still running.
    new Thread(app::launch).start();
    assertNotNull(waitFor(ExitDialog.class));
  }
}
