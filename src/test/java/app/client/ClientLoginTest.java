package app.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.weltaria.crosswise.net.packet.PacketFactory;
import com.weltaria.packet.TextPairPacket;
import com.weltaria.server.StandInServer;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;

/** Signs in through the program's Client against the server stand-in started in-process. */
public class ClientLoginTest {

  @After
  public void stopServer() {
    StandInServer.stop();
  }

  /**
   * The observer is added before connect, so the status cannot arrive unseen. poll returns null
   * after 10 seconds, which makes the caller's getCode throw and fail the test.
   */
  private StatusMessage signIn(int port, String user, String password) throws InterruptedException {
    LinkedBlockingQueue<StatusMessage> answers = new LinkedBlockingQueue<>();
    Client client = new Client("localhost", port, new PacketFactory());
    client.addObserver((o, arg) -> {
      if (arg instanceof StatusMessage) answers.add((StatusMessage) arg);
    });
    client.connect(user, password, 1);
    StatusMessage answer = answers.poll(10, TimeUnit.SECONDS);
    client.disconnect();
    return answer;
  }

  @Test
  public void goodPasswordConnectsWrongOneIsRefusedWithReason() throws Exception {
    int port = StandInServer.start(0);
    // Code 0 means accepted and code 1 means refused, and a refusal must carry a non-empty reason.
    assertEquals(0, signIn(port, "ann", "apple").getCode());
    StatusMessage refused = signIn(port, "ann", "pear");
    assertEquals(1, refused.getCode());
    assertTrue(refused.getText().length() > 0);
  }

  /**
   * Builds a frame the way the client expects one. The length counts itself plus the type and
   * channel ints, which adds 12. For example, a 5-byte body is announced as 17.
   */
  private static void frame(DataOutputStream out, Message m, int channel) throws Exception {
    ByteArrayOutputStream body = new ByteArrayOutputStream();
    m.write(new DataOutputStream(body));
    out.writeInt(body.size() + 12);
    out.writeInt(m.getType());
    out.writeInt(channel);
    out.write(body.toByteArray());
    out.flush();
  }

  @Test
  public void packetsFromSeveralThreadsArriveWhole() throws Exception {
    ServerSocket server = new ServerSocket(0);
    Client client = new Client("localhost", server.getLocalPort(), new PacketFactory());
    client.send(new TextPairPacket("early", "", false)); // not connected yet: nothing to write to
    LinkedBlockingQueue<StatusMessage> answers = new LinkedBlockingQueue<>();
    client.addObserver((o, arg) -> {
      if (arg instanceof StatusMessage) answers.add((StatusMessage) arg);
    });
    client.connect("ann", "apple", 1);
    Socket s = server.accept();
    s.setSoTimeout(10000);
    DataInputStream in = new DataInputStream(s.getInputStream());
    DataOutputStream out = new DataOutputStream(s.getOutputStream());
    // The client's first int is read and ignored before the acknowledgement is sent.
    in.readInt();
    frame(out, new ConnectAck(), 7);
    // Login request frames use the same self-counting length, so length - 4 bytes remain after the
    // length int.
    in.readFully(new byte[in.readInt() - 4]); // the login request
    frame(out, new ChannelOpened(true, ""), 7);
    // Only after ChannelOpened does the client report success, so sending starts from a signed-in
    // state.
    assertEquals(0, answers.poll(10, TimeUnit.SECONDS).getCode());

    // Four threads send 200 messages each with no coordination. If writes interleaved, a length,
    // type or channel would be read from the middle of another frame and break the checks below.
    Thread[] senders = new Thread[4];
    for (int t = 0; t < senders.length; t++) {
      String name = "line of sender " + t;
      senders[t] = new Thread(() -> {
        for (int i = 0; i < 200; i++) client.send(new TextPairPacket(name + " " + i, "", false));
      });
      senders[t].start();
    }
    Codec codec = new PacketFactory();
    for (int n = 0; n < senders.length * 200; n++) {
      byte[] body = new byte[in.readInt() - 12];
      int type = in.readInt();
      // Every frame must carry channel 7, the channel the server assigned in its replies.
      assertEquals(7, in.readInt());
      in.readFully(body);
      DataInputStream packet = new DataInputStream(new ByteArrayInputStream(body));
      assertTrue(((TextPairPacket) codec.decode(type, packet)).getText().startsWith("line of sender "));
      // Nothing left over means the announced length matched the encoded body exactly.
      assertEquals(0, packet.available());
    }
    client.disconnect();
    s.close();
    server.close();
  }
}
