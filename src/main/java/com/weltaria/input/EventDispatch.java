package com.weltaria.input;

/**
 * Hands a received message to one listener.
 */
public class EventDispatch extends Event {

	private Object payload;

	public EventDispatch(EventHandler target, Object payload) {
		super(target);
		this.payload = payload;
	}

	public Object getPayload() {
		return payload;
	}
}
