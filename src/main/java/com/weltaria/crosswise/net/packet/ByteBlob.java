/*
 * Sends a length-prefixed byte array followed by a phase byte and a long timeLeft, and reads them
 * back in the same order with the same capped, stepwise array growth used by the other packets
 * here.
 */
package com.weltaria.crosswise.net.packet;

public class ByteBlob extends app.client.Message
{
    private byte[] data;
    private byte phase;
    private long timeLeft;

    public ByteBlob( byte[] data, byte phase, long timeLeft )
    {
        // 30 matches opcode 0x1e in PacketFactory.readPacket.
        super( 30 );
        this.data = data;
        this.phase = phase;
        this.timeLeft = timeLeft;
    }

    public ByteBlob()
    {
        super( 30 );
    }

    public byte[] getData()
    {
        return data;
    }

    public byte getPhase()
    {
        return phase;
    }

    public long getTimeLeft()
    {
        return timeLeft;
    }

    /**
     * Writes a 4-byte count, the bytes, one phase byte and an 8-byte long, so 10 data bytes
     * produce 4 + 10 + 1 + 8 = 23 bytes.
     */
    public void write( java.io.DataOutputStream out )
        throws java.io.IOException
    {
        out.writeInt( data.length );

        for ( int i = 0; i < data.length; i++ )
        {
            out.writeByte( data[i] );
            if ( com.weltaria.crosswise.net.packet.ByteTriple.loopGuard != 0 )
                break;
        }

        out.writeByte( phase );
        out.writeLong( timeLeft );
    }

    public void read( java.io.DataInputStream in )
        throws java.io.IOException
    {
        int count = in.readInt();
        // A negative count throws IOException, and allocation starts at no more than 1024 bytes
        // whatever the count says.
        data = new byte[capacityFor( count )];

        for ( int i = 0; i < count; i++ )
        {
            if ( i == data.length )
                data = java.util.Arrays.copyOf( data, grownCapacity( data.length, count ) );
            data[i] = in.readByte();
            if ( com.weltaria.crosswise.net.packet.ByteTriple.loopGuard != 0 )
                break;
        }
        // Guarantees data.length equals the declared count before phase and timeLeft are read.
        if ( data.length != count )
            data = java.util.Arrays.copyOf( data, count );

        this.phase = in.readByte();
        this.timeLeft = in.readLong();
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
