package com.weltaria.input;

/**
 * Carries a message from the connection to the listeners of a channel id.
 */
public class TargetedEvent extends Event {

	public Object source;
	public Object payload;
	public int id;

	public TargetedEvent(EventHandler target, Object source, Object payload, int id) {
		super(target);
		this.source = source;
		this.payload = payload;
		this.id = id;
	}
}
