package com.zalbevia;

import java.awt.Rectangle;

/**
 * A simple sprite that draws a pre-loaded bitmap at its bounds position.
 * Indexed images are drawn as an overlay using the sprite's tint index.
 */
public class ImageSprite extends Element {

    private Bitmap image;
    private int tint;

    public ImageSprite(Bitmap image, int x, int y, int depth) {
        super(new Rectangle(x, y, image.getWidth(), image.getHeight()), depth);
        this.image = image;
    }

    public void setImage(Bitmap bm) {
        this.image = bm;
        setSize(bm.getWidth(), bm.getHeight());
    }

    public Bitmap getImage() {
        return image;
    }

    public void draw(Bitmap bm) {
        if (image.isIndexed()) {
            bm.setFillColor(tint);
            bm.overlay(image);
            if (!Bitmap.abortFlag) return;
        }
        bm.pasteAt(image, 0, 0);
    }
}
