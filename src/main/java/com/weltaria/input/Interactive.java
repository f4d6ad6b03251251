package com.weltaria.input;

/**
 * A widget that takes key input while it is the scene's active tool.
 */
public interface Interactive {

	public void activate();

	public void deactivate();
}
