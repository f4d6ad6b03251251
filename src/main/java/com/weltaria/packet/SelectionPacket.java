/*
 * Carries two ints under type 22. write puts first and then second as big-endian 4-byte values,
 * and read takes them back in that same order, so the body is always 8 bytes.
 */
package com.weltaria.packet;

import app.client.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class SelectionPacket extends Message {
	private int first;
	private int second;

	public SelectionPacket(int first, int second) {
		super(22);
		this.first = first;
		this.second = second;
	}

	/**
	 * This empty form is filled by read, and both fields stay 0 until then.
	 */
	public SelectionPacket() {
		super(22);
	}

	public int getFirst() {
		return first;
	}

	public int getSecond() {
		return second;
	}

	public void write(DataOutputStream stream) throws IOException {
		stream.writeInt(first);
		stream.writeInt(second);
	}

	public void read(DataInputStream stream) throws IOException {
		this.first = stream.readInt();
		this.second = stream.readInt();
	}
}
