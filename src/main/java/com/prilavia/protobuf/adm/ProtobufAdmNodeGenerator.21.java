package com.prilavia.protobuf.adm;

import com.prilavia.adm.AdmArray;
import com.prilavia.adm.AdmCollection;
import com.prilavia.adm.AdmEntity;
import com.prilavia.adm.AdmEntityArray;
import com.prilavia.adm.AdmEnumeration;
import com.prilavia.adm.AdmEnumerationArray;
import com.prilavia.adm.AdmField;
import com.prilavia.adm.AdmGenerator;
import com.prilavia.adm.AdmPrimitive;
import com.prilavia.adm.AdmPrimitiveArray;
import com.prilavia.adm.AdmSourceCodeBuilder;
import com.prilavia.adm.AdmType;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

final class ProtobufAdmNodeGenerator extends AdmGenerator
{
    private final void writeUserCollectionFieldMethods(AdmEntity entity, AdmField field, AdmSourceCodeBuilder codeBuilder)
    {
        AdmCollection fieldType = (AdmCollection)field.getType();        
        String finalModifier = fieldAccessorFinalModifier(entity);
        
        // setter
        codeBuilder.newCodeSegment();
        codeBuilder.last().appendln();        
        writeDeprecationComment("    ", field, codeBuilder);
        codeBuilder.last().appendln("    " + finalModifier + "private void " + fieldSetterMethodName(field) + "(" + fieldType.getTemplatedJavaTypeName() + " val) {");
        codeBuilder.last().appendln("        if (" + fieldValueVarName(field) + " != null) {");
        codeBuilder.last().appendln("            throw new IllegalStateException(\"attempt to set an already set collection field\");");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        addChild(" + fieldFidVarName(field) + ", " + fieldValueVarName(field) + " = val);");        
        codeBuilder.last().appendln("    }");
        
        // getter method
        codeBuilder.newCodeSegment();
        codeBuilder.last().appendln();        
        writeDeprecationComment("    ", field, codeBuilder);
        codeBuilder.last().appendln("    " + finalModifier + "public " + fieldType.getTemplatedJavaTypeName()+ " " + fieldGetterMethodName(field) + "() {");
        codeBuilder.last().appendln("        if (" + fieldValueVarName(field) + " == null) {");
        codeBuilder.last().appendln("            " + fieldSetterMethodName(field) + "(" + fieldType.getTemplatedJavaTypeName()+ ".create());");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        return " + fieldValueVarName(field) + ";");
        codeBuilder.last().appendln("    }");
                 
        // clearer
        codeBuilder.newCodeSegment();
        codeBuilder.last().appendln();        
        writeDeprecationComment("    ", field, codeBuilder);
        codeBuilder.last().appendln("    " + finalModifier + "private void " + fieldClearerMethodName(field) + "() {");
        codeBuilder.last().appendln("        if (" + fieldValueVarName(field) + " != null) {");
        codeBuilder.last().appendln("            removeChild(" + fieldFidVarName(field) + ", " + fieldValueVarName(field) + ");");
        codeBuilder.last().appendln("            " + fieldValueVarName(field) + " = null;");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("    }");                 
    }
    
    private final void writeUserFieldMethods(AdmEntity entity, AdmField field, boolean generatArrayFieldsEmptyIfNull, AdmSourceCodeBuilder codeBuilder)
    {
        AdmType fieldType = field.getType();
        
        codeBuilder.last().appendln();        
        codeBuilder.last().appendln("    // -----'" + field.getName() + "' -----");        
        
        writeFieldIdMethods(entity, field, codeBuilder);
        if (fieldType instanceof AdmPrimitive) {
            writeUserPrimitiveFieldMethods(entity, field, codeBuilder);
        } else if (fieldType instanceof AdmArray) {
            if (fieldType instanceof AdmPrimitiveArray) {
                writeUserPrimitiveArrayFieldMethods(entity, field, generatArrayFieldsEmptyIfNull, codeBuilder);
            } else if (fieldType instanceof AdmEntityArray) {
                writeUserEntityArrayFieldMethods(entity, field, generatArrayFieldsEmptyIfNull, codeBuilder);
            } else if (fieldType instanceof AdmEnumerationArray) {
                writeUserEnumerationArrayFieldMethods(entity, field, generatArrayFieldsEmptyIfNull, codeBuilder);
            }
        } else if (fieldType instanceof AdmEnumeration) {
            writeUserEnumerationFieldMethods(entity, field, codeBuilder);
        } else if (fieldType instanceof AdmEntity) {
            writeUserEntityFieldMethods(entity, field, codeBuilder);
        } else if (fieldType instanceof AdmCollection) {
            writeUserCollectionFieldMethods(entity, field, codeBuilder);
        } else {
            throw new IllegalArgumentException("unknown field type '" + fieldType.getTemplatedJavaTypeName() + "' (class=" + fieldType.getClass().getName() + ")");
        }        
        codeBuilder.last().appendln("    // -----'" + field.getName() + "' -----");
    }
        
