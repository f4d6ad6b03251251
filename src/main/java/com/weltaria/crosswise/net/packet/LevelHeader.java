/*
 * Serializes a name, two ints, a code byte and a length-prefixed array of ByteTriple tiles,
 * delegating each tile to ByteTriple.write and ByteTriple.read. The same class is nested inside
 * LevelHeaderList, so its byte layout also defines that message.
 */
package com.weltaria.crosswise.net.packet;

public class LevelHeader extends app.client.Message
{
	private String name;
	private int points;
	private int total;
	private byte code;
	private com.weltaria.crosswise.net.packet.ByteTriple[] tiles;

	public LevelHeader( String name, int points, int total, byte code, com.weltaria.crosswise.net.packet.ByteTriple[] tiles )
	{
		// 29 matches opcode 0x1d in PacketFactory.readPacket.
		super( 29 );
		this.name = name;
		this.points = points;
		this.total = total;
		this.code = code;
		this.tiles = tiles;
	}

	public LevelHeader()
	{
		super( 29 );
	}

	public String getName()
	{
		return name;
	}

	public int getPoints()
	{
		return points;
	}

	public int getTotal()
	{
		return total;
	}

	public byte getCode()
	{
		return code;
	}

	public com.weltaria.crosswise.net.packet.ByteTriple[] getTiles()
	{
		return tiles;
	}

	/**
	 * Layout is name, points, total, code, tile count, then 3 bytes per tile; name "abc" with two
	 * tiles takes (2 + 3) + 4 + 4 + 1 + 4 + 6 = 24 bytes.
	 */
	public void write( java.io.DataOutputStream out )
		throws java.io.IOException
	{
		out.writeUTF( name );
		out.writeInt( points );
		out.writeInt( total );
		out.writeByte( code );
		out.writeInt( tiles.length );

		for ( int i = 0; i < tiles.length; i++ )
		{
			tiles[i].write( out );
			if ( com.weltaria.crosswise.net.packet.ByteTriple.loopGuard != 0 )
				break;
		}
	}

	public void read( java.io.DataInputStream in )
		throws java.io.IOException
	{
		this.name = in.readUTF();
		this.points = in.readInt();
		this.total = in.readInt();
		this.code = in.readByte();

		int count = in.readInt();
		// Tiles grow from at most 1024 slots, and each slot gets a new ByteTriple that reads its
		// own 3 bytes.
		tiles = new com.weltaria.crosswise.net.packet.ByteTriple[capacityFor( count )];

		for ( int i = 0; i < count; i++ )
		{
			if ( i == tiles.length )
				tiles = java.util.Arrays.copyOf( tiles, grownCapacity( tiles.length, count ) );
			tiles[i] = new com.weltaria.crosswise.net.packet.ByteTriple();
			tiles[i].read( in );
			if ( com.weltaria.crosswise.net.packet.ByteTriple.loopGuard != 0 )
				break;
		}
		// The trim leaves tiles.length equal to the declared count.
		if ( tiles.length != count )
			tiles = java.util.Arrays.copyOf( tiles, count );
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
