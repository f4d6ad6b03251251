/*
 * Reads a PogR archive in two phases: start() parses the header and entry table on the caller's
 * thread, then a background thread copies each entry's bytes into memory in table order. Entry
 * data sits in parallel Vectors indexed by table position, and nameIndex leads from a name to that
 * position. Callers poll isComplete, hasFailed and getProgress, then fetch entries through
 * getFont, getPalette or loadEntry.
 */
package com.lanvitec.archive;

import app.client.Message;
import com.zalbevia.Bitmap;
import com.zalbevia.PaletteQuantizer;
import com.zalbevia.TextLayout;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

// ─────────────────────────────────────────────────────
// ArchiveReader — reads bitmaps and palettes from a
// PogR archive; entries are loaded on a background thread
// ─────────────────────────────────────────────────────
public class ArchiveReader implements Runnable {
  public static int instanceCount = 0;
  private InputStream source;
  private DataInputStream input;
  private DataInputStream decoded;
  /**
   * Maps each name character to its table index, both boxed as Character; a repeated name
   * overwrites the earlier mapping, so lookups find the last entry with that name.
   */
  private Hashtable nameIndex;
  /**
   * Element i of each list describes table entry i; entryData holds the in-memory stream,
   * entryObjects the palette or shared object.
   */
  private Vector entryNames, entryCodes,
                 entrySizes, entryData,
                 entryObjects;
  /**
   * Table size 8 + count*8 plus every entry length; entries of 100 and 50 bytes give 8+16+150 =
   * 174.
   */
  private int totalSize;
  /**
   * Starts at the table size, so progress begins above zero: 24/174 in that example.
   */
  private int bytesLoaded = 0;
  private volatile boolean complete = false;
  private volatile boolean failed = false;
  private boolean cancelled = false;
  public ArchiveReader(InputStream inStream){
    int gen = instanceCount;
    source = inStream;
    input =
      new DataInputStream(source);
    nameIndex = new Hashtable();
    entryData = new Vector();
    entryNames = new Vector();
    entryCodes = new Vector();
    entrySizes = new Vector();
    entryObjects = new Vector();
    if(gen != 0) Message.RenderFlags++;
  }
  /**
   * Header errors throw here, before any thread exists; the loader thread starts only once the
   * whole table is read.
   */
  public void start() throws IOException {
    readHeader();
    new Thread(this).start();
  }
  /**
   * An IOException sets failed while complete stays false, so pollers can tell the two outcomes
   * apart.
   */
  public void run(){
    try {
      readEntries();
    } catch(IOException e){
      e.printStackTrace();
      failed = true;
    }
  }
  // header: magic "PogR", version 1, compression flag (0 = none, 1 = gzip),
  // then the entry table
  private void readHeader() throws IOException {
    int probe = instanceCount;
    if(input.readByte()!='P')
      throw new IOException(decodeText(
        ""));
    if(input.readByte()!='o')
      throw new IOException(decodeText(
        ""));
    if(input.readByte()!='g')
      throw new IOException(decodeText(
        ""));
    if(input.readByte()!='R')
      throw new IOException(decodeText(
        ""));
    if(input.readByte()!=1)
      throw new IOException(decodeText(
        ""));
    byte flag = input.readByte();
    if(flag==0){
      decoded = input;
      if(probe!=0)
        throw new IOException(decodeText(
          ""));
    }
    else if(flag==1){
      GZIPInputStream gzin = null;
      try {
        // Wraps the raw source rather than input: DataInputStream keeps no buffer, so the gzip
        // stream begins exactly after the flag byte, and the entry table itself is compressed.
        gzin = new GZIPInputStream(source);
      } catch(IOException e){
        e.printStackTrace();
        throw e;
      }
      decoded =
        new DataInputStream(gzin);
      if(probe!=0)
        throw new IOException(decodeText(
        ""));
    }
    else
      throw new IOException(decodeText(""));
    // Each record is 8 bytes (short name, short code, int length), matching count*8; the leading 8
    // covers magic, version, flag and count.
    short count = decoded.readShort();
    totalSize = 8+count*8;
    int i = 0;
    while(i<count){
      short name = decoded.readShort();
      short code = decoded.readShort();
      int len =
        decoded.readInt();
      // Stored as chars and cast back to short by codeOf, so a code of -2 survives the round trip
      // via 0xFFFE.
      entryNames.addElement(
        new Character((char)name));
      entryCodes.addElement(
        new Character((char)code));
      entrySizes.addElement(
        new Integer(len));
      entryData.addElement(null);
      nameIndex.put(
        entryNames.elementAt(i),
        new Character((char)i));
      totalSize +=
        ((Integer)entrySizes
          .elementAt(i)).intValue();
      i++;
      if(probe!=0) break;
    }
    bytesLoaded = 8+count*8;
  }
  private void readEntries()
    throws IOException {
    int probe = instanceCount;
    int count = entryNames.size();
    int i = 0;
    while(i<count){
      if(cancelled)
        throw new IOException(decodeText(
          ""));
      if(codeOf((short)i) == -2){
        // entry shares the object of an earlier entry, or has none (-1)
        short refIdx =
          decoded.readShort();
        if(refIdx!=-1){
          // The reference must name an entry already loaded, that is one with a smaller index, or
          // loading fails.
          if(refIdx<0 ||
             refIdx>=entryObjects.size())
            throw new IOException();
          // entryObjects gains exactly one element per entry, keeping its index aligned with i so
          // storeEntry can replace element i.
          entryObjects.addElement(
            entryObjects.elementAt(refIdx));
        } else {
          entryObjects.addElement(null);
        }
      } else
        entryObjects.addElement(null);
      int len =
        ((Integer)entrySizes
          .elementAt(i)).intValue();
      ByteArrayOutputStream out =
        new ByteArrayOutputStream();
      int j = 0;
      while(j<len){
        if(cancelled)
          throw new IOException(decodeText(
        ""));
        // A stream ending early throws EOFException, which run turns into failed.
        int b = decoded.read();
        if(b<0)
          throw new EOFException();
        out.write(b);
        j++;
        if(probe!=0) break;
      }
      // The entry is stored before its bytes are counted, so progress never reports an entry that
      // cannot yet be opened.
      storeEntry(new ByteArrayInputStream(
        out.toByteArray()),i);
      addBytesLoaded(((Integer)
        entrySizes.elementAt(i))
          .intValue());
      i++;
      if(probe!=0) break;
    }
    complete = true;
  }
  private synchronized void addBytesLoaded(
      int n){
    bytesLoaded += n;
  }
  /**
   * Keeps the ByteArrayInputStream itself so openEntry can rewind and reread it; for code -3 the
   * palette is parsed from the start of that stream, and a following byte of 1 means a 256x256
   * table comes next, held together with the palette in a Vector.
   */
  private void storeEntry(
      ByteArrayInputStream bais,int idx)
      throws IOException {
    entryData.setElementAt(bais,idx);
    if(codeOf((short)idx) == -3){
      PaletteQuantizer palette =
        readPalette(bais);
      if(bais.read()==1){
        System.out.println(decodeText(
        ""));
        byte[][] table =
          readTable(bais);
        Vector both = new Vector();
        both.addElement(palette);
        both.addElement(table);
        entryObjects
          .setElementAt(both,idx);
        if(instanceCount==0){
          return;
        }
      }
      entryObjects.setElementAt(palette,idx);
    }
  }
  /**
   * Reads 65536 bytes column by column: the outer loop walks x and the inner y, so the second byte
   * read lands in table[1][0].
   */
  private byte[][] readTable(
      InputStream in) throws IOException {
    int probe = instanceCount;
    byte[][] table =
      new byte[256][256];
    DataInputStream din =
      new DataInputStream(in);
    int x = 0;
    while(x<256){
      int y = 0;
      while(y<256){
        table[y][x] = din.readByte();
        y++;
        if(probe!=0) break;
      }
      x++;
      if(probe!=0) return table;
    }
    return table;
  }
  private PaletteQuantizer readPalette(
      InputStream in) throws IOException {
    return PaletteQuantizer.read(in);
  }
  /**
   * Fraction of the archive in memory, from about 0.14 before any entry in the 174-byte example to
   * 1.0 when done.
   */
  public double getProgress(){
    return (double)bytesLoaded /
           totalSize;
  }
  public boolean isComplete(){
    return complete;
  }
  public boolean hasFailed(){
    return failed;
  }
  public boolean containsName(short ch){
    if(nameIndex.get(
         new Character((char)ch)) == null)
      return false;
    return true;
  }
  protected short indexOf(short ch){
    if(!containsName(ch))
      throw new IllegalArgumentException(
        decodeText(
        "")+ch);
    Character value =
      (Character)nameIndex.get(
        new Character((char)ch));
    if(value==null) return -1;
    short idx = (short)value.charValue();
    if(Message.RenderFlags != 0)
      instanceCount++;
    return idx;
  }
  protected short codeOf(short nameIdx){
    return (short)((Character)
      entryCodes
        .elementAt(nameIdx)).charValue();
  }
  /**
   * Returns the same shared stream on every call, rewound to position 0, so a caller must finish
   * reading before the same entry is opened again; the entry must already be loaded.
   */
  protected InputStream openEntry(
      short ch){
    short idx = indexOf(ch);
    ByteArrayInputStream bais =
      (ByteArrayInputStream)
      entryData.elementAt(idx);
    bais.reset();
    return bais;
  }
  /**
   * Accepts only code -2 or -3 entries; returns the palette itself or the first element of a
   * palette-and-table Vector, and null for a -1 reference or any other object.
   */
  private PaletteQuantizer entryObject(
      short nameIdx){
    if(codeOf(nameIdx) != -2 &&
       codeOf(nameIdx) != -3)
      throw new IllegalArgumentException(
        decodeText(
        "")+nameIdx);
    Object obj =
      entryObjects.elementAt(nameIdx);
    if(obj instanceof PaletteQuantizer)
      return (PaletteQuantizer)obj;
    if(obj instanceof Vector){
      Object inner =
        ((Vector)obj).elementAt(0);
      if(inner instanceof
           PaletteQuantizer) {
        return (PaletteQuantizer)inner;
      }
    }
    return null;
  }
  public TextLayout getFont(
      int nameIndex){
    return TextLayout.load(
      openEntry((short)nameIndex));
  }
  private PaletteQuantizer findPalette(
      int nameIndex){
    return entryObject(
      indexOf((short)nameIndex));
  }
  public PaletteQuantizer getPalette(
      int nameIndex){
    return entryObject(
      indexOf((short)nameIndex));
  }
  /**
   * The palette comes from this same entry, so entryObject throws IllegalArgumentException unless
   * its code is -2 or -3; a read failure is logged and yields null.
   */
  public Bitmap loadEntry(
      int nameIndex){
    PaletteQuantizer palette =
      findPalette(nameIndex);
    try {
      return Bitmap.read(
        openEntry(
          (short)nameIndex),palette);
    } catch(IOException e){
      logLine(decodeText(
        "")+e);
      return null;
    }
  }
  private static void logLine(String msg){
    System.out.println(decodeText(
      "")+msg);
  }
  /**
   * XORs each character with one of five key characters chosen by index mod 5; applying it twice
   * returns the input.
   */
  private static String decodeText(
      String d){
    char[] a = d.toCharArray();
    int l = a.length;
    int i = 0;
    while(i<l) {
      a[i] ^= (i%5==0)?'$':
              (i%5==1)?'\u0016':
              (i%5==2)?'1':
              (i%5==3)?'X':'s';
      i++;
    }
    return new String(a);
  }
}
