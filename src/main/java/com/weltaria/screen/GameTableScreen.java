/*
 * Drives a table-selection screen: it lists rooms from the server, lets the player pick one, and
 * moves on to a loading screen once the server allows play. Server traffic arrives as
 * EventDispatch events and is routed by payload type to handlers for status, messages and
 * channels. Selecting a room calls joinRoom, which subscribes to it; the room's channel and record
 * lists then arrive through handleChannel, handleRecords and the other record handlers. Confirming
 * sends a ModeRequestPacket and sets busy, which blocks input until a ModePacket replies. A 750 ms
 * timer refreshes the chat countdown. Subclasses supply filtering, labels, extra panels, record
 * display and the next screens.
 */
package com.weltaria.screen;

import app.client.Channel;
import app.client.Message;
import app.client.StatusMessage;
import com.zalbevia.Bitmap;
import com.zalbevia.TextLayout;
import com.weltaria.input.ActionEvent2;
import com.weltaria.input.ActionListener2;
import com.weltaria.input.Display;
import com.weltaria.input.Event;
import com.weltaria.input.EventDispatch;
import com.weltaria.input.ObservingClient;
import com.weltaria.input.Scene;
import com.weltaria.input.Session;
import com.weltaria.input.TimerEvent;
import com.weltaria.input.WidgetGroup;
import com.weltaria.packet.EntryListPacket;
import com.weltaria.packet.EntryRecord;
import com.weltaria.packet.ItemPacket;
import com.weltaria.packet.ModePacket;
import com.weltaria.packet.ModeRequestPacket;
import com.weltaria.packet.NamedFlagPacket;
import com.weltaria.packet.Record;
import com.weltaria.packet.RecordListPacket;
import com.weltaria.packet.ResumePacket;
import com.weltaria.packet.SelectionPacket;
import com.weltaria.packet.TextPacket;
import com.weltaria.packet.TextPairPacket;
import com.weltaria.widget.Button;
import com.weltaria.widget.Label;
import com.weltaria.widget.MessageLog;
import com.weltaria.widget.Picture;
import com.weltaria.widget.ScrollBar;
import com.weltaria.widget.TextArea;
import com.weltaria.widget.TextList;

import java.awt.Rectangle;
import java.util.Vector;

public abstract class GameTableScreen extends Scene implements ActionListener2 {
    /**
     * Shown for password entry, or without its header for full rooms; submitButton joins
     * selectedRoom using the password typed in detailArea.
     */
    private WidgetGroup actionPanel;
    /**
     * Last entry array received, kept so refreshRooms can rebuild the list without new server
     * data.
     */
    private EntryRecord[] rooms;
    private EntryRecord selectedRoom;
    /**
     * Set while a ModeRequestPacket is pending; onAction ignores all input until handleMode clears
     * it.
     */
    private boolean busy;
    private ScrollBar scrollBar;
    private TextList list;
    private Label headerLabel;
    private Label infoLabel;
    private TextArea detailArea;
    private Button submitButton;
    private Button confirmButton;
    private WidgetGroup waitPanel;
    private Button sendButton;
    private Button signalButton;
    private Button pingButton;
    /**
     * Absolute time in epoch milliseconds at which the countdown ends; zero or a past time hides
     * the countdown text.
     */
    private long deadline;
    /**
     * Records of selectedRoom's channel; handleRecord and handleFlag rebuild it instead of
     * changing it in place.
     */
    private RecordListPacket recordList;
    private UiFactory uiFactory;
    private ObservingClient game;
    private Channel channel;
    private boolean anonymous;
    /**
     * Set when a ResumePacket arrives while the asset loading scene is current, so onActivate
     * finishes the round when this screen becomes active again.
     */
    private boolean resumePending = false;
    private WidgetGroup selectPanel;
    private WidgetGroup chatPanel;
    private Label titleLabel;
    private Label countdownLabel;
    private TextArea chatInput;
    private MessageLog messageLog;
    private ScrollBar logScrollBar;
    private Session chatGuard = new Session();

