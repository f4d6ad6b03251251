package com.weltaria.input;

/**
 * Receives the events that the canvas delivers to it.
 */
public interface EventHandler {

	public void dispatchEvent(Event e);
}
