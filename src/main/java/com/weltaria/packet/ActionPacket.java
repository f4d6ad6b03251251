/*
 * Packet of type 2 carrying a name, a title and two ints, kind and count. Codec.decode passes
 * every type other than its control types to readPacket, so this type is built there.
 */
package com.weltaria.packet;

import app.client.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ActionPacket extends Message {
	private String name;
	private String title;
	private int kind;
	private int count;

	public ActionPacket(String name, String title, int kind, int count) {
		super(2);
		this.name = name;
		this.title = title;
		this.kind = kind;
		this.count = count;
	}

	public ActionPacket() {
		super(2);
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public int getKind() {
		return kind;
	}

	public int getCount() {
		return count;
	}

	/**
	 * Write and read use the same field order, two UTF strings and then two ints, so each side
	 * decodes what the other writes.
	 */
	public void write(DataOutputStream stream) throws IOException {
		stream.writeUTF(name);
		stream.writeUTF(title);
		stream.writeInt(kind);
		stream.writeInt(count);
	}

	public void read(DataInputStream stream) throws IOException {
		this.name = stream.readUTF();
		this.title = stream.readUTF();
		this.kind = stream.readInt();
		this.count = stream.readInt();
	}
}
