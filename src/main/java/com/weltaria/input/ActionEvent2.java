package com.weltaria.input;

/**
 * Notification a widget sends to its handlers, with optional data.
 */
public class ActionEvent2 {

	private Widget source;
	private Object data;

	public ActionEvent2() {
	}

	public ActionEvent2(Object data) {
		this.data = data;
	}

	void setSource(Widget w) {
		source = w;
	}

	public Widget getSource() {
		return source;
	}

	public Object getData() {
		return data;
	}
}
