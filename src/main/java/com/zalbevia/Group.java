package com.zalbevia;

import java.awt.Rectangle;
import java.util.Vector;

/**
 * A container element that holds child elements in a depth-sorted list.
 * Automatically inserts children to maintain ascending depth order.
 * Reports dirty if itself or any child is dirty. Supports deferred
 * removal: children marked for removal remain in the list until purged.
 */
public class Group extends Element {

    protected Vector children;

    public Group(Rectangle bounds, int depth) {
        super(bounds, depth);
        children = new Vector();
    }

    public void draw(Bitmap bm) {
    }

    public Vector getChildren() {
        return children;
    }

    public void reinsertChild(Element child) {
        children.removeElement(child);
        addChild(child);
    }

    /**
     * Adds a child while maintaining ascending depth order. If the child
     * is already marked for removal by this group, it cancels the removal
     * (re-add = un-remove). If the child belongs to another group, throws
     * IllegalArgumentException.
     */
    public void addChild(Element child) {
        boolean canReAdd = child.isRemoving();
        if (canReAdd) {
            Group p = child.getParent();
            if (p == this) {
                canReAdd = true;
            } else {
                canReAdd = false;
            }
        }
        if (canReAdd) {
            child.setRemoving(false);
            child.markDirty();
        } else if (child.getParent() != null) {
            throw new IllegalArgumentException(xorDecode(""));
        } else {
            child.setParent(this);
            child.markDirty();
            insertSorted(child);
        }
    }

    private void insertSorted(Element child) {
        int i = 0;
        boolean go = true;
        while (go) {
            if (i >= children.size()) {
                break;
            }
            Element existing = (Element) children.elementAt(i);
            if (child.getDepth() < existing.getDepth()) {
                children.insertElementAt(child, i);
                return;
            }
            i++;
            go = !Bitmap.abortFlag;
        }
        children.addElement(child);
    }

    public void markForRemoval(Element child) {
        if (child.getParent() == this) {
            child.setRemoving(true);
        }
    }

    /**
     * Recursively walks children (including nested groups) and removes
     * those marked for removal.
     */
    void purgeRemoved() {
        int i = children.size() - 1;
        boolean go = true;
        while (go) {
            if (i < 0) return;
            Element child = (Element) children.elementAt(i);
            if (child.isRemoving()) {
                children.removeElementAt(i);
                child.setRemoving(false);
                child.setParent(null);
            }
            if (child instanceof Group) {
                ((Group) child).purgeRemoved();
            }
            i--;
            go = !Bitmap.abortFlag;
        }
    }

    public boolean isDirty() {
        if (isSelfDirty()) return true;
        int i = 0;
        boolean go = true;
        while (go) {
            if (i >= children.size()) return false;
            if (((Element) children.elementAt(i)).isDirty()) return true;
            i++;
            go = !Bitmap.abortFlag;
        }
        return false;
    }

    /**
     * Marks this group and every element below it dirty, so that none keeps
     * screen bounds cached from before the group moved.
     */
    public void markDirty() {
        super.markDirty();
        int i = 0;
        boolean go = true;
        while (go) {
            if (i >= children.size()) return;
            ((Element) children.elementAt(i)).markDirty();
            i++;
            go = !Bitmap.abortFlag;
        }
    }

    void saveBounds() {
        super.saveBounds();
        int i = 0;
        boolean go = true;
        while (go) {
            if (i >= children.size()) return;
            ((Element) children.elementAt(i)).saveBounds();
            i++;
            go = !Bitmap.abortFlag;
        }
    }

    void clearDirty() {
        super.clearDirty();
        int i = 0;
        boolean go = true;
        while (go) {
            if (i >= children.size()) return;
            ((Element) children.elementAt(i)).clearDirty();
            i++;
            go = !Bitmap.abortFlag;
        }
    }

    private static String xorDecode(String encoded) {
        char[] buf = encoded.toCharArray();
        int len = buf.length;
        boolean check = true;
        int i = 0;
        while (true) {
            if (check && i >= len) return new String(buf);
            char ch = buf[i];
            int key;
            switch (i % 5) {
                case 0: key = 84; break;
                case 1: key = 76; break;
                case 2: key = 59; break;
                case 3: key = 51; break;
                default: key = 18; break;
            }
            buf[i] = (char) (ch ^ key);
            i++;
            check = true;
        }
    }
}
