package app.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.weltaria.crosswise.net.packet.PacketFactory;
import com.weltaria.server.StandInServer;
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
    assertEquals(0, signIn(port, "ann", "apple").getCode());
    StatusMessage refused = signIn(port, "ann", "pear");
    assertEquals(1, refused.getCode());
    assertTrue(refused.getText().length() > 0);
  }
}
