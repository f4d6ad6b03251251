/*
 * Message code 1 carrying an array of EntryRecord. write emits a four-byte count, then each
 * record's own encoding back to back. read takes the count and builds a fresh EntryRecord per
 * slot, calling its read in sequence, so both sides must agree on the record layout exactly.
 */
package com.weltaria.packet;

import app.client.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class EntryListPacket extends Message {
	private EntryRecord[] entries;

	public EntryListPacket(EntryRecord[] entries) {
		super(1);
		this.entries = entries;
	}

	public EntryListPacket() {
		super(1);
	}

	public EntryRecord[] getEntries() {
		return entries;
	}

	/**
	 * entries and every element must be non-null; an empty array writes only the zero count.
	 */
	public void write(DataOutputStream stream) throws IOException {
		int index = 0;
		stream.writeInt(entries.length);

		while (index < entries.length) {
			entries[index].write(stream);
			index++;

			if (Record.debugFlag)
				break;
		}
	}

	public void read(DataInputStream stream) throws IOException {
		int index = 0;
		int count = stream.readInt();

		if (count < 0)
			throw new IOException("Negative entry count: " + count);

		// Starting at min(count, 64) and doubling up to count keeps a bogus large count from
		// reserving every slot at once. A stream that ends early surfaces as EOFException from
		// EntryRecord.read. Example: count 200 grows 64, 128, 200.
		EntryRecord[] buffer = new EntryRecord[Math.min(count, 64)];

		while (index < count) {
			if (index == buffer.length) {
				EntryRecord[] grown = new EntryRecord[(int) Math.min((long) count, buffer.length * 2L)];
				System.arraycopy(buffer, 0, grown, 0, index);
				buffer = grown;
			}

			buffer[index] = new EntryRecord();
			buffer[index].read(stream);
			index++;

			if (Record.debugFlag)
				break;
		}

		if (buffer.length != count) {
			EntryRecord[] full = new EntryRecord[count];
			System.arraycopy(buffer, 0, full, 0, index);
			buffer = full;
		}

		this.entries = buffer;
	}
}
