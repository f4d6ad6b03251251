package com.weltaria.input;

/**
 * Base of every event posted to the canvas: it is delivered to its target.
 */
public class Event {

	private EventHandler target;

	public Event(EventHandler target) {
		this.target = target;
	}

	public EventHandler getTarget() {
		return target;
	}
}
