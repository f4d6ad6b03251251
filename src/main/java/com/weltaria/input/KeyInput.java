/*
 * Carries an AWT key event to the handler it targets, returned unchanged by getKeyEvent.
 */
package com.weltaria.input;

import java.awt.event.KeyEvent;

/**
 * Wraps an AWT key event.
 */
public class KeyInput extends Event {

	private KeyEvent event;

	public KeyInput(EventHandler target, KeyEvent e) {
		super(target);
		event = e;
	}

	public KeyEvent getKeyEvent() {
		return event;
	}
}
