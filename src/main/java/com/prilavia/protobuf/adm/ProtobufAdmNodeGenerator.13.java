package com.prilavia.protobuf.adm;

import com.prilavia.adm.AdmCollection;
import com.prilavia.adm.AdmEntity;
import com.prilavia.adm.AdmFactoryType;
import com.prilavia.adm.AdmGenerator;
import com.prilavia.adm.AdmScopedType;
import com.prilavia.adm.AdmSourceCodeBuilder;
import java.util.Iterator;

final class ProtobufAdmNodeGenerator extends AdmGenerator {

    /**
     * Writes the serializer accessors and the ensureCapacity sizer callback.
     */
    private final void writeSerializerAccessorMethod(AdmEntity entity, AdmSourceCodeBuilder codeBuilder) {
        codeBuilder.newCodeSegment();
        codeBuilder.last()
                .appendln("    final public Serializer serializer(final int length, final boolean autoResizeTargetBuffer) {");
        codeBuilder.last().appendln("        if (_serializer == null) {");
        codeBuilder.last().appendln("            _serializer = Serializer.create();");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        serializedBuffer(length);");
        codeBuilder.last().appendln("        if (autoResizeTargetBuffer) _serializer.setSizer(this);");
        codeBuilder.last().appendln("        return _serializer.init(this);");
        codeBuilder.last().appendln("    }");
        codeBuilder.last().appendln("    final public Serializer serializer(final int minimumLength) {");
        codeBuilder.last().appendln("        return serializer(minimumLength, true);");
        codeBuilder.last().appendln("    }");
        codeBuilder.last().appendln("    final public Serializer serializer() {");
        codeBuilder.last().appendln("        return serializer(1024, true);");
        codeBuilder.last().appendln("    }");
        codeBuilder.last().appendln("    @Override");
        codeBuilder.last().appendln("    final public long ensureCapacity(final long addr, final int capacity) {");
        if (useIOBufferAsBackingStorage(entity)) {
            codeBuilder.last().appendln("        if (capacity <= _serializedBuffer.getLength()) return addr;");
            codeBuilder.last()
                    .appendln("        final int newLength = capacity <= _serializedBuffer.getCapacity() ? capacity : Math.max(capacity, _serializedBuffer.getCapacity() * 2);");
            codeBuilder.last()
                    .appendln("        return (_serializedBuffer = %{com.prilavia.io.IOBuffer}.ensureCapacity(_serializedBuffer, newLength, true)).getNativeAddress();");
        } else {
            codeBuilder.last().appendln("        if (capacity <= _serializedBufferCapacity) return addr;");
            codeBuilder.last()
                    .appendln("        final int newLength = capacity <= _serializedBufferCapacity ? capacity : Math.max(capacity, _serializedBufferCapacity * 2);");
            codeBuilder.last()
                    .appendln("        _serializedBuffer = %{com.prilavia.io.IOBuffer}.ensureMemoryBlockCapacity(_serializedBuffer, _serializedBufferCapacity, newLength, false);");
            codeBuilder.last().appendln("        _serializedBufferCapacity = newLength;");
            codeBuilder.last().appendln("        return _serializedBuffer;");
        }
        codeBuilder.last().appendln("    }");
    }

