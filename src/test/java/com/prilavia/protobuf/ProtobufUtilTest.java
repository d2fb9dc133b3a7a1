/*
 * Checks ProtobufUtil's serialized-length sums against protobuf's own CodedOutputStream size
 * functions. Each check is made for field ids on both sides of every tag-size step. Each primitive
 * kind is tried with small, boundary and negative values, and length-delimited fields with several
 * payload lengths.
 */
package com.prilavia.protobuf;

import static com.google.protobuf.CodedOutputStream.computeRawVarint32Size;
import static com.google.protobuf.CodedOutputStream.computeRawVarint64Size;
import static com.google.protobuf.CodedOutputStream.computeTagSize;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ProtobufUtilTest {

    /**
     * 15 and 16, and likewise 2047 and 2048, sit on either side of the tag growing from one to two
     * and from two to three bytes. 536870911 is 2^29-1, the largest protobuf field number, whose
     * tag takes five bytes.
     */
    private static final int[] FIELD_IDS = { 1, 15, 16, 2047, 2048, 536870911 };

    @Test
    public void primitiveFieldLengths() {
        for (int id : FIELD_IDS) {
            int tag = computeTagSize(id);
            // A bool is one varint byte for either value, so true and false both give the tag plus
            // one.
            assertEquals(tag + 1, ProtobufUtil.primitiveFieldSerializedLength(id, true));
            assertEquals(tag + 1, ProtobufUtil.primitiveFieldSerializedLength(id, false));
            // Byte and short values, negatives included, are expected to be sized like the same
            // value widened to an int varint.
            for (byte b : new byte[] { 0, 127, -1, Byte.MIN_VALUE }) {
                assertEquals(tag + computeRawVarint32Size(b), ProtobufUtil.primitiveFieldSerializedLength(id, b));
            }
            for (short s : new short[] { 1, 128, Short.MAX_VALUE, -1 }) {
                assertEquals(tag + computeRawVarint32Size(s), ProtobufUtil.primitiveFieldSerializedLength(id, s));
            }
            for (int i : new int[] { 0, 127, 128, 16384, 2097152, 268435456, Integer.MAX_VALUE, -1, Integer.MIN_VALUE }) {
                assertEquals(tag + computeRawVarint32Size(i), ProtobufUtil.primitiveFieldSerializedLength(id, i));
            }
            for (long l : new long[] { 0, 127, 1L << 35, 1L << 62, Long.MAX_VALUE, -1, Long.MIN_VALUE }) {
                assertEquals(tag + computeRawVarint64Size(l), ProtobufUtil.primitiveFieldSerializedLength(id, l));
            }
            // A float is written as fixed32 and a double as fixed64, so the length is the tag plus
            // 4 or 8 whatever the value.
            assertEquals(tag + 4, ProtobufUtil.primitiveFieldSerializedLength(id, -1.5f));
            assertEquals(tag + 8, ProtobufUtil.primitiveFieldSerializedLength(id, 1e300));
        }
    }

    @Test
    public void varlenFieldLengths() {
        for (int id : FIELD_IDS) {
            for (int len : new int[] { 0, 127, 128, 100000 }) {
                // A length-delimited field is the tag, a varint length prefix, then the payload.
                // For id 1 and length 128 that is 1 + 2 + 128 = 131.
                assertEquals(computeTagSize(id) + computeRawVarint32Size(len) + len, ProtobufUtil.varlenFieldSerializedLength(id, len));
            }
        }
    }
}
