package app.client;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.util.Hashtable;
import java.util.Observable;

/**
 * Allows easy communication with a packet services. One Client connects
 * to only one such server.
 * <p>
 * The Client class is an implementation of the Observer design pattern,
 * so you should call {@link #addObserver} on it to receive packets for
 * the session channel, and {@link #subscribe} to open a new channel.
 */
public class Client extends Observable implements Runnable {
  
  // host and port for connection, and userinfo
  private String host;
  private int port;
  
  private Codec codec;
  private Socket socket;
  private DataInputStream input;
  private DataOutputStream output;
  private BufferedOutputStream buffer;
  private Thread reader;
  private String user;
  private String token;
  private int version;
  
  // session channel id assigned by the server, open channels by id
  private int sessionId;
  private Hashtable channels;
  
  /**
   * Creates a new client for the specified server host and port, which
   * decodes incoming packets with the given codec. Observers receive the
   * packets for the session channel, newly opened Channel objects and
   * status (connect/disconnect) updates.
   * <p>
   * No network connection is made until {@link #connect} is called.
   */
  public Client(String hostName, int port, Codec messageCodec) {
    this.host = hostName;
    this.port = port;
    codec = messageCodec;
    channels = new Hashtable();
  }

  /**
   * Initializes the connection to the server with the specified user/password
   * attributes. This starts a new thread which communicates with the server
   * asynchronously and reports the connection state to the observers.
   */
  public void connect(String userName, String password, int versionCode) {
    int starters = debug;
    
    user = userName;
    token = password;
    version = versionCode;
    
    System.out.println(unscramble("") + host +
            unscramble("") + port +
            unscramble("") + user +
            unscramble("") + "****" + 
            unscramble("") + version);
      
    // start new thread
    reader = new Thread(this);
    reader.start();
    
    if (starters != 0) Message.RenderFlags++;
  }

  /**
   * Implements the Runnable method. Connects, logs in and then reads the
   * incoming packets, while the calling thread continues with other work.
   * All incoming updates are delivered to observers from this thread.
   */
  public void run() {
    try {
      // create socket, reads time out after 30 seconds
      socket = new Socket(host, port);
      socket.setSoTimeout(30 * 1000);
      
      // initialize i/o
      input = new DataInputStream(socket.getInputStream());
      buffer = new BufferedOutputStream(socket.getOutputStream());
      output = new DataOutputStream(buffer);

      // handshake
      output.writeInt(version);
      output.flush();
      Message m = readPacket();
      if (!(m instanceof ConnectAck)) {
        throw new IOException(unscramble(""));
      } else this.sessionId = m.getChannelId();
      
      // login request
      LoginRequest login = new LoginRequest(user, token);
      login.setChannelId(this.sessionId);
      send(login);
      
      // wait for ChannelOpened response
      m = readPacket();
      if (!(m instanceof ChannelOpened))
        throw new IOException(unscramble(""));

      // if successful, announce connection and start listening, this blocks
      ChannelOpened sc = (ChannelOpened)m;
      if (sc.isSuccess()) {
        setChanged();
        notifyObservers(new StatusMessage(0, -1));
        if (debug == 0) {
          readLoop();
          return;
        }
      }

      // login not successful
      disconnect();
      setChanged();
      notifyObservers(new StatusMessage(1, 
              -1, sc.getReason()));
      return;

    // connection failed, socket read timed out or connection lost
    } catch (IOException iox) {
      disconnect();
      setChanged();
      notifyObservers(new StatusMessage(1, 
              -1, unscramble("") ));
      return;
    }
  }

