package com.prilavia.protobuf.adm;

import com.prilavia.adm.AdmCollection;
import com.prilavia.adm.AdmEntity;
import com.prilavia.adm.AdmEntityArray;
import com.prilavia.adm.AdmEnumeration;
import com.prilavia.adm.AdmEnumerationArray;
import com.prilavia.adm.AdmFactoryType;
import com.prilavia.adm.AdmField;
import com.prilavia.adm.AdmGenerator;
import com.prilavia.adm.AdmMessage;
import com.prilavia.adm.AdmPrimitive;
import com.prilavia.adm.AdmPrimitiveArray;
import com.prilavia.adm.AdmScopedType;
import com.prilavia.adm.AdmSourceCodeBuilder;
import com.prilavia.adm.AdmType;
import java.util.Iterator;
import java.util.List;

final class ProtobufAdmNodeGenerator extends AdmGenerator {

    private final void writeDeserializeFromJsonMethod(AdmFactoryType type, AdmSourceCodeBuilder codeBuilder) {
        codeBuilder.newCodeSegment();
        if (!((AdmEntity) type).isEmbedded()) {
            codeBuilder.last().appendln("    @Override");
        }
        codeBuilder.last().appendln("    final public " + type.getTemplatedJavaTypeName() + " deserializeFromJson(final String json) {");
        codeBuilder.last().appendln("        deserializeFromRawJson(json);");
        codeBuilder.last().appendln("        return this;");
        codeBuilder.last().appendln("    }");
    }

    private final void writeCopyIntoMethod(AdmFactoryType type, AdmSourceCodeBuilder codeBuilder) {
        codeBuilder.newCodeSegment();
        codeBuilder.last().appendln("    final public void copyInto(final " + type.getTemplatedJavaTypeName() + " copy) {");
        codeBuilder.last().appendln("        copy.clear();");
        codeBuilder.last().appendln("        sync();");
        codeBuilder.last().appendln("        if (hasSerializedBuffer()) {");
        codeBuilder.last().appendln("        copy.deserializeFrom(_serializedBuffer, 0, _serializedBufferLength);");
        codeBuilder.last().appendln("    }");
        if (type instanceof AdmMessage) {
            codeBuilder.last().appendln("        copyCopyableFieldsToCopy(copy);");
        }
        if (!((AdmEntity) type).isEmbedded()) {
            codeBuilder.last().appendln(
                    "        if (_storagePolicy == %{com.prilavia.adm.runtime.AdmRuntime}.DataStoragePolicy.OnlyPojo) pojo(true);");
        }
        codeBuilder.last().appendln("    }");
    }

    private final void writeCopyMethod(AdmFactoryType type, AdmSourceCodeBuilder codeBuilder) {
        codeBuilder.newCodeSegment();
        if (type instanceof AdmMessage) {
            codeBuilder.last().appendln("    @Override");
        }
        codeBuilder.last().appendln("    final public " + type.getTemplatedJavaTypeName() + " copy() {");
        codeBuilder.last().appendln(
                "        final " + type.getTemplatedJavaTypeName() + " copy = " + type.getTemplatedJavaTypeName() + ".create();");
        codeBuilder.last().appendln("        copyInto(copy);");
        codeBuilder.last().appendln("        return copy;");
        codeBuilder.last().appendln("    }");
    }