    private final void writeFieldMethods(AdmEntity entity, List<AdmField> fields, boolean generatArrayFieldsEmptyIfNull, AdmSourceCodeBuilder codeBuilder)
    {
        codeBuilder.last().appendln("    // ----- field getter/setter methods -----");
        writeContainedEntityCollectionElementMethods(entity, codeBuilder);

        Iterator<AdmField> fieldIterator = fields.iterator();
        while (fieldIterator.hasNext()) {
            writeUserFieldMethods(entity, fieldIterator.next(), generatArrayFieldsEmptyIfNull, codeBuilder);
        }
        codeBuilder.last().appendln("    // ----- field getter/setter methods -----");
    }
    
    
    private final void writePoolingMethods(AdmEntity entity, AdmSourceCodeBuilder codeBuilder)
    {        
        codeBuilder.newCodeSegment();
        codeBuilder.last().appendln("    // ----- pooling related methods -----");
        
        // init method
        codeBuilder.last().appendln("    @Override");        
        codeBuilder.last().appendln("    final public " + entity.getName() + " init() {");
        codeBuilder.last().appendln("        reset();");
        if (entity.isEmbedded()) {
            codeBuilder.last().appendln("        _ownershipCount.set(1);");
        } else if (entity.containedInSet().size() > 0) {
            codeBuilder.last().appendln("        fid = 0l;");
        }
        codeBuilder.last().appendln("        return this;");
        codeBuilder.last().appendln("    }");
        
        // set pool method
        codeBuilder.last().appendln("    @Override");        
        codeBuilder.last().appendln("    final public " + entity.getName() + " setPool(final %{" + "com.prilavia.util.UtlPool}<" + entity.getName() + "> pool) {");
        codeBuilder.last().appendln("        _pool = pool;");
        codeBuilder.last().appendln("        return this;");
        codeBuilder.last().appendln("    }");
        
        // get pool method
        codeBuilder.last().appendln("    @Override");        
        codeBuilder.last().appendln("    final public %{com.prilavia.util.UtlPool}<" + entity.getName() + "> getPool() {");
        codeBuilder.last().appendln("        return _pool;");
        codeBuilder.last().appendln("    }");
                
        // acquire and dispose methods for embedded entities
        if (entity.isEmbedded()) {
            codeBuilder.last().appendln("    final public " + entity.getName() + " acquire() {");
            codeBuilder.last().appendln("        final int val = _ownershipCount.incrementAndGet();");
            codeBuilder.last().appendln("        if (val <= 1 && _pool != null) {");
            codeBuilder.last().appendln("            throw new IllegalStateException(\"attempt to acquire an already disposed entity\");");
            codeBuilder.last().appendln("        }");
            codeBuilder.last().appendln("        return this;");
            codeBuilder.last().appendln("    }");
            
            codeBuilder.last().appendln("    final public int getOwnershipCount() {");
            codeBuilder.last().appendln("        return _ownershipCount.get();");
            codeBuilder.last().appendln("    }");
            
            codeBuilder.last().appendln("    final public void dispose() {");
            codeBuilder.last().appendln("        final int val = _ownershipCount.decrementAndGet();");
            codeBuilder.last().appendln("        if (val < 0 && _pool != null) {");
            codeBuilder.last().appendln("            throw new IllegalStateException(\"attempt to dispose an already disposed entity\");");
            codeBuilder.last().appendln("        }");
            codeBuilder.last().appendln("        if (val == 0 && _pool != null) {");
            codeBuilder.last().appendln("            created = false;");
            codeBuilder.last().appendln("            _pool.put(this);");
            codeBuilder.last().appendln("            _memstats.onEntityDisposed(" + entity.getFullName() + ".class, MemoryStats.EntityType." + getMemoryStatsEntityType(entity) + ", true);");            
            codeBuilder.last().appendln("        }");
            codeBuilder.last().appendln("    }");
        }
        
        codeBuilder.last().appendln("    // ----- pooling related methods -----");
    }
    
