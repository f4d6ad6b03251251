/*
 * Checks how ArchiveReader parses a hand-built archive. The header is followed by an entry table
 * of ids and lengths and then the entry bytes. Loading runs in the background after start and is
 * polled until isComplete or hasFailed. A flag of 1 makes start read the rest as gzip, so bad data
 * fails inside start itself.
 */
package com.lanvitec.archive;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import org.junit.Test;

/** The archive header and entry table as the launcher's reader takes them. */
public class ArchiveReaderTest {

  /**
   * The header is six bytes: four signature bytes, the byte 1, and the flag byte that picks plain
   * or gzip data.
   */
  private static ArchiveReader reader(int flag, byte[] rest) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    bytes.write(new byte[] { 'P', 'o', 'g', 'R', 1, (byte) flag });
    bytes.write(rest);
    return new ArchiveReader(new ByteArrayInputStream(bytes.toByteArray()));
  }

  @Test
  public void emptyEntryLeavesTheNextWhole() throws Exception {
    ByteArrayOutputStream table = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(table);
    // The table is an entry count followed by, per entry, a short id, a short and an int length.
    // Entry 1 has length 0 and entry 2 has length 3, followed by its 3 bytes.
    out.writeShort(2);
    out.writeShort(1); out.writeShort(0); out.writeInt(0);
    out.writeShort(2); out.writeShort(0); out.writeInt(3);
    out.write(new byte[] { 10, 20, 30 });
    ArchiveReader archive = reader(0, table.toByteArray());
    archive.start();
    // Polls every 20 ms for up to 10 seconds, and stops early on failure so the assert reports it.
    for (long end = System.currentTimeMillis() + 10000; !archive.isComplete() && !archive.hasFailed() && System.currentTimeMillis() < end; )
      Thread.sleep(20);
    assertTrue(archive.isComplete());
    // An empty entry reads end-of-stream at once, and its zero length must not shift where entry
    // 2's bytes begin.
    assertEquals(-1, archive.openEntry((short) 1).read());
    InputStream second = archive.openEntry((short) 2);
    assertArrayEquals(new byte[] { 10, 20, 30 }, second.readAllBytes());
  }

  @Test
  public void brokenGzipHeaderIsReportedAsSuch() throws Exception {
    try {
      // The IOException must come from start, not from the background load, for this catch to see
      // it.
      reader(1, new byte[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 }).start();
      fail("a broken gzip header was taken");
    } catch (IOException expected) {
    }
  }
}