    public GameTableScreen(Display display, UiFactory uiFactory) {
        super(display);
        game = (ObservingClient) display.getComponent();
        anonymous = game.isAnonymous();
        this.uiFactory = uiFactory;
        infoLabel = uiFactory.createLabel(424, 164, 181, true, 0);
        addWidget(infoLabel);
        scrollBar = uiFactory.createScrollBar(385, 181, 241);
        addWidget(scrollBar);
        // The list covers x 31 to 385, and the scroll bar starts at x 385, just past its right
        // edge.
        list = uiFactory.createListBox(new Rectangle(31, 182, 354, 239), getColumnWidths(), scrollBar);
        list.setEnabled(true);
        list.addHandler(this);
        addWidget(list);
        confirmButton = uiFactory.createButton(new Rectangle(454, 421, 121, 20), decode(""));
        confirmButton.setEnabled(false);
        confirmButton.addHandler(this);
        addWidget(confirmButton);
        // The select, action and wait panels each cover the whole 640x480 screen and start
        // inactive; resetPanels hides all three and the show methods turn on one at a time.
        selectPanel = new WidgetGroup(new Rectangle(0, 0, 640, 480), 0);
        selectPanel.setActive(false);
        buildPanels(selectPanel, uiFactory);
        addWidget(selectPanel);
        actionPanel = new WidgetGroup(new Rectangle(0, 0, 640, 480), 0);
        actionPanel.setActive(false);
        Label nameLabel = uiFactory.createLabel(429, 190, 171, 3, false, 0);
        nameLabel.setText(decode(""));
        actionPanel.addChild(nameLabel);
        actionPanel.addChild(new Picture(461, 251, uiFactory.getPanelImage(), 0));
        headerLabel = uiFactory.createLabel(456, 323, 117, true, 16711680);
        headerLabel.setAlignment(2);
        headerLabel.setText(decode(""));
        actionPanel.addChild(headerLabel);
        Label scoreLabel = uiFactory.createLabel(456, 341, 117, true, 0);
        scoreLabel.setAlignment(2);
        scoreLabel.setText(decode(""));
        actionPanel.addChild(scoreLabel);
        actionPanel.addChild(new Picture(454, 357, uiFactory.createBorderedImage(117), 0));
        detailArea = uiFactory.createTextArea(456, 359, 117);
        actionPanel.addChild(detailArea);
        submitButton = uiFactory.createButton(new Rectangle(464, 385, 101, 19), decode(""));
        actionPanel.addChild(submitButton);
        submitButton.addHandler(this);
        addWidget(actionPanel);
        // The signal and ping buttons exist only under these client conditions, so they stay null
        // otherwise; onAction and TableOverlay compare event sources against them without a null
        // check.
        if (!game.isReady()) {
            signalButton = uiFactory.createCloseButton();
            signalButton.addHandler(this);
            addWidget(signalButton);
        }
        if (((ObservingClient) display.getComponent()).isPasswordPlaceholder()) {
            pingButton = uiFactory.createSubmitButton();
            pingButton.addHandler(this);
            addWidget(pingButton);
        }
        waitPanel = new WidgetGroup(new Rectangle(0, 0, 640, 480), 0);
        waitPanel.setActive(false);
        Label waitLabel = uiFactory.createLabel(429, 190, 171, 10, false, 0);
        waitLabel.setText(decode(""));
        waitPanel.addChild(waitLabel);
        waitPanel.addChild(new Picture(455, 327, uiFactory.getTagImage(), 0));
        addWidget(waitPanel);
        // The chat panel is added with layer 100. Its backgrounds use negative layers (-50, -40,
        // -30), which appear intended to sit behind the log and input.
        chatPanel = new WidgetGroup(new Rectangle(21, 151, 598, 299), 100);
        chatPanel.setActive(false);
        titleLabel = new Label(132, 10, 455, 1, decode(""), uiFactory.getFont(true), 0, 0);
        chatPanel.addChild(titleLabel);
        countdownLabel = new Label(16, 10, 106, 1, "", uiFactory.getFont(true), 0, 0);
        chatPanel.addChild(countdownLabel);
        chatInput = new TextArea(18, 268, 564, uiFactory.getFont(false), 0, 0xFFFFFF, 0);
        chatPanel.addChild(chatInput);
        chatInput.addHandler(this);
        logScrollBar = uiFactory.createListPlaceholder(572, 62, 199);
        chatPanel.addChild(logScrollBar);
        messageLog = new MessageLog(new Rectangle(12, 59, 560, 205),
                uiFactory.getFont(false),
                logScrollBar, 16, 0, uiFactory.getSliderFrames());
        chatPanel.addChild(messageLog);
        Bitmap background = new Bitmap(598, 299, uiFactory.getPalette());
        background.setFillColor(0x9999FF);
        background.fillRect(0, 0, background.getWidth(), background.getHeight());
        chatPanel.addChild(new Picture(0, 0, background, -50));
        Bitmap logBackground = new Bitmap(582, 256, uiFactory.getPalette());
        uiFactory.drawFrame(logBackground, new Rectangle(0, 0, 582, 256));
        logBackground.setFillColor(0);
        uiFactory.getFont(true).drawText(logBackground, decode(""), 8, 2);
        chatPanel.addChild(new Picture(8, 36, logBackground, -40));
        chatPanel.addChild(new Picture(14, 266, uiFactory.createOffscreenCanvas(), -30));
        sendButton = uiFactory.createHelpButton(560, 62);
        sendButton.addHandler(this);
        sendButton.setEnabled(false);
        chatPanel.addChild(sendButton);
        addWidget(chatPanel);
    }

