/*
 * Packet of type 3 carrying one name as a UTF string; the no-argument constructor leaves the name
 * for read to fill when a received body is decoded.
 */
package com.weltaria.packet;

import app.client.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class AssetRequestPacket extends Message {
	private String name;

	public AssetRequestPacket(String name) {
		super(3);
		this.name = name;
	}

	public AssetRequestPacket() {
		super(3);
	}

	public String getName() {
		return name;
	}

	public void write(DataOutputStream stream) throws IOException {
		stream.writeUTF(name);
	}

	public void read(DataInputStream stream) throws IOException {
		this.name = stream.readUTF();
	}
}
