/*
 * Repaints a panel's surface from its descendants in three passes over a paint-ordered list of
 * leaves, where nested LayerPanels count as leaves and are refreshed first. The first pass gathers
 * changed screen rectangles, the second fills them with the background colour when opaque, and the
 * third redraws dirty leaves whole and clean leaves only where a changed rectangle overlaps them.
 * The changed rectangles are kept in regions so an enclosing panel copies only those parts, and
 * enabled leaves are recorded for childrenAt. Every loop stops early once Bitmap.abortFlag is set.
 */
package com.zalbevia;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

// ─────────────────────────────────────────────────────
// LayerPanel — composites child elements by
// the painter's algorithm
// ─────────────────────────────────────────────────────
public class LayerPanel extends Group {
  private Bitmap surface;
  private int backgroundColor;
  private boolean opaque;
  private Vector visibleChildren;
  private RectList regions;
  /**
   * Set by the enclosing panel after refreshing this one, so it is pasted even when not dirty;
   * cleared once pasted.
   */
  private boolean stale;
  /**
   * Package-private: takes the surface as given, for subclasses that supply their own surface
   * type.
   */
  LayerPanel(Rectangle bounds,int depth,int backgroundColor,Bitmap surface){
    super(bounds,depth);
    this.surface = surface;
    this.backgroundColor = backgroundColor;
    this.opaque = true;
  }
  public LayerPanel(int width,int height,
                    PaletteQuantizer palette,int backgroundColor){
    this(new Rectangle(0,0,width,height),0,
         palette,backgroundColor);
  }
  public LayerPanel(Rectangle bounds,int depth,
                    PaletteQuantizer palette,int backgroundColor){
    super(bounds,depth);
    this.surface = new Bitmap(bounds.width,
         bounds.height,palette);
    this.backgroundColor = backgroundColor;
    this.opaque = true;
  }
  public void setOpaque(boolean flag){
    opaque = flag;
  }
  /**
   * Replaces the surface with a blank Bitmap of the new size on the old palette; no pixels are
   * copied.
   */
  public void setSize(int w,int h){
    super.setSize(w,h);
    surface = new Bitmap(w,h,
         surface.getPalette());
  }
  public void refresh(){ draw(surface); }
  public void draw(Bitmap g){
    Vector leafElements = new Vector();
    collectLeaves(children,leafElements,false);
    int i = 0; while(i<leafElements.size()){
      Element elem = (Element)leafElements.elementAt(i);
      // Nested panels redraw first so their regions are current before the next pass reads them.
      if(elem instanceof LayerPanel){
        LayerPanel sub = (LayerPanel)elem;
        sub.refresh();
        sub.stale = true;
      }
      i = i + 1;
      if(Bitmap.abortFlag) break;
    }
    RectList dirtyRegions = new RectList();
    i = 0; while(i<leafElements.size()){
      Element el = (Element)leafElements.elementAt(i);
      // Clean, still-present, non-stale leaves add no dirty region.
      if((!el.isDirty()) &&
         !el.hasRemovingAncestor() &&
         !(el instanceof LayerPanel &&
           ((LayerPanel)el).stale))
        {}
      else {
        if(el instanceof LayerPanel &&
           el.getScreenBounds()
             .equals(el.getDrawBounds()) &&
           !el.hasRemovingAncestor()){
          // an unmoved sub-panel only contributes the regions it repainted
          LayerPanel sub = (LayerPanel)el;
          // Regions are offset to the sub-panel's screen position and clipped to it: (5,5,10,10)
          // inside a panel at (100,40,50,50) becomes (105,45,10,10).
          Rectangle sb = el.getScreenBounds();
          Vector regs = sub.getRegions()
                           .getRectangles();
          int r = 0; while(r<regs.size()){
            Rectangle rect = (Rectangle)
                             regs.elementAt(r);
            dirtyRegions.add(new Rectangle(
              rect.x+sb.x,rect.y+sb.y,
              rect.width,rect.height)
              .intersection(sb));
            r = r + 1;
            if(Bitmap.abortFlag) break;
          }
        } else {
          // Any other changed leaf marks both its draw bounds and its screen bounds.
          dirtyRegions.add(el.getDrawBounds());
          dirtyRegions.add(el.getScreenBounds());
        }
      }
      i = i + 1;
      if(Bitmap.abortFlag) break;
    }
    if(opaque){
      // the regions are in this panel's own space: clear what the last element left
      surface.setOrigin(new Point(0,0));
      surface.setClip(new Rectangle(0,0,surface.getWidth(),surface.getHeight()));
      Vector dr = dirtyRegions.getRectangles();
      int r = 0; while(r<dr.size()){
        Rectangle d = (Rectangle)
                           dr.elementAt(r);
        surface.setFillColor(backgroundColor);
        surface.fillRect(d.x,d.y,
                         d.width,d.height);
        r = r + 1;
        if(Bitmap.abortFlag) break;
      }
    }
    // Leaves are painted in list order, so later ones cover earlier ones.
    i = 0; while(i<leafElements.size()){
      Element el = (Element)leafElements.elementAt(i);
      if(!el.hasRemovingAncestor() &&
         (el.isDirty() || (el instanceof
                           LayerPanel &&
            ((LayerPanel)el).stale)))
      {
        if(el instanceof LayerPanel){
          LayerPanel sub = (LayerPanel)el;
          Rectangle sb = sub.getScreenBounds();
          RectList ri = dirtyRegions
                          .clipTo(sb);
          // With the origin at the sub-panel's position, pasting at 0,0 places its surface there,
          // once per dirty rectangle inside its bounds.
          surface.setOrigin(
            new Point(sb.x,sb.y));
          Vector regs = ri.getRectangles();
          int r = 0; while(r<regs.size()){
            Rectangle rect = (Rectangle)
                             regs.elementAt(r);
            surface.setClip(rect);
            surface.pasteAt(
              sub.getSurface(),0,0);
            r = r + 1;
            if(Bitmap.abortFlag) break;
          }
          sub.stale = false;
        } else {
          // An ordinary dirty leaf is drawn whole, clipped to its own bounds.
          Rectangle sb =
            el.getScreenBounds();
          surface.setOrigin(
            new Point(sb.x,sb.y));
          surface.setClip(sb);
          el.draw(surface);
        }
      }
      else if(!el.hasRemovingAncestor() &&
         dirtyRegions.intersectsAny(el.getScreenBounds())){
        // unchanged element overlapped by a dirty region: redraw the overlap only
        RectList ri = dirtyRegions
                        .clipTo(el.getScreenBounds());
        Vector regs = ri.getRectangles();
        Rectangle sb = el.getScreenBounds();
        surface.setOrigin(
          new Point(sb.x,sb.y));
        int r = 0; while(r<regs.size()){
          Rectangle rect = (Rectangle)
                           regs.elementAt(r);
          surface.setClip(rect);
          el.draw(surface);
          r = r + 1;
          if(Bitmap.abortFlag) break;
        }
      }
      i = i + 1;
      if(Bitmap.abortFlag) break;
    }
    // Removal, bound saving and dirty clearing come after all three passes, which still read
    // hasRemovingAncestor and isDirty.
    purgeRemoved();
    visibleChildren = new Vector();
    saveBounds();
    clearDirty();
    i = 0; while(i<leafElements.size()){
      Element el = (Element)leafElements.elementAt(i);
      if(el.isEnabled())
        visibleChildren.addElement(el);
      i = i + 1;
      if(Bitmap.abortFlag) break;
    }
    // Kept for the enclosing panel, which copies only these rectangles.
    regions = dirtyRegions;
  }
  /**
   * Empty before the first draw, so a fresh sub-panel contributes no regions.
   */
  public RectList getRegions(){
    if(regions == null) return new RectList();
    return regions;
  }
  /**
   * Returns enabled leaves from the last draw whose screen bounds contain p, bottom-most first;
   * empty before any draw.
   */
  public Vector childrenAt(Point p){
    Vector hits = new Vector();
    if(visibleChildren == null) return hits;
    int i = 0; while(i<visibleChildren.size()){
      Element el = (Element)visibleChildren.elementAt(i);
      if(el == null)
        log(decodeText(""));
      if(el.getScreenBounds().contains(p))
        hits.addElement(el);
      i = i + 1;
      if(Bitmap.abortFlag) break;
    }
    return hits;
  }
  /**
   * Flattens groups depth-first into leaves; a nested LayerPanel is kept as one leaf, not
   * descended into, and each child of a group whose isSelfDirty is true is marked dirty.
   */
  private void collectLeaves(Vector elements,
                             Vector leafElements,
                             boolean parentDirty){
    int i = 0; while(i<elements.size()){
      Element el = (Element)elements.elementAt(i);
      if(parentDirty) el.markDirty();
      if(el instanceof LayerPanel){
        leafElements.addElement(el);
      }
      else if(el instanceof Group){
        collectLeaves(((Group)el).children,
                      leafElements,
                      el.isSelfDirty());
        if(Bitmap.abortFlag)
          leafElements.addElement(el);
      } else {
        leafElements.addElement(el);
      }
      i = i + 1;
      if(Bitmap.abortFlag) break;
    }
  }
  public Bitmap getSurface(){ return surface; }
  private void log(String msg){
    System.out.println(
      decodeText("")+msg);
  }
  /**
   * XORs each character with one of five keys chosen by index mod 5.
   */
  private static String decodeText(String punch){
    char[] a = punch.toCharArray();
    int l = a.length;
    int i = 0;
    while(i<l) {
      a[i] ^= (i%5==0)?'0':
                (i%5==1)?'|':
                (i%5==2)?0x10:
                (i%5==3)?'_':'+';
      i++;
    }
    return new String(a);
  }
}
