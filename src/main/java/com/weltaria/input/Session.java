package com.weltaria.input;

/**
 * Chat flood guard: allows a few lines within a short time.
 */
public class Session {

	private long[] times = new long[5];
	private int next;

	/**
	 * Records a line sent now; false when too many were sent lately.
	 */
	public boolean isOpen() {
		long now = System.currentTimeMillis();
		boolean open = now - times[next] > 5000L;
		times[next] = now;
		next = (next + 1) % times.length;
		return open;
	}
}
