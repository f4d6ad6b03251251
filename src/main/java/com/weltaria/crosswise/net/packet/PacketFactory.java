package com.weltaria.crosswise.net.packet;

public class PacketFactory extends com.weltaria.crosswise.net.packet.PacketFactory
{
    public net.packet.Packet readPacket( int opcode, java.io.DataInputStream din )
        throws java.io.IOException
    {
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
            com.weltaria.net.packet.Opcode2Packet pkt = new com.weltaria.net.packet.Opcode2Packet();
            pkt.read( din );
            return pkt;
        }

        if ( opcode == 0x3 )
        {
            com.weltaria.net.packet.Opcode3Packet pkt = new com.weltaria.net.packet.Opcode3Packet();
            pkt.read( din );
            return pkt;
        }

        if ( opcode == 0x4 )
        {
            com.weltaria.net.packet.Opcode4Packet pkt = new com.weltaria.net.packet.Opcode4Packet();
            pkt.read( din );
            return pkt;
        }

        if ( opcode == 0x5 )
        {
            com.weltaria.net.packet.Opcode5Packet pkt = new com.weltaria.net.packet.Opcode5Packet();
            pkt.read( din );
            return pkt;
        }

        if ( opcode == 0x6 )
        {
            com.weltaria.net.packet.Opcode6Packet pkt = new com.weltaria.net.packet.Opcode6Packet();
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
            com.weltaria.net.packet.Opcode9Packet pkt = new com.weltaria.net.packet.Opcode9Packet();
            pkt.read( din );
            return pkt;
        }

        if ( opcode == 0xa )
        {
            com.weltaria.net.packet.Opcode10Packet pkt = new com.weltaria.net.packet.Opcode10Packet();
            pkt.read( din );
            return pkt;
        }

        if ( opcode == 0xb )
        {
            com.weltaria.net.packet.Opcode11Packet pkt = new com.weltaria.net.packet.Opcode11Packet();
            pkt.read( din );
            return pkt;
        }

        if ( opcode == 0xc )
        {
            com.weltaria.net.packet.Opcode12Packet pkt = new com.weltaria.net.packet.Opcode12Packet();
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
            com.weltaria.net.packet.Opcode18Packet pkt = new com.weltaria.net.packet.Opcode18Packet();
            pkt.read( din );
            return pkt;
        }

        if ( opcode == 0x13 )
        {
            com.weltaria.net.packet.Opcode19Packet pkt = new com.weltaria.net.packet.Opcode19Packet();
            pkt.read( din );
            return pkt;
        }

        if ( opcode == 0x14 )
        {
            com.weltaria.net.packet.Opcode20Packet pkt = new com.weltaria.net.packet.Opcode20Packet();
            pkt.read( din );
            return pkt;
        }

        if ( opcode == 0x15 )
        {
            com.weltaria.net.packet.Opcode21Packet pkt = new com.weltaria.net.packet.Opcode21Packet();
            pkt.read( din );
            return pkt;
        }

        if ( opcode == 0x16 )
        {
            com.weltaria.net.packet.Opcode22Packet pkt = new com.weltaria.net.packet.Opcode22Packet();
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
            com.weltaria.net.packet.Opcode24Packet pkt = new com.weltaria.net.packet.Opcode24Packet();
            pkt.read( din );
            return pkt;
        }

        if ( opcode == 0x19 )
        {
            com.weltaria.net.packet.Opcode25Packet pkt = new com.weltaria.net.packet.Opcode25Packet();
            pkt.read( din );
            return pkt;
        }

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

        throw new java.io.IOException( decode( "" ) );
    }

    // Restores an obfuscated string by XOR-ing each char with a five-value rotating key
    private static String decode( String input )
    {
        char[] chars = input.toCharArray();
        int length = chars.length;
        int index = 0;
        int checkBounds;
        if ( length <= 1 )
        {
            checkBounds = 0;
        }
        else
        {
            checkBounds = 1;
        }

        while ( true )
        {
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
