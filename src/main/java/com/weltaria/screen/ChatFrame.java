/*
 * Builds a 480 by 320 Display on the given canvas with the factory's palette, installs one
 * ChatScreen as its scene, and then forwards visibility, closing, message and player-list calls to
 * that window or screen. The window has to exist before the screen, because the screen takes it as
 * its parent, and only then can it be set as the current scene.
 */
package com.weltaria.screen;

import app.client.Channel;
import com.weltaria.input.Display;
import com.weltaria.input.GameCanvas;

public class ChatFrame {
	Display window;
	ChatScreen screen;
	
	
	/**
	 * The window title comes from xorString, and the second constructor argument is the palette,
	 * so the factory's images and this window share one palette.
	 */
	public ChatFrame(GameCanvas canvas, UiFactory uiFactory, Channel channel) {
		window = new Display(canvas, uiFactory.getPalette(), 
			xorString(""), 480, 320);
		screen = new ChatScreen(window, uiFactory, channel);
		window.setCurrentScene(screen);
	}


	public void setVisible(boolean visible) {
		window.setWindowVisible(visible);
	}
	
	
	public void dispose() {
		window.close();
	}
	
	
	public void addMessage(String name, String message, boolean mention) {
		screen.addMessage(name, message, mention);
	}
	
	
	public void addPlayer(String name, boolean hasPage, String title) {
		screen.addPlayer(name, hasPage, title);
	}
	
	
	public void removePlayer(String name) {
		screen.removePlayer(name);
	}
	
	
	// XORs each character with a repeating five-value key.
	private static String xorString(String str) {
		char a;
		char[] data0 = str.toCharArray();
		int length = data0.length;
		int i = 0;
		// The do-while body reads data0[0] before any length check, so an empty string has to
		// return here, unchanged, before the loop.
		if (data0.length == 0) return str;
	    do {
	        // Character i is XORed with key slot i % 5, so index 7 uses slot 2; applying the same
	        // function a second time restores the original text.
	        switch (i % 5) {
				case 0: 
		         	a = 82;
		         break;
		         case 1: 
		         	a = 123;
		         break;
		         case 2: 
		         	a = 119;
		         break;
		         case 3: 
		         	a = 8;
		         break;
		         default: 
		         	a = 79;
		         break;
			}
			data0[i] = (char)(data0[i] ^ a);
			i++;
		} while (i < length);
	    return new String(data0);
	}
}
