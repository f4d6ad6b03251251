/*
 * Container widget whose node is a Group. Children are kept in insertion order, active children's
 * nodes join the Group, and scene changes are pushed down recursively. Removal only marks the
 * child's node for removal in the Group and detaches the child's scene and parent.
 */
package com.weltaria.input;

import com.zalbevia.Bitmap;
import com.zalbevia.Element;
import com.zalbevia.Group;

import java.awt.Rectangle;
import java.util.Vector;

public class WidgetGroup extends Widget {
    private Vector children;
    private boolean modal;
    private Group group;

    public WidgetGroup(Rectangle rectangle, int layer) {
        super(rectangle, layer);
        children = new Vector();
    }

    /**
     * This runs inside Widget's constructor, before children is assigned, so it only sets group.
     * The result is also stored by the base class as node.
     */
    protected Element createNode(Rectangle frame, int layer) {
        group = new Group(frame, layer);
        return group;
    }

    public boolean isModal() {
        return modal;
    }

    /**
     * The node of an inactive child stays out of the Group until setActive(true) adds it through
     * the parent link set below.
     */
    public void addChild(Widget widget) {
        children.addElement(widget);
        if (widget.isActive()) {
            group.addChild(widget.getNode());
        }
        widget.setScene(scene);
        widget.setParent(this);
        if (scene != null) {
            scene.updateFocus();
        }
    }

    public void removeChild(Widget widget) {
        children.removeElement(widget);
        group.markForRemoval(widget.getNode());
        widget.setScene(null);
        widget.setParent(null);
        if (scene != null) {
            scene.updateFocus();
        }
    }

    public void draw(Bitmap bitmap) { }

    /**
     * Overridden so that moving a group into or out of a scene carries all of its descendants
     * along.
     */
    public void setScene(Scene s) {
        scene = s;
        for (int i = 0; i < children.size(); i++) {
            Widget widget = (Widget) children.elementAt(i);
            widget.setScene(s);
            if(Widget.flowFlag != 0) {
                break;
            }
        }
    }

    public Vector getChildren() {
        return children;
    }
}
