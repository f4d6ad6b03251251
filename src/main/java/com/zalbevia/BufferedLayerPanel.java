/*
 * Builds a LayerPanel whose drawing surface is an IntSurface sized to the panel, handed to
 * LayerPanel's package-private constructor in place of a palette Bitmap.
 */
package com.zalbevia;

import java.awt.Rectangle;

// ─────────────────────────────────────────────────────
// BufferedLayerPanel — LayerPanel whose surface
// is an IntSurface
// ─────────────────────────────────────────────────────
public class BufferedLayerPanel
  extends LayerPanel {
  public BufferedLayerPanel(int width,int height,
                            int backgroundColor){
    super(new Rectangle(0,0,width,height),0,
      backgroundColor,new IntSurface(width,height));
  }
  /**
   * Only the width and height of bounds size the surface; x and y place the panel.
   */
  public BufferedLayerPanel(Rectangle bounds,
                            int depth,
                            int backgroundColor){
    super(bounds,depth,backgroundColor,
      new IntSurface(bounds.width,
                     bounds.height));
  }
}
