/*
 * A scene for choosing and joining a table before assets load. Construction registers it on id -1,
 * and activation sends a RequestPacket; a NamePacket reply supplies the table name, fills the
 * title and enables confirm. Confirm sends an ActionPacket built from that name and the subclass's
 * item values. An accepted ChoicePacket makes the scene listen on and subscribe to the returned
 * id, and a Channel payload is answered with a ReadyPacket and stored. A successful StatePacket
 * hands the listener and the stored channel to an AssetLoadScreen from the lobby; a failed one
 * closes the channel and re-enables confirm.
 */
package com.weltaria.screen;

import app.client.Channel;
import app.client.Message;

import com.zalbevia.Bitmap;
import com.weltaria.input.ActionEvent2;
import com.weltaria.input.ActionListener2;
import com.weltaria.input.Display;
import com.weltaria.input.Event;
import com.weltaria.input.EventDispatch;
import com.weltaria.input.ObservingClient;
import com.weltaria.input.Scene;
import com.weltaria.packet.ActionPacket;
import com.weltaria.packet.ChoicePacket;
import com.weltaria.packet.NamePacket;
import com.weltaria.packet.ReadyPacket;
import com.weltaria.packet.RequestPacket;
import com.weltaria.packet.StatePacket;
import com.weltaria.widget.Button;
import com.weltaria.widget.Label;

public abstract class SelectScreen extends Scene implements ActionListener2 {
    private Button confirmButton;
    private Label titleLabel;
    /**
     * The same object as getComponent(), cast once so the client calls need no casts.
     */
    private ObservingClient game;
    private GameTableScreen lobby;
    private int tableId;
    private Channel channel;
    private UiFactory uiFactory;
    private String tableName;
    private Button signalButton;
    private Button pingButton;

    public SelectScreen(Display display, UiFactory uiFactory, GameTableScreen lobby) {
        super(display);
        this.game = (ObservingClient) this.getComponent();
        // Registered in the constructor, so packets on -1 reach this scene even before it is
        // current; onDeactivate and onBack remove it.
        this.game.addListener(this, -1);
        this.confirmButton = this.createConfirmButton(uiFactory);
        this.confirmButton.setEnabled(false);
        this.confirmButton.addHandler(this);
        this.addWidget(this.confirmButton);
        this.titleLabel = this.createTitleLabel(uiFactory);
        this.addWidget(this.titleLabel);
        // The signal button exists only for a client that is not ready; onAction checks isReady
        // again before using it.
        if (!this.game.isReady()) {
            this.signalButton = uiFactory.createCloseButton();
            this.signalButton.addHandler(this);
            this.addWidget(this.signalButton);
        }

        this.lobby = lobby;
        this.uiFactory = uiFactory;
        // The ping button exists only when isPasswordPlaceholder is true; otherwise the field
        // stays null.
        if (((ObservingClient) display.getComponent()).isPasswordPlaceholder()) {
            this.pingButton = uiFactory.createSubmitButton();
            this.pingButton.addHandler(this);
            this.addWidget(this.pingButton);
        }

    }

    protected abstract Button createConfirmButton(UiFactory factory);

    protected abstract Label createTitleLabel(UiFactory factory);

    /**
     * The reply is expected as a NamePacket, which enables the confirm button.
     */
    public void onActivate() {
        this.game.getConnection().send(new RequestPacket());
    }

    /**
     * Removes only the -1 registration; one added for tableId after an accepted ChoicePacket is
     * not removed here.
     */
    public void onDeactivate() {
        this.game.removeListener(this, -1);
    }

    /**
     * Draws a 600x301 black box at (20,150) with a 598x299 panel inset by one pixel inside it.
     */
    protected void fillBackground(Bitmap bitmap) {
        bitmap.setFillColor(0);
        bitmap.fillRect(20, 150, 600, 301);
        bitmap.setFillColor(10066431);
        bitmap.fillRect(21, 151, 598, 299);
    }

    /**
     * Drops the -1 registration before switching, so the lobby scene does not share events with
     * this one.
     */
    protected void onBack() {
        this.game.removeListener(this, -1);
        this.getDisplay().setCurrentScene(this.lobby);
    }

