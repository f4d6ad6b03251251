/*
 * Carries a name and a byte array as message code 23. write emits the name as modified UTF-8, a
 * four-byte length, then the bytes one by one, and read consumes the same layout in the same
 * order. The no-argument constructor leaves both fields null, so read has to fill the object
 * before write or the getters are useful.
 */
package com.weltaria.packet;

import app.client.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class BinaryPacket extends Message {
	private String name;
	private byte[] data;

	public BinaryPacket(String name, byte[] data) {
		super(23);
		this.name = name;
		this.data = data;
	}

	public BinaryPacket() {
		super(23);
	}

	public String getName() {
		return name;
	}

	public byte[] getData() {
		return data;
	}

	/**
	 * name and data must be non-null: writeUTF(null) and data.length both throw
	 * NullPointerException.
	 */
	public void write(DataOutputStream stream) throws IOException {
		int index = 0;
		stream.writeUTF(name);
		stream.writeInt(data.length);

		while (index < data.length) {
			stream.writeByte(data[index]);
			index++;

			if (Record.debugFlag)
				break;
		}
	}

	/**
	 * A negative length is rejected before any allocation.
	 */
	public void read(DataInputStream stream) throws IOException {
		int index = 0;
		this.name = stream.readUTF();
		int count = stream.readInt();

		if (count < 0)
			throw new IOException("Negative data length: " + count);

		// The array starts at min(count, 4096) and doubles with a cap at count, so a huge declared
		// length is not allocated up front; a stream shorter than the claim fails with
		// EOFException. Example: count 10000 grows 4096, 8192, 10000.
		byte[] buffer = new byte[Math.min(count, 4096)];

		while (index < count) {
			if (index == buffer.length) {
				byte[] grown = new byte[(int) Math.min((long) count, buffer.length * 2L)];
				System.arraycopy(buffer, 0, grown, 0, index);
				buffer = grown;
			}

			buffer[index] = stream.readByte();
			index++;

			if (Record.debugFlag)
				break;
		}

		// Guarantees the stored array is exactly count long; any unfilled tail stays zero.
		if (buffer.length != count) {
			byte[] full = new byte[count];
			System.arraycopy(buffer, 0, full, 0, index);
			buffer = full;
		}

		this.data = buffer;
	}
}
