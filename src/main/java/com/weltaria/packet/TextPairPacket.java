package com.weltaria.packet;

import app.client.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TextPairPacket extends Message {
	private String name;
	private String value;
	private boolean flag;

	public TextPairPacket(String name, String value, boolean flag) {
		super(13);
		this.name = name;
		this.value = value;
		this.flag = flag;
	}

	public TextPairPacket() {
		super(13);
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public boolean isFlag() {
		return flag;
	}

	public void write(DataOutputStream stream) throws IOException {
		stream.writeUTF(name);
		stream.writeUTF(value);
		stream.writeBoolean(flag);
	}

	public void read(DataInputStream stream) throws IOException {
		this.name = stream.readUTF();
		this.value = stream.readUTF();
		this.flag = stream.readBoolean();
	}
}
