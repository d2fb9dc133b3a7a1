// Stand-in for the Rumi platform's com.prilavia.io.IOBuffer (the maker's, served by no registry):
// only the varint length helpers that ProtobufUtil calls.
package com.prilavia.io;

public final class IOBuffer {

    public static final int varint32SerializedLength(int value) {
        int length = 1;
        while ((value & ~0x7F) != 0) {
            value >>>= 7;
            length++;
        }
        return length;
    }

    public static final int varint64SerializedLength(long value) {
        int length = 1;
        while ((value & ~0x7FL) != 0) {
            value >>>= 7;
            length++;
        }
        return length;
    }

}