    /**
     * Empty or null input sends nothing. When chatGuard is not open, the connection is
     * disconnected first, but the send still follows.
     */
    private void sendChatMessage() {
        String text = chatInput.getText();
        if ((text != null) && !text.equals("")) {
            if (!chatGuard.isOpen()) {
                ((ObservingClient) getComponent()).getConnection().disconnect();
            }
            game.getConnection().send(new TextPairPacket(text, "", false));
            chatInput.setText("");
        }
    }

    /**
     * The send-button and chat-input checks run outside the if-else chain below. After either one,
     * the chain still tests the remaining sources.
     */
    public void onAction(ActionEvent2 event) {
        if (busy) {
            return;
        }
        if (event.getSource() == sendButton) {
            game.sendMessage(((ObservingClient) getComponent()).getUserName(), -1,
                    getComponent().getTitle(), "");
        }
        if (event.getSource() == chatInput) {
            sendChatMessage();
        }
        if (!game.isReady() && (event.getSource() == signalButton)) {
            game.sendSignal();
        } else {
            if (event.getSource() == pingButton) {
                game.sendPing();
            } else {
                if (event.getSource() == list) {
                    // The list's event data is a Boolean. When it is true, the current row is
                    // confirmed directly instead of only being selected.
                    if (((Boolean) event.getData()).booleanValue()) {
                        confirmSelection();
                        return;
                    }
                    selectRoom((EntryRecord) list.getSelectedData());
                } else {
                    if (event.getSource() == confirmButton) {
                        confirmSelection();
                    } else {
                        if (event.getSource() == submitButton) {
                            resetPanels();
                            joinRoom(selectedRoom, detailArea.getText());
                        }
                    }
                }
            }
        }
    }

    /**
     * Each activation starts a fresh timer chain. dispatchEvent keeps it running only while this
     * scene is current.
     */
    public void onActivate() {
        super.onActivate();
        if (resumePending) {
            finishRound();
        }
        getComponent().postDelayed(new TimerEvent(this), 750);
    }

    /**
     * Flushes the client's pending state before stopping the component, so queued output is not
     * lost.
     */
    private void finishRound() {
        ((ObservingClient) getComponent()).flush();
        getComponent().stop();
    }

