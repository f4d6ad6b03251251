/*
 * Turns an opcode and a stream positioned at the payload into a decoded message object. Each of
 * the 33 recognised opcodes, 0x0 through 0x20, builds an empty instance, lets its read consume the
 * payload from din and returns it. Opcodes 0x1a to 0x20 map to the classes in this package and
 * equal the numbers those classes pass to their base constructor. Any other opcode ends in an
 * IOException whose text comes from decode.
 */
package com.weltaria.crosswise.net.packet;

public class PacketFactory extends app.client.Codec
{
    /**
     * din must already sit at the payload, since each branch calls read straight away; a payload
     * class that reads fewer or more bytes than were written leaves the stream misaligned for the
     * next message.
     */
    public app.client.Message readPacket( int opcode, java.io.DataInputStream din )
        throws java.io.IOException
    {
        // A message class whose constructor passes a number with no branch here can still be
        // written but is rejected when read.
        if ( opcode == 0x0 )
        {
            com.weltaria.packet.EntryRecord pkt = new com.weltaria.packet.EntryRecord();
            pkt.read( din );
            return pkt;
        }

        if ( opcode == 0x1 )
        {
            com.weltaria.packet.EntryListPacket pkt = new com.weltaria.packet.EntryListPacket();
            pkt.read( din );
            return pkt;
        }

        if ( opcode == 0x2 )
        {
            com.weltaria.packet.ActionPacket pkt = new com.weltaria.packet.ActionPacket();
            pkt.read( din );
            return pkt;
        }

        if ( opcode == 0x3 )
        {
            com.weltaria.packet.AssetRequestPacket pkt = new com.weltaria.packet.AssetRequestPacket();
            pkt.read( din );
            return pkt;
        }

        if ( opcode == 0x4 )
        {
            com.weltaria.packet.ChoicePacket pkt = new com.weltaria.packet.ChoicePacket();
            pkt.read( din );
            return pkt;
        }

        if ( opcode == 0x5 )
        {
            com.weltaria.packet.ClientInfoPacket pkt = new com.weltaria.packet.ClientInfoPacket();
            pkt.read( din );
            return pkt;
        }

        if ( opcode == 0x6 )
        {
            com.weltaria.packet.ItemPacket pkt = new com.weltaria.packet.ItemPacket();
            pkt.read( din );
            return pkt;
        }

        if ( opcode == 0x7 )
        {
            com.weltaria.packet.StringPacket pkt = new com.weltaria.packet.StringPacket();
            pkt.read( din );
            return pkt;
        }

        if ( opcode == 0x8 )
        {
            com.weltaria.packet.StringArrayPacket pkt = new com.weltaria.packet.StringArrayPacket();
            pkt.read( din );
            return pkt;
        }

        if ( opcode == 0x9 )
        {
            com.weltaria.packet.ModePacket pkt = new com.weltaria.packet.ModePacket();
            pkt.read( din );
            return pkt;
        }

        if ( opcode == 0xa )
        {
            com.weltaria.packet.ModeRequestPacket pkt = new com.weltaria.packet.ModeRequestPacket();
            pkt.read( din );
            return pkt;
        }

        if ( opcode == 0xb )
        {
            com.weltaria.packet.NameListPacket pkt = new com.weltaria.packet.NameListPacket();
            pkt.read( din );
            return pkt;
        }

        if ( opcode == 0xc )
        {
            com.weltaria.packet.NamePacket pkt = new com.weltaria.packet.NamePacket();
            pkt.read( din );
            return pkt;
        }

        if ( opcode == 0xd )
        {
            com.weltaria.packet.TextPairPacket pkt = new com.weltaria.packet.TextPairPacket();
            pkt.read( din );
            return pkt;
        }

        if ( opcode == 0xe )
        {
            com.weltaria.packet.RecordArrayPacket pkt = new com.weltaria.packet.RecordArrayPacket();
            pkt.read( din );
            return pkt;
        }

        if ( opcode == 0xf )
        {
            com.weltaria.packet.Record pkt = new com.weltaria.packet.Record();
            pkt.read( din );
            return pkt;
        }

        if ( opcode == 0x10 )
        {
            com.weltaria.packet.NamedFlagPacket pkt = new com.weltaria.packet.NamedFlagPacket();
            pkt.read( din );
            return pkt;
        }

        if ( opcode == 0x11 )
        {
            com.weltaria.packet.RecordListPacket pkt = new com.weltaria.packet.RecordListPacket();
            pkt.read( din );
            return pkt;
        }

        if ( opcode == 0x12 )
        {
            com.weltaria.packet.ReadyPacket pkt = new com.weltaria.packet.ReadyPacket();
            pkt.read( din );
            return pkt;
        }

        if ( opcode == 0x13 )
        {
            com.weltaria.packet.RequestPacket pkt = new com.weltaria.packet.RequestPacket();
            pkt.read( din );
            return pkt;
        }

        if ( opcode == 0x14 )
        {
            com.weltaria.packet.ResetPacket pkt = new com.weltaria.packet.ResetPacket();
            pkt.read( din );
            return pkt;
        }

        if ( opcode == 0x15 )
        {
            com.weltaria.packet.ResumePacket pkt = new com.weltaria.packet.ResumePacket();
            pkt.read( din );
            return pkt;
        }

        if ( opcode == 0x16 )
        {
            com.weltaria.packet.SelectionPacket pkt = new com.weltaria.packet.SelectionPacket();
            pkt.read( din );
            return pkt;
        }

        if ( opcode == 0x17 )
        {
            com.weltaria.packet.BinaryPacket pkt = new com.weltaria.packet.BinaryPacket();
            pkt.read( din );
            return pkt;
        }

        if ( opcode == 0x18 )
        {
            com.weltaria.packet.StatePacket pkt = new com.weltaria.packet.StatePacket();
            pkt.read( din );
            return pkt;
        }

        if ( opcode == 0x19 )
        {
            com.weltaria.packet.TextPacket pkt = new com.weltaria.packet.TextPacket();
            pkt.read( din );
            return pkt;
        }

        // 0x1a through 0x20 are 26 to 32, the same values NamedFlag, ByteTriple, ArrayBundle,
        // LevelHeader, ByteBlob, LevelHeaderList and NameList pass to super.
        if ( opcode == 0x1a )
        {
            com.weltaria.crosswise.net.packet.NamedFlag pkt = new com.weltaria.crosswise.net.packet.NamedFlag();
            pkt.read( din );
            return pkt;
        }

        if ( opcode == 0x1b )
        {
            com.weltaria.crosswise.net.packet.ByteTriple pkt = new com.weltaria.crosswise.net.packet.ByteTriple();
            pkt.read( din );
            return pkt;
        }

        if ( opcode == 0x1c )
        {
            com.weltaria.crosswise.net.packet.ArrayBundle pkt = new com.weltaria.crosswise.net.packet.ArrayBundle();
            pkt.read( din );
            return pkt;
        }

        if ( opcode == 0x1d )
        {
            com.weltaria.crosswise.net.packet.LevelHeader pkt = new com.weltaria.crosswise.net.packet.LevelHeader();
            pkt.read( din );
            return pkt;
        }

        if ( opcode == 0x1e )
        {
            com.weltaria.crosswise.net.packet.ByteBlob pkt = new com.weltaria.crosswise.net.packet.ByteBlob();
            pkt.read( din );
            return pkt;
        }

        if ( opcode == 0x1f )
        {
            com.weltaria.crosswise.net.packet.LevelHeaderList pkt = new com.weltaria.crosswise.net.packet.LevelHeaderList();
            pkt.read( din );
            return pkt;
        }

        if ( opcode == 0x20 )
        {
            com.weltaria.crosswise.net.packet.NameList pkt = new com.weltaria.crosswise.net.packet.NameList();
            pkt.read( din );
            return pkt;
        }

        // Negative opcodes and anything above 0x20 reach this throw, so readPacket never returns
        // null.
        throw new java.io.IOException( decode( "" ) );
    }

