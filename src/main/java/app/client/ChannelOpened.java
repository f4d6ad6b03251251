package app.client;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Control message: the server's answer to a LoginRequest. Its channel id
 * is the channel that was opened, or refused with the given reason.
 */
public class ChannelOpened extends Message {

  static final int TYPE = -3;

  private boolean success;
  private String reason;

  ChannelOpened() {
    super(TYPE);
  }

  public ChannelOpened(boolean success, String reason) {
    super(TYPE);
    this.success = success;
    this.reason = reason;
  }

  public boolean isSuccess() {
    return success;
  }

  public String getReason() {
    return reason;
  }

  public void write(DataOutputStream out) throws IOException {
    out.writeBoolean(success);
    out.writeUTF(reason);
  }

  public void read(DataInputStream in) throws IOException {
    success = in.readBoolean();
    reason = in.readUTF();
  }
}
