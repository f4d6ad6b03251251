/*
 * With the server stopped before sign-in, a ConfirmScreen with an active button must appear.
 * Restarting the server on the harness's port and clicking that button reaches the lobby, and
 * stopping it again brings the retry back. The second test restarts the server with a three-second
 * trial setting and polls for a showing ConsentDialog.
 */
package com.weltaria.screen;

import static org.junit.Assert.assertTrue;

import com.weltaria.app.ConsentDialog;
import com.weltaria.input.Widget;
import com.weltaria.server.StandInServer;
import java.awt.Window;
import org.junit.Test;

/** The connecting screen when the server is down or lost, and the server's session end. */
public class ConnectionTest extends LobbyHarness {

  private boolean retryShown() throws Exception {
    return scene() instanceof ConfirmScreen && ((Widget) get(scene(), "button")).isActive();
  }

  @Test
  public void serverDownShowsRetryWhichConnectsAgainAndLossBringsItBack() throws Exception {
    StandInServer.stop();
    openGame("ann", "apple");
    waitFor("failure with its retry button", this::retryShown);
    StandInServer.start(port);
    click(get(scene(), "button"));
    waitFor("lobby", () -> scene() instanceof GameTableScreen);
    StandInServer.stop();
    waitFor("connecting screen back", this::retryShown);
  }

  @Test
  public void sessionEndShowsTrialDialog() throws Exception {
    // The property is set only around start and cleared in finally, even if start throws, so it
    // does not outlive this start.
    System.setProperty("trial.seconds", "3");
    try {
      StandInServer.start(port);
    } finally {
      System.clearProperty("trial.seconds");
    }
    signIn("ann", "apple");
    boolean shown = false;
    // Up to 100 polls 100 ms apart; the loop stops as soon as the dialog shows.
    for (int i = 0; i < 100 && !shown; i++, Thread.sleep(100))
      for (Window w : Window.getWindows()) shown |= w instanceof ConsentDialog && w.isShowing();
    assertTrue(shown);
  }
}
