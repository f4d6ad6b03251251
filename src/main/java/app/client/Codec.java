package app.client;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Builds the messages read by the Client. The control messages of the
 * connection are built here, every other type by {@link #readPacket}.
 */
public abstract class Codec {

  /**
   * Returns the message of the specified type read from the given body.
   */
  public Message decode(int type, DataInputStream in) throws IOException {
    Message m;
    if (type == ConnectAck.TYPE) m = new ConnectAck();
    else if (type == LoginRequest.TYPE) m = new LoginRequest();
    else if (type == ChannelOpened.TYPE) m = new ChannelOpened();
    else if (type == ChannelClosed.TYPE) m = new ChannelClosed();
    else if (type == CloseRequest.TYPE) m = new CloseRequest();
    else return readPacket(type, in);
    m.read(in);
    return m;
  }

  /**
   * Returns the packet of the specified type read from the given body.
   */
  public abstract Message readPacket(int type, DataInputStream in) throws IOException;
}