    private final void writeCoreSerializationDeserializationMethods(AdmFactoryType type, String encodingType, AdmSourceCodeBuilder codeBuilder) {
        codeBuilder.last().appendln("    // ----- core serialization/deserialization methods -----");
        // ISerializer methods
        writeSerializeToRawJsonMethod(type, codeBuilder);
        writeSerializeToSerializerMethod(type, codeBuilder);

        if (((AdmEntity) type).isEmbedded()) {
            writeSyncMethod(type, codeBuilder);
            writeSerializeToByteArrayMethod((AdmScopedType) type, codeBuilder);
            writeSerializeToByteArrayMethod(type, codeBuilder);
            writeSerializeToByteBufferMethod((AdmScopedType) type, codeBuilder);
            writeSerializeToByteBufferMethod(type, codeBuilder);
            writeSerializeToIOBufferMethod((AdmScopedType) type, codeBuilder);
            writeSerializeToIOBufferMethod(type, codeBuilder);
            writeSerializeToIOElasticBufferMethod(type, codeBuilder);
            writeSerializeToPacketMethod(type, encodingType, codeBuilder);
            writeSerializeToPacketMethod(type, codeBuilder);
            writeSerializeToNativeMethod(type, codeBuilder);
            writeSerializeToJsonMethod(type, codeBuilder);
        }

        // IDeserializer methods
        writeDeserializeFromRawJsonMethod(type, codeBuilder);
        writeDeserializeFromDeserializerMethod(type, codeBuilder);
        writeDeserializeFromEntityMethod(type, codeBuilder);
        writeWrapMethod(type, codeBuilder);
        if (((AdmEntity) type).isEmbedded()) {
            writeDeserializeFromByteArrayMethod((AdmScopedType) type, codeBuilder);
            writeDeserializeFromByteArrayMethod(type, codeBuilder);
            writeDeserializeFromByteBufferMethod((AdmScopedType) type, codeBuilder);
            writeDeserializeFromByteBufferMethod(type, codeBuilder);
            writeDeserializeFromIOBufferMethod(type, codeBuilder);
            writeDeserializeFromIOElasticBufferMethod(type, codeBuilder);
            writeDeserializeFromPacketMethod((AdmScopedType) type, codeBuilder);
            writeDeserializeFromPacketMethod(type, codeBuilder);
            writeDeserializeFromNativeMethod(type, codeBuilder);
            writeDeserializeFromJsonMethod(type, codeBuilder);
        }

        // copyInto method
        writeCopyIntoMethod(type, codeBuilder);
        if (((AdmEntity) type).isEmbedded()) {
            writeCopyMethod(type, codeBuilder);
        }
        codeBuilder.last().appendln("    // ----- core serialization/deserialization methods -----");
    }

    private final void writeIsPooledMethod(AdmSourceCodeBuilder codeBuilder) {
        codeBuilder.newCodeSegment();
        codeBuilder.last().appendln("    @Override");
        codeBuilder.last().appendln("    final protected boolean isPooled() {");
        codeBuilder.last().appendln("        return false;");
        codeBuilder.last().appendln("    }");
    }

    private final void writeMessageViewSerializerMethods(AdmFactoryType type, String encodingType, AdmSourceCodeBuilder codeBuilder) {
        codeBuilder.last().appendln("    // ----- MessageView methods -----");
        writeSyncMethod(type, codeBuilder);
        writeSerializeToByteArrayMethod((AdmScopedType) type, codeBuilder);
        writeSerializeToByteArrayMethod(type, codeBuilder);
        writeSerializeToByteBufferMethod((AdmScopedType) type, codeBuilder);
        writeSerializeToByteBufferMethod(type, codeBuilder);
        writeSerializeToIOBufferMethod((AdmScopedType) type, codeBuilder);
        writeSerializeToIOBufferMethod(type, codeBuilder);
        writeSerializeToIOElasticBufferMethod(type, codeBuilder);
        writeSerializeToPacketMethod(type, encodingType, codeBuilder);
        writeSerializeToPacketMethod(type, codeBuilder);
        writeSerializeToNativeMethod(type, codeBuilder);
        writeSerializeToJsonMethod(type, codeBuilder);
        writeDeserializeFromByteArrayMethod((AdmScopedType) type, codeBuilder);
        writeDeserializeFromByteArrayMethod(type, codeBuilder);
        writeDeserializeFromByteBufferMethod((AdmScopedType) type, codeBuilder);
        writeDeserializeFromByteBufferMethod(type, codeBuilder);
        writeDeserializeFromIOBufferMethod(type, codeBuilder);
        writeDeserializeFromIOElasticBufferMethod(type, codeBuilder);
        writeDeserializeFromPacketMethod((AdmScopedType) type, codeBuilder);
        writeDeserializeFromPacketMethod(type, codeBuilder);
        writeDeserializeFromNativeMethod(type, codeBuilder);
        writeDeserializeFromJsonMethod(type, codeBuilder);
        writeIsPooledMethod(codeBuilder);
        if (type instanceof AdmMessage) {
            writeCopyMethod((AdmMessage) type, codeBuilder);
        }
        codeBuilder.last().appendln("    // ----- MessageView methods -----");
    }


    private final void writeOverridenParentMapClassMethods(AdmCollection collection, AdmSourceCodeBuilder codeBuilder) {
        codeBuilder.last().appendln("    // ----- overriden parent map methods -----");
        codeBuilder.last().appendln("    @Override");
        codeBuilder.last().appendln("    final public void addChild(final %{com.prilavia.rog.IRogNode} element) {");
        codeBuilder.last().appendln(
                "        final " + collection.getContains().getTemplatedJavaTypeName() + " mapElement = ("
                        + collection.getContains().getTemplatedJavaTypeName() + ")element;");
        codeBuilder.last().appendln(
                "        final " + collection.getContains().getTemplatedJavaTypeName() + ".Deserializer deserializer = mapElement.deserializer();");
        codeBuilder.last().appendln("        _keyDeserializer.init(mapElement, deserializer);");
        codeBuilder.last().appendln("        deserializer.run(_keyDeserializer);");
        codeBuilder.last().appendln("        super.addChild(element);");
        codeBuilder.last().appendln("    }");

        codeBuilder.last().appendln("    // ----- overriden parent map methods -----");
    }

