/*
 * Packet of type 5 carrying a client id and an info string.
 */
package com.weltaria.packet;

import app.client.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ClientInfoPacket extends Message {
	private int clientId;
	private String info;

	public ClientInfoPacket(int clientId, String info) {
		super(5);
		this.clientId = clientId;
		this.info = info;
	}

	public ClientInfoPacket() {
		super(5);
	}

	public int getClientId() {
		return clientId;
	}

	public String getInfo() {
		return info;
	}

	/**
	 * The int comes first, then the string as a two-byte length followed by its modified UTF-8
	 * bytes; read must keep this order.
	 */
	public void write(DataOutputStream stream) throws IOException {
		stream.writeInt(clientId);
		stream.writeUTF(info);
	}

	public void read(DataInputStream stream) throws IOException {
		this.clientId = stream.readInt();
		this.info = stream.readUTF();
	}
}