    public void dispatchEvent(Event e) {
        // The timer re-posts itself only while this scene is current, so leaving the scene ends
        // the 750 ms cycle. TimerEvents still reach super.dispatchEvent, and only EventDispatch
        // events stop here.
        if (e instanceof TimerEvent) {
            updateCountdown();
            if (isCurrent()) {
                getComponent().postDelayed(new TimerEvent(this), 750);
            }
        }
        if (e instanceof EventDispatch) {
            handleDispatch((EventDispatch) e);
            return;
        }
        super.dispatchEvent(e);
    }

    private void updateCountdown() {
        // Integer division truncates. For example, with 125 s left, remaining is 125, giving 2
        // whole minutes and 5 seconds. The minutes part is left out when fewer than 60 seconds
        // remain.
        long remaining = (deadline - System.currentTimeMillis()) / 1000;
        if (remaining > 0) {
            String text = "";
            if (remaining / 60 > 0) {
                text += remaining / 60 + decode("");
            }
            text += remaining % 60 + decode("");
            countdownLabel.setText(decode("") + text);
        } else {
            countdownLabel.setText("");
        }
    }

    private void handleDispatch(EventDispatch dispatch) {
        Object payload = dispatch.getPayload();
        if (payload instanceof StatusMessage) {
            StatusMessage status = (StatusMessage) payload;
            // A status with id -1 and code 1 is treated as losing the connection and replaces this
            // scene. Any other status goes to handleStatus.
            if (status.getId() == -1 && status.getCode() == 1) {
                onDisconnected(status);
                return;
            }
            handleStatus(status);
        } else if (payload instanceof Message) {
            handleMessage((Message) payload);
        } else if (payload instanceof Channel) {
            handleChannel((Channel) payload);
        }
    }

    /**
     * Removes this scene and clears all client listeners before switching, so no further
     * dispatches reach this screen.
     */
    private void onDisconnected(StatusMessage status) {
        logLine(decode("") + status);
        getDisplay().removeScene(this);
        game.clearListeners();
        getDisplay().setCurrentScene(createConnectScreen());
    }

    protected abstract ConfirmScreen createConnectScreen();

    private void handleStatus(StatusMessage status) {
        // Only code 1 statuses are acted on. The text is logged, and then matched against two
        // decoded constants: one signals a refused join for that id, the other removes the room
        // with that id.
        if (status.getCode() == 1) {
            logLine(decode("") + status.getText());
            if (status.getText() == null) {
                return;
            }
            if (status.getText().equals(decode(""))) {
                onJoinRefused(status.getId());
            } else if (status.getText().equals(decode(""))) {
                removeRoomById(status.getId());
            }
        }
    }

    /**
     * Ignored unless the refusal is for selectedRoom. In that case the action panel is reopened
     * with its header visible, so a new password can be entered.
     */
    private void onJoinRefused(int id) {
        logLine(decode(""));
        if (selectedRoom == null) {
            return;
        }
        if (id != selectedRoom.getRoomId()) {
            return;
        }
        showActionPanel(true);
    }

    /**
     * Clears the panels and selection first, then removes only the first row whose room id
     * matches.
     */
    private void removeRoomById(int id) {
        resetPanels();
        list.setSelectedIndex(-1);
        for (int i = 0; i < list.getRowCount(); i++) {
            if (((EntryRecord) list.getData(i)).getRoomId() == id) {
                list.removeRow(i);
                return;
            }
        }
    }

