/*
 * Message code 13 with a text, a sender and a private flag, sent as two modified UTF-8 strings
 * followed by one boolean byte. read takes them in that order; because text and sender share a
 * format, swapping them on one side would silently exchange the values instead of failing.
 */
package com.weltaria.packet;

import app.client.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TextPairPacket extends Message {
	private String text;
	private String sender;
	private boolean privateMessage;

	public TextPairPacket(String text, String sender, boolean privateMessage) {
		super(13);
		this.text = text;
		this.sender = sender;
		this.privateMessage = privateMessage;
	}

	public TextPairPacket() {
		super(13);
	}

	public String getText() {
		return text;
	}

	public String getSender() {
		return sender;
	}

	public boolean isPrivate() {
		return privateMessage;
	}

	public void write(DataOutputStream stream) throws IOException {
		stream.writeUTF(text);
		stream.writeUTF(sender);
		stream.writeBoolean(privateMessage);
	}

	public void read(DataInputStream stream) throws IOException {
		this.text = stream.readUTF();
		this.sender = stream.readUTF();
		this.privateMessage = stream.readBoolean();
	}
}
