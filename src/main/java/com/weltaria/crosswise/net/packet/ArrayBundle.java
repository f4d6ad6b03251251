package com.weltaria.crosswise.net.packet;

public class ArrayBundle extends app.client.Message
{
    private String[] names;
    private int[] counts;
    private byte[] codes;
    private boolean[] flagsA;
    private boolean[] flagsB;
    private String[] labels;
    private byte mode;
    private boolean[] flagsC;
    private boolean[] flagsD;
    private boolean[] flagsE;

    public ArrayBundle( String[] names, int[] counts, byte[] codes, boolean[] flagsA, boolean[] flagsB, String[] labels, byte mode, boolean[] flagsC, boolean[] flagsD, boolean[] flagsE )
    {
        super( 28 );
        this.names = names;
        this.counts = counts;
        this.codes = codes;
        this.flagsA = flagsA;
        this.flagsB = flagsB;
        this.labels = labels;
        this.mode = mode;
        this.flagsC = flagsC;
        this.flagsD = flagsD;
        this.flagsE = flagsE;
    }

    public ArrayBundle()
    {
        super( 28 );
    }

    public String[] getNames()
    {
        return names;
    }

    public int[] getCounts()
    {
        return counts;
    }

    public byte[] getCodes()
    {
        return codes;
    }

    public boolean[] getFlagsA()
    {
        return flagsA;
    }

    public boolean[] getFlagsB()
    {
        return flagsB;
    }

    public String[] getLabels()
    {
        return labels;
    }

    public byte getMode()
    {
        return mode;
    }

    public boolean[] getFlagsE()
    {
        return flagsE;
    }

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

        out.writeInt( counts.length );

        for ( int i = 0; i < counts.length; i++ )
        {
            out.writeInt( counts[i] );
            if ( com.weltaria.crosswise.net.packet.ByteTriple.loopGuard != 0 )
                break;
        }

        out.writeInt( codes.length );

        for ( int i = 0; i < codes.length; i++ )
        {
            out.writeByte( codes[i] );
            if ( com.weltaria.crosswise.net.packet.ByteTriple.loopGuard != 0 )
                break;
        }

        out.writeInt( flagsA.length );

        for ( int i = 0; i < flagsA.length; i++ )
        {
            out.writeBoolean( flagsA[i] );
            if ( com.weltaria.crosswise.net.packet.ByteTriple.loopGuard != 0 )
                break;
        }

        out.writeInt( flagsB.length );

        for ( int i = 0; i < flagsB.length; i++ )
        {
            out.writeBoolean( flagsB[i] );
            if ( com.weltaria.crosswise.net.packet.ByteTriple.loopGuard != 0 )
                break;
        }

        out.writeInt( labels.length );

        for ( int i = 0; i < labels.length; i++ )
        {
            out.writeUTF( labels[i] );
            if ( com.weltaria.crosswise.net.packet.ByteTriple.loopGuard != 0 )
                break;
        }

        out.writeByte( mode );
        out.writeInt( flagsC.length );

        for ( int i = 0; i < flagsC.length; i++ )
        {
            out.writeBoolean( flagsC[i] );
            if ( com.weltaria.crosswise.net.packet.ByteTriple.loopGuard != 0 )
                break;
        }

        out.writeInt( flagsD.length );

        for ( int i = 0; i < flagsD.length; i++ )
        {
            out.writeBoolean( flagsD[i] );
            if ( com.weltaria.crosswise.net.packet.ByteTriple.loopGuard != 0 )
                break;
        }

        out.writeInt( flagsE.length );

        for ( int i = 0; i < flagsE.length; i++ )
        {
            out.writeBoolean( flagsE[i] );
            if ( com.weltaria.crosswise.net.packet.ByteTriple.loopGuard != 0 )
                break;
        }

