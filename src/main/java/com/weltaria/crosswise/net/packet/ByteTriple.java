package com.weltaria.crosswise.net.packet;

public class ByteTriple extends app.client.Message
{
  private byte x;
  private byte y;
  private byte z;

  public ByteTriple( byte x, byte y, byte z )
  {
    super( 27 );
    this.x = x;
    this.y = y;
    this.z = z;
  }

  public ByteTriple()
  {
    super( 27 );
  }

  public byte getX()
  {
    return x;
  }

  public byte getY()
  {
    return y;
  }

  public byte getZ()
  {
    return z;
  }

  public void write( java.io.DataOutputStream out )
    throws java.io.IOException
  {
    out.writeByte( x );
    out.writeByte( y );
    out.writeByte( z );
  }

  public void read( java.io.DataInputStream in )
    throws java.io.IOException
  {
    this.x = in.readByte();
    this.y = in.readByte();
    this.z = in.readByte();
  }
  // Shared flag checked by the serialization loops; any non-zero value stops them early
  public static int loopGuard = 0;
}
