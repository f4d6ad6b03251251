package com.weltaria.crosswise.game;

import com.zalbevia.Bitmap;
import com.zalbevia.Mover;

import java.awt.Rectangle;

public class TileSprite extends Mover {
    int tileIndex;
    Skin skin;

    public TileSprite(int x, int y, int tileNo, int collisionMask, Skin theme) {
        super(new Rectangle(x, y,
        theme.getDigit(tileNo).getWidth(),
        theme.getDigit(tileNo).getHeight()), collisionMask);
        skin = theme;
        tileIndex = tileNo;
    }
    
    public void draw(Bitmap target) {
            target.paste(skin.getDigit(tileIndex));
    }
    
    public int getY() {
        return tileIndex;
    }

}
