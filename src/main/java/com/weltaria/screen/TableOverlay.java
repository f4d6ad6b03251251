/*
 * Base for an overlay scene that collects two integer values from its subclass and reports them
 * back to the table screen. Pressing the confirm button sends a SelectionPacket with the two
 * values, applies them locally through setMode with the arguments in reverse order, and makes the
 * parent GameTableScreen current again. The signal and ping buttons appear under the same client
 * conditions as on the table screen and call the same client methods.
 */
package com.weltaria.screen;

import com.zalbevia.Bitmap;
import com.weltaria.input.ActionEvent2;
import com.weltaria.input.ActionListener2;
import com.weltaria.input.ObservingClient;
import com.weltaria.input.Scene;
import com.weltaria.input.Display;
import com.weltaria.packet.SelectionPacket;
import com.weltaria.widget.Button;

public abstract class TableOverlay extends Scene implements ActionListener2 {
    private ObservingClient owner;
    private GameTableScreen parent;
    private UiFactory uiFactory;
    private Button signalButton;
    private Button confirmButton;
    private Button pingButton;

    public TableOverlay(Display display, UiFactory uiFactory,
                        GameTableScreen screen) {
        super(display);
        owner = (ObservingClient) getComponent();
        parent = screen;
        this.uiFactory = uiFactory;
        confirmButton = createConfirmButton(this.uiFactory);
        confirmButton.setEnabled(true);
        confirmButton.addHandler(this);
        addWidget(confirmButton);
        if (!owner.isReady()) {
            signalButton = uiFactory.createCloseButton();
            signalButton.addHandler(this);
            addWidget(signalButton);
        }
        if (((ObservingClient) display.getComponent()).isPasswordPlaceholder()) {
            pingButton = uiFactory.createSubmitButton();
            pingButton.addHandler(this);
            addWidget(pingButton);
        }
    }

    /**
     * Draws only the one-pixel black border and the panel fill used by GameTableScreen, without
     * its frames or column titles.
     */
    protected void fillBackground(Bitmap bitmap) {
        bitmap.setFillColor(0);
        bitmap.fillRect(20, 150, 600, 301);
        bitmap.setFillColor(0x9999FF);
        bitmap.fillRect(21, 151, 598, 299);
    }

    protected void returnToParent() {
        getDisplay().setCurrentScene(parent);
    }

    /**
     * The local setMode call takes the second value first, while the packet carries the first
     * value first.
     */
    public void onAction(ActionEvent2 event) {
        if (event.getSource() == confirmButton) {
            owner.getConnection().send(new SelectionPacket(getFirstValue(),
                    getSecondValue()));
            owner.setMode(getSecondValue(), getFirstValue());
            returnToParent();
        } else if (!owner.isReady() && (event.getSource() == signalButton)) {
            owner.sendSignal();
        } else if (event.getSource() == pingButton) {
            owner.sendPing();
        }
    }

    protected abstract Button createConfirmButton(UiFactory uiFactory);

    protected abstract int getFirstValue();

    protected abstract int getSecondValue();
}
