package com.weltaria.crosswise.game;

class MenuItem {

	boolean selected;
	String title;
	int index;
	String text;
	private final TableScreen owner;

	MenuItem(TableScreen owner, String title, int i, String note) {
		this.owner = owner;
		this.title = title;
		this.index = i;
		this.text = note;
	}
}
