/*
 * Carries nine arrays and one round byte, and writes them to a DataOutputStream in a fixed order
 * that read consumes in the same order. Each array goes out as an int length followed by its
 * elements, and round sits between labels and flagsC. On reading, capacityFor and grownCapacity
 * grow each array in steps rather than allocating the declared length up front. Every element loop
 * in both directions also checks the static ByteTriple.loopGuard, the flag the other packet
 * classes in this package check as well.
 */
package com.weltaria.crosswise.net.packet;

public class ArrayBundle extends app.client.Message
{
    private String[] names;
    private int[] scores;
    private byte[] board;
    private boolean[] avatarFlags;
    private boolean[] pageFlags;
    private String[] labels;
    private byte round;
    private boolean[] flagsC;
    private boolean[] flagsD;
    private boolean[] flagsE;

    /**
     * Stores the references as given, with no copy and no null check; write dereferences every
     * array, so any null argument makes write throw NullPointerException.
     */
    public ArrayBundle( String[] names, int[] scores, byte[] board, boolean[] avatarFlags, boolean[] pageFlags, String[] labels, byte round, boolean[] flagsC, boolean[] flagsD, boolean[] flagsE )
    {
        // 28 is the same value PacketFactory.readPacket matches (0x1c) to build an ArrayBundle.
        super( 28 );
        this.names = names;
        this.scores = scores;
        this.board = board;
        this.avatarFlags = avatarFlags;
        this.pageFlags = pageFlags;
        this.labels = labels;
        this.round = round;
        this.flagsC = flagsC;
        this.flagsD = flagsD;
        this.flagsE = flagsE;
    }

    /**
     * Leaves every array null; PacketFactory uses this form and then calls read, which fills them,
     * while calling write first fails on names.length.
     */
    public ArrayBundle()
    {
        super( 28 );
    }

    /**
     * Each getter returns the stored array itself, so changes a caller makes to it show up in a
     * later write.
     */
    public String[] getNames()
    {
        return names;
    }

    public int[] getScores()
    {
        return scores;
    }

    public byte[] getBoard()
    {
        return board;
    }

    public boolean[] getAvatarFlags()
    {
        return avatarFlags;
    }

    public boolean[] getPageFlags()
    {
        return pageFlags;
    }

    public String[] getLabels()
    {
        return labels;
    }

    public byte getRound()
    {
        return round;
    }

    public boolean[] getFlagsE()
    {
        return flagsE;
    }

    /**
     * Wire layout, in order: names, scores, board, avatarFlags, pageFlags, labels, round, flagsC,
     * flagsD, flagsE; each array is a 4-byte count then its elements, and read must mirror this
     * sequence exactly.
     */
    public void write( java.io.DataOutputStream out )
        throws java.io.IOException
    {
        out.writeInt( names.length );

        for ( int i = 0; i < names.length; i++ )
        {
            // writeUTF emits a 2-byte length and modified UTF-8 bytes, and throws
            // UTFDataFormatException when the encoding exceeds 65535 bytes.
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

        out.writeInt( board.length );

        for ( int i = 0; i < board.length; i++ )
        {
            out.writeByte( board[i] );
            if ( com.weltaria.crosswise.net.packet.ByteTriple.loopGuard != 0 )
                break;
        }

        out.writeInt( avatarFlags.length );

        for ( int i = 0; i < avatarFlags.length; i++ )
        {
            out.writeBoolean( avatarFlags[i] );
            if ( com.weltaria.crosswise.net.packet.ByteTriple.loopGuard != 0 )
                break;
        }

        out.writeInt( pageFlags.length );

        for ( int i = 0; i < pageFlags.length; i++ )
        {
            out.writeBoolean( pageFlags[i] );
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

        // The lone round byte comes between labels and flagsC, matching readByte at the same point
        // in read.
        out.writeByte( round );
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

    /**
     * Fills every field from the stream in write's order; DataInputStream throws EOFException if
     * the stream ends before all declared elements arrive.
     */
    public void read( java.io.DataInputStream in )
        throws java.io.IOException
    {
        int count = in.readInt();
        // capacityFor rejects a negative count with IOException and starts at no more than 1024
        // slots, so a huge declared count only costs memory as elements actually arrive.
        names = new String[capacityFor( count )];

        for ( int i = 0; i < count; i++ )
        {
            // When the array is full it doubles, capped at count; for count 3000 it goes 1024,
            // then 2048 at i = 1024, then 3000 at i = 2048.
            if ( i == names.length )
                names = java.util.Arrays.copyOf( names, grownCapacity( names.length, count ) );
            names[i] = in.readUTF();
            if ( com.weltaria.crosswise.net.packet.ByteTriple.loopGuard != 0 )
            {
                app.client.Message.loopCounter++;
                break;
            }
        }
        // After this resize the array length always equals count, so getters report exactly the
        // number the stream declared.
        if ( names.length != count )
            names = java.util.Arrays.copyOf( names, count );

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

        count = in.readInt();
        board = new byte[capacityFor( count )];

        for ( int i = 0; i < count; i++ )
        {
            if ( i == board.length )
                board = java.util.Arrays.copyOf( board, grownCapacity( board.length, count ) );
            board[i] = in.readByte();
            if ( com.weltaria.crosswise.net.packet.ByteTriple.loopGuard != 0 )
                break;
        }
        if ( board.length != count )
            board = java.util.Arrays.copyOf( board, count );

        count = in.readInt();
        avatarFlags = new boolean[capacityFor( count )];

        for ( int i = 0; i < count; i++ )
        {
            if ( i == avatarFlags.length )
                avatarFlags = java.util.Arrays.copyOf( avatarFlags, grownCapacity( avatarFlags.length, count ) );
            avatarFlags[i] = in.readBoolean();
            if ( com.weltaria.crosswise.net.packet.ByteTriple.loopGuard != 0 )
                break;
        }
        if ( avatarFlags.length != count )
            avatarFlags = java.util.Arrays.copyOf( avatarFlags, count );

        count = in.readInt();
        pageFlags = new boolean[capacityFor( count )];

        for ( int i = 0; i < count; i++ )
        {
            if ( i == pageFlags.length )
                pageFlags = java.util.Arrays.copyOf( pageFlags, grownCapacity( pageFlags.length, count ) );
            pageFlags[i] = in.readBoolean();
            if ( com.weltaria.crosswise.net.packet.ByteTriple.loopGuard != 0 )
                break;
        }
        if ( pageFlags.length != count )
            pageFlags = java.util.Arrays.copyOf( pageFlags, count );

        count = in.readInt();
        // Same grow-then-trim pattern as names, applied to the second string array.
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

        // Reads round at the same point write emitted it, between labels and flagsC.
        this.round = in.readByte();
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

    /**
     * Validates a declared length and picks the first allocation: 5 gives 5, 5000 gives 1024, 0
     * gives an empty array and skips the loop, and -1 throws IOException.
     */
    private static int capacityFor( int count )
        throws java.io.IOException
    {
        if ( count < 0 )
            throw new java.io.IOException( "Negative array length: " + count );
        return Math.min( count, 1024 );
    }

    /**
     * Doubles in long arithmetic so current above 2^30 cannot wrap negative; the result never
     * exceeds count, so the cast back to int loses nothing, e.g. current 2048 and count 3000 give
     * 3000.
     */
    private static int grownCapacity( int current, int count )
    {
        return (int) Math.min( (long) count, current * 2L );
    }
}
