package com.weltaria.input;

/**
 * Receives the notifications of the widgets it is added to.
 */
public interface ActionListener2 {

	public void onAction(ActionEvent2 event);
}