    public void dispatchEvent(Event event) {
        if (event instanceof EventDispatch) {
            this.routeDispatch((EventDispatch)event);
        } else {
            super.dispatchEvent(event);
        }

    }

    /**
     * Message payloads go to handlePacket and Channel payloads to attachChannel; any other payload
     * is dropped, and no EventDispatch reaches the superclass.
     */
    private void routeDispatch(EventDispatch dispatch) {
        Object payload = dispatch.getPayload();
        if (payload instanceof Message) {
            this.handlePacket((Message)payload);
        } else if (payload instanceof Channel) {
            this.attachChannel((Channel)payload);
        }

    }

    /**
     * The channel is kept for the StatePacket branch, which either passes it to the asset screen
     * or closes it.
     */
    private void attachChannel(Channel channel) {
        channel.send(new ReadyPacket());
        this.channel = channel;
    }

    private void handlePacket(Message packet) {
        int debugLevel = UiFactory.debugLevel;
        if (packet instanceof NamePacket) {
            this.tableName = ((NamePacket)packet).getName();
            // The title joins the user name and the table name with a dash, e.g. "guest" and
            // "north" give "guest-north".
            this.titleLabel.setText((new StringBuffer()).append(this.game.getUserName()).append("-").append(this.tableName).toString());
            this.confirmButton.setEnabled(true);
        } else if (packet instanceof ChoicePacket) {
            ChoicePacket choicePacket = (ChoicePacket)packet;
            // On acceptance the scene listens on the new id and subscribes to it with the item
            // title, and confirm stays disabled on this path when debugLevel is zero; a rejection
            // re-enables it so the user can retry.
            if (choicePacket.isAccepted()) {
                this.tableId = choicePacket.getId();
                this.game.addListener(this, this.tableId);
                this.game.getConnection().subscribe(this.tableId, "", this.getItemTitle());
                if (debugLevel == 0) {
                    return;
                }
            }

            this.confirmButton.setEnabled(true);
        } else if (packet instanceof StatePacket) {
            if (((StatePacket)packet).isSuccess()) {
                // The listener for this packet's channel id is moved from this scene to the new
                // asset screen before the switch, so it receives that channel's packets from then
                // on.
                this.game.removeListener(this, packet.getChannelId());
                AssetLoadScreen loadScreen = this.lobby.createScreen(this.getDisplay(), this.uiFactory, this.lobby, this.channel, this.getListTitle());
                this.game.addListener(loadScreen, packet.getChannelId());
                this.getDisplay().setCurrentScene(loadScreen);
                if (debugLevel == 0) {
                    return;
                }
            }

            // Failure closes the stored channel and re-enables confirm for another attempt.
            this.channel.close();
            this.confirmButton.setEnabled(true);
        } else {
            this.onOtherPacket(packet);
        }

    }

    /**
     * Hook for messages not handled above; the default ignores them.
     */
    protected void onOtherPacket(Message packet) {
    }

    protected abstract String getListTitle();
    /**
     * Confirm sends the table name from the NamePacket with the subclass's title, kind and count,
     * then disables itself until a rejected ChoicePacket or a failed StatePacket re-enables it.
     * The signal and ping buttons call the client directly.
     */
    public void onAction(ActionEvent2 event) {
        if(event.getSource() == confirmButton) {
            this.game.getConnection().send(new ActionPacket(this.getTableName(), this.getItemTitle(), this.getItemKind(), this.getItemCount()));
            this.confirmButton.setEnabled(false);
        } else {
            if(!this.game.isReady() && event.getSource() == signalButton) {
                this.game.sendSignal();
                return;
            }

            if(event.getSource() == pingButton) {
                this.game.sendPing();
                return;
            }
        }

    }

    protected String getTableName() {
        return this.tableName;
    }

    /**
     * Read each time confirm is pressed, so subclasses can return the current selection.
     */
    protected abstract int getItemCount();
    protected abstract int getItemKind();
    protected abstract String getItemTitle();
}