    private final void writeFinalizeMethod(AdmEntity entity, AdmSourceCodeBuilder codeBuilder)
    {
        if (generateFinalizerMethods(entity)) {
            codeBuilder.newCodeSegment();
            codeBuilder.last().appendln("    @Override");
            codeBuilder.last().appendln("    final public void finalize() {");
            if (useIOBufferAsBackingStorage(entity)) {
                codeBuilder.last().appendln("        if (hasSerializedBuffer()) {");
                codeBuilder.last().appendln("            _memstats.onEntityDataDisposed(" + entity.getFullName() + ".class, MemoryStats.EntityType." + getMemoryStatsEntityType(entity) + ", _serializedBuffer.getCapacity(), false);");
                codeBuilder.last().appendln("        }");                    
            } else {
                codeBuilder.last().appendln("        disposeSerializedBuffer(true);");                    
            }
            codeBuilder.last().appendln("        if (getOwnershipCount() == 0) {");
            codeBuilder.last().appendln("            _memstats.onEntityLeaked(" + entity.getFullName() + ".class, MemoryStats.EntityType." + getMemoryStatsEntityType(entity) + ");");
            codeBuilder.last().appendln("        }");
            codeBuilder.last().appendln("        else {");
            codeBuilder.last().appendln("            _memstats.onEntityDisposed(" + entity.getFullName() + ".class, MemoryStats.EntityType." + getMemoryStatsEntityType(entity) + ", false);");
            codeBuilder.last().appendln("        }");            
            codeBuilder.last().appendln("    }");            
        }
    }
    
    private final int writeRogMetadataCoreInProtobufIDL(PrintWriter writer, int fldNo)
    {
        writer.println("   // Rumi fields ---");
        writer.println("   optional int32 xRogType = " + (++fldNo) + ";");
        return fldNo;
    }
    
