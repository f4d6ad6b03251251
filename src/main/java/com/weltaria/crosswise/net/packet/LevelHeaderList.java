/*
 * Wraps an array of LevelHeader entries, writing a count and then each header's own bytes, and
 * rebuilding the list on read by creating and reading one LevelHeader per entry.
 */
package com.weltaria.crosswise.net.packet;

public class LevelHeaderList extends app.client.Message
{
    private com.weltaria.crosswise.net.packet.LevelHeader[] headers;

    public LevelHeaderList( com.weltaria.crosswise.net.packet.LevelHeader[] headers )
    {
        // 31 matches opcode 0x1f in PacketFactory.readPacket.
        super( 31 );
        this.headers = headers;
    }

    public LevelHeaderList()
    {
        super( 31 );
    }

    public com.weltaria.crosswise.net.packet.LevelHeader[] getHeaders()
    {
        return headers;
    }

    public void write( java.io.DataOutputStream out )
        throws java.io.IOException
    {
        out.writeInt( headers.length );

        for ( int i = 0; i < headers.length; i++ )
        {
            // No separator goes between headers; each one's layout alone marks where the next
            // begins.
            headers[i].write( out );
            if ( com.weltaria.crosswise.net.packet.ByteTriple.loopGuard != 0 )
                break;
        }
    }

    public void read( java.io.DataInputStream in )
        throws java.io.IOException
    {
        int count = in.readInt();
        // The 1024 cap applies at this level and again to each header's tile array, so neither
        // allocation follows a declared count directly.
        headers = new com.weltaria.crosswise.net.packet.LevelHeader[capacityFor( count )];

        for ( int i = 0; i < count; i++ )
        {
            if ( i == headers.length )
                headers = java.util.Arrays.copyOf( headers, grownCapacity( headers.length, count ) );
            // Each entry is a fresh LevelHeader read in place, so a failure partway through leaves
            // this list's headers half filled when the IOException propagates.
            headers[i] = new com.weltaria.crosswise.net.packet.LevelHeader();
            headers[i].read( in );
            if ( com.weltaria.crosswise.net.packet.ByteTriple.loopGuard != 0 )
                break;
        }
        if ( headers.length != count )
            headers = java.util.Arrays.copyOf( headers, count );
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
