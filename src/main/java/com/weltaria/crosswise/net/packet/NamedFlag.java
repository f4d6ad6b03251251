package com.weltaria.crosswise.net.packet;

public class NamedFlag extends app.client.Message
{
  private String label;
  private boolean enabled;

  public NamedFlag( String label, boolean enabled )
  {
    super( 26 );
    this.label = label;
    this.enabled = enabled;
  }

  public NamedFlag()
  {
    super( 26 );
  }

  public String getLabel()
  {
    return label;
  }

  public boolean getEnabled()
  {
    return enabled;
  }

  public void write( java.io.DataOutputStream out )
    throws java.io.IOException
  {
    out.writeUTF( label );
    out.writeBoolean( enabled );
  }

  public void read( java.io.DataInputStream in )
    throws java.io.IOException
  {
    this.label = in.readUTF();
    this.enabled = in.readBoolean();
  }
}
