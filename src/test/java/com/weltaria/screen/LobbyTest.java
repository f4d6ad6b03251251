/*
 * Lobby tests on top of LobbyHarness: each signs in, clicks widgets found by reflection and types
 * into them, then waits on the event loop for the screen's state to change. A second client from
 * other acts as another player, and got checks what it receives. The tests cover room sorting and
 * the full-room filter, scroll-button repeat, joining and leaving players, and a password room.
 * They also cover chat and the countdown, the options dialog with the server keeping its values,
 * and creating a named table.
 */
package com.weltaria.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.client.Channel;
import app.client.Client;
import com.weltaria.crosswise.game.OptionsDialog;
import com.weltaria.crosswise.game.OptionsScreen;
import com.weltaria.crosswise.game.TableScreen;
import com.weltaria.packet.EntryListPacket;
import com.weltaria.packet.EntryRecord;
import com.weltaria.packet.SelectionPacket;
import com.weltaria.packet.TextPairPacket;
import com.weltaria.input.Display;
import com.weltaria.input.Event;
import com.weltaria.input.Scene;
import com.weltaria.input.TimedEvent;
import com.weltaria.input.Widget;
import com.weltaria.widget.CheckBox;
import java.awt.Window;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;
import org.junit.Test;

/** The lobby: rooms, password room, chat and countdown, options, new table, clicked and typed through the program's screens against the stand-in server. */
public class LobbyTest extends LobbyHarness {

  /**
   * Takes the first cell of each row and drops blank ones, so only filled rows are compared.
   */
  private List<String> column(Object textList) throws Exception {
    return rows(textList).stream().map(r -> r[0]).filter(s -> s.length() > 0).collect(Collectors.toList());
  }

  private void selectRoom(int row) throws Exception {
    // Rows are 16 pixels high from y = 182, and the + 8 hits the row's middle, e.g. row 2 at y =
    // 222.
    click(60, 182 + row * 16 + 8);
  }

  @Test
  public void roomListJoinPlayersAndConfirm() throws Exception {
    signIn("ann", "apple");
    Object lobby = scene(), rooms = get(lobby, "list");
    // The full room stays out of the list until the filter box is clicked, and then comes last.
    waitFor("sorted rooms, no full one", () -> column(rooms).equals(Arrays.asList("Garden", "Library", "Cup")));
    click(get(lobby, "filterBox"));
    waitFor("full room shown too, last", () -> column(rooms).equals(Arrays.asList("Garden", "Library", "Cup", "Full house")));
    Object up = get(get(lobby, "scrollBar"), "upButton");
    click(up); // the pointer stays on the repeat button after the click
    // After 600 ms the released button, still under the pointer, must have no timed or queued
    // event aimed at it.
    Thread.sleep(600);
    assertTrue("the released button still repeats", onLoop(() -> !pending(up)));
    selectRoom(0);
    Object players = get(lobby, "playerList");
    waitFor("players of the room", () -> column(players).equals(Arrays.asList("Robo")));
    Client bob = other("bob", "banana");
    bob.subscribe(1, "", "");
    waitFor("bob joined", () -> column(players).equals(Arrays.asList("Robo", "bob")));
    // Closing the second client's first Channel must take that player out of the room's list.
    waitFor("bob's channel", () -> seen.stream().anyMatch(m -> m instanceof Channel));
    ((Channel) seen.stream().filter(m -> m instanceof Channel).findFirst().get()).close();
    waitFor("bob left", () -> column(players).equals(Arrays.asList("Robo")));
    // The field is looked up in GameTableScreen itself, not from the scene's own class upward.
    click(get(lobby, GameTableScreen.class, "confirmButton"));
    waitFor("the table", () -> scene() instanceof TableScreen);
  }

  @Test
  public void passwordRoom() throws Exception {
    signIn("ann", "apple");
    Object lobby = scene(), panel = get(lobby, "actionPanel"), field = get(lobby, "detailArea");
    selectRoom(1);
    waitFor("password panel", () -> ((Widget) panel).isActive());
    click(field);
    type("wrong");
    click(get(lobby, "submitButton"));
    // A wrong password keeps the password panel up and empties the field, while the select panel
    // stays inactive.
    waitFor("refused again", () -> ((Widget) panel).isActive() && text(field).equals(""));
    assertTrue(!((Widget) get(lobby, "selectPanel")).isActive());
    click(field);
    type("letters");
    click(get(lobby, "submitButton"));
    waitFor("joined", () -> ((Widget) get(lobby, "selectPanel")).isActive());
    // A second subscriber with the right password; the list must hold that name exactly once.
    other("bob", "banana").subscribe(2, "", "letters");
    waitFor("bob listed once", () -> column(get(lobby, "playerList")).equals(Arrays.asList("bob")));
  }

