package com.prilavia.protobuf;

import com.google.protobuf.WireFormat;
import com.prilavia.io.IOBuffer;

/**
 * NVX ProtoBuffer Utility.
 */
public final class ProtobufUtil {

    /**
     * Calculates the serialized length of the specified primitive field.
     * 
     * @param fieldId
     *            The id of the field being serialized (as defined in the proto specification).
     * @param fieldVal
     *            The boolean value of the field being serialized.
     * 
     * @return The serialized length of the specified primitive field.
     */
    public static final int primitiveFieldSerializedLength(int fieldId, boolean fieldVal) {
        // The tag packs the field id above the three wire-type bits and is sized as a varint; a
        // boolean is written as 0 or 1. Example: field 1 gives tag 8, one byte, plus one value
        // byte, so 2.
        return IOBuffer.varint32SerializedLength((fieldId << 3) | WireFormat.WIRETYPE_VARINT) + IOBuffer.varint32SerializedLength(fieldVal ? 1 : 0); 
    }

    /**
     * Calculates the serialized length of the specified primitive field.
     * 
     * @param fieldId
     *            The id of the field being serialized (as defined in the proto specification).
     * @param fieldVal
     *            The byte value of the field being serialized.
     * 
     * @return The serialized length of the specified primitive field.
     */
    public static final int primitiveFieldSerializedLength(int fieldId, byte fieldVal) {
        // The byte is widened to int before sizing, so negative values are sign-extended rather
        // than treated as 0 to 255.
        return IOBuffer.varint32SerializedLength((fieldId << 3) | WireFormat.WIRETYPE_VARINT) + IOBuffer.varint32SerializedLength(fieldVal); 
    }

    /**
     * Calculates the serialized length of the specified primitive field.
     * 
     * @param fieldId
     *            The id of the field being serialized (as defined in the proto specification).
     * @param fieldVal
     *            The short value of the field being serialized.
     * 
     * @return The serialized length of the specified primitive field.
     */
    public static final int primitiveFieldSerializedLength(int fieldId, short fieldVal) {
        return IOBuffer.varint32SerializedLength((fieldId << 3) | WireFormat.WIRETYPE_VARINT) + IOBuffer.varint32SerializedLength(fieldVal); 
    }

    /**
     * Calculates the serialized length of the specified primitive field.
     * 
     * @param fieldId
     *            The id of the field being serialized (as defined in the proto specification).
     * @param fieldVal
     *            The int value of the field being serialized.
     * 
     * @return The serialized length of the specified primitive field.
     */
    public static final int primitiveFieldSerializedLength(int fieldId, int fieldVal) {
        return IOBuffer.varint32SerializedLength((fieldId << 3) | WireFormat.WIRETYPE_VARINT) + IOBuffer.varint32SerializedLength(fieldVal); 
    }

    /**
     * Calculates the serialized length of the specified primitive field.
     * 
     * @param fieldId
     *            The id of the field being serialized (as defined in the proto specification).
     * @param fieldVal
     *            The long value of the field being serialized.
     * 
     * @return The serialized length of the specified primitive field.
     */
    public static final int primitiveFieldSerializedLength(int fieldId, long fieldVal) {
        // The tag still fits a 32-bit varint, but the value needs the 64-bit sizing.
        return IOBuffer.varint32SerializedLength((fieldId << 3) | WireFormat.WIRETYPE_VARINT) + IOBuffer.varint64SerializedLength(fieldVal); 
    }
    
    /**
     * Calculates the serialized length of the specified primitive field.
     * 
     * @param fieldId
     *            The id of the field being serialized (as defined in the proto specification).
     * @param fieldVal
     *            The float value of the field being serialized.
     * 
     * @return The serialized length of the specified primitive field.
     */
    public static final int primitiveFieldSerializedLength(int fieldId, float fieldVal) {
        // Fixed32 ignores the value: the payload is always 4 bytes. Example: field 2 gives tag 21,
        // one byte, so 5 in total.
        return IOBuffer.varint32SerializedLength((fieldId << 3) | WireFormat.WIRETYPE_FIXED32) + Float.SIZE / Byte.SIZE; 
    }

    /**
     * Calculates the serialized length of the specified primitive field.
     * 
     * @param fieldId
     *            The id of the field being serialized (as defined in the proto specification).
     * @param fieldVal
     *            The double value of the field being serialized.
     * 
     * @return The serialized length of the specified primitive field.
     */
    public static final int primitiveFieldSerializedLength(int fieldId, double fieldVal) {
        // Fixed64 payload is always 8 bytes whatever the value; field 3 gives tag 25, so 9 in
        // total.
        return IOBuffer.varint32SerializedLength((fieldId << 3) | WireFormat.WIRETYPE_FIXED64) + Double.SIZE / Byte.SIZE; 
    }

    /**
     * Calculates the serialized length of the specified variable length field.
     * 
     * @param fieldId
     *            The id of the field being serialized (as defined in the proto specification).
     * @param fieldLen
     *            The length of the field being serialized.
     * 
     * @return The serialized length of the specified variable length field.
     */
    public static final int varlenFieldSerializedLength(int fieldId, int fieldLen) {
        // Tag, then a varint length prefix, then the raw bytes. Example: field 4 with 300 bytes
        // gives tag 34 (one byte) plus a two-byte prefix plus 300, so 303.
        return (
            IOBuffer.varint32SerializedLength((fieldId << 3) | WireFormat.WIRETYPE_LENGTH_DELIMITED) + 
            IOBuffer.varint32SerializedLength(fieldLen) +
            fieldLen
        ); 
    }

}
