/*
 * Packet of type 9 carrying an allowed flag and an int target.
 */
package com.weltaria.packet;

import app.client.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ModePacket extends Message {
	private boolean allowed;
	private int target;

	public ModePacket(boolean allowed, int target) {
		super(9);
		this.allowed = allowed;
		this.target = target;
	}

	public ModePacket() {
		super(9);
	}

	public boolean isAllowed() {
		return allowed;
	}

	public int getTarget() {
		return target;
	}

	/**
	 * One boolean byte, then the four-byte target; read takes them in this order, so changing the
	 * order on one side only breaks decoding.
	 */
	public void write(DataOutputStream stream) throws IOException {
		stream.writeBoolean(allowed);
		stream.writeInt(target);
	}

	public void read(DataInputStream stream) throws IOException {
		this.allowed = stream.readBoolean();
		this.target = stream.readInt();
	}
}
