/*
 * Round-trips one instance of every message shape through the PacketFactory codec. Each message is
 * encoded, decoded by its type number, and re-encoded. The test checks that the class matches,
 * that every input byte is consumed and that the re-encoded bytes equal the first encoding.
 */
package app.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.weltaria.crosswise.net.packet.*;
import com.weltaria.packet.*;
import com.weltaria.packet.Record;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import org.junit.Test;

public class CodecTest {

  /**
   * Encodes just the message body, without the length, type or channel header that the client
   * adds.
   */
  private static byte[] body(Message m) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    m.write(new DataOutputStream(out));
    return out.toByteArray();
  }

  @Test
  public void everyShapeComesBackEqual() throws IOException {
    // Record and EntryRecord are messages themselves and also appear nested in list messages, so
    // the same encoding is tested in both places.
    Record rec = new Record("ann", true, false, "pro", 3, true, false, true);
    EntryRecord room = new EntryRecord("Room", (short) 2, (short) 4, "easy", true, false, 7, 1, 99L, 60);
    LevelHeader move = new LevelHeader("bo", 12, 40, (byte) -5,
        new ByteTriple[] { new ByteTriple((byte) 3, (byte) 9, (byte) 6), new ByteTriple((byte) 0, (byte) 10, (byte) 6) });
    Message[] all = {
      new ConnectAck(), new LoginRequest("ann", "pw"), new ChannelOpened(false, "no"), new ChannelClosed(), new CloseRequest(),
      room, new EntryListPacket(new EntryRecord[] { room, room }),
      new ActionPacket("t1", "mine", 0, 20), new AssetRequestPacket("ann"), new ChoicePacket(true, 101),
      new ClientInfoPacket(4, "17"), new ItemPacket(3), new StringPacket("title"),
      new StringArrayPacket(new String[] { "a", "b" }), new ModePacket(true, 3), new ModeRequestPacket(),
      new NameListPacket("gone"), new NamePacket("t1"), new TextPairPacket("hi", "ann", true),
      new RecordArrayPacket(new Record[] { rec }), rec, new NamedFlagPacket("ann", true),
      new RecordListPacket(new Record[] { rec, rec }), new ReadyPacket(), new RequestPacket(), new ResetPacket(),
      new ResumePacket(), new SelectionPacket(2, 3), new BinaryPacket("ann", new byte[] { 1, 2, 3 }),
      new StatePacket(true), new TextPacket(30), new NamedFlag("word", true), new ByteTriple((byte) 1, (byte) 2, (byte) 3),
      new ArrayBundle(new String[] { "ann" }, new int[] { 5 }, new byte[] { -1, 4 }, new boolean[] { true },
          new boolean[] { false }, new String[] { "pro" }, (byte) 2, new boolean[0], new boolean[0], new boolean[] { true }),
      move, new ByteBlob(new byte[] { 0, 25 }, (byte) 1, 59000L),
      new LevelHeaderList(new LevelHeader[] { move }), new NameList(new String[] { "ann", "bo" }, new int[] { 9, 4 }, true)
    };
    // The Codec interface is used, as the client uses it, rather than the concrete factory.
    Codec codec = new PacketFactory();
    for (int i = 0; i < all.length; i++) {
      byte[] sent = body(all[i]);
      DataInputStream in = new DataInputStream(new ByteArrayInputStream(sent));
      // Decoding is chosen by getType alone, so two classes sharing a type number would fail the
      // class check on the next line.
      Message back = codec.decode(all[i].getType(), in);
      assertEquals(all[i].getClass(), back.getClass());
      // A decoder that read too little would leave bytes here, and one that read too much would
      // already have thrown EOFException.
      assertEquals(0, in.available());
      // Byte equality serves as the equality check, so message classes need no equals method. The
      // class name labels any mismatch.
      assertArrayEquals(all[i].getClass().getName(), sent, body(back));
    }
  }
}
