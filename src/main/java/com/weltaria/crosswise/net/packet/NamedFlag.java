/*
 * Carries a word and a boolean, written as modified UTF-8 with a 2-byte length and then one byte;
 * "cat" with true takes 2 + 3 + 1 = 6 bytes. 26 matches opcode 0x1a.
 */
package com.weltaria.crosswise.net.packet;

public class NamedFlag extends app.client.Message
{
  private String word;
  private boolean valid;

  public NamedFlag( String word, boolean valid )
  {
    super( 26 );
    this.word = word;
    this.valid = valid;
  }

  public NamedFlag()
  {
    super( 26 );
  }

  public String getWord()
  {
    return word;
  }

  public boolean isValid()
  {
    return valid;
  }

  public void write( java.io.DataOutputStream out )
    throws java.io.IOException
  {
    out.writeUTF( word );
    out.writeBoolean( valid );
  }

  public void read( java.io.DataInputStream in )
    throws java.io.IOException
  {
    this.word = in.readUTF();
    this.valid = in.readBoolean();
  }
}
