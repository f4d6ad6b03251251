/*
 * Packet of type 6 whose body is a single four-byte int id, written by write and filled back in by
 * read.
 */
package com.weltaria.packet;

import app.client.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ItemPacket extends Message {
	private int id;

	public ItemPacket(int id) {
		super(6);
		this.id = id;
	}

	public ItemPacket() {
		super(6);
	}

	public int getId() {
		return id;
	}

	public void write(DataOutputStream stream) throws IOException {
		stream.writeInt(id);
	}

	public void read(DataInputStream stream) throws IOException {
		this.id = stream.readInt();
	}
}
