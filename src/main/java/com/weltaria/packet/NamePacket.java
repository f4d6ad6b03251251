/*
 * Packet of type 12 carrying one name string, written as a UTF string and read back into the same
 * field; the no-argument constructor serves decoding.
 */
package com.weltaria.packet;

import app.client.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class NamePacket extends Message {
	private String name;

	public NamePacket(String name) {
		super(12);
		this.name = name;
	}

	public NamePacket() {
		super(12);
	}

	public String getName() {
		return name;
	}

	public void write(DataOutputStream stream) throws IOException {
		stream.writeUTF(name);
	}

	public void read(DataInputStream stream) throws IOException {
		this.name = stream.readUTF();
	}
}
