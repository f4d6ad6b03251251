package com.weltaria.input;

import java.awt.event.MouseEvent;

/**
 * Wraps an AWT mouse event; a release over the pressed widget is marked
 * as a click.
 */
public class MouseEvent2 extends Event {

	private MouseEvent event;
	private boolean clicked;

	public MouseEvent2(EventHandler target, MouseEvent e) {
		super(target);
		event = e;
	}

	public MouseEvent getMouseEvent() {
		return event;
	}

	public void markClicked() {
		clicked = true;
	}

	public boolean isClicked() {
		return clicked;
	}
}
