package com.weltaria.crosswise.game;

import com.weltaria.input.Display;
import com.weltaria.screen.ConfirmScreen;
import com.weltaria.screen.GameTableScreen;
import com.weltaria.screen.UiFactory;

/**
 * Hosts the game screen.
 *
 */
public class WorldScreen extends ConfirmScreen {

    public WorldScreen(Display screen,
                       Skin landscape,
                       boolean resolution640x480) {
        
        super(screen, landscape, resolution640x480);
    }
    
    protected GameTableScreen createScreen(Display screen, UiFactory landscape) {
        return new PlayScreen(screen, (Skin) landscape);
    }

}