        // Advances the shared loop guard when the base counter is set
        if ( app.client.Message.loopCounter != 0 )
            com.weltaria.crosswise.net.packet.ByteTriple.loopGuard++;
    }

    public void read( java.io.DataInputStream in )
        throws java.io.IOException
    {
        int count = in.readInt();
        names = new String[capacityFor( count )];

        for ( int i = 0; i < count; i++ )
        {
            if ( i == names.length )
                names = java.util.Arrays.copyOf( names, grownCapacity( names.length, count ) );
            names[i] = in.readUTF();
            if ( com.weltaria.crosswise.net.packet.ByteTriple.loopGuard != 0 )
            {
                app.client.Message.loopCounter++;
                break;
            }
        }
        if ( names.length != count )
            names = java.util.Arrays.copyOf( names, count );

        count = in.readInt();
        counts = new int[capacityFor( count )];

        for ( int i = 0; i < count; i++ )
        {
            if ( i == counts.length )
                counts = java.util.Arrays.copyOf( counts, grownCapacity( counts.length, count ) );
            counts[i] = in.readInt();
            if ( com.weltaria.crosswise.net.packet.ByteTriple.loopGuard != 0 )
                break;
        }
        if ( counts.length != count )
            counts = java.util.Arrays.copyOf( counts, count );

        count = in.readInt();
        codes = new byte[capacityFor( count )];

        for ( int i = 0; i < count; i++ )
        {
            if ( i == codes.length )
                codes = java.util.Arrays.copyOf( codes, grownCapacity( codes.length, count ) );
            codes[i] = in.readByte();
            if ( com.weltaria.crosswise.net.packet.ByteTriple.loopGuard != 0 )
                break;
        }
        if ( codes.length != count )
            codes = java.util.Arrays.copyOf( codes, count );

        count = in.readInt();
        flagsA = new boolean[capacityFor( count )];

        for ( int i = 0; i < count; i++ )
        {
            if ( i == flagsA.length )
                flagsA = java.util.Arrays.copyOf( flagsA, grownCapacity( flagsA.length, count ) );
            flagsA[i] = in.readBoolean();
            if ( com.weltaria.crosswise.net.packet.ByteTriple.loopGuard != 0 )
                break;
        }
        if ( flagsA.length != count )
            flagsA = java.util.Arrays.copyOf( flagsA, count );

        count = in.readInt();
        flagsB = new boolean[capacityFor( count )];

        for ( int i = 0; i < count; i++ )
        {
            if ( i == flagsB.length )
                flagsB = java.util.Arrays.copyOf( flagsB, grownCapacity( flagsB.length, count ) );
            flagsB[i] = in.readBoolean();
            if ( com.weltaria.crosswise.net.packet.ByteTriple.loopGuard != 0 )
                break;
        }
        if ( flagsB.length != count )
            flagsB = java.util.Arrays.copyOf( flagsB, count );

        count = in.readInt();
        this.labels = new String[capacityFor( count )];

        for ( int i = 0; i < count; i++ )
        {
            if ( i == labels.length )
                labels = java.util.Arrays.copyOf( labels, grownCapacity( labels.length, count ) );
            labels[i] = in.readUTF();
            if ( com.weltaria.crosswise.net.packet.ByteTriple.loopGuard != 0 )
                break;
        }
        if ( labels.length != count )
            labels = java.util.Arrays.copyOf( labels, count );

        this.mode = in.readByte();
        count = in.readInt();
        flagsC = new boolean[capacityFor( count )];

        for ( int i = 0; i < count; i++ )
        {
            if ( i == flagsC.length )
                flagsC = java.util.Arrays.copyOf( flagsC, grownCapacity( flagsC.length, count ) );
            flagsC[i] = in.readBoolean();
            if ( com.weltaria.crosswise.net.packet.ByteTriple.loopGuard != 0 )
                break;
        }
        if ( flagsC.length != count )
            flagsC = java.util.Arrays.copyOf( flagsC, count );

        count = in.readInt();
        flagsD = new boolean[capacityFor( count )];

        for ( int i = 0; i < count; i++ )
        {
            if ( i == flagsD.length )
                flagsD = java.util.Arrays.copyOf( flagsD, grownCapacity( flagsD.length, count ) );
            flagsD[i] = in.readBoolean();
            if ( com.weltaria.crosswise.net.packet.ByteTriple.loopGuard != 0 )
                break;
        }
        if ( flagsD.length != count )
            flagsD = java.util.Arrays.copyOf( flagsD, count );

        count = in.readInt();
        flagsE = new boolean[capacityFor( count )];

        for ( int i = 0; i < count; i++ )
        {
            if ( i == flagsE.length )
                flagsE = java.util.Arrays.copyOf( flagsE, grownCapacity( flagsE.length, count ) );
            flagsE[i] = in.readBoolean();
            if ( com.weltaria.crosswise.net.packet.ByteTriple.loopGuard != 0 )
                break;
        }
        if ( flagsE.length != count )
            flagsE = java.util.Arrays.copyOf( flagsE, count );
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