    private final void writeDelegatedKeyAccessorMethods(AdmCollection collection, AdmSourceCodeBuilder codeBuilder) {
        switch (collection.getType()) {
        case CharMap:
        case ByteMap:
        case ShortMap:
        case IntMap:
        case LongMap:
        case FloatMap:
        case DoubleMap:
        case StringMap: {
            final AdmType keyType = collection.getKeyType();
            final AdmEntity valueType = collection.getContains();
            final AdmField keyField = keyFieldFor(collection);
            if (keyField == null) {
                throw new IllegalStateException("No key field of type '" + keyType.getName() + "' in entity '"
                        + valueType.getQualifiedName(collection.getModel()) + "' which is declared as value of "
                        + collection.getType() + " collection '" + collection.getName() + "'");
            }

            String keyJavaType = "%{" + keyType.getJavaTypeName() + "}";
            AdmPrimitive primitiveKeyType = null;
            if (keyType instanceof AdmPrimitive) {
                primitiveKeyType = (AdmPrimitive) keyType;
                switch (primitiveKeyType.getType()) {
                case Byte:
                    keyJavaType = "byte";
                    break;
                case Char:
                    keyJavaType = "char";
                    break;
                case Short:
                    keyJavaType = "short";
                    break;
                case Integer:
                    keyJavaType = "int";
                    break;
                case Long:
                    keyJavaType = "long";
                    break;
                case Float:
                    keyJavaType = "float";
                    break;
                case Double:
                    keyJavaType = "double";
                    break;
                case Boolean:
                    keyJavaType = "boolean";
                    break;
                case Date:
                case Currency:
                case UUID:
                    keyJavaType = "%{" + keyType.getJavaTypeName() + "}";
                    break;
                }
            }

            codeBuilder.last().appendln("    // ----- delegated key accessor methods -----");
            if (primitiveKeyType == null || primitiveKeyType.getType() != AdmPrimitive.Type.String) {
                codeBuilder.last().appendln("    @Override");
                codeBuilder.last()
                        .appendln("    final protected " + keyJavaType + " getMapElementKey(final %{" + valueType.getFullName() + "} value) {");
                codeBuilder.last().appendln("        return value." + fieldGetterMethodName(keyField) + "();");
                codeBuilder.last().appendln("    }");
                codeBuilder.last().appendln("");

                codeBuilder.last().appendln("    @Override");
                codeBuilder.last().appendln(
                        "    final protected void setMapElementKey(final %{" + valueType.getFullName() + "} value, final " + keyJavaType
                                + " key) {");
                codeBuilder.last().appendln("        value." + fieldSetterMethodName(keyField) + "(key);");
                codeBuilder.last().appendln("    }");
            }
            codeBuilder.last().appendln("    // ----- delegated key accessor methods -----");
        }
        }
    }

    private final void writeGetContentEncodingMethod(AdmScopedType type, AdmSourceCodeBuilder codeBuilder) {
        codeBuilder.newCodeSegment();
        codeBuilder.last().appendln("    @Override");
        codeBuilder.last().appendln("    final public EncodingType getContentEncodingType() {");
        codeBuilder.last().appendln("        return EncodingType.Protobuf;");
        codeBuilder.last().appendln("    }");
    }

    private final void writeSerializeMethod(AdmScopedType type, AdmSourceCodeBuilder codeBuilder) {
        codeBuilder.newCodeSegment();
        codeBuilder.last().appendln("    @Override");
        codeBuilder.last().appendln("    final public %{com.prilavia.pkt.PktPacket} serialize() {");
        if (type instanceof AdmCollection)
            codeBuilder.last().appendln("        return serializeForStoreCommit();");
        else
            codeBuilder.last().appendln("        return serializeToPacket();");
        codeBuilder.last().appendln("    }");
    }

