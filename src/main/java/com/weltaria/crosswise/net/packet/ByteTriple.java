/*
 * Holds three single-byte values as a fixed 3-byte message with no length prefix, used on its own
 * under opcode 0x1b and as each tile inside LevelHeader. It also hosts the static loopGuard that
 * the element loops of the other classes here check.
 */
package com.weltaria.crosswise.net.packet;

public class ByteTriple extends app.client.Message
{
  private byte letter;
  private byte column;
  private byte row;

  public ByteTriple( byte letter, byte column, byte row )
  {
    super( 27 );
    this.letter = letter;
    this.column = column;
    this.row = row;
  }

  public ByteTriple()
  {
    super( 27 );
  }

  public byte getLetter()
  {
    return letter;
  }

  public byte getColumn()
  {
    return column;
  }

  public byte getRow()
  {
    return row;
  }

  /**
   * Always exactly three bytes, in the order letter, column, row, matching read.
   */
  public void write( java.io.DataOutputStream out )
    throws java.io.IOException
  {
    out.writeByte( letter );
    out.writeByte( column );
    out.writeByte( row );
  }

  public void read( java.io.DataInputStream in )
    throws java.io.IOException
  {
    this.letter = in.readByte();
    this.column = in.readByte();
    this.row = in.readByte();
  }
  // Shared flag checked by the serialization loops; any non-zero value stops them early
  public static int loopGuard = 0;
}
