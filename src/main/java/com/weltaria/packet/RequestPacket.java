/*
 * A message of type 19 with no payload: write emits nothing and read consumes nothing, so the body
 * is empty.
 */
package com.weltaria.packet;

import app.client.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class RequestPacket extends Message {
	public RequestPacket() {
		super(19);
	}

	public void write(DataOutputStream stream) throws IOException {
	}

	public void read(DataInputStream stream) throws IOException {
	}
}
