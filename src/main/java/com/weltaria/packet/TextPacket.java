/*
 * Carries a seconds count under type 25 as one 4-byte int, and read mirrors write exactly.
 */
package com.weltaria.packet;

import app.client.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TextPacket extends Message {
	private int seconds;

	public TextPacket(int seconds) {
		super(25);
		this.seconds = seconds;
	}

	/**
	 * This empty form is filled by read, and seconds is 0 until then.
	 */
	public TextPacket() {
		super(25);
	}

	public int getSeconds() {
		return seconds;
	}

	public void write(DataOutputStream stream) throws IOException {
		stream.writeInt(seconds);
	}

	public void read(DataInputStream stream) throws IOException {
		this.seconds = stream.readInt();
	}
}
