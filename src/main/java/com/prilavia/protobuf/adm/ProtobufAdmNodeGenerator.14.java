package com.prilavia.protobuf.adm;

import com.prilavia.adm.AdmEntity;
import com.prilavia.adm.AdmFactoryType;
import com.prilavia.adm.AdmGenerator;
import com.prilavia.adm.AdmScopedType;
import com.prilavia.adm.AdmSourceCodeBuilder;

final class ProtobufAdmNodeGenerator extends AdmGenerator {


    private final void writeSerializeToByteBufferMethod(AdmFactoryType type, AdmSourceCodeBuilder codeBuilder) {
        codeBuilder.newCodeSegment();
        if (!((AdmEntity) type).isEmbedded()) codeBuilder.last().appendln("    @Override");
        codeBuilder.last().appendln("    final public int serializeTo(final %{java.nio.ByteBuffer} buffer) {");
        codeBuilder.last().appendln("        sync();");
        codeBuilder.last().appendln("        if (_serializedBufferLength > (buffer.capacity() - buffer.position())) throw new IllegalArgumentException(\"buffer too small\");");
        codeBuilder.last().appendln("        buffer.limit(buffer.position() + _serializedBufferLength);");
        codeBuilder.last().appendln("        if (hasSerializedBuffer()) {");
        if (useIOBufferAsBackingStorage((AdmEntity) type))
            codeBuilder.last().appendln("            _serializedBuffer.getTo(0, buffer, _serializedBufferLength);");
        else
            codeBuilder.last().appendln("            %{com.prilavia.io.IOBuffer}.getTo(_serializedBuffer, 0, buffer, _serializedBufferLength);");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        return _serializedBufferLength;");
        codeBuilder.last().appendln("    }");
    }

    private final void writeSerializeToIOBufferMethod(AdmScopedType type, AdmSourceCodeBuilder codeBuilder) {
        codeBuilder.newCodeSegment();
        if (!((AdmEntity) type).isEmbedded()) codeBuilder.last().appendln("    @Override");
        codeBuilder.last().appendln("    final public %{com.prilavia.io.IOBuffer} serializeToIOBuffer(final boolean useNative) {");
        codeBuilder.last().appendln("        sync();");
        codeBuilder.last().appendln("        final %{com.prilavia.io.IOBuffer} buffer = %{com.prilavia.io.IOBuffer}.create(_serializedBufferLength);");
        codeBuilder.last().appendln("        serializeTo(buffer, 0);");
        codeBuilder.last().appendln("        return buffer;");
        codeBuilder.last().appendln("    }");
    }

    private final void writeSerializeToIOBufferMethod(AdmFactoryType type, AdmSourceCodeBuilder codeBuilder) {
        codeBuilder.newCodeSegment();
        if (!((AdmEntity) type).isEmbedded()) codeBuilder.last().appendln("    @Override");
        codeBuilder.last().appendln("    final public int serializeTo(final %{com.prilavia.io.IOBuffer} buffer, final int offset) {");
        codeBuilder.last().appendln("        sync();");
        codeBuilder.last().appendln("        if (_serializedBufferLength > (buffer.getLength() - offset)) throw new IllegalArgumentException(\"buffer too small\");");
        codeBuilder.last().appendln("        if (hasSerializedBuffer()) {");
        if (useIOBufferAsBackingStorage((AdmEntity) type))
            codeBuilder.last().appendln("            _serializedBuffer.getTo(0, buffer, offset, _serializedBufferLength);");
        else
            codeBuilder.last().appendln("            %{com.prilavia.io.IOBuffer}.copy(_serializedBuffer, 0, buffer.getNativeAddress(), offset, _serializedBufferLength);");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        return _serializedBufferLength;");
        codeBuilder.last().appendln("        }");
    }

    private final void writeSerializeToIOElasticBufferMethod(AdmFactoryType type, AdmSourceCodeBuilder codeBuilder) {
        codeBuilder.newCodeSegment();
        if (!((AdmEntity) type).isEmbedded()) codeBuilder.last().appendln("    @Override");
        codeBuilder.last().appendln("    final public int serializeTo(final %{com.prilavia.io.IOElasticBuffer} buffer, final int offset) {");
        codeBuilder.last().appendln("        sync();");
        codeBuilder.last().appendln("        buffer.setLength(offset + _serializedBufferLength);");
        codeBuilder.last().appendln("        return serializeTo(buffer.getBackingBufferUnsafe(), buffer.getOffset() + offset);");
        codeBuilder.last().appendln("    }");
    }

