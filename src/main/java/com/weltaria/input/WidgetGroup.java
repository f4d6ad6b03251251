package com.weltaria.input;

import com.zalbevia.Bitmap;
import com.zalbevia.Element;
import com.zalbevia.Group;

import java.awt.Rectangle;
import java.util.Vector;

public class WidgetGroup extends Widget {
    private Vector children;
    private boolean flagged;
    private Group group;

    public WidgetGroup(Rectangle rectangle, int layer) {
        super(rectangle, layer);
        children = new Vector();
    }

    protected Element createNode(Rectangle frame, int layer) {
        group = new Group(frame, layer);
        return group;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void addChild(Widget widget) {
        children.addElement(widget);
        if (widget.isActive()) {
            group.addChild(widget.getNode());
        }
        widget.setListener(listener);
        widget.setParent(this);
        if (listener != null) {
            listener.updateFocus();
        }
    }

    public void removeChild(Widget widget) {
        children.removeElement(widget);
        group.markForRemoval(widget.getNode());
        widget.setListener((Scene) null);
        widget.setParent((WidgetGroup) null);
        if (listener != null) {
            listener.updateFocus();
        }
    }

    public void handleEvent(Bitmap bitmap) { }

    public void setListener(Scene l) {
        listener = l;
        for (int i = 0; i < children.size(); i++) {
            Widget widget = (Widget) children.elementAt(i);
            widget.setListener(l);
            if(Widget.flowFlag != 0) {
                break;
            }
        }
    }

    public Vector getChildren() {
        return children;
    }
}