    private void handleMessage(Message message) {
        // Chat entries enable the send button and are logged. This happens independently of the
        // type chain below.
        if (message instanceof TextPairPacket) {
            TextPairPacket chat = (TextPairPacket) message;
            sendButton.setEnabled(true);
            messageLog.addEntry(chat.getSender(), chat.getText());
        }
        if (message instanceof TextPacket) {
            startTimer(((TextPacket) message).getSeconds());
        } else if (message instanceof ItemPacket) {
            handleItem((ItemPacket) message);
        } else if (message instanceof EntryListPacket) {
            updateRooms(((EntryListPacket) message).getEntries());
        } else if (message instanceof RecordListPacket) {
            handleRecords((RecordListPacket) message);
        } else if (message instanceof Record) {
            handleRecord((Record) message);
        } else if (message instanceof NamedFlagPacket) {
            handleFlag((NamedFlagPacket) message);
        } else if (message instanceof ModePacket) {
            handleMode((ModePacket) message);
        } else if (message instanceof SelectionPacket) {
            handleSelection((SelectionPacket) message);
        } else if (message instanceof ResumePacket) {
            // Resume requests are ignored on secure clients. If the loading scene is showing, the
            // finish is deferred through resumePending and that scene is marked loaded; otherwise
            // the round finishes at once.
            if (((ObservingClient) getComponent()).isSecure()) {
                return;
            }
            if (getDisplay().getCurrentScene() instanceof AssetLoadScreen) {
                resumePending = true;
                ((AssetLoadScreen) getDisplay().getCurrentScene()).markLoaded();
            } else {
                finishRound();
            }
        }
    }

    /**
     * The static flag is set even when seconds is negative, which leaves the deadline and chat
     * panel untouched. For example, 90 seconds sets the deadline 90000 ms ahead and shows the chat
     * panel.
     */
    protected void startTimer(int seconds) {
        ObservingClient.countdownStarted = true;
        if (seconds >= 0) {
            deadline = System.currentTimeMillis() + seconds * 1000;
            chatPanel.setActive(true);
        }
    }

    private void handleItem(ItemPacket item) {
        for (int i = 0; i < list.getRowCount(); i++) {
            EntryRecord record = (EntryRecord) list.getData(i);
            if (item.getId() == record.getRoomId()) {
                selectRoom(record);
                return;
            }
        }
    }

    private void handleSelection(SelectionPacket selection) {
        game.setMode(selection.getFirst(), selection.getSecond());
    }

    private void handleChannel(Channel channel) {
        if (channel.getChannelId() != selectedRoom.getRoomId()) {
            channel.close();
            game.removeListener(this, channel.getChannelId());
            return;
        }
        this.channel = channel;
    }

    protected void refreshRooms() {
        updateRooms(rooms);
    }

    /**
     * A non-empty list hides the chat panel and clears the countdown. An empty list keeps both.
     */
    private void updateRooms(EntryRecord[] entries) {
        if (entries.length != 0) {
            chatPanel.setActive(false);
            deadline = 0;
        }
        rooms = entries;
        EntryRecord current = (EntryRecord) list.getSelectedData();
        Vector sorted = sortRooms(filterEntries(entries));
        // The scroll position is saved before clearing and restored after refilling, so the view
        // does not jump on each update.
        int value = scrollBar.getValue();
        list.clearRows();
        for (int i = 0; i < sorted.size(); i++) {
            EntryRecord entry = (EntryRecord) sorted.elementAt(i);
            String state = decode("");
            if (entry.isLocked()) {
                state = decode("");
            }
            // Full is checked after locked, so a room that is both shows the full text.
            if (entry.isFull()) {
                state = decode("");
            }
            String[] row = new String[]{entry.getName(),
                                        unscramble(entry.getLabel()),
                                        "" + entry.getPlayers() + "" + entry.getSeats(),
                                        state};
            list.addRow(row, entry);
        }
        scrollBar.setValue(value);
        // The previous selection is matched by room id, because the refreshed list holds new
        // record objects. If the room is gone, the panels are reset.
        if (current == null) {
            return;
        }
        for (int i = 0; i < list.getRowCount(); i++) {
            EntryRecord record = (EntryRecord) list.getData(i);
            if (current.getRoomId() == record.getRoomId()) {
                list.setSelectedIndex(i);
                return;
            }
        }
        resetPanels();
    }

