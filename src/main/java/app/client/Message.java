package app.client;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Base of every packet sent between the Client and the server. A message
 * has a type code, which tells the Codec how to build it, and the id of
 * the channel it travels on.
 */
public abstract class Message {

  private int type;
  private int channelId;

  /**
   * Creates a new message of the specified type.
   */
  public Message(int type) {
    this.type = type;
  }

  /**
   * Returns the type code of this message.
   */
  public int getType() {
    return type;
  }

  /**
   * Returns the id of the channel this message travels on.
   */
  public int getChannelId() {
    return channelId;
  }

  /**
   * Sets the id of the channel this message travels on.
   */
  public void setChannelId(int channelId) {
    this.channelId = channelId;
  }

  /**
   * Writes the body of this message.
   */
  public abstract void write(DataOutputStream out) throws IOException;

  /**
   * Reads the body of this message.
   */
  public abstract void read(DataInputStream in) throws IOException;

  // counters read by the loops, always 0
  public static int RenderFlags = 0;
  public static int count = 0;
  public static int counter = 0;
  public static int loopCounter = 0;
}
