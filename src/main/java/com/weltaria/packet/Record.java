/*
 * Message code 15 describing one named entry with two strings, an int count and five booleans.
 * RecordArrayPacket and RecordListPacket serialize arrays of it by calling write and read on each
 * element. It can also travel alone under its own code.
 */
package com.weltaria.packet;

import app.client.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Record extends Message {
	private String name;
	private boolean hasPage;
	private boolean hasAvatar;
	private String title;
	private int count;
	/**
	 * active and locked have no getters; they are only carried through write and read.
	 */
	private boolean active;
	private boolean locked;
	private boolean hidden;
	public static boolean debugFlag;

	public Record(String name, boolean hasPage, boolean hasAvatar, String title, int count, boolean active, boolean locked, boolean hidden) {
		super(15);
		this.name = name;
		this.hasPage = hasPage;
		this.hasAvatar = hasAvatar;
		this.title = title;
		this.count = count;
		this.active = active;
		this.locked = locked;
		this.hidden = hidden;
	}

	public Record() {
		super(15);
	}

	public String getName() {
		return this.name;
	}

	public boolean hasPage() {
		return this.hasPage;
	}

	public boolean hasAvatar() {
		return this.hasAvatar;
	}

	public String getTitle() {
		return this.title;
	}

	public int getCount() {
		return this.count;
	}

	public boolean isHidden() {
		return this.hidden;
	}

	/**
	 * Layout: name, hasPage, hasAvatar, title, count, active, locked, hidden. Besides the two
	 * strings this is five one-byte booleans plus a four-byte int, 9 bytes. A null name or title
	 * throws from writeUTF.
	 */
	public void write(DataOutputStream stream) throws IOException {
		stream.writeUTF(this.name);
		stream.writeBoolean(this.hasPage);
		stream.writeBoolean(this.hasAvatar);
		stream.writeUTF(this.title);
		stream.writeInt(this.count);
		stream.writeBoolean(this.active);
		stream.writeBoolean(this.locked);
		stream.writeBoolean(this.hidden);
	}

	/**
	 * Mirrors write field for field; reordering either side shifts every later value, and nothing
	 * in the data detects it.
	 */
	public void read(DataInputStream stream) throws IOException {
		this.name = stream.readUTF();
		this.hasPage = stream.readBoolean();
		this.hasAvatar = stream.readBoolean();
		this.title = stream.readUTF();
		this.count = stream.readInt();
		this.active = stream.readBoolean();
		this.locked = stream.readBoolean();
		this.hidden = stream.readBoolean();
	}
}
