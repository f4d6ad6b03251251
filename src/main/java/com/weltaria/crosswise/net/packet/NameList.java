/*
 * Sends a string array, an int array and a boolean, each array prefixed by its own length. Nothing
 * ties the two lengths together, so the score and name counts come back exactly as sent. Reading
 * uses the same capped growth and final trim as the other packets here.
 */
package com.weltaria.crosswise.net.packet;

public class NameList extends app.client.Message
{
  private String[] names;
  private int[] scores;
  private boolean active;

  public NameList( String[] names, int[] scores, boolean active )
  {
    // 32 matches opcode 0x20 in PacketFactory.readPacket.
    super( 32 );
    this.names = names;
    this.scores = scores;
    this.active = active;
  }

  public NameList()
  {
    super( 32 );
  }

  public String[] getNames()
  {
    return names;
  }

  public int[] getScores()
  {
    return scores;
  }

  public boolean getActive()
  {
    return active;
  }

  /**
   * Example: names {"a", "bc"}, scores {7} and active true take 4 + 3 + 4 + 4 + 4 + 1 = 20 bytes,
   * with each string as a 2-byte length plus its bytes.
   */
  public void write( java.io.DataOutputStream out )
    throws java.io.IOException
  {
    out.writeInt( names.length );

    for ( int i = 0; i < names.length; i++ )
    {
      out.writeUTF( names[i] );
      if ( com.weltaria.crosswise.net.packet.ByteTriple.loopGuard != 0 )
        break;
    }

    out.writeInt( scores.length );

    for ( int i = 0; i < scores.length; i++ )
    {
      out.writeInt( scores[i] );
      if ( com.weltaria.crosswise.net.packet.ByteTriple.loopGuard != 0 )
        break;
    }

    out.writeBoolean( active );
  }

  public void read( java.io.DataInputStream in )
    throws java.io.IOException
  {
    int count = in.readInt();
    // A negative count throws IOException, and allocation starts at no more than 1024 names.
    names = new String[capacityFor( count )];

    for ( int i = 0; i < count; i++ )
    {
      if ( i == names.length )
        names = java.util.Arrays.copyOf( names, grownCapacity( names.length, count ) );
      names[i] = in.readUTF();
      if ( com.weltaria.crosswise.net.packet.ByteTriple.loopGuard != 0 )
        break;
    }
    if ( names.length != count )
      names = java.util.Arrays.copyOf( names, count );

    // The second count is read fresh, so scores may hold more or fewer entries than names.
    count = in.readInt();
    scores = new int[capacityFor( count )];

    for ( int i = 0; i < count; i++ )
    {
      if ( i == scores.length )
        scores = java.util.Arrays.copyOf( scores, grownCapacity( scores.length, count ) );
      scores[i] = in.readInt();
      if ( com.weltaria.crosswise.net.packet.ByteTriple.loopGuard != 0 )
        break;
    }
    if ( scores.length != count )
      scores = java.util.Arrays.copyOf( scores, count );

    // active is the last field and is read only after both arrays are complete.
    this.active = in.readBoolean();
  }

  private static int capacityFor( int count )
    throws java.io.IOException
  {
    if ( count < 0 )
      throw new java.io.IOException( "Negative array length: " + count );
    return Math.min( count, 1024 );
  }

  private static int grownCapacity( int current, int count )
  {
    return (int) Math.min( (long) count, current * 2L );
  }
}