    // Insertion sort by height, then by name; visible entries are kept after the others.
    protected Vector sortRooms(Vector entries) {
        Vector sorted = new Vector();
        for (int i = 0; i < entries.size(); i++) {
            int index = 0;
            EntryRecord current = (EntryRecord) entries.elementAt(i);
            for (; index < sorted.size(); index++) {
                EntryRecord existing = (EntryRecord) sorted.elementAt(index);
                if ((!current.isFull() && existing.isFull()) ||
                    (current.isFull() == existing.isFull() &&
                    ((current.getSortKey() < existing.getSortKey()) ||
                     (current.getSortKey() == existing.getSortKey() &&
                      (current.getName().toLowerCase()
                                      .compareTo(existing.getName().toLowerCase()) < 0))))) {
                    break;
                }
            }
            sorted.insertElementAt(current, index);
        }
        return sorted;
    }

    /**
     * Lists for any channel other than selectedRoom are logged and dropped. The accepted list is
     * displayed and then stored as the base for later single-record updates.
     */
    private void handleRecords(RecordListPacket records) {
        if (records.getChannelId() != selectedRoom.getRoomId()) {
            logLine(decode("") + records.getChannelId() + decode("") + selectedRoom.getRoomId());
            return;
        }
        applyRecords(records);
        recordList = records;
    }

    /**
     * Hidden records are not added. A new array one longer is built with the record appended, and
     * confirm stays enabled only while the count is below the seats. For example, with 4 seats, 3
     * records enable it and 4 disable it.
     */
    private void handleRecord(Record record) {
        if (record.getChannelId() != selectedRoom.getRoomId()) {
            return;
        }
        if (record.isHidden()) {
            return;
        }
        Record[] existing = recordList.getRecords();
        Record[] updated = new Record[existing.length + 1];
        int i = 0;
        for (; i < existing.length; i++) {
            updated[i] = existing[i];
        }
        updated[i] = record;
        recordList = new RecordListPacket(updated);
        applyRecordList(recordList, selectedRoom);
        confirmButton.setEnabled(updated.length < selectedRoom.getSeats());
    }

    /**
     * Copies every record whose name differs from the flagged one into an array one shorter. If no
     * name matches, the copy would overrun that array, so the method returns and the list stays
     * unchanged.
     */
    private void handleFlag(NamedFlagPacket flag) {
        if (flag.getChannelId() != selectedRoom.getRoomId()) {
            return;
        }
        if (recordList.getRecords().length < 1) {
            return;
        }
        Record[] existing = recordList.getRecords();
        Record[] updated = new Record[existing.length - 1];
        int out = 0;
        for (int i = 0; i < existing.length; i++) {
            if (!existing[i].getName().equals(flag.getName())) {
                if (out >= updated.length) {
                    return;
                }
                updated[out++] = existing[i];
            }
        }
        recordList = new RecordListPacket(updated);
        applyRecordList(recordList, selectedRoom);
        confirmButton.setEnabled(updated.length < selectedRoom.getSeats());
    }

    /**
     * Any reply clears busy. Only an allowed mode moves on: it builds the next screen with the
     * current channel, registers that screen for the target id, and makes it current. A refusal is
     * just logged.
     */
    private void handleMode(ModePacket mode) {
        busy = false;
        if (mode.isAllowed()) {
            AssetLoadScreen screen = createScreen(getDisplay(), uiFactory,
                    this, channel,
                    selectedRoom.getLabel());
            game.addListener(screen, mode.getTarget());
            getDisplay().setCurrentScene(screen);
            return;
        }
        logLine(decode(""));
    }

    /**
     * Requires the select panel to be showing, which only applyRecords turns on, and the confirm
     * button to be enabled. The request also needs the channel delivered by handleChannel.
     */
    private void confirmSelection() {
        if (selectPanel.isActive() && confirmButton.isEnabled()) {
            channel.send(new ModeRequestPacket());
            busy = true;
        }
    }

