/*
 * Message code 14 carrying an array of Record as a four-byte count followed by each record's own
 * encoding. Its body format is identical to RecordListPacket's, which uses code 17, so only the
 * message code tells the two apart.
 */
package com.weltaria.packet;

import app.client.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class RecordArrayPacket extends Message {
	private Record[] records;

	public RecordArrayPacket(Record[] records) {
		super(14);
		this.records = records;
	}

	public RecordArrayPacket() {
		super(14);
	}

	public Record[] getRecords() {
		return records;
	}

	/**
	 * records and every element must be non-null; an empty array writes only the zero count.
	 */
	public void write(DataOutputStream stream) throws IOException {
		int index = 0;
		stream.writeInt(this.records.length);

		while (index < this.records.length) {
			this.records[index].write(stream);
			index++;

			if (Record.debugFlag)
				break;
		}
	}

	public void read(DataInputStream stream) throws IOException {
		int index = 0;
		int count = stream.readInt();

		if (count < 0)
			throw new IOException("Negative record count: " + count);

		// Capacity starts at min(count, 64) and doubles, capped at count, so a large bogus count
		// cannot reserve memory before records arrive. Example: count 100 grows 64 then 100.
		Record[] buffer = new Record[Math.min(count, 64)];

		while (index < count) {
			if (index == buffer.length) {
				Record[] grown = new Record[(int) Math.min((long) count, buffer.length * 2L)];
				System.arraycopy(buffer, 0, grown, 0, index);
				buffer = grown;
			}

			buffer[index] = new Record();
			buffer[index].read(stream);
			index++;

			if (Record.debugFlag)
				break;
		}

		// Leaves the stored array exactly count long.
		if (buffer.length != count) {
			Record[] full = new Record[count];
			System.arraycopy(buffer, 0, full, 0, index);
			buffer = full;
		}

		this.records = buffer;
	}
}
