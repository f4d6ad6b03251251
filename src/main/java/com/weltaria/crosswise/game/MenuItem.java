/*
 * Holds one entry's title, score, note and selection flag, linked to its owning TableScreen.
 */
package com.weltaria.crosswise.game;

class MenuItem {

	boolean selected;
	String name;
	int score;
	String text;
	private final TableScreen owner;

	MenuItem(TableScreen owner, String title, int score, String note) {
		this.owner = owner;
		this.name = title;
		this.score = score;
		this.text = note;
	}
}
