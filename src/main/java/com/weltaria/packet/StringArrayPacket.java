/*
 * Message code 8 carrying a string array: a four-byte count, then each string as a length-prefixed
 * modified UTF-8 value. read rebuilds the array in the same order.
 */
package com.weltaria.packet;

import app.client.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class StringArrayPacket extends Message {
	private String[] values;

	public StringArrayPacket(String[] values) {
		super(8);
		this.values = values;
	}

	public StringArrayPacket() {
		super(8);
	}

	public String[] getValues() {
		return values;
	}

	/**
	 * A null array or null element throws NullPointerException partway through, after the count is
	 * already written.
	 */
	public void write(DataOutputStream stream) throws IOException {
		int index = 0;
		stream.writeInt(values.length);

		while (index < values.length) {
			stream.writeUTF(values[index]);
			index++;

			if (Record.debugFlag)
				break;
		}
	}

	public void read(DataInputStream stream) throws IOException {
		int index = 0;
		int count = stream.readInt();

		if (count < 0)
			throw new IOException("Negative string count: " + count);

		// Count 0 gives an empty array and skips the loop. Larger counts start at 64 slots and
		// double up to count, e.g. 150 grows 64, 128, 150.
		String[] buffer = new String[Math.min(count, 64)];

		while (index < count) {
			if (index == buffer.length) {
				String[] grown = new String[(int) Math.min((long) count, buffer.length * 2L)];
				System.arraycopy(buffer, 0, grown, 0, index);
				buffer = grown;
			}

			buffer[index] = stream.readUTF();
			index++;

			if (Record.debugFlag)
				break;
		}

		// Leaves the stored array exactly count long.
		if (buffer.length != count) {
			String[] full = new String[count];
			System.arraycopy(buffer, 0, full, 0, index);
			buffer = full;
		}

		this.values = buffer;
	}
}
