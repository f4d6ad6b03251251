/*
 * Filters and colours chat lines before passing them to the TextBox it extends. Entries from
 * ignored senders are dropped, entries from highlighted senders go in red, and notices go in blue.
 * The ignore and highlight sets are Hashtables keyed by name, and only key presence matters.
 */
package com.weltaria.widget;

import com.zalbevia.Bitmap;
import com.zalbevia.TextLayout;

import java.awt.Rectangle;
import java.util.Hashtable;

/**
 * Chat log: lines of senders, notices, an ignore list and highlighted
 * channels.
 */
public class MessageLog extends TextBox {
	private Hashtable ignored = new Hashtable();
	private Hashtable highlighted = new Hashtable();
	
	public MessageLog(Rectangle bounds, TextLayout font, ScrollBar bar, int lineHeight, int color, Bitmap[] sliderFrames) {
		super(bounds, font, bar, lineHeight, color);
	}
	
	public void addEntry(String sender, String text) {
		// The ignore test runs first, so a sender who is both ignored and highlighted is dropped.
		if(isIgnored(sender)) return;
		if(isHighlighted(sender)) {
			addColoredLine(sender + ": " + text, 0xFF0000);
		} else {
			addLine(sender + ": " + text);
		}
	}
	
	public void addNotice(String text) {
		addColoredLine(text, 0x0000C0);
	}
	
	public void setIgnored(String name, boolean ignore) {
		// Putting a name twice changes nothing, and removing an absent name is harmless. A null
		// name makes Hashtable throw NullPointerException.
		if(ignore) ignored.put(name, name);
		else ignored.remove(name);
	}
	
	public boolean isIgnored(String name) {
		return ignored.containsKey(name);
	}
	
	public void setHighlighted(String name, boolean highlight) {
		if(highlight) highlighted.put(name, name);
		else highlighted.remove(name);
	}
	
	public boolean isHighlighted(String name) {
		return highlighted.containsKey(name);
	}
}
