package com.zalbevia;

import java.awt.Rectangle;

// ─────────────────────────────────────────────────────
// BufferedLayerPanel — LayerPanel whose surface
// is an IntSurface
// ─────────────────────────────────────────────────────
public class BufferedLayerPanel
  extends LayerPanel {
  public BufferedLayerPanel(int width,int height,
                            int penColor){
    super(new Rectangle(0,0,width,height),0,
      penColor,new IntSurface(width,height));
  }
  public BufferedLayerPanel(Rectangle bounds,
                            int initialFill,
                            int penColor){
    super(bounds,initialFill,penColor,
      new IntSurface(bounds.width,
                     bounds.height));
  }
}