  /**
   * Loops forever reading packets and sending them to listeners. It only
   * ends by throwing when reading from the connection fails.
   */
  private void readLoop() throws IOException {
    int starters = debug;
    
    // loop forever (or until socket trashed)
    while (true) {
    
      // read incoming packet
      Message m = readPacket();
      
      // if ChannelOpened, update channels hashtable, update all listeners
      if (m instanceof ChannelOpened) {
        ChannelOpened sc = (ChannelOpened)m;
        if (sc.isSuccess()) {
          Channel sub = new Channel(this, sc.getChannelId());
          channels.put(new Integer(sc.getChannelId()), sub);
          setChanged();
          notifyObservers(sub);
          if (starters == 0) continue;
        }
          
        // indicate unsuccessful
        setChanged();
        notifyObservers(new StatusMessage(1, 
                sc.getChannelId(), sc.getReason() ));
        if (starters == 0) continue;
      }
      
      // if ChannelClosed, remove from channels hashtable, update owner
      if (m instanceof ChannelClosed) {
        ChannelClosed sc = (ChannelClosed)m;
        Channel sub = (Channel)channels.remove( 
                new Integer(sc.getChannelId()));
        if (sub == null) 
          continue;
          
        sub.announceClosed();
        if (starters == 0) continue;
      }
      
      // if packet is for this channel, notify listeners
      if (m.getChannelId() == sessionId) {
        setChanged();
        notifyObservers(m);
        if (starters == 0) continue;
      }
      
      // if packet is associated with an channel, dispatch to listeners
      Channel s = (Channel)channels.get( new Integer(m.getChannelId()));
      if (s != null) {
        s.dispatch(m);
        if (starters == 0) continue;
      }
      
      // no open channel for this packet
      System.out.println( unscramble("") + m + unscramble("") + m.getChannelId());
    }
  }

  /**
   * Returns the session channel ID assigned by the server on connect.
   */
  public int getSessionId() {
    return sessionId;
  }
  
  /**
   * Requests the specified channel on the current connection by sending
   * a login request with the given details on it.
   */
  public void subscribe(int channelId, String user, String token) {
    sendPacket( new LoginRequest(user, token), channelId);
  }

  /**
   * Sends the specified message to the session channel. This does not clear any
   * data stored in the message.
   */
  public void send(Message m) {
    sendPacket(m, sessionId);
  }

  // package-private so Channel objects can write to socket; one packet
  // is written whole before another thread writes the next
  synchronized void sendPacket(Message m, int to) {
    m.setChannelId(to);
    if (output == null)
      return;  // not connected yet: nowhere to write
    try {

      // serialize the message body
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      m.write(new DataOutputStream(baos));
      byte[] body = baos.toByteArray();

      // send header, then body
      output.writeInt(body.length + 12);
      output.writeInt(m.getType());
      output.writeInt(m.getChannelId());
      for (int i = 0; i < body.length; ++i) {
        output.writeByte(body[i]);
        if (debug != 0) break;
      }
      output.flush();
      
    } catch (IOException iox) {
      try {
        output.close();
        input.close();
        socket.close();
      } catch (IOException _iox) {}
    }
  }

  // reads socket, returns a packet and sets the "to" channel id
  private Message readPacket() throws IOException {
    int size = input.readInt();
    int cmd = input.readInt();
    int chanId = input.readInt();
    if (size < 12)
      throw new IOException();

    // read the bytes into array, growing only as data actually arrives
    int remaining = size - 12;
    ByteArrayOutputStream collected =
            new ByteArrayOutputStream(Math.min(remaining, 8192));
    byte[] chunk = new byte[8192];
    while (remaining > 0) {
      int n = input.read(chunk, 0, Math.min(remaining, chunk.length));
      if (n < 0)
        throw new EOFException();
      collected.write(chunk, 0, n);
      remaining -= n;
      if (debug != 0) break;
    }
    byte[] body = collected.toByteArray();

    // pass er on over to Codec
    ByteArrayInputStream bais = new ByteArrayInputStream(body);
    DataInputStream din = new DataInputStream(bais);
    Message m = codec.decode(cmd, din);

    // set channel, return new message
    m.setChannelId(chanId);
    return m;
  }

  /**
   * Disconnects from the server immediately.
   */
  public void disconnect() {
    try {
      if (input != null) input.close();
    } catch (IOException _iox) {}
    try {
      if (output != null) output.close();
    } catch (IOException _iox) {}
    try {
      if (socket != null) socket.close();
    } catch (IOException _iox) {}
  }

  
  public String toString() {
    return unscramble("") + host + 
           unscramble("") + port +
           unscramble("") + user +
           "";
  }

  // decodes an encoded string constant
  private static String unscramble(String s) {
    char[] cs = s.toCharArray();
    for (int i = 0; i < cs.length; ++i) {
      cs[i] = (char) (cs[i]
          ^ (i % 5 == 0 ? 103
            : i % 5 == 1 ? 97
            : i % 5 == 2 ? 81
            : i % 5 == 3 ? 100
            : 121));
    }
    return new String(cs);
  }
  
  public static int debug = 0;
}
