package com.weltaria.crosswise.net.packet;

public class LevelHeader extends app.client.Message
{
	private String name;
	private int width;
	private int height;
	private byte depth;
	private com.weltaria.crosswise.net.packet.ByteTriple[] layers;

	public LevelHeader( String name, int width, int height, byte depth, com.weltaria.crosswise.net.packet.ByteTriple[] layers )
	{
		super( 29 );
		this.name = name;
		this.width = width;
		this.height = height;
		this.depth = depth;
		this.layers = layers;
	}

	public LevelHeader()
	{
		super( 29 );
	}

	public String getName()
	{
		return name;
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}

	public byte getDepth()
	{
		return depth;
	}

	public com.weltaria.crosswise.net.packet.ByteTriple[] getLayers()
	{
		return layers;
	}

	public void write( java.io.DataOutputStream out )
		throws java.io.IOException
	{
		out.writeUTF( name );
		out.writeInt( width );
		out.writeInt( height );
		out.writeByte( depth );
		out.writeInt( layers.length );

		for ( int i = 0; i < layers.length; i++ )
		{
			layers[i].write( out );
			if ( com.weltaria.crosswise.net.packet.ByteTriple.loopGuard != 0 )
				break;
		}
	}

	public void read( java.io.DataInputStream in )
		throws java.io.IOException
	{
		this.name = in.readUTF();
		this.width = in.readInt();
		this.height = in.readInt();
		this.depth = in.readByte();

		int count = in.readInt();
		layers = new com.weltaria.crosswise.net.packet.ByteTriple[capacityFor( count )];

		for ( int i = 0; i < count; i++ )
		{
			if ( i == layers.length )
				layers = java.util.Arrays.copyOf( layers, grownCapacity( layers.length, count ) );
			layers[i] = new com.weltaria.crosswise.net.packet.ByteTriple();
			layers[i].read( in );
			if ( com.weltaria.crosswise.net.packet.ByteTriple.loopGuard != 0 )
				break;
		}
		if ( layers.length != count )
			layers = java.util.Arrays.copyOf( layers, count );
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
