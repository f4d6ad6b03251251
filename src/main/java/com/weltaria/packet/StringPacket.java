/*
 * Message code 7 holding one string, written and read as a single modified UTF-8 value with a
 * two-byte length prefix; a null text makes write throw.
 */
package com.weltaria.packet;

import app.client.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class StringPacket extends Message {
	private String text;

	public StringPacket(String text) {
		super(7);
		this.text = text;
	}

	public StringPacket() {
		super(7);
	}

	public String getText() {
		return text;
	}

	public void write(DataOutputStream stream) throws IOException {
		stream.writeUTF(text);
	}

	public void read(DataInputStream stream) throws IOException {
		this.text = stream.readUTF();
	}
}
