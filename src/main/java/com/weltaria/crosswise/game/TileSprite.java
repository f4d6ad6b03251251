/*
 * A movable sprite that draws one letter image from a Skin. Its bounds start at (x, y) with that
 * image's width and height, at the given depth.
 */
package com.weltaria.crosswise.game;

import com.zalbevia.Bitmap;
import com.zalbevia.Mover;

import java.awt.Rectangle;

public class TileSprite extends Mover {
    /**
     * Tile index passed to getLetterImage both when the bounds are sized and each time the sprite
     * is drawn.
     */
    int letter;
    Skin skin;

    public TileSprite(int x, int y, int tileNo, int depth, Skin theme) {
        super(new Rectangle(x, y,
        theme.getLetterImage(tileNo).getWidth(),
        theme.getLetterImage(tileNo).getHeight()), depth);
        skin = theme;
        letter = tileNo;
    }
    
    public void draw(Bitmap target) {
            target.paste(skin.getLetterImage(letter));
    }
    
    public int getLetter() {
        return letter;
    }

}
