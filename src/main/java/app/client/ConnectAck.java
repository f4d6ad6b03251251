package app.client;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Control message: the server's answer to the handshake; its channel id is the session id.
 */
public class ConnectAck extends Message {

  static final int TYPE = -1;

  public ConnectAck() {
    super(TYPE);
  }

  public void write(DataOutputStream out) throws IOException {
  }

  public void read(DataInputStream in) throws IOException {
  }
}
