package com.weltaria.input;

/**
 * Tick of a scene's timer.
 */
public class TimerEvent extends Event {

	public TimerEvent(Scene scene) {
		super(scene);
	}
}
