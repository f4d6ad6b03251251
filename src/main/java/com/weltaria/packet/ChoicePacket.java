/*
 * Packet of type 4 carrying an accepted flag and an int id.
 */
package com.weltaria.packet;

import app.client.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ChoicePacket extends Message {
	private boolean accepted;
	private int id;

	public ChoicePacket(boolean accepted, int id) {
		super(4);
		this.accepted = accepted;
		this.id = id;
	}

	public ChoicePacket() {
		super(4);
	}

	public boolean isAccepted() {
		return accepted;
	}

	public int getId() {
		return id;
	}

	/**
	 * The body is one boolean byte followed by a four-byte int, five bytes in all, and read takes
	 * them back in the same order.
	 */
	public void write(DataOutputStream stream) throws IOException {
		stream.writeBoolean(accepted);
		stream.writeInt(id);
	}

	public void read(DataInputStream stream) throws IOException {
		this.accepted = stream.readBoolean();
		this.id = stream.readInt();
	}
}
