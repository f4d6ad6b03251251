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
    private Button backButton;
    private Label titleLabel;
    private ObservingClient game;
    private GameTableScreen menu;
    private int selectedId;
    private Channel packetQueue;
    private UiFactory listener;
    private String selectedName;
    private Button leftButton;
    private Button rightButton;

    public SelectScreen(Display display, UiFactory listener, GameTableScreen hud) {
        super(display);
        this.game = (ObservingClient) this.getComponent();
        this.game.addListener(this, -1);
        this.backButton = this.createBackButton(listener);
        this.backButton.setEnabled(false);
        this.backButton.addHandler(this);
        this.addWidget(this.backButton);
        this.titleLabel = this.createTitleLabel(listener);
        this.addWidget(this.titleLabel);
        if (!this.game.isReady()) {
            this.leftButton = listener.createCloseButton();
            this.leftButton.addHandler(this);
            this.addWidget(this.leftButton);
        }

        this.menu = hud;
        this.listener = listener;
        if (((ObservingClient) display.getComponent()).isPasswordPlaceholder()) {
            this.rightButton = listener.createSubmitButton();
            this.rightButton.addHandler(this);
            this.addWidget(this.rightButton);
        }

    }

    protected abstract Button createBackButton(UiFactory factory);

    protected abstract Label createTitleLabel(UiFactory factory);

    public void onActivate() {
        this.game.getConnection().send(new RequestPacket());
    }

    public void onDeactivate() {
        this.game.removeListener(this, -1);
    }

    protected void fillBackground(Bitmap bitmap) {
        bitmap.setFillIndex(0);
        bitmap.fillRect(20, 150, 600, 301);
        bitmap.setFillIndex(10066431);
        bitmap.fillRect(21, 151, 598, 299);
    }

    protected void onBack() {
        this.game.removeListener(this, -1);
        this.getDisplay().setCurrentScene(this.menu);
    }

    public void dispatchEvent(Event event) {
        if (event instanceof EventDispatch) {
            this.routeDispatch((EventDispatch)event);
        } else {
            super.dispatchEvent(event);
        }

    }

    private void routeDispatch(EventDispatch dispatch) {
        Object payload = dispatch.getPayload();
        if (payload instanceof Message) {
            this.handlePacket((Message)payload);
        } else if (payload instanceof Channel) {
            this.attachChannel((Channel)payload);
        }

    }

    private void attachChannel(Channel channel) {
        channel.send(new ReadyPacket());
        this.packetQueue = channel;
    }

    private void handlePacket(Message packet) {
        int debugLevel = UiFactory.debugLevel;
        if (packet instanceof NamePacket) {
            this.selectedName = ((NamePacket)packet).getName();
            this.titleLabel.setText((new StringBuffer()).append(this.game.getUserName()).append("-").append(this.selectedName).toString());
            this.backButton.setEnabled(true);
        } else if (packet instanceof ChoicePacket) {
            ChoicePacket choicePacket = (ChoicePacket)packet;
            if (choicePacket.isAccepted()) {
                this.selectedId = choicePacket.getId();
                this.game.addListener(this, this.selectedId);
                this.game.getConnection().subscribe(this.selectedId, "", this.getItemTitle());
                if (debugLevel == 0) {
                    return;
                }
            }

            this.backButton.setEnabled(true);
        } else if (packet instanceof StatePacket) {
            if (((StatePacket)packet).isSuccess()) {
                this.game.removeListener(this, packet.getChannelId());
                AssetLoadScreen loadScreen = this.menu.createScreen(this.getDisplay(), this.listener, this.menu, this.packetQueue, this.getListTitle());
                this.game.addListener(loadScreen, packet.getChannelId());
                this.getDisplay().setCurrentScene(loadScreen);
                if (debugLevel == 0) {
                    return;
                }
            }

            this.packetQueue.close();
            this.backButton.setEnabled(true);
        } else {
            this.onOtherPacket(packet);
        }

    }

    protected void onOtherPacket(Message packet) {
    }

    protected abstract String getListTitle();
    public void onAction(ActionEvent2 event) {
        if(event.getSource() == backButton) {
            this.game.getConnection().send(new ActionPacket(this.getSelectedName(), this.getItemTitle(), this.getItemKind(), this.getItemCount()));
            this.backButton.setEnabled(false);
        } else {
            if(!this.game.isReady() && event.getSource() == leftButton) {
                this.game.sendSignal();
                return;
            }

            if(event.getSource() == rightButton) {
                this.game.sendPing();
                return;
            }
        }

    }

    protected String getSelectedName() {
        return this.selectedName;
    }

    protected abstract int getItemCount();
    protected abstract int getItemKind();
    protected abstract String getItemTitle();
}
