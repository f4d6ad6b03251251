package com.zalbevia;

import java.awt.Image;
import java.awt.image.PixelGrabber;

/**
 * Image loader that fast-paths 32-bit images by grabbing
 * pixels directly into an IntSurface's full-color layer, bypassing
 * the per-pixel palette quantization of the base ImageLoader. Falls
 * back to the base implementation for non-32-bit formats.
 */
public class FastImageLoader extends ImageLoader {

    public Bitmap loadSurface(Image img, int depth, PaletteQuantizer quantizer) throws InterruptedException {
        if (depth != 32) {
            return super.loadSurface(img, depth, quantizer);
        }

        int width = img.getWidth(this);
        int height = img.getHeight(this);

        IntSurface surface = new IntSurface(width, height);
        int[] dest = surface.getRgbPixels();
        new PixelGrabber(img, 0, 0, width, height, dest, 0, width).grabPixels();

        return surface;
    }
}
