/*
 * Carries one success flag under type 24, written by writeBoolean as a single byte and restored by
 * read.
 */
package com.weltaria.packet;

import app.client.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class StatePacket extends Message {
	private boolean success;

	public StatePacket(boolean success) {
		super(24);
		this.success = success;
	}

	/**
	 * This empty form is filled by read, and success is false until then.
	 */
	public StatePacket() {
		super(24);
	}

	public boolean isSuccess() {
		return success;
	}

	public void write(DataOutputStream stream) throws IOException {
		stream.writeBoolean(success);
	}

	public void read(DataInputStream stream) throws IOException {
		this.success = stream.readBoolean();
	}
}
