/*
 * Packet of type 11 carrying one text string.
 */
package com.weltaria.packet;

import app.client.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class NameListPacket extends Message {
	private String text;

	public NameListPacket(String text) {
		super(11);
		this.text = text;
	}

	public NameListPacket() {
		super(11);
	}

	public String getText() {
		return text;
	}

	/**
	 * writeUTF stores a two-byte length first, so the encoded text can take at most 65535 bytes.
	 */
	public void write(DataOutputStream stream) throws IOException {
		stream.writeUTF(text);
	}

	public void read(DataInputStream stream) throws IOException {
		this.text = stream.readUTF();
	}
}
