package app.client;

import java.util.Observable;

/**
 * A channel opened between the Client and the server. The Channel class is
 * an implementation of the Observer design pattern, so you should call
 * {@link #addObserver} on it to receive packets for the channel. 
 */
public class Channel extends Observable {
  
 private Client client;
 private int channelId;
  
  /**
   * Creates a new Channel object. Should only be constructed by Client.
   */
  Channel(Client client, int id) {
    this.client = client;
    this.channelId = id;
  }
  
  /**
   * Notifies all Observers on this Channel that it has been closed.
   */
  void announceClosed() {
    this.setChanged();
    this.notifyObservers(new StatusMessage(1, channelId));
  }
  
  /**
   * Dispatches a packet from Client to all Listeners on this Channel.
   */
  void dispatch(Message m) {
    setChanged();
    notifyObservers(m);
  }

  /**
   * Sends the specified message on this channel to the server.
   */
  public void send(Message m) {
    client.sendPacket(m, channelId);
  }

  /**
   * Closes the connection to the server object assigned to this
   * channel.
   */
  public void close() {
    client.sendPacket(new CloseRequest(), channelId);
  }

  /**
   * Returns the int ID associated with this channel.
   */
  public int getChannelId() {
    return channelId;
  }
  
  public String toString() {
    return unscramble("") + channelId + unscramble("") + client + "";
  }

  // decodes an encoded string constant
  private static String unscramble(String s) {
    char[] cs = s.toCharArray();
    for (int i = 0; i < cs.length; ++i) {
      cs[i] = (char) (cs[i]
          ^ (i % 5 == 0 ? 95
            : i % 5 == 1 ? 12
            : i % 5 == 2 ? 100
            : i % 5 == 3 ? 80
            : 46));
    }
    return new String(cs);
  }
}
