/*
 * Widget showing a single bitmap: the bounds constructor stretches it as a nine-slice to fill the
 * bounds, while the point constructor sizes the widget to the image and pastes it unscaled.
 */
package com.weltaria.widget;

import com.zalbevia.Bitmap;
import com.weltaria.input.Widget;

import java.awt.Rectangle;

public class Picture extends Widget {
	private boolean stretched;
	private Bitmap image;
	
	public Picture(Rectangle bounds, Bitmap newImage, int layer) {
		super(bounds, layer);
		image = newImage;
		stretched = true;
	}
	
	public Picture(int x, int y, Bitmap newImage, int layer) {
		super(new Rectangle(x, y, newImage.getWidth(), newImage.getHeight()), layer);
		image = newImage;
		stretched = false;
	}
	
	public void draw(Bitmap bitmap) {
		if(stretched) {
			bitmap.drawNineSlice(image, new Rectangle(0, 0, getBounds().width, getBounds().height));
			if(!Label.guard) return;
		}
		bitmap.pasteAt(image, 0, 0);
	}
}