  @Test
  public void chatAndCountdown() throws Exception {
    signIn("ann", "apple");
    other("bob", "banana");
    Object lobby = scene(), countdown = get(lobby, "countdownLabel");
    selectRoom(2); // the cup starts a countdown
    waitFor("countdown", () -> ((Widget) get(lobby, "chatPanel")).isActive() && text(countdown).length() > 0);
    // The first countdown text is read on the event loop, and the wait below then needs a
    // different text.
    String first = onLoop(() -> text(countdown));
    waitFor("countdown ticks", () -> !text(countdown).equals(first));
    click(get(lobby, "chatInput"));
    type("hello all\n");
    // The second client must receive the line as a TextPairPacket.
    waitFor("relayed to bob", () -> got(TextPairPacket.class, m -> ((TextPairPacket) m).getText().equals("hello all")));
    Vector<String> lines = get(get(lobby, "messageLog"), "lines");
    waitFor("in the log", () -> lines.contains("ann: hello all"));
    click(get(lobby, "sendButton"));
    waitFor("chat request shown", () -> Arrays.stream(Window.getWindows()).anyMatch(w -> w.isShowing() && w.getClass().getSimpleName().equals("HelpWindow")));
  }

  /**
   * Under the game's monitor, scans both the timed events and the queued events for one aimed at
   * target.
   */
  private boolean pending(Object target) throws Exception {
    synchronized (game) {
      for (Object t : (Vector<?>) get(game, "timedEvents")) if (TimedEvent.getEvent((TimedEvent) t).getTarget() == target) return true;
      for (Object e : (Vector<?>) get(game, "events")) if (((Event) e).getTarget() == target) return true;
    }
    return false;
  }

  @Test
  public void optionsDialog() throws Exception {
    signIn("ann", "apple");
    Object lobby = scene();
    Display display = get(game, "display");
    // The number of canvas children before the dialog opens, compared again after it closes.
    int drawn = onLoop(() -> display.getCanvas().getChildren().size());
    click(get(scene(), "optionsButton"));
    waitFor("options dialog", () -> scene() instanceof OptionsDialog);
    Object dialog = scene();
    click(get(dialog, "musicCheckbox"));
    click(get(dialog, "soundCheckbox"));
    click(get(dialog, "confirmButton"));
    // Clicking both boxes and confirming must give options 3 with the sound bank enabled.
    waitFor("applied", () -> scene() instanceof GameTableScreen && game.getOptions() == 3 && (Boolean) get(game.getSoundBank(), "enabled"));
    assertEquals("what the dialog put on the canvas is gone", drawn, (int) onLoop(() -> display.getCanvas().getChildren().size()));
    Vector<Event> got = new Vector<>();
    // A throwaway scene is made current and then replaced by the lobby. A plain Event dispatched
    // to the display must still reach it exactly once.
    onLoop(() -> { // an event other than input reaches the scenes of the display that are not shown
      display.setCurrentScene(new Scene(display) {
        public void dispatchEvent(Event e) {
          got.add(e);
        }
      });
      display.setCurrentScene((Scene) lobby);
      display.dispatchEvent(new Event(display));
      return true;
    });
    assertEquals(1, got.size());
    // A fresh session of the same account must receive a SelectionPacket whose second value is 3.
    other("ann", "apple"); // the server keeps them for the account
    waitFor("kept by the server", () -> got(SelectionPacket.class, m -> ((SelectionPacket) m).getSecond() == 3));
  }

  @Test
  public void newTable() throws Exception {
    signIn("ann", "apple");
    click(get(scene(), "newTableButton"));
    waitFor("new table screen", () -> scene() instanceof OptionsScreen);
    Object screen = scene();
    // The suggested title comes from the server.
    waitFor("name from the server", () -> text(get(screen, "titleLabel")).equals("ann-T100"));
    // Clicks the second option box; the listing checked below must then show the label "20 rounds"
    // beside "Quiz night".
    click(((CheckBox[]) get(screen, "optionBoxes"))[1]);
    click(get(screen, "titleInput"));
    type("Quiz night");
    click(get(screen, "confirmButton"));
    waitFor("the new table", () -> scene() instanceof TableScreen);
    other("bob", "banana");
    waitFor("listed", () -> got(EntryListPacket.class, m -> Arrays.stream(((EntryListPacket) m).getEntries())
        .anyMatch(e -> e.getName().equals("Quiz night") && e.getLabel().equals("20 rounds"))));
  }
}