    private final void writeSerializeToMethod(AdmCollection type, AdmSourceCodeBuilder codeBuilder) {
        codeBuilder.newCodeSegment();
        codeBuilder.last().appendln("    @Override");
        codeBuilder.last().appendln("    final public int serializeTo(final %{com.prilavia.pkt.PktPacket} val) {");
        codeBuilder.last().appendln("        final %{com.prilavia.pkt.PktPacket} packet = serializeForStoreCommit();");
        codeBuilder.last().appendln("        try {");
        codeBuilder.last().appendln("           packet.getBody().sync();");
        codeBuilder.last().appendln("           val.getBody().putFrom(packet.getBody());");
        codeBuilder.last().appendln("           return packet.getBody().getBuffer().getLength();");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        finally {");
        codeBuilder.last().appendln("           packet.dispose();");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("    }");
    }

    private final void writeDeserializeMethod(AdmFactoryType type, AdmSourceCodeBuilder codeBuilder) {
        codeBuilder.newCodeSegment();
        codeBuilder.last().appendln("    @Override");
        codeBuilder.last().appendln("    final public " + type.getTemplatedJavaTypeName() + " deserialize(final %{com.prilavia.pkt.PktPacket} packet) {");
        if (type instanceof AdmCollection) {
            codeBuilder.last().appendln("        deserializeFromStoreReplicationOrInit(packet);");
            codeBuilder.last().appendln("        return this;");
        } else {
            codeBuilder.last().appendln("        return deserializeFromPacket(packet);");
        }
        codeBuilder.last().appendln("    }");
    }

    private final void writeSetFieldValueMethod(AdmType type, List<AdmField> fields, boolean transactional, AdmSourceCodeBuilder codeBuilder) {
        if (type.isDeprecated() == false && transactional && getDeprecatedFieldCount(type, fields, false, false) > 0) {
            codeBuilder.last().appendln("    @SuppressWarnings(\"deprecation\")");
        }
        codeBuilder.last().appendln("    final public %{com.prilavia.ods.IStoreObject} setFieldValue(final int id, final Object val) {");

        if (transactional) {
            codeBuilder.last().appendln("        boolean processed = false;");
            for (Iterator<AdmField> fieldIterator = fields.iterator(); fieldIterator.hasNext();) {
                AdmField field = fieldIterator.next();
                final AdmType fieldType = field.getType();
                if (fieldType instanceof AdmPrimitive) {
                    codeBuilder.last().appendln("        if (!processed && id == " + fieldFidVarName(field) + ") {");
                    codeBuilder.last().appendln("            processed = true;");
                    codeBuilder.last().appendln("        }");
                } else if (fieldType instanceof AdmPrimitiveArray) {
                    codeBuilder.last().appendln("        if (!processed && id == " + fieldFidVarName(field) + ") {");
                    switch (((AdmPrimitiveArray) fieldType).getType()) {
                    case Byte:
                    case Char:
                    case Short:
                    case Integer:
                    case Long:
                    case Float:
                    case Double:
                    case Boolean:
                    case Date:
                    case String:
                    case Currency:
                    case UUID:
                        codeBuilder.last().appendln("            processed = true;");
                        break;
                    default:
                        throw new IllegalStateException("Unsupported primitive array type '" + ((AdmPrimitiveArray) fieldType).getType() + "'");
                    }
                    codeBuilder.last().appendln("        }");
                } else if (fieldType instanceof AdmEntity && (((AdmEntity) fieldType).isEmbedded())) {
                    codeBuilder.last().appendln("        if (!processed && id == " + fieldFidVarName(field) + ") {");
                    codeBuilder.last().appendln("            processed = true;");
                    codeBuilder.last().appendln("        }");
                } else if (fieldType instanceof AdmEntityArray) {
                    codeBuilder.last().appendln("        if (!processed && id == " + fieldFidVarName(field) + ") {");
                    codeBuilder.last().appendln("            processed = true;");
                    codeBuilder.last().appendln("        }");
                } else if (fieldType instanceof AdmEnumeration) {
                    codeBuilder.last().appendln("        if (!processed && id == " + fieldFidVarName(field) + ") {");
                    codeBuilder.last().appendln("            processed = true;");
                    codeBuilder.last().appendln("        }");
                } else if (fieldType instanceof AdmEnumerationArray) {
                    codeBuilder.last().appendln("        if (!processed && id == " + fieldFidVarName(field) + ") {");
                    codeBuilder.last().appendln("            processed = true;");
                    codeBuilder.last().appendln("        }");
                }
            }
            codeBuilder.last().appendln("        if (!processed) {");
            codeBuilder.last().appendln("            super.setFieldValue(id, val);");
            codeBuilder.last().appendln("        }");
        } else {
            codeBuilder.last().appendln("        // this method will never be called since this class was generated as a non-transactional entity");
        }

        codeBuilder.last().appendln("        return this;");
        codeBuilder.last().appendln("    }");
    }

    private final void writeImplementedIStoreObjectMethods(AdmFactoryType type, List<AdmField> fields, boolean transactional, AdmSourceCodeBuilder codeBuilder) {
        codeBuilder.last().appendln("    // ----- IStoreObject methods -----");
        writeGetContentEncodingMethod(type, codeBuilder);
        writeSerializeMethod(type, codeBuilder);
        if (type instanceof AdmCollection) {
            writeSerializeToMethod((AdmCollection) type, codeBuilder);
        }
        writeDeserializeMethod(type, codeBuilder);
        if (!(type instanceof AdmCollection)) {
            writeSetFieldValueMethod(type, fields, transactional, codeBuilder);
        }
        codeBuilder.last().appendln("    // ----- IStoreObject methods -----");
    }

    private final void writeGetLastFidMethod(final AdmSourceCodeBuilder codeBuilder, final String last_fid) {
        if (last_fid != null) {
            codeBuilder.last().appendln("    @Override");
            codeBuilder.last().appendln("    final protected int getLastFid() {");
            codeBuilder.last().appendln("        return " + last_fid + ";");
            codeBuilder.last().appendln("    }");
        }
    }

    private final void writeSetAsReadOnlyMethod(AdmScopedType type, AdmSourceCodeBuilder codeBuilder) {
        codeBuilder.newCodeSegment();
        if (!((AdmEntity) type).isEmbedded()) {
            codeBuilder.last().appendln("    @Override");
        } else {
            codeBuilder.last().appendln("    // ----- read only method -----");
        }
        codeBuilder.last().appendln("    final public void setAsReadOnly() {");
        if (!((AdmEntity) type).isEmbedded()) {
            codeBuilder.last().appendln("        super.setAsReadOnly();");
        } else {
            codeBuilder.last().appendln("        readOnly = true;");
        }
        codeBuilder.last().appendln("        if (_pojo != null) {");
        codeBuilder.last().appendln("            _pojo.setAsReadOnly();");
        codeBuilder.last().appendln("        }");
        if (((AdmEntity) type).isEmbedded()) {
            codeBuilder.last().appendln("    // ----- read only method -----");
        }
        codeBuilder.last().appendln("    }");
    }

    private final void writeSaveMemoryMethod(AdmEntity entity, AdmSourceCodeBuilder codeBuilder) {
        codeBuilder.newCodeSegment();
        codeBuilder.last().appendln("    @Override");
        codeBuilder.last().appendln("    final public void saveMemory() {");
        codeBuilder.last().appendln(
                "        conserveMemory(_storagePolicy == %{com.prilavia.adm.runtime.AdmRuntime}.DataStoragePolicy.SerializedAndPojo ? %{com.prilavia.adm.runtime.AdmRuntime}.DataStoragePolicy.OnlySerialized : _storagePolicy);");
        codeBuilder.last().appendln("    }");
    }

    private final void writeDisposeMethod(AdmEntity entity, List<AdmField> fields, AdmSourceCodeBuilder codeBuilder) {
        codeBuilder.newCodeSegment();
        codeBuilder.last().appendln("    @Override");
        codeBuilder.last().appendln("    public int dispose() {");
        codeBuilder.last().appendln("        final int count = super.dispose();");
        codeBuilder.last().appendln("        if (count < 0 && _pool != null) {");
        codeBuilder.last().appendln("            throw new IllegalStateException(\"attempt to dispose an already disposed entity\");");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        if (count == 0) {");

        // clear fields of type non-embedded entity/collection
        for (Iterator<AdmField> fieldIterator = fields.iterator(); fieldIterator.hasNext();) {
            AdmField field = fieldIterator.next();
            final AdmType fieldType = field.getType();
            if ((fieldType instanceof AdmEntity && ((AdmEntity) fieldType).isEmbedded() == false) || fieldType instanceof AdmCollection) {
                codeBuilder.last().appendln("            " + fieldClearerMethodName(field) + "();");
            }
        }

        codeBuilder.last().appendln("            if (_pool != null) {");
        codeBuilder.last().appendln("                _pool.put(this);");
        codeBuilder.last().appendln(
                "                _memstats.onEntityDisposed(" + entity.getFullName() + ".class, MemoryStats.EntityType." + getMemoryStatsEntityType(entity)
                        + ", true);");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        return count;");
        codeBuilder.last().appendln("    }");
    }
}