    private final void writeSerializeToPacketMethod(AdmFactoryType type, String encodingType, AdmSourceCodeBuilder codeBuilder) {
        codeBuilder.newCodeSegment();
        if (!((AdmEntity) type).isEmbedded()) codeBuilder.last().appendln("    @Override");
        codeBuilder.last().appendln("    final public %{com.prilavia.pkt.PktPacket} serializeToPacket() {");
        if (encodingType.equalsIgnoreCase("xbuf"))
            codeBuilder.last().appendln("        final PktPacket packet = %{com.prilavia.pkt.PktFactory}.getInstance().createPacket(" + type.getFactory().getName() + ".PKTID_" + type.getName() + ");");
        else codeBuilder.last().appendln("        final PktPacket packet = %{com.prilavia.pkt.PktFactory}.getInstance().createPacket(%{com.prilavia.pkt.types.PktBodyTypesBase}.DATA);");
        codeBuilder.last().appendln("        serializeTo(packet);");
        codeBuilder.last().appendln("        return packet;");
        codeBuilder.last().appendln("    }");
    }

    private final void writeSerializeToPacketMethod(AdmFactoryType type, AdmSourceCodeBuilder codeBuilder) {
        codeBuilder.newCodeSegment();
        if (!((AdmEntity) type).isEmbedded()) codeBuilder.last().appendln("    @Override");
        codeBuilder.last().appendln("    final public int serializeTo(final %{com.prilavia.pkt.PktPacket} packet) {");
        codeBuilder.last().appendln("        sync();");
        codeBuilder.last().appendln("        if (hasSerializedBuffer()) {");
        if (useIOBufferAsBackingStorage((AdmEntity) type))
            codeBuilder.last().appendln("            packet.getBody().deserialize(_serializedBuffer, 0, _serializedBufferLength);");
        else codeBuilder.last().appendln("            packet.getBody().deserialize(_serializedBuffer, 0, _serializedBufferLength);");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        return _serializedBufferLength;");
        codeBuilder.last().appendln("    }");
    }

    private final void writeSerializeToNativeMethod(AdmFactoryType type, AdmSourceCodeBuilder codeBuilder) {
        codeBuilder.newCodeSegment();
        if (!((AdmEntity) type).isEmbedded()) codeBuilder.last().appendln("    @Override");
        codeBuilder.last().appendln("    final public int serializeTo(final long addr, final int offset) {");
        codeBuilder.last().appendln("        sync();");
        codeBuilder.last().appendln("        if (hasSerializedBuffer()) {");
        if (useIOBufferAsBackingStorage((AdmEntity) type))
            codeBuilder.last().appendln("            _serializedBuffer.getTo(0, addr, offset, _serializedBufferLength);");
        else codeBuilder.last().appendln("            %{com.prilavia.io.IOBuffer}.copy(_serializedBuffer, 0, addr, offset, _serializedBufferLength);");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        return _serializedBufferLength;");
        codeBuilder.last().appendln("    }");
        codeBuilder.last().appendln("    @Deprecated");
        codeBuilder.last().appendln("    final public int serializeToNative(final long addr, final int offset) {");
        codeBuilder.last().appendln("        return serializeTo(addr, offset);");
        codeBuilder.last().appendln("    }");
    }

    private final void writeSerializeToJsonMethod(AdmFactoryType type, AdmSourceCodeBuilder codeBuilder) {
        codeBuilder.newCodeSegment();
        if (!((AdmEntity) type).isEmbedded()) codeBuilder.last().appendln("    @Override");
        codeBuilder.last().appendln("    final public String serializeToJson() {");
        codeBuilder.last().appendln("        return serializeToRawJson();");
        codeBuilder.last().appendln("    }");
    }

