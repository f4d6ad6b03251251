package com.zalbevia;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * Abstract base for renderable elements. Maintains a position
 * and size Rectangle, a depth for ordering, a dirty flag, and a removal
 * flag for deferred deletion. Elements cache their screen bounds and can
 * keep a saved copy of them.
 */
public abstract class Element {

    private Group parent;
    private Rectangle bounds;
    private Rectangle screenBounds;
    private Rectangle prevBounds;
    protected int depth;
    private boolean dirty;
    private boolean removing;
    private Object userData;
    private boolean enabled;

    public Element(Rectangle bounds, int depth) {
        this.bounds = bounds;
        this.depth = depth;
        this.dirty = true;
    }

    public void setUserData(Object data) {
        userData = data;
    }

    public Object getUserData() {
        return userData;
    }

    public int getDepth() {
        return depth;
    }

    public void setSize(int w, int h) {
        bounds = new Rectangle(bounds.x, bounds.y, w, h);
        markDirty();
    }

    public void setPosition(int x, int y) {
        bounds = new Rectangle(x, y, bounds.width, bounds.height);
        markDirty();
    }

    public void markDirty() {
        dirty = true;
        screenBounds = null;
    }

    public Rectangle getBounds() {
        return bounds;
    }

    /**
     * Computes absolute screen position by walking up the parent chain,
     * accumulating each ancestor's bounds offset until reaching a LayerPanel
     * or running out of parents.
     */
    public Point getAbsoluteLocation() {
        int absX = bounds.x;
        int absY = bounds.y;
        boolean go = true;
        Group ancestor = parent;
        while (go) {
            if (ancestor == null) break;
            if (ancestor instanceof LayerPanel) break;
            absX += ancestor.getBounds().x;
            absY += ancestor.getBounds().y;
            ancestor = ancestor.getParent();
            go = !Bitmap.abortFlag;
        }
        return new Point(absX, absY);
    }

    /**
     * Returns the cached screen-space bounding rectangle. If not yet
     * computed, walks the ancestor chain via getAbsoluteLocation().
     */
    public Rectangle getScreenBounds() {
        if (screenBounds == null) {
            Point abs = getAbsoluteLocation();
            screenBounds = new Rectangle(bounds);
            screenBounds.x = abs.x;
            screenBounds.y = abs.y;
        }
        return screenBounds;
    }

    /**
     * Returns the bounds saved by saveBounds(), or the current screen
     * bounds if none were saved.
     */
    Rectangle getDrawBounds() {
        if (prevBounds == null) {
            return getScreenBounds();
        }
        return prevBounds;
    }

    /**
     * Snapshots current screen bounds into prevBounds.
     * Group.saveBounds() calls this for every element in the subtree.
     */
    void saveBounds() {
        prevBounds = new Rectangle(getScreenBounds());
    }

    void clearDirty() {
        dirty = false;
    }

    public boolean isDirty() {
        return dirty;
    }

    boolean isSelfDirty() {
        return dirty;
    }

    public Group getParent() {
        return parent;
    }

    void setParent(Group g) {
        this.parent = g;
    }

    public void setRemoving(boolean v) {
        this.removing = v;
        this.dirty = true;
    }

    boolean isRemoving() {
        return removing;
    }

    /**
     * Checks whether this element or any ancestor below a LayerPanel is
     * marked for removal.
     */
    public boolean hasRemovingAncestor() {
        if (removing) return true;
        boolean go = true;
        Group ancestor = parent;
        while (go) {
            if (ancestor == null) return false;
            if (ancestor instanceof LayerPanel) return false;
            if (ancestor.isRemoving()) return true;
            ancestor = ancestor.getParent();
            go = !Bitmap.abortFlag;
        }
        return false;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean v) {
        this.enabled = v;
    }

    public abstract void draw(Bitmap bm);

    public void setDepth(int newDepth) {
        if (newDepth == this.depth) return;
        this.depth = newDepth;
        if (parent != null) {
            Group p = parent;
            parent = null;
            p.reinsertChild(this);
        }
        markDirty();
    }
}
