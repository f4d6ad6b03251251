package com.weltaria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.weltaria.crosswise.app.CrosswiseApp;
import com.weltaria.server.StandInServer;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import javax.swing.SwingUtilities;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The login window: start, sign-in and the saved prefs, from the program's start. */
public class LoginWindowTest {

  private File prefs;

  @Before
  public void setUp() throws Exception {
    // The program reads its port from this property, so each test talks to its own server
    // instance.
    System.setProperty("server.port", "" + StandInServer.start(0));
    // The temp file is created only to get a unique path and then deleted, so the first launch
    // finds no saved prefs.
    prefs = File.createTempFile("crosswise", ".prefs");
    prefs.delete();
    prefs.deleteOnExit();
    System.setProperty("prefs", prefs.getPath());
  }

  @After
  public void tearDown() throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      for (Window w : Window.getWindows()) {
        if (w instanceof GameWindow) ((GameWindow) w).shutdown();
        w.setVisible(false); // not disposed: AWT would shut its event thread down between tests
      }
    });
    StandInServer.stop();
  }

  /**
   * Returns the first showing LoginFrame, or null if launch did not show one.
   */
  private LoginFrame start() {
    new CrosswiseApp().launch();
    for (Frame f : Frame.getFrames()) if (f instanceof LoginFrame && f.isShowing()) return (LoginFrame) f;
    return null;
  }

  private void signIn(LoginFrame login, String name, String password) throws Exception {
    // invokeAndWait runs the edits and the click on the event thread and returns only after they
    // finish, so the asserts that follow see their effects.
    SwingUtilities.invokeAndWait(() -> {
      login.nameField.setText(name);
      login.passwordField.setText(password);
      login.okButton.doClick();
    });
  }

  private static GameWindow gameWindow() {
    for (Frame f : Frame.getFrames()) if (f instanceof GameWindow && f.isShowing()) return (GameWindow) f;
    return null;
  }

  @Test
  public void startLoadsArchiveThenShowsFields() {
    LoginFrame login = start();
    // 1000 is the bar's value once the archive has fully loaded.
    assertEquals(1000, login.progressBar.getValue());
    assertTrue(login.nameField.isEnabled() && login.passwordField.isShowing());
    assertTrue(login.okButton.isVisible() && login.rememberBox.isShowing());
    assertNotNull(login.getJMenuBar());
  }

  @Test
  public void wrongPasswordClearsItGoodOneOpensGame() throws Exception {
    LoginFrame login = start();
    // An empty password must leave the login window up.
    signIn(login, "ann", "");
    assertTrue(login.isShowing());
    signIn(login, "ann", "pear");
    // A refused password is cleared while the name field stays usable.
    assertEquals(0, login.passwordField.getPassword().length);
    assertTrue(login.nameField.isEnabled());
    assertEquals(null, gameWindow());
    signIn(login, "ann", "apple");
    assertNotNull(gameWindow());
    assertFalse(login.isShowing());
  }

  @Test
  public void choicesAndServerAddressComeBackNextStart() throws Exception {
    LoginFrame login = start();
    login.rememberBox.setSelected(true);
    login.fullScreenBox.setSelected(true);
    signIn(login, "bob", "banana");
    // Closing everything here and launching again makes the second start read the prefs written by
    // bob's sign-in.
    tearDown();
    System.setProperty("server.host", "127.0.0.1");
    try {
      login = start();
      assertTrue(login.rememberBox.isSelected() && login.fullScreenBox.isSelected());
      assertEquals("localhost", login.app.getServerHost());
    } finally {
      System.clearProperty("server.host");
    }
  }
}
