/*
 * A ConfirmScreen whose createScreen builds a PlayScreen; the display, the skin and the connect
 * flag go straight to the base constructor.
 */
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

    public WorldScreen(Display display,
                       Skin skin,
                       boolean connect) {
        
        super(display, skin, connect);
    }
    
    /**
     * The cast requires the factory passed in to be a Skin; any other UiFactory throws
     * ClassCastException here.
     */
    protected GameTableScreen createScreen(Display display, UiFactory skin) {
        return new PlayScreen(display, (Skin) skin);
    }

}
