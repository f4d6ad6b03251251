/*
 * Message code 16 holding a string and one boolean: the name goes out as modified UTF-8 followed
 * by a single flag byte, and read restores them in that order. A name over 65535 encoded bytes
 * makes writeUTF throw UTFDataFormatException.
 */
package com.weltaria.packet;

import app.client.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class NamedFlagPacket extends Message {
	private String name;
	private boolean flag;

	public NamedFlagPacket(String name, boolean flag) {
		super(16);
		this.name = name;
		this.flag = flag;
	}

	public NamedFlagPacket() {
		super(16);
	}

	public String getName() {
		return name;
	}

	public boolean isFlag() {
		return flag;
	}

	public void write(DataOutputStream stream) throws IOException {
		stream.writeUTF(name);
		stream.writeBoolean(flag);
	}

	public void read(DataInputStream stream) throws IOException {
		this.name = stream.readUTF();
		this.flag = stream.readBoolean();
	}
}
