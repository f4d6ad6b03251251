package com.weltaria.input;

import com.zalbevia.Bitmap;
import com.zalbevia.Element;
import com.zalbevia.Group;

import java.awt.Rectangle;
import java.util.Vector;

public abstract class Widget implements EventHandler {
    private Element node;
    private boolean draggable;
    private boolean resizable;
    private boolean active;
    protected boolean hovered;
    protected boolean pressed;
    protected Scene listener;
    private WidgetGroup parent;
    private Vector handlers;
    // Shared flag checked by loops; a non-zero value cuts them short.
    public static int flowFlag;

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
        if (listener != null) {
            listener.updateFocus();
        }
    }

    public boolean isActive() {
        return active;
    }

    public void setFlags(boolean draggable, boolean resizable) {
        this.draggable = draggable;
        this.resizable = resizable;
        node.setEnabled(this.resizable);
    }

    public boolean isDraggable() {
        return draggable;
    }

    public boolean isResizable() {
        return resizable;
    }

    public void onMessage(Event event) { }

    public void dispatchEvent(Event event) {
        onMessage(event);
    }

    public abstract void handleEvent(Bitmap bitmap);

    public void setListener(Scene listener) {
        this.listener = listener;
    }

    public Scene getListener() {
        return listener;
    }

    public void attach() {
        if (!(this instanceof Interactive)) throw new IllegalArgumentException();
        if (listener != null) {
            listener.setActiveTool((Interactive) this);
        }
    }

    public GameCanvas getController() {
        if (listener == null) return null;
        return listener.getComponent();
    }

    public void setParent(WidgetGroup group) {
        parent = group;
    }

    protected void propagate(ActionEvent2 event) {
        event.setTarget(this);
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
