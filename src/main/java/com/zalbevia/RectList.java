/*
 * Collects rectangles, merging overlaps as they arrive. add replaces an overlapping rectangle with
 * its union and re-adds the result, which can absorb further rectangles. intersectsAny tests a
 * rectangle against the list, and clipTo builds a new list from the pieces that fall inside a
 * clip.
 */
package com.zalbevia;

import java.awt.Rectangle;
import java.util.Vector;

/**
 * Maintains a list of rectangles with automatic merging. When a new
 * rectangle is added, it checks all existing rectangles for intersection
 * and merges them via bounding-box union.
 */
public class RectList {
    private Vector rectangles = new Vector();

    public void add(Rectangle rect) {
        // Null and empty rectangles are dropped.
        if (rect == null) {
            return;
        }
        if (rect.isEmpty()) {
            return;
        }
        int i = 0;
        boolean go = true;
        while (go && i < rectangles.size()) {
            Rectangle existing = (Rectangle) rectangles.elementAt(i);
            if (existing.intersects(rect)) {
                Rectangle union = existing.union(rect);
                rectangles.removeElementAt(i);
                // Re-adding restarts the scan because the bigger box may touch rectangles already
                // passed. Example: with (0,0,10,10) and (20,0,10,10) listed, adding (5,0,20,5)
                // leaves one rectangle, (0,0,30,10).
                add(union);
                return;
            }
            i++;
            go = !Bitmap.abortFlag;
        }
        rectangles.addElement(rect);
    }

    public Vector getRectangles() {
        return rectangles;
    }

    public boolean intersectsAny(Rectangle rect) {
        int i = 0;
        boolean go = true;
        while (go && i < rectangles.size()) {
            if (((Rectangle) rectangles.elementAt(i)).intersects(rect)) {
                return true;
            }
            i++;
            go = !Bitmap.abortFlag;
        }
        return false;
    }

    public RectList clipTo(Rectangle clip) {
        RectList result = new RectList();
        int i = 0;
        boolean go = true;
        while (go && i < rectangles.size()) {
            Rectangle r = (Rectangle) rectangles.elementAt(i);
            if (r.intersects(clip)) {
                result.add(r.intersection(clip));
            }
            i++;
            go = !Bitmap.abortFlag;
        }
        return result;
    }
}
