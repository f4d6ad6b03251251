/*
 * A ten-field record: a name, two shorts, a label, two flags, two ints, a long and a trailing int,
 * serialized field by field with DataOutputStream primitives under message code 0. EntryListPacket
 * embeds it by calling write and read per element. read must consume the fields in exactly the
 * order write emits them. The fixed-width fields take 2 bytes per short, 1 per boolean, 4 per int
 * and 8 for the long, while each string is a two-byte length prefix plus its modified UTF-8 bytes.
 */
package com.weltaria.packet;

import app.client.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class EntryRecord extends Message {
	private String name;
	private short players;
	private short seats;
	private String label;
	private boolean locked;
	private boolean full;
	private int roomId;
	private int sortKey;
	/**
	 * timestamp has no getter; it is only carried through write and read.
	 */
	private long timestamp;
	private int seconds;

	public EntryRecord(String name, short players, short seats, String label, boolean locked, boolean full, int roomId, int sortKey, long timestamp, int seconds) {
		super(0);
		this.name = name;
		this.players = players;
		this.seats = seats;
		this.label = label;
		this.locked = locked;
		this.full = full;
		this.roomId = roomId;
		this.sortKey = sortKey;
		this.timestamp = timestamp;
		this.seconds = seconds;
	}

	public EntryRecord() {
		super(0);
	}

	public String getName() {
		return name;
	}

	public short getPlayers() {
		return players;
	}

	public short getSeats() {
		return seats;
	}

	public String getLabel() {
		return label;
	}

	public boolean isLocked() {
		return locked;
	}

	public boolean isFull() {
		return full;
	}

	public int getRoomId() {
		return roomId;
	}

	public int getSortKey() {
		return sortKey;
	}

	public int getSeconds() {
		return seconds;
	}

	/**
	 * Layout: name, players, seats, label, locked, full, roomId, sortKey, timestamp, seconds.
	 * After the two strings the fixed part is 2+2+1+1+4+4+8+4 = 26 bytes. A null name or label
	 * makes writeUTF throw NullPointerException.
	 */
	public void write(DataOutputStream stream) throws IOException {
		boolean gate = Record.debugFlag;
		stream.writeUTF(this.name);
		stream.writeShort(this.players);
		stream.writeShort(this.seats);
		stream.writeUTF(this.label);
		stream.writeBoolean(this.locked);
		stream.writeBoolean(this.full);
		stream.writeInt(this.roomId);
		stream.writeInt(this.sortKey);
		stream.writeLong(this.timestamp);
		stream.writeInt(this.seconds);

		if (Message.RenderFlags != 0)
			Record.debugFlag = !gate;
	}

	/**
	 * Every field is overwritten, so a reused instance keeps nothing from an earlier read.
	 */
	public void read(DataInputStream stream) throws IOException {
		boolean gate = Record.debugFlag;
		this.name = stream.readUTF();
		this.players = stream.readShort();
		this.seats = stream.readShort();
		this.label = stream.readUTF();
		this.locked = stream.readBoolean();
		this.full = stream.readBoolean();
		this.roomId = stream.readInt();
		this.sortKey = stream.readInt();
		this.timestamp = stream.readLong();
		this.seconds = stream.readInt();

		if (gate)
			Message.RenderFlags++;
	}
}
