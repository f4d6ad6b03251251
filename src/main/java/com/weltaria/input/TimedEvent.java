package com.weltaria.input;

/**
 * An event waiting in the canvas's queue until its time is due.
 */
public class TimedEvent extends Event {

	private Event event;
	private long time;

	public TimedEvent(GameCanvas canvas, Event e, long time) {
		super(canvas);
		this.event = e;
		this.time = time;
	}

	public static long getTime(TimedEvent t) {
		return t.time;
	}

	public static Event getEvent(TimedEvent t) {
		return t.event;
	}
}