    /**
     * A locked room asks for the wait panel unless the client is anonymous. A full room shows the
     * action panel without its header. Any other room is joined at once with an empty password.
     */
    private void selectRoom(EntryRecord room) {
        resetPanels();
        selectedRoom = room;
        infoLabel.setText(getPlayerLabel() + room.getName());
        if (room.isLocked() && !anonymous) {
            showWaitPanel();
        } else {
            if (room.isFull()) {
                showActionPanel(false);
            } else {
                joinRoom(room, "");
            }
        }
    }

    /**
     * Closes the current channel first. The listener is removed before being added so it is never
     * registered twice for the same room. The room's channel arrives later through handleChannel.
     */
    private void joinRoom(EntryRecord room, String password) {
        leaveRoom();
        game.removeListener(this, room.getRoomId());
        game.addListener(this, room.getRoomId());
        game.getConnection().subscribe(room.getRoomId(), "", password);
    }

    private void leaveRoom() {
        if (channel != null) {
            channel.close();
            game.removeListener(this, channel.getChannelId());
            channel = null;
        }
    }

    /**
     * Draws a one-pixel black border by filling a black rectangle and then the panel colour one
     * pixel inside it. Column titles start at x 36 and advance by each column width, giving x 36,
     * 186, 296 and 340 for the default widths.
     */
    protected void fillBackground(Bitmap bitmap) {
        bitmap.setFillColor(0);
        bitmap.fillRect(20, 150, 600, 301);
        bitmap.setFillColor(0x9999FF);
        bitmap.fillRect(21, 151, 598, 299);
        uiFactory.drawFrame(bitmap, new Rectangle(30, 162, 356, 260));
        uiFactory.drawFrame(bitmap, new Rectangle(419, 162, 191, 260));
        bitmap.setFillColor(0);
        TextLayout font = uiFactory.getFont(true);
        String[] titles = getColumnTitles();
        int x = 0;
        for (int i = 0; i < titles.length; i++) {
            font.drawText(bitmap, titles[i], 36 + x, 164);
            x += getColumnWidths()[i];
        }
    }

    private void resetPanels() {
        selectPanel.setActive(false);
        waitPanel.setActive(false);
        actionPanel.setActive(false);
        confirmButton.setEnabled(false);
        infoLabel.setText("");
    }

    private void showWaitPanel() {
        waitPanel.setActive(true);
    }

    private void showActionPanel(boolean showHeader) {
        headerLabel.setActive(showHeader);
        detailArea.setText("");
        actionPanel.setActive(true);
    }

    private void applyRecords(RecordListPacket records) {
        applyRecordList(records, selectedRoom);
        selectPanel.setActive(true);
        if (records.getRecords().length < selectedRoom.getSeats()) {
            confirmButton.setEnabled(true);
        }
    }

    /**
     * The widths sum to 354, the width of the list box made in the constructor; subclasses that
     * override this should keep that total.
     */
    protected int[] getColumnWidths() {
        return new int[]{150, 110, 44, 50};
    }

    protected String[] getColumnTitles() {
        return new String[]{decode(""), decode(""),
                            decode(""), decode("")};
    }

    protected abstract Vector filterEntries(EntryRecord[] records);

    protected abstract String unscramble(String code);

    protected abstract String getPlayerLabel();

    protected abstract void buildPanels(WidgetGroup panel, UiFactory uiFactory);

    protected abstract void applyRecordList(RecordListPacket records, EntryRecord record);

    protected abstract AssetLoadScreen createScreen(Display display, UiFactory uiFactory,
            GameTableScreen screen, Channel channel,
            String label);

    private void logLine(String message) {
        System.out.println(decode("") + message);
    }

    // Reverses the XOR obfuscation of string constants with a five-character key cycle.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char key;
            switch (i % 5) {
            case 0:
                key = 'E';
                break;
            case 1:
                key = '\u0011';
                break;
            case 2:
                key = '$';
                break;
            case 3:
                key = 'y';
                break;
            default:
                key = '=';
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
