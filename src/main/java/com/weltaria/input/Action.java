package com.weltaria.input;

/**
 * Delayed action posted back to its own handler (button repeat, frame tick).
 */
public class Action extends Event {

	public Action(EventHandler target) {
		super(target);
	}
}
