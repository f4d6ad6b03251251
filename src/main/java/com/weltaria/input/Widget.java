/*
 * Base class for on-screen controls. Each widget owns a render Element built by the overridable
 * createNode (a WidgetNode by default), whose user data points back at the widget. That node is
 * added to or marked for removal from the parent's Group as the widget is activated or
 * deactivated. Input arrives through dispatchEvent, which forwards to onMessage, and actions a
 * widget raises go to its ActionListener2 handlers through propagate. The scene and parent are set
 * from outside, normally by WidgetGroup.addChild, and focus changes are reported to the scene.
 */
package com.weltaria.input;

import com.zalbevia.Bitmap;
import com.zalbevia.Element;
import com.zalbevia.Group;

import java.awt.Rectangle;
import java.util.Vector;

public abstract class Widget implements EventHandler {
    private Element node;
    private boolean keyTarget;
    private boolean mouseTarget;
    private boolean active;
    protected boolean hovered;
    protected boolean pressed;
    protected Scene scene;
    private WidgetGroup parent;
    private Vector handlers;
    // Shared flag checked by loops; a non-zero value cuts them short.
    public static int flowFlag;

    /**
     * createNode runs here, before any subclass field initializers, so overrides must not rely on
     * their own fields being set up.
     */
    public Widget(Rectangle frame, int layer) {
        node = createNode(frame, layer);
        node.setUserData(this);
        active = true;
        handlers = new Vector();
    }

    public void setPosition(int x, int y) {
        node.setPosition(x, y);
    }

    public void validate() {
        node.markDirty();
    }

    public Rectangle getBounds() {
        return node.getBounds();
    }

    protected Element createNode(Rectangle frame, int layer) {
        return new WidgetNode(frame, layer, this);
    }

    public Element getNode() {
        return node;
    }

    /**
     * Repeating the current value does nothing. Without a parent only the flag changes, and
     * addChild later decides from that flag whether the node is attached.
     */
    public void setActive(boolean active) {
        if (active == this.active) return;
        this.active = active;
        if (parent != null) {
            if (active) {
                ((Group) parent.getNode()).addChild(node);
                if(flowFlag != 0) {
                    ((Group) parent.getNode()).markForRemoval(node);
                }
            } else {
                ((Group) parent.getNode()).markForRemoval(node);
            }
        }
        if (scene != null) {
            scene.updateFocus();
        }
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Only mouseTarget reaches the node, through setEnabled; keyTarget is just a flag read back
     * through isKeyTarget.
     */
    public void setFlags(boolean keyTarget, boolean mouseTarget) {
        this.keyTarget = keyTarget;
        this.mouseTarget = mouseTarget;
        node.setEnabled(this.mouseTarget);
    }

    public boolean isKeyTarget() {
        return keyTarget;
    }

    public boolean isMouseTarget() {
        return mouseTarget;
    }

    public void onMessage(Event event) { }

    public void dispatchEvent(Event event) {
        onMessage(event);
    }

    public abstract void draw(Bitmap bitmap);

    public void setScene(Scene scene) {
        this.scene = scene;
    }

    public Scene getScene() {
        return scene;
    }

    /**
     * Only Interactive widgets may take focus, and any other widget throws. Without a scene the
     * call does nothing.
     */
    public void takeFocus() {
        if (!(this instanceof Interactive)) throw new IllegalArgumentException();
        if (scene != null) {
            scene.setActiveTool((Interactive) this);
        }
    }

    /**
     * Returns null until the widget has been placed in a scene.
     */
    public GameCanvas getController() {
        if (scene == null) return null;
        return scene.getComponent();
    }

    public void setParent(WidgetGroup group) {
        parent = group;
    }

    /**
     * The source is stamped before delivery, so every handler sees this widget as the origin, and
     * handlers are called in the order they were added.
     */
    protected void propagate(ActionEvent2 event) {
        event.setSource(this);
        for (int i = 0; i < handlers.size(); i++) {
            ActionListener2 l = (ActionListener2) handlers.elementAt(i);
            l.onAction(event);
            if(flowFlag != 0) {
                break;
            }
        }
    }

    public void addHandler(ActionListener2 handler) {
        handlers.addElement(handler);
    }
}
