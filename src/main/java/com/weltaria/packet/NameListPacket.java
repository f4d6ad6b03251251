package com.weltaria.packet;

import app.client.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class NameListPacket extends Message {
	private String names;

	public NameListPacket(String names) {
		super(11);
		this.names = names;
	}

	public NameListPacket() {
		super(11);
	}

	public String getNames() {
		return names;
	}

	public void write(DataOutputStream stream) throws IOException {
		stream.writeUTF(names);
	}

	public void read(DataInputStream stream) throws IOException {
		this.names = stream.readUTF();
	}
}
