/*
 * Supplies a Display whose root canvas, bitmaps and sub-canvases are integer surfaces built
 * without a palette quantizer; GameCanvas.run creates one as its main display and turns its
 * surface into the back-buffer image.
 */
package com.weltaria.input;

import com.zalbevia.Bitmap;
import com.zalbevia.BufferedLayerPanel;
import com.zalbevia.IntSurface;
import com.zalbevia.LayerPanel;
import com.zalbevia.PaletteQuantizer;

import java.awt.Rectangle;

public class SoftwareDisplay extends Display {

	public SoftwareDisplay(GameCanvas component) {
		// No window is made, so close() stops the whole canvas; the null palette reaches only the
		// initCanvas override below, which ignores it.
		super(component, null);
	}
	

	protected void initCanvas(int width, int height, PaletteQuantizer palette) {
		
		// overriding: uses a buffered canvas without a quantizer
		canvas = new BufferedLayerPanel(width, height, 0xFFFFFF);
	}

	public Bitmap createCanvas(int w, int h) {
		return new IntSurface(w, h);		
	}
	

	public LayerPanel createSubCanvas(Rectangle b, int depth, int bRGB) {
		
		return new BufferedLayerPanel(b, depth, bRGB);
	}

}
