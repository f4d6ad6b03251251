package app.client;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Control message: tells that the channel of its id was closed.
 */
public class ChannelClosed extends Message {

  static final int TYPE = -4;

  public ChannelClosed() {
    super(TYPE);
  }

  public void write(DataOutputStream out) throws IOException {
  }

  public void read(DataInputStream in) throws IOException {
  }
}