    // Restores an obfuscated string by XOR-ing each char with a five-value rotating key
    private static String decode( String input )
    {
        // toCharArray gives a new array, so the changes below never touch input.
        char[] chars = input.toCharArray();
        int length = chars.length;
        int index = 0;
        int checkBounds;
        // A length-1 input begins with checkBounds 0, so its single char is transformed before any
        // bounds check; every other length begins by checking.
        if ( length == 1 )
        {
            checkBounds = 0;
        }
        else
        {
            checkBounds = 1;
        }

        while ( true )
        {
            // checkBounds alternates the loop between two steps: with the flag set it returns once
            // index reaches length, otherwise it clears the flag and transforms the char at index.
            if ( checkBounds != 0 )
            {
                if ( index >= length )
                {
                    return new String( chars );
                }
                checkBounds = 0;
                continue;
            }

            char[] buffer = chars;
            int position = index;
            while ( true )
            {
                char current = buffer[position];
                int key;
                // The key cycles every five positions; index 7 gives 7 % 5 = 2 and takes case 2,
                // the same as index 2.
                switch ( index % 5 )
                {
                    case 0:
                        key = 57;
                        break;
                    case 1:
                        key = 9;
                        break;
                    case 2:
                        key = 9;
                        break;
                    case 3:
                        key = 32;
                        break;
                    default:
                        key = 82;
                        break;
                }
                buffer[position] = (char) ( current ^ key );
                index++;
                // For non-empty input each transformed char sets the flag and breaks out, so the
                // next char is bounds-checked first; with length 2 the sequence is check, char 0,
                // check, char 1, check, return.
                if ( length != 0 )
                {
                    checkBounds = 1;
                    break;
                }
                buffer = chars;
                position = length;
            }
        }
    }
}