    /**
     * Writes the deserializer accessors.
     */
    private final void writeDeserializerAccessorMethods(AdmSourceCodeBuilder codeBuilder) {
        codeBuilder.newCodeSegment();
        codeBuilder.last().appendln("    final public Deserializer deserializer(final boolean createBuffer) {");
        codeBuilder.last().appendln("        if (!hasSerializedBuffer() && createBuffer) {");
        codeBuilder.last().appendln("            serializedBuffer(0);");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        if (!hasSerializedBuffer()) {");
        codeBuilder.last().appendln("            throw new IllegalStateException(\"no backing serialized buffer\");");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        if (_deserializer == null) {");
        codeBuilder.last().appendln("            _deserializer = Deserializer.create();");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        return _deserializer.init(_serializedBuffer, 0, _serializedBufferLength);");
        codeBuilder.last().appendln("    }");
        codeBuilder.last().appendln("    final public Deserializer deserializer() {");
        codeBuilder.last().appendln("        return deserializer(false);");
        codeBuilder.last().appendln("    }");
    }

    /**
     * Writes the Pojo accessors, which lazily create and initialize the Pojo.
     */
    private final void writePojoAccessorMethods(AdmEntity entity, AdmSourceCodeBuilder codeBuilder) {
        codeBuilder.newCodeSegment();
        codeBuilder.last().appendln("    final public boolean hasPojo() {");
        codeBuilder.last().appendln("        return _pojo != null && _pojo.isInitialized();");
        codeBuilder.last().appendln("    }");
        codeBuilder.last().appendln("    final public boolean hasDirtyPojo() {");
        codeBuilder.last().appendln("        return hasPojo() && _pojo.isDirty();");
        codeBuilder.last().appendln("    }");
        codeBuilder.last().appendln("    final public Pojo pojo(final boolean onlyPojos) {");
        codeBuilder.last().appendln("        if (_pojo == null) {");
        if (!entity.isEmbedded()) {
            codeBuilder.last()
                    .appendln("            if (_storagePolicy != %{com.prilavia.adm.runtime.AdmRuntime}.DataStoragePolicy.SerializedAndPojo) {");
            codeBuilder.last().appendln("                recordAsDirty();");
            codeBuilder.last().appendln("            }");
        }
        codeBuilder.last().appendln("            _pojo = Pojo.create();");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        if (onlyPojos) {");
        codeBuilder.last().appendln("            _pojo.setOnlyPojos();");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        else {");
        codeBuilder.last().appendln("            _pojo.clearOnlyPojos();");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        if (!_pojo.isInitialized()) {");
        codeBuilder.last().appendln("            if (hasSerializedBuffer()) {");
        codeBuilder.last().appendln("                _pojo.deserialize(deserializer());");
        codeBuilder.last().appendln("                _pojo.clearDirty();");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("            else {");
        codeBuilder.last().appendln("                _pojo.setInitialized();");
        codeBuilder.last().appendln("            }");
        if (entity.isEmbedded()) {
            codeBuilder.last().appendln("            if (readOnly) {");
        } else {
            codeBuilder.last().appendln("            if (super.readOnly) {");
        }
        codeBuilder.last().appendln("                _pojo.setAsReadOnly();");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        if (onlyPojos) {");
        codeBuilder.last()
                .appendln("            conserveMemory(%{com.prilavia.adm.runtime.AdmRuntime}.DataStoragePolicy.OnlyPojo);");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        return _pojo;");
        codeBuilder.last().appendln("    }");
        codeBuilder.last().appendln("    final public Pojo pojo() {");
        if (entity.isEmbedded()) {
            codeBuilder.last().appendln("        return pojo(false);");
        } else {
            codeBuilder.last()
                    .appendln("        return pojo(_storagePolicy == %{com.prilavia.adm.runtime.AdmRuntime}.DataStoragePolicy.OnlyPojo || _storagePolicy == %{com.prilavia.adm.runtime.AdmRuntime}.DataStoragePolicy.SerializedOrPojo);");
        }
        codeBuilder.last().appendln("    }");
    }

    private final void writeBufferSerializerDeserializerPojoAccessorMethods(AdmEntity entity,
            AdmSourceCodeBuilder codeBuilder) {
        codeBuilder.last().appendln("    // ----- buffer, serializer, deserializer, Pojo accessor methods -----");
        writeBufferAccessorMethods(entity, codeBuilder);
        writeSerializerAccessorMethod(entity, codeBuilder);
        writeDeserializerAccessorMethods(codeBuilder);
        writePojoAccessorMethods(entity, codeBuilder);
        codeBuilder.last().appendln("    // ----- buffer, serializer, deserializer, Pojo accessor methods -----");
    }

    /**
     * Writes the serialized buffer disposer, for either an IOBuffer or a raw memory block.
     */
    private final void writeBufferDisposerMethod(AdmEntity entity, AdmSourceCodeBuilder codeBuilder) {
        codeBuilder.newCodeSegment();
        if (useIOBufferAsBackingStorage(entity)) {
            codeBuilder.last().appendln("    final public void disposeSerializedBuffer() {");
            codeBuilder.last().appendln("        if (hasSerializedBuffer()) {");
            codeBuilder.last().appendln("            final int capacity = _serializedBuffer.getCapacity();");
            codeBuilder.last().appendln("            _serializedBuffer.dispose();");
            codeBuilder.last()
                    .appendln("            _memstats.onEntityDataDisposed(" + entity.getFullName()
                    + ".class, MemoryStats.EntityType." + getMemoryStatsEntityType(entity) + ", capacity, true);");
            codeBuilder.last().appendln("            _serializedBuffer = null;");
            codeBuilder.last().appendln("            _serializedBufferLength = 0;");
            codeBuilder.last().appendln("        }");
            codeBuilder.last().appendln("    }");
        } else {
            codeBuilder.last().appendln("    final public void disposeSerializedBuffer(final boolean gcDisposed) {");
            codeBuilder.last().appendln("        if (hasSerializedBuffer()) {");
            codeBuilder.last()
                    .appendln("            %{com.prilavia.io.IOBuffer}.freeMemoryBlock(_serializedBuffer, _serializedBufferCapacity);");
            codeBuilder.last()
                    .appendln("            _memstats.onEntityDataDisposed(" + entity.getFullName()
                    + ".class, MemoryStats.EntityType." + getMemoryStatsEntityType(entity)
                    + ", _serializedBufferCapacity, !gcDisposed);");
            codeBuilder.last().appendln("            _serializedBuffer = 0l;");
            codeBuilder.last().appendln("            _serializedBufferLength = 0;");
            codeBuilder.last().appendln("            _serializedBufferCapacity = 0;");
            codeBuilder.last().appendln("        }");
            codeBuilder.last().appendln("    }");
            codeBuilder.last().appendln("    final public void disposeSerializedBuffer() {");
            codeBuilder.last().appendln("        disposeSerializedBuffer(false);");
            codeBuilder.last().appendln("    }");
        }
    }

    private final void writeSerializerDisposerMethod(AdmSourceCodeBuilder codeBuilder) {
        codeBuilder.newCodeSegment();
        codeBuilder.last().appendln("    final public void disposeSerializer() {");
        codeBuilder.last().appendln("        if (_serializer != null) {");
        codeBuilder.last().appendln("            _serializer.dispose();");
        codeBuilder.last().appendln("            _serializer = null;");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("    }");
    }

    private final void writeDeserializerDisposerMethod(AdmSourceCodeBuilder codeBuilder) {
        codeBuilder.newCodeSegment();
        codeBuilder.last().appendln("    final public void disposeDeserializer() {");
        codeBuilder.last().appendln("        if (_deserializer != null) {");
        codeBuilder.last().appendln("            _deserializer.dispose();");
        codeBuilder.last().appendln("            _deserializer = null;");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("    }");
    }

    private final void writePojoDisposerMethods(AdmSourceCodeBuilder codeBuilder) {
        codeBuilder.newCodeSegment();
        codeBuilder.last().appendln("    final public void disposePojo(final boolean sync) {");
        codeBuilder.last().appendln("        if (sync) sync();");
        codeBuilder.last().appendln("        if (_pojo != null) {");
        codeBuilder.last().appendln("            _pojo.dispose();");
        codeBuilder.last().appendln("            _pojo = null;");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("    }");
        codeBuilder.last().appendln("    final public void disposePojo() {");
        codeBuilder.last().appendln("        disposePojo(false);");
        codeBuilder.last().appendln("    }");
    }

    /**
     * Writes conserveMemory, which drops the representations not needed by the given storage policy.
     */
    private final void writeConserveMemoryMethod(AdmEntity entity, AdmSourceCodeBuilder codeBuilder) {
        codeBuilder.newCodeSegment();
        codeBuilder.last()
                .appendln("    final private void conserveMemory(final %{com.prilavia.adm.runtime.AdmRuntime}.DataStoragePolicy policy) {");
        codeBuilder.last().appendln("        switch (policy) {");
        codeBuilder.last().appendln("            case OnlySerialized:");
        codeBuilder.last().appendln("        sync();");
        codeBuilder.last().appendln("        disposeSerializer();");
        codeBuilder.last().appendln("        disposeDeserializer();");
        codeBuilder.last().appendln("        disposePojo(false);");
        codeBuilder.last().appendln("                break;");
        codeBuilder.last().appendln("");
        codeBuilder.last().appendln("            case OnlyPojo:");
        codeBuilder.last().appendln("                disposeSerializer();");
        codeBuilder.last().appendln("                disposeDeserializer();");
        codeBuilder.last().appendln("                if (_pojo == null || !_pojo.isInitialized()) pojo(false);");
        codeBuilder.last().appendln("                disposeSerializedBuffer();");
        codeBuilder.last()
                .appendln("                _pojo.forceDirty(); // since now out of sync with underlying buffer (no buffer)");
        codeBuilder.last().appendln("                break;");
        codeBuilder.last().appendln("");
        codeBuilder.last().appendln("            case SerializedOrPojo:");
        codeBuilder.last().appendln("                disposeSerializer();");
        codeBuilder.last().appendln("                disposeDeserializer();");
        codeBuilder.last().appendln("                if (_pojo != null && _pojo.isInitialized()) {");
        codeBuilder.last().appendln("                    disposeSerializedBuffer();");
        codeBuilder.last()
                .appendln("                    _pojo.forceDirty(); // since now out of sync with underlying buffer (no buffer)");
        codeBuilder.last().appendln("    }");
        codeBuilder.last().appendln("                break;");
        codeBuilder.last().appendln("");
        codeBuilder.last().appendln("            default:");
        codeBuilder.last().appendln("                break;");
        codeBuilder.last().appendln("    }");
        codeBuilder.last().appendln("    }");
    }

    /**
     * Writes the clear methods; entities contained in a string map also clear their map key.
     */
    private final void writeClearerMethods(AdmEntity entity, AdmSourceCodeBuilder codeBuilder) {
        codeBuilder.newCodeSegment();
        codeBuilder.last().appendln("    final public void clear(final boolean disposeMembers) {");
        codeBuilder.last().appendln("        if (_pojo != null) {");
        codeBuilder.last().appendln("            if (disposeMembers) {");
        codeBuilder.last().appendln("                disposePojo(false);");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("            else {");
        codeBuilder.last().appendln("                _pojo.reset();");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        if (disposeMembers) {");
        codeBuilder.last().appendln("            disposeSerializedBuffer();");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        else {");
        codeBuilder.last().appendln("            _serializedBufferLength = 0;");
        codeBuilder.last().appendln("        }");
        Iterator<AdmCollection.Type> typeIterator = entity.containedInSet().iterator();
        while (typeIterator.hasNext()) {
            switch (typeIterator.next()) {
                case StringMap:
                    codeBuilder.last().appendln("        clearXStringMapKey();");
                    break;
                default:
                    break;
            }
        }
        codeBuilder.last().appendln("        readOnly = false;");
        codeBuilder.last().appendln("    }");
        codeBuilder.last().appendln("    final public void clear() {");
        codeBuilder.last().appendln("        clear(false);");
        codeBuilder.last().appendln("    }");
        codeBuilder.last().appendln("    @Deprecated");
        codeBuilder.last().appendln("    final public void clearContent() {");
        codeBuilder.last().appendln("        clear();");
        codeBuilder.last().appendln("    }");
    }

    private final void writeResetMethods(AdmFactoryType type, AdmSourceCodeBuilder codeBuilder) {
        codeBuilder.newCodeSegment();
        codeBuilder.last().appendln("    final public void reset(final boolean disposeMembers) {");
        codeBuilder.last().appendln("        clear(disposeMembers);");
        codeBuilder.last().appendln("        if (disposeMembers) {");
        codeBuilder.last().appendln("            disposeSerializer();");
        codeBuilder.last().appendln("            disposeDeserializer();");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("    }");
        codeBuilder.last().appendln("    final public void reset() {");
        codeBuilder.last().appendln("        reset(_conserveMemory);");
        codeBuilder.last().appendln("    }");
    }

    private final void writeContentClearerAndMemoryConservationMethods(AdmEntity entity,
            AdmSourceCodeBuilder codeBuilder) {
        codeBuilder.last().appendln("    // ----- content clearer and memory conservation methods -----");
        writeBufferDisposerMethod(entity, codeBuilder);
        writeSerializerDisposerMethod(codeBuilder);
        writeDeserializerDisposerMethod(codeBuilder);
        writePojoDisposerMethods(codeBuilder);
        writeConserveMemoryMethod(entity, codeBuilder);
        writeClearerMethods(entity, codeBuilder);
        writeResetMethods(entity, codeBuilder);
        codeBuilder.last().appendln("    // ----- content clearer and memory convervation methods -----");
    }

    /**
     * Writes serializeToRawJson, which uses the factory's JSON mapper.
     */
    private final void writeSerializeToRawJsonMethod(AdmFactoryType type, AdmSourceCodeBuilder codeBuilder) {
        codeBuilder.newCodeSegment();
        codeBuilder.last().appendln("    final public String serializeToRawJson() {");
        codeBuilder.last()
                .appendln("        final java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();");
        codeBuilder.last().appendln("        try {");
        codeBuilder.last().appendln("            " + type.getFactory().getName() + ".mapper.writeValue(baos, this);");
        codeBuilder.last().appendln("            return new String(baos.toByteArray(), \"utf-8\");");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        catch (Exception e) {");
        codeBuilder.last().appendln("            if (e instanceof RuntimeException) {");
        codeBuilder.last().appendln("                throw (RuntimeException)e;");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("            else {");
        codeBuilder.last().appendln("                throw new RuntimeException(e);");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("    }");
    }

    private final void writeSerializeToSerializerMethod(AdmFactoryType type, AdmSourceCodeBuilder codeBuilder) {
        codeBuilder.newCodeSegment();
        codeBuilder.last().appendln("    final public int serializeTo(final Serializer serializer) {");
        codeBuilder.last().appendln("        sync();");
        codeBuilder.last().appendln("        if (hasSerializedBuffer()) {");
        if (useIOBufferAsBackingStorage((AdmEntity) type)) {
            codeBuilder.last()
                    .appendln("            serializer.putFrom(_serializedBuffer, 0, _serializedBufferLength);");
        } else {
            codeBuilder.last()
                    .appendln("            serializer.putFrom(_serializedBuffer, 0, _serializedBufferLength);");
        }
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        return _serializedBufferLength;");
        codeBuilder.last().appendln("    }");
    }

    /**
     * Writes sync, which serializes a dirty Pojo back into the serialized buffer.
     */
    private final void writeSyncMethod(AdmScopedType type, AdmSourceCodeBuilder codeBuilder) {
        codeBuilder.newCodeSegment();
        if (!((AdmEntity) type).isEmbedded()) {
            codeBuilder.last().appendln("    @Override");
        }
        codeBuilder.last().appendln("    final public void sync() {");
        codeBuilder.last().appendln("        if (hasDirtyPojo()) {");
        codeBuilder.last()
                .appendln("            _serializedBufferLength = _pojo.serialize(serializer(_pojo.getSerializedLength(), false));");
        codeBuilder.last().appendln("            _pojo.clearDirty();");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        else if (!hasSerializedBuffer()) {");
        codeBuilder.last().appendln("            serializedBuffer(0);");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("    }");
    }

    private final void writeSerializeToByteArrayMethod(AdmScopedType type, AdmSourceCodeBuilder codeBuilder) {
        codeBuilder.newCodeSegment();
        if (!((AdmEntity) type).isEmbedded()) {
            codeBuilder.last().appendln("    @Override");
        }
        codeBuilder.last().appendln("    final public byte[] serializeToByteArray() {");
        codeBuilder.last().appendln("        sync();");
        codeBuilder.last().appendln("        final byte[] array = new byte[_serializedBufferLength];");
        codeBuilder.last().appendln("        serializeTo(array, 0);");
        codeBuilder.last().appendln("        return array;");
        codeBuilder.last().appendln("    }");
    }

    /**
     * Writes serializeTo(byte[], int), copying the serialized buffer into the given array.
     */
    private final void writeSerializeToByteArrayMethod(AdmFactoryType type, AdmSourceCodeBuilder codeBuilder) {
        codeBuilder.newCodeSegment();
        if (!((AdmEntity) type).isEmbedded()) {
            codeBuilder.last().appendln("    @Override");
        }
        codeBuilder.last().appendln("    final public int serializeTo(final byte[] array, final int offset) {");
        codeBuilder.last().appendln("        sync();");
        codeBuilder.last()
                .appendln("        if (_serializedBufferLength > (array.length - offset)) throw new IllegalArgumentException(\"array too small\");");
        codeBuilder.last().appendln("        if (hasSerializedBuffer()) {");
        if (useIOBufferAsBackingStorage((AdmEntity) type)) {
            codeBuilder.last()
                    .appendln("            _serializedBuffer.getTo(0, array, offset, _serializedBufferLength);");
        } else {
            codeBuilder.last()
                    .appendln("            %{com.prilavia.io.IOBuffer}.getTo(_serializedBuffer, 0, array, offset, _serializedBufferLength);");
        }
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        return _serializedBufferLength;");
        codeBuilder.last().appendln("    }");
    }

    private final void writeSerializeToByteBufferMethod(AdmScopedType type, AdmSourceCodeBuilder codeBuilder) {
        codeBuilder.newCodeSegment();
        if (!((AdmEntity) type).isEmbedded()) {
            codeBuilder.last().appendln("    @Override");
        }
        codeBuilder.last().appendln("    final public %{java.nio.ByteBuffer} serializeToByteBuffer() {");
        codeBuilder.last().appendln("        sync();");
        codeBuilder.last()
                .appendln("        final %{java.nio.ByteBuffer} buffer = %{java.nio.ByteBuffer}.allocate(_serializedBufferLength);");
        codeBuilder.last().appendln("        serializeTo(buffer);");
        codeBuilder.last().appendln("        return buffer;");
        codeBuilder.last().appendln("    }");
    }
}
