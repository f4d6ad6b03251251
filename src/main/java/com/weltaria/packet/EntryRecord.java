package com.weltaria.packet;

import app.client.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class EntryRecord extends Message {
	private String name;
	private short x;
	private short y;
	private String label;
	private boolean enabled;
	private boolean visible;
	private int width;
	private int height;
	private long timestamp;
	private int level;

	public EntryRecord(String name, short x, short y, String label, boolean enabled, boolean visible, int width, int height, long timestamp, int level) {
		super(0);
		this.name = name;
		this.x = x;
		this.y = y;
		this.label = label;
		this.enabled = enabled;
		this.visible = visible;
		this.width = width;
		this.height = height;
		this.timestamp = timestamp;
		this.level = level;
	}

	public EntryRecord() {
		super(0);
	}

	public String getName() {
		return name;
	}

	public short getX() {
		return x;
	}

	public short getY() {
		return y;
	}

	public String getLabel() {
		return label;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isVisible() {
		return visible;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getLevel() {
		return level;
	}

	public void write(DataOutputStream stream) throws IOException {
		boolean gate = Record.debugFlag;
		stream.writeUTF(this.name);
		stream.writeShort(this.x);
		stream.writeShort(this.y);
		stream.writeUTF(this.label);
		stream.writeBoolean(this.enabled);
		stream.writeBoolean(this.visible);
		stream.writeInt(this.width);
		stream.writeInt(this.height);
		stream.writeLong(this.timestamp);
		stream.writeInt(this.level);

		if (Message.RenderFlags != 0)
			Record.debugFlag = !gate;
	}

	public void read(DataInputStream stream) throws IOException {
		boolean gate = Record.debugFlag;
		this.name = stream.readUTF();
		this.x = stream.readShort();
		this.y = stream.readShort();
		this.label = stream.readUTF();
		this.enabled = stream.readBoolean();
		this.visible = stream.readBoolean();
		this.width = stream.readInt();
		this.height = stream.readInt();
		this.timestamp = stream.readLong();
		this.level = stream.readInt();

		if (gate)
			Message.RenderFlags++;
	}
}