    final void generateProtobufIDL(AdmEntity entity, PrintWriter writer)
    {
        final List<AdmField> fields = prepareFieldList(entity);
        int fldNo = 0;
        writer.println("message " + entity.getName() + " {");
        if (!entity.isEmbedded()) {
            fldNo = writeRogMetadataCoreInProtobufIDL(writer, fldNo);            
            writer.println("");                        
        }
        
        if (fields.size() > 0) {
            writer.println("   // User defined fields");
            Iterator<AdmField> fieldIterator = fields.iterator();
            while(fieldIterator.hasNext()) {
                final AdmField field = fieldIterator.next();
                if (field.getId() <= 0) throw new IllegalStateException("field id must be set to a value > 0 for protobuf encoded entities and messages");
                final AdmType fieldType = field.getType();
                if (fieldType instanceof AdmPrimitive) {
                    switch (((AdmPrimitive)fieldType).getType()) {
                        case Byte:
                        case Char:
                        case Short:
                            writer.println("   optional int32 " + field.getName() + " = " + protobufFieldId(field.getId()) + ";");
                            break;
                        
                        case Integer:
                            writer.println("   optional int32 " + field.getName() + " = " + protobufFieldId(field.getId()) + ";");
                            break;
                    
                        case Long:
                            writer.println("   optional int64 " + field.getName() + " = " + protobufFieldId(field.getId()) + ";");
                            break;
            
                        case Float:
                            writer.println("   optional float " + field.getName() + " = " + protobufFieldId(field.getId()) + ";");                                                                            
                            break;
            
                        case Double:
                            writer.println("   optional double " + field.getName() + " = " + protobufFieldId(field.getId()) + ";");
                            break;
            
                        case Boolean:
                            writer.println("   optional bool " + field.getName() + " = " + protobufFieldId(field.getId()) + ";");
                            break;
                            
                        case Date:
                            writer.println("   optional int64 " + field.getName() + " = " + protobufFieldId(field.getId()) + ";");
                            break;
            
                        case String:
                            writer.println("   optional string " + field.getName() + " = " + protobufFieldId(field.getId()) + ";");
                            break;                            

                        case Currency:
                            writer.println("   optional string " + field.getName() + " = " + protobufFieldId(field.getId()) + ";");
                            break;         
                            
                        case UUID:
                            writer.println("   optional com.prilavia.adm.types.protobuf.AdmUUID " + field.getName() + " = " + protobufFieldId(field.getId()) + ";");
                            break;                                                                               
                    }
                } else if (fieldType instanceof AdmArray) {
                    if (fieldType instanceof AdmPrimitiveArray) {
                        switch (((AdmPrimitiveArray)fieldType).getType()) {
                            case Byte:
                                writer.println("   repeated int32 " + field.getName() + " = " + protobufFieldId(field.getId()) + ";");
                                break;
                            
                            case Char:
                            case Short:
                                writer.println("   repeated int32 " + field.getName() + " = " + protobufFieldId(field.getId()) + ";");
                                break;
                            
                            case Integer:
                                writer.println("   repeated int32 " + field.getName() + " = " + protobufFieldId(field.getId()) + ";");
                                break;
                            
                            case Long:
                                writer.println("   repeated int64 " + field.getName() + " = " + protobufFieldId(field.getId()) + ";");
                                break;
            
                            case Float:
                                writer.println("   repeated float " + field.getName() + " = " + protobufFieldId(field.getId()) + ";");                                                                            
                                break;
            
                            case Double:
                                writer.println("   repeated double " + field.getName() + " = " + protobufFieldId(field.getId()) + ";");
                                break;
            
                            case Boolean:
                                writer.println("   repeated bool " + field.getName() + " = " + protobufFieldId(field.getId()) + ";");
                                break;
            
                            case Date:
                                writer.println("   repeated int64 " + field.getName() + " = " + protobufFieldId(field.getId()) + ";");
                                break;
                                
                            case String:
                                writer.println("   repeated string " + field.getName() + " = " + protobufFieldId(field.getId()) + ";");
                                break;                     

                            case Currency:
                                writer.println("   repeated string " + field.getName() + " = " + protobufFieldId(field.getId()) + ";");
                                break; 

                            case UUID:
                                writer.println("   repeated com.prilavia.adm.types.protobuf.AdmUUID " + field.getName() + " = " + protobufFieldId(field.getId()) + ";");
                                break;
                        }
                    } else if (fieldType instanceof AdmEntityArray) {
                        writer.println("   repeated " + ((AdmEntityArray)fieldType).getType().getFullName() + " " + field.getName() + " = " + protobufFieldId(field.getId()) + ";");
                    } else if (fieldType instanceof AdmEnumerationArray) {
                        writer.println("   repeated " + ((AdmEnumerationArray)fieldType).getType().getFullName() + " " + field.getName() + " = " + protobufFieldId(field.getId()) + ";");
                    }
                } else if (fieldType instanceof AdmEnumeration) {
                    writer.println("   optional " + fieldType.getFullName() + " " + field.getName() + " = " + protobufFieldId(field.getId()) + ";");
                } else if (fieldType instanceof AdmEntity) {
                    writer.println("   optional " + fieldType.getFullName() + " " + field.getName() + " = " + protobufFieldId(field.getId()) + ";");
                } else if (fieldType instanceof AdmCollection) {
                    writer.println("   optional " + fieldType.getFullName() + " " + field.getName() + " = " + protobufFieldId(field.getId()) + ";");
                } else {
                    throw new IllegalArgumentException("unknown field type '" + field.getType().getName() + " = " + field.getId() + "'");
                }    
            }   
        }
        writer.println("}");
    }
    
    final void generateProtobufIDL(AdmCollection collection, PrintWriter writer)
    {
        int fldNo = 0;
        writer.println("message " + collection.getName() + " {");
        fldNo = writeRogMetadataCoreInProtobufIDL(writer, fldNo);            
        writer.println("}");
    }
    
