package app.client;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Control message: asks the server to close the channel it travels on.
 */
public class CloseRequest extends Message {

  static final int TYPE = -5;

  public CloseRequest() {
    super(TYPE);
  }

  public void write(DataOutputStream out) throws IOException {
  }

  public void read(DataInputStream in) throws IOException {
  }
}