    private final void writeDeserializeFromRawJsonMethod(AdmFactoryType type, AdmSourceCodeBuilder codeBuilder) {
        codeBuilder.newCodeSegment();
        codeBuilder.last().appendln("    final public " + type.getTemplatedJavaTypeName() + " deserializeFromRawJson(final String json) {");
        codeBuilder.last().appendln("        try {");
        codeBuilder.last().appendln("            " + type.getFactory().getName() + ".mapper.reader().withValueToUpdate(this).readValue(json);");
        if (!((AdmEntity) type).isEmbedded())
            codeBuilder.last().appendln("            if (_storagePolicy == %{com.prilavia.adm.runtime.AdmRuntime}.DataStoragePolicy.OnlyPojo) pojo(true);");
        codeBuilder.last().appendln("            return this;");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        catch (Exception e) {");
        codeBuilder.last().appendln("            throw new RuntimeException(e);");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("    }");
    }

    private final void writeDeserializeFromDeserializerMethod(AdmFactoryType type, AdmSourceCodeBuilder codeBuilder) {
        codeBuilder.newCodeSegment();
        codeBuilder.last().appendln("    final public " + type.getTemplatedJavaTypeName() + " deserializeFrom(final Deserializer deserializer) {");
        codeBuilder.last().appendln("        if (!deserializer.isInitialized()) {");
        codeBuilder.last().appendln("            throw new IllegalArgumentException(\"can only deserialize from an initialized deserializer\");");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        if (_pojo != null) {");
        codeBuilder.last().appendln("            _pojo.reset();");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        _serializedBufferLength = 0;");
        codeBuilder.last().appendln("        if (deserializer != null) deserializer.getTo(serializedBuffer(_serializedBufferLength = deserializer.getSerializedLength()), 0);");
        if (!((AdmEntity) type).isEmbedded())
            codeBuilder.last().appendln("        if (_storagePolicy == %{com.prilavia.adm.runtime.AdmRuntime}.DataStoragePolicy.OnlyPojo) pojo(true);");
        codeBuilder.last().appendln("        return this;");
        codeBuilder.last().appendln("    }");
    }

    private final void writeDeserializeFromEntityMethod(AdmFactoryType type, AdmSourceCodeBuilder codeBuilder) {
        codeBuilder.newCodeSegment();
        codeBuilder.last().appendln("    final public " + type.getTemplatedJavaTypeName() + " deserializeFrom(final " + type.getTemplatedJavaTypeName() + " val) {");
        codeBuilder.last().appendln("        return deserializeFrom(val.getSerializedBuffer(), 0, val.getSerializedBufferLength());");
        codeBuilder.last().appendln("    }");
    }

    private final void writeWrapMethod(AdmFactoryType type, AdmSourceCodeBuilder codeBuilder) {
        codeBuilder.newCodeSegment();
        codeBuilder.last().appendln("    final public " + type.getTemplatedJavaTypeName() + " wrap(final %{com.prilavia.io.IOBuffer} buffer, final int len) {");
        codeBuilder.last().appendln("        if (_pojo != null) {");
        codeBuilder.last().appendln("            _pojo.reset();");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        disposeSerializedBuffer();");
        if (useIOBufferAsBackingStorage((AdmEntity) type))
            codeBuilder.last().appendln("        _serializedBuffer = buffer;");
        else codeBuilder.last().appendln("        _serializedBuffer = buffer.getNativeAddress();");
        codeBuilder.last().appendln("        _serializedBufferLength = len;");
        if (!((AdmEntity) type).isEmbedded())
            codeBuilder.last().appendln("        if (_storagePolicy == %{com.prilavia.adm.runtime.AdmRuntime}.DataStoragePolicy.OnlyPojo) pojo(true);");
        codeBuilder.last().appendln("        return this;");
        codeBuilder.last().appendln("    }");
    }

    private final void writeDeserializeFromByteArrayMethod(AdmScopedType type, AdmSourceCodeBuilder codeBuilder) {
        codeBuilder.newCodeSegment();
        if (!((AdmEntity) type).isEmbedded()) codeBuilder.last().appendln("    @Override");
        codeBuilder.last().appendln("    final public " + type.getTemplatedJavaTypeName()
                + " deserializeFromByteArray(final byte[] array) {");
        codeBuilder.last().appendln("        return deserializeFrom(array, 0, array.length);");
        codeBuilder.last().appendln("    }");
    }

    private final void writeDeserializeFromByteArrayMethod(AdmFactoryType type, AdmSourceCodeBuilder codeBuilder) {
        codeBuilder.newCodeSegment();
        if (!((AdmEntity) type).isEmbedded()) codeBuilder.last().appendln("    @Override");
        codeBuilder.last().appendln("    final public " + type.getTemplatedJavaTypeName()
                + " deserializeFrom(final byte[] array, final int offset, final int len) {");
        codeBuilder.last().appendln("        if (_pojo != null) {");
        codeBuilder.last().appendln("            _pojo.reset();");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        _serializedBufferLength = array != null ? len : 0;");
        codeBuilder.last().appendln("        if (array != null) {");
        if (useIOBufferAsBackingStorage((AdmEntity) type))
            codeBuilder.last().appendln("            serializedBuffer(len).putFrom(0, array, offset, len);");
        else
            codeBuilder.last().appendln("            %{com.prilavia.io.IOBuffer}.putFrom(serializedBuffer(len), 0, array, offset, len);");
        codeBuilder.last().appendln("        }");
        if (!((AdmEntity) type).isEmbedded())
            codeBuilder.last().appendln("        if (_storagePolicy == %{com.prilavia.adm.runtime.AdmRuntime}.DataStoragePolicy.OnlyPojo) pojo(true);");
        codeBuilder.last().appendln("        return this;");
        codeBuilder.last().appendln("    }");
    }

    private final void writeDeserializeFromByteBufferMethod(AdmScopedType type, AdmSourceCodeBuilder codeBuilder) {
        codeBuilder.newCodeSegment();
        if (!((AdmEntity) type).isEmbedded()) codeBuilder.last().appendln("    @Override");
        codeBuilder.last().appendln(
                "    final public " + type.getTemplatedJavaTypeName() + " deserializeFromByteBuffer(final %{java.nio.ByteBuffer} buffer) {");
        codeBuilder.last().appendln("        return deserializeFrom(buffer);");
        codeBuilder.last().appendln("    }");
    }

    private final void writeDeserializeFromByteBufferMethod(AdmFactoryType type, AdmSourceCodeBuilder codeBuilder) {
        codeBuilder.newCodeSegment();
        if (!((AdmEntity) type).isEmbedded()) codeBuilder.last().appendln("    @Override");
        codeBuilder.last().appendln(
                "    final public " + type.getTemplatedJavaTypeName() + " deserializeFrom(final %{java.nio.ByteBuffer} buffer) {");
        codeBuilder.last().appendln("        if (_pojo != null) {");
        codeBuilder.last().appendln("            _pojo.reset();");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        _serializedBufferLength = buffer != null ? buffer.remaining() : 0;");
        codeBuilder.last().appendln("        if (buffer != null) {");
        if (useIOBufferAsBackingStorage((AdmEntity) type))
            codeBuilder.last()
                    .appendln("            serializedBuffer(_serializedBufferLength).putFrom(0, buffer, buffer.position(), _serializedBufferLength);");
        else
            codeBuilder.last()
                    .appendln(
                            "            %{com.prilavia.io.IOBuffer}.putFrom(serializedBuffer(_serializedBufferLength), 0, buffer, buffer.position(), _serializedBufferLength);");
        codeBuilder.last().appendln("        }");
        if (!((AdmEntity) type).isEmbedded())
            codeBuilder.last().appendln("        if (_storagePolicy == %{com.prilavia.adm.runtime.AdmRuntime}.DataStoragePolicy.OnlyPojo) pojo(true);");
        codeBuilder.last().appendln("        return this;");
        codeBuilder.last().appendln("    }");
    }

    private final void writeDeserializeFromIOBufferMethod(AdmFactoryType type, AdmSourceCodeBuilder codeBuilder) {
        codeBuilder.newCodeSegment();
        if (!((AdmEntity) type).isEmbedded()) codeBuilder.last().appendln("    @Override");
        codeBuilder.last()
                .appendln(
                        "    final public " + type.getTemplatedJavaTypeName()
                                + " deserializeFrom(final %{com.prilavia.io.IOBuffer} buffer, final int offset, final int len) {");
        codeBuilder.last().appendln("        if (_pojo != null) {");
        codeBuilder.last().appendln("            _pojo.reset();");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        _serializedBufferLength = buffer != null ? len : 0;");
        codeBuilder.last().appendln("        if (buffer != null) {");
        if (useIOBufferAsBackingStorage((AdmEntity) type)) codeBuilder.last().appendln("            serializedBuffer(len).putFrom(0, buffer, offset, len);");
        else
            codeBuilder.last().appendln(
                    "            %{com.prilavia.io.IOBuffer}.copy(buffer.getNativeAddress(), offset, serializedBuffer(len), 0, len);");
        codeBuilder.last().appendln("        }");
        if (!((AdmEntity) type).isEmbedded())
            codeBuilder.last().appendln("        if (_storagePolicy == %{com.prilavia.adm.runtime.AdmRuntime}.DataStoragePolicy.OnlyPojo) pojo(true);");
        codeBuilder.last().appendln("        return this;");
        codeBuilder.last().appendln("    }");
    }

    private final void writeDeserializeFromIOElasticBufferMethod(AdmFactoryType type, AdmSourceCodeBuilder codeBuilder) {
        codeBuilder.newCodeSegment();
        if (!((AdmEntity) type).isEmbedded()) codeBuilder.last().appendln("    @Override");
        codeBuilder.last()
                .appendln(
                        "    final public " + type.getTemplatedJavaTypeName()
                                + " deserializeFrom(final %{com.prilavia.io.IOElasticBuffer} buffer, final int offset, final int len) {");
        codeBuilder.last().appendln("        return deserializeFrom(buffer.getBackingBufferUnsafe(), buffer.getOffset() + offset, len);");
        codeBuilder.last().appendln("    }");
    }

    private final void writeDeserializeFromPacketMethod(AdmScopedType type, AdmSourceCodeBuilder codeBuilder) {
        codeBuilder.newCodeSegment();
        if (!((AdmEntity) type).isEmbedded()) codeBuilder.last().appendln("    @Override");
        codeBuilder.last().appendln(
                "    final public " + type.getTemplatedJavaTypeName() + " deserializeFromPacket(final %{com.prilavia.pkt.PktPacket} packet) {");
        codeBuilder.last().appendln("        return deserializeFrom(packet);");
        codeBuilder.last().appendln("    }");
    }

    private final void writeDeserializeFromPacketMethod(AdmFactoryType type, AdmSourceCodeBuilder codeBuilder) {
        codeBuilder.newCodeSegment();
        if (!((AdmEntity) type).isEmbedded()) codeBuilder.last().appendln("    @Override");
        codeBuilder.last().appendln(
                "    final public " + type.getTemplatedJavaTypeName() + " deserializeFrom(final %{com.prilavia.pkt.PktPacket} packet) {");
        codeBuilder.last().appendln("        try {");
        codeBuilder.last().appendln("            final %{com.prilavia.io.IOElasticBuffer} buffer = packet.getBody().getBuffer();");
        codeBuilder.last().appendln("            return deserializeFrom(buffer, 0, buffer.getLength());");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        catch (Exception e) {");
        codeBuilder.last().appendln("            throw new RuntimeException(e);");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        finally {");
        codeBuilder.last().appendln("            packet.dispose();");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("    }");
    }

    private final void writeDeserializeFromNativeMethod(AdmFactoryType type, AdmSourceCodeBuilder codeBuilder) {
        codeBuilder.newCodeSegment();
        if (!((AdmEntity) type).isEmbedded()) codeBuilder.last().appendln("    @Override");
        codeBuilder.last().appendln(
                "    final public " + type.getTemplatedJavaTypeName() + " deserializeFrom(final long addr, final int offset, final int len) {");
        codeBuilder.last().appendln("        if (_pojo != null) {");
        codeBuilder.last().appendln("            _pojo.reset();");
        codeBuilder.last().appendln("        }");
        if (useIOBufferAsBackingStorage((AdmEntity) type))
            codeBuilder.last().appendln("        serializedBuffer(_serializedBufferLength = len).putFrom(0, addr, offset, len);");
        else {
            codeBuilder.last().appendln("        _serializedBufferLength = len;");
            codeBuilder.last().appendln("        %{com.prilavia.io.IOBuffer}.copy(addr, offset, serializedBuffer(len), 0, len);");
        }
        if (!((AdmEntity) type).isEmbedded())
            codeBuilder.last().appendln("        if (_storagePolicy == %{com.prilavia.adm.runtime.AdmRuntime}.DataStoragePolicy.OnlyPojo) pojo(true);");
        codeBuilder.last().appendln("        return this;");
        codeBuilder.last().appendln("    }");
        codeBuilder.last().appendln("    @Deprecated");
        codeBuilder.last().appendln(
                "    final public " + type.getTemplatedJavaTypeName() + " deserializeFromNative(final long addr, final int offset, final int len) {");
        codeBuilder.last().appendln("        return deserializeFrom(addr, offset, len);");
        codeBuilder.last().appendln("    }");
    }

}