    final void generateClass(
        AdmEntity entity, 
        String encodingType, 
        boolean generateArrayGetterEmptyIfNull, 
        boolean packetTypePerObjectType, 
        AdmSourceCodeBuilder codeBuilder) throws Exception
    {  
        String last_fid = null;
        final List<AdmField> fields = prepareFieldList(entity);        
        for (AdmField field : fields) {
            field.setId(protobufFieldId(field.getId()));
        }
        codeBuilder.last().appendln("");
        writeClassDeclaration(entity, encodingType, fields, codeBuilder);
        if (packetTypePerObjectType) {
            writeBackingPacketClassDeclaration(entity, codeBuilder);
        }
        codeBuilder.last().appendln("");        
        writePoolFactoriesClassDeclarations(entity, codeBuilder);
        codeBuilder.last().appendln("");        
        writeSerializerClassDeclaration(entity, fields, codeBuilder);
        codeBuilder.last().appendln("");        
        writeEnumerationArrayDeserializerClassDeclarations(entity, fields, codeBuilder);
        codeBuilder.last().appendln("");
        writeDeserializerClassDeclaration(entity, fields, codeBuilder);
        codeBuilder.last().appendln("");
        writePojoClassDeclaration(entity, fields, codeBuilder);
        if (!entity.isEmbedded() && (entity.containsChildren() || !entity.containedInSet().isEmpty() || entity.isTransactional())) {
            codeBuilder.last().appendln("");        
            last_fid = writeFieldFidDeclarations(entity, fields, codeBuilder);
        }
        codeBuilder.last().appendln("");
        writeFieldReflectorDeclarations(entity, null, fields, codeBuilder);
        codeBuilder.last().appendln("");
        writeMemoryTuningVariableDeclarations(entity, codeBuilder);
        codeBuilder.last().appendln("");
        writeMemoryStatsVariableDeclarations(codeBuilder);
        codeBuilder.last().appendln("");
        writePoolingDeclarations(entity, codeBuilder);
        codeBuilder.last().appendln("");
        writeBackingBufferDeclaration(entity, codeBuilder);
        codeBuilder.last().appendln("");
        writeSerializerDeserializerPojoDeclaration(codeBuilder);
        if (entity.isEmbedded()) {
            codeBuilder.last().appendln("");                
            writeReadOnlyFieldDeclaration(entity, codeBuilder);
            codeBuilder.last().appendln("");
            writeCreatedFieldDeclaration(entity, codeBuilder);
        }
        codeBuilder.last().appendln("");                                       
        writeEmptyEntityArrayDeclaration(entity, codeBuilder);
        codeBuilder.last().appendln("");
        writeChildrenNodeVariableDeclaration(entity, fields, codeBuilder);
        codeBuilder.last().appendln("");
        writeConstructors(entity, codeBuilder);
        if (entity.isMessage()) {
            codeBuilder.last().appendln("");
            writeGlobalTypeAccessorMethods(entity, codeBuilder);
        }
        codeBuilder.last().appendln("");
        writeBufferSerializerDeserializerPojoAccessorMethods(entity, codeBuilder);
        codeBuilder.last().appendln("");
        writeContentClearerAndMemoryConservationMethods(entity, codeBuilder);
        codeBuilder.last().appendln("");
        writeCoreSerializationDeserializationMethods(entity, encodingType, codeBuilder);
        codeBuilder.last().appendln("");
        if (!entity.isEmbedded()) {
            writeMessageViewSerializerMethods(entity, encodingType, codeBuilder);
        }
        if (isMessageReflectorImpl(entity)) {            
            codeBuilder.last().appendln("");                                       
            writeRogMessageReflectorMethods(entity, fields, codeBuilder);            
        }
        if (!entity.isEmbedded()) {
            codeBuilder.last().appendln("");                                       
            writeImplementedIStoreObjectMethods(entity, fields, entity.isTransactional(), codeBuilder);
        }
        if (!entity.isEmbedded()) {
            codeBuilder.last().appendln("");                   
            writeOverridenRogNodeMethods(entity, fields, codeBuilder, last_fid);
            if (entity.isRoot() || entity.containsChildren()) {
                codeBuilder.last().appendln("");                   
                writeOverridenRogContainerNodeMethods(entity, fields, codeBuilder);                
            }
        } else {
            writeSetAsReadOnlyMethod(entity, codeBuilder);                
        }
        if (entity.isPojoShadow()) {
            codeBuilder.last().appendln("");                   
            writeImplementedIRogPojoShadowNodeMethods(entity, codeBuilder);
        }
        codeBuilder.last().appendln("");
        writeFieldMethods(entity, fields, generateArrayGetterEmptyIfNull, codeBuilder);
        codeBuilder.last().appendln("");
        writeFieldReflectorGetters(entity, codeBuilder);        
        codeBuilder.last().appendln("");        
        writeImplementedIdxMappableMethods(entity, codeBuilder);        
        codeBuilder.last().appendln("");        
        writePoolingMethods(entity, codeBuilder);
        if (entity.isEmbedded()) {
            codeBuilder.last().appendln("");        
            writeCloneMethod(entity, fields, codeBuilder);
        }
        if (!entity.isEmbedded()) {
            codeBuilder.last().appendln("");        
            writeToJsonStringMethod(codeBuilder);
        }
        writeValidatorMethods(entity, fields, codeBuilder);
        codeBuilder.last().appendln("");                
        writeToStringMethod(fields, !entity.isEmbedded(), codeBuilder);
        codeBuilder.last().appendln("");
        writeFinalizeMethod(entity, codeBuilder);
        codeBuilder.last().appendln("}");
    }
}
