package com.prilavia.protobuf.adm;

import com.prilavia.adm.AdmArray;
import com.prilavia.adm.AdmCollection;
import com.prilavia.adm.AdmEntity;
import com.prilavia.adm.AdmEntityArray;
import com.prilavia.adm.AdmEnumeration;
import com.prilavia.adm.AdmEnumerationArray;
import com.prilavia.adm.AdmFactoryType;
import com.prilavia.adm.AdmField;
import com.prilavia.adm.AdmFieldBlock;
import com.prilavia.adm.AdmGenerator;
import com.prilavia.adm.AdmMessage;
import com.prilavia.adm.AdmPooledString;
import com.prilavia.adm.AdmPrimitive;
import com.prilavia.adm.AdmPrimitiveArray;
import com.prilavia.adm.AdmScopedType;
import com.prilavia.adm.AdmSourceCodeBuilder;
import com.prilavia.adm.AdmString;
import com.prilavia.adm.AdmStringArray;
import com.prilavia.adm.AdmType;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

final class ProtobufAdmNodeGenerator extends AdmGenerator {
	
	private final int getSyncedFieldCount(
		final AdmScopedType entity,
		final List<AdmField> fields
    ) {

		int syncedFieldCount = 0;
        for(Iterator<AdmField> fieldIterator = fields.iterator(); fieldIterator.hasNext();) {
            final AdmField field = fieldIterator.next();

            // non-embedded entity and collection type fields are not counted
        	if ((field.getType() instanceof AdmEntity && !((AdmEntity)field.getType()).isEmbedded()) || (field.getType() instanceof AdmCollection)) {
            } else {
            	syncedFieldCount++;
            }
        }	        
        return syncedFieldCount; 
    }


    private final int getPrimitiveTypeSerializedLength(AdmPrimitive.Type primitiveType) {
    	int len = primitiveType.getSerializedLength();
    	if (len == 0) {
    		throw new RuntimeException("variable length primitive type");
    	}
    	return len;
    }


    private final void writeClassDeclaration(
        final AdmCollection collection,
        final String encodingType,
        final AdmSourceCodeBuilder codeBuilder
    ) {
    	
        // write @Deprecated annotation for deprecated types
        if (collection.isDeprecated()) {
            codeBuilder.last().appendln("@Deprecated");
        }

        // write @Generated & @FactoryTypeInfo annotation
        AdmGenerator.writeAdmGeneratedAnnotations(getClass(), encodingType, collection.getModel(), codeBuilder);
        AdmGenerator.writeFactoryTypeInfoAnnotation(collection, codeBuilder);


        // open the class declaration
        codeBuilder.last().append("final public class " + collection.getName() + " extends ");
        
        switch (collection.getType()) {
            case List:
                codeBuilder.last().append("%{com.prilavia.rog.impl.RogList}<");
                break;
            case Queue:
                codeBuilder.last().append("%{com.prilavia.rog.impl.RogQueue}<");
                break;
            case CharMap:
                codeBuilder.last().append("%{com.prilavia.rog.impl.RogXCharMap}<");
                break;
            case ByteMap:
                codeBuilder.last().append("%{com.prilavia.rog.impl.RogXByteMap}<");
                break;
            case ShortMap:
                codeBuilder.last().append("%{com.prilavia.rog.impl.RogXShortMap}<");
                break;
            case IntMap:
                codeBuilder.last().append("%{com.prilavia.rog.impl.RogXIntMap}<");
                break;
            case LongMap:
                codeBuilder.last().append("%{com.prilavia.rog.impl.RogXLongMap}<");
                break;
            case FloatMap:
                codeBuilder.last().append("%{com.prilavia.rog.impl.RogXFloatMap}<");
                break;
            case DoubleMap:
                codeBuilder.last().append("%{com.prilavia.rog.impl.RogXDoubleMap}<");
                break;
            case StringMap:
                codeBuilder.last().append("%{com.prilavia.rog.impl.RogXStringMap}<");
                break;
            default:
                throw new IllegalStateException("unknown collection type '" +
                    collection.getType() + "'");
        }
        
        // finish up the declaration
        codeBuilder.last().append(collection.getContains().getTemplatedJavaTypeName() + 
        		"> implements " + interfaceTemplatedTypeName(collection));

        codeBuilder.last().append(", %{com.prilavia.rog.IRogJsonizable}");
        
        // complete interface declaration and open class decl
        codeBuilder.last().appendln(" {");
    }

    private final void writeKeyDeserializerClassDeclaration(
        final AdmCollection collection,
        final AdmSourceCodeBuilder codeBuilder
    ) {
        codeBuilder.last().appendln("    final private static class " +
        	collection.getName() + "KeyDeserializer extends " +
        		collection.getContains().getTemplatedJavaTypeName() + ".Deserializer.AbstractCallbackImpl {");
        
        codeBuilder.last().appendln("        private " + collection.getContains().getTemplatedJavaTypeName() + " _value;");
        codeBuilder.last().appendln("        private " + collection.getContains().getTemplatedJavaTypeName() + ".Deserializer _deserializer;");
        codeBuilder.last().appendln("");
        codeBuilder.last().appendln("        final void init(final " +collection.getContains().getTemplatedJavaTypeName() + 
        		" value, final " + collection.getContains().getTemplatedJavaTypeName() + ".Deserializer deserializer) {");
        codeBuilder.last().appendln("            _value = value;");
        codeBuilder.last().appendln("            _deserializer = deserializer;");
        codeBuilder.last().appendln("        }");

        // find key field
        final AdmField keyField = keyFieldFor(collection);
        if (keyField == null) {
            throw new IllegalStateException("No key field of type '" + 
                collection.getKeyType().getName() + "' in entity '" + 
                    collection.getContains().getQualifiedName(collection.getModel()) + 
                        "' which is declared as value of " + collection.getType() + " collection '" + 
                            collection.getName() + "'");
        }
        codeBuilder.last().appendln("");
        switch (collection.getType()) {
            case CharMap:
                codeBuilder.last().appendln("        @Override");
                codeBuilder.last().appendln("        final public void " + fieldDeserializerCallbackMethodName(keyField) + "(final char val) {");
                codeBuilder.last().appendln("            _deserializer.stop();");
                codeBuilder.last().appendln("        }");
                break;
            case ByteMap:
                codeBuilder.last().appendln("        @Override");
                codeBuilder.last().appendln("        final public void " + fieldDeserializerCallbackMethodName(keyField) + "(final byte val) {");
                codeBuilder.last().appendln("            _deserializer.stop();");
                codeBuilder.last().appendln("        }");
                break;
            case ShortMap:
                codeBuilder.last().appendln("        @Override");
                codeBuilder.last().appendln("        final public void " + fieldDeserializerCallbackMethodName(keyField) + "(final short val) {");
                codeBuilder.last().appendln("            _deserializer.stop();");
                codeBuilder.last().appendln("        }");
                break;
            case IntMap:
                codeBuilder.last().appendln("        @Override");
                codeBuilder.last().appendln("        final public void " + fieldDeserializerCallbackMethodName(keyField) + "(final int val) {");
                codeBuilder.last().appendln("            _deserializer.stop();");
                codeBuilder.last().appendln("        }");
                break;
            case LongMap:
                codeBuilder.last().appendln("        @Override");
                codeBuilder.last().appendln("        final public void " + fieldDeserializerCallbackMethodName(keyField) + "(final long val) {");
                codeBuilder.last().appendln("            _deserializer.stop();");
                codeBuilder.last().appendln("        }");
                break;
            case FloatMap:
                codeBuilder.last().appendln("        @Override");
                codeBuilder.last().appendln("        final public void " + fieldDeserializerCallbackMethodName(keyField) + "(final float val) {");
                codeBuilder.last().appendln("            _deserializer.stop();");
                codeBuilder.last().appendln("        }");
                break;
            case DoubleMap:
                codeBuilder.last().appendln("        @Override");
                codeBuilder.last().appendln("        final public void " + fieldDeserializerCallbackMethodName(keyField) + "(final double val) {");
                codeBuilder.last().appendln("            _deserializer.stop();");
                codeBuilder.last().appendln("        }");
                break;
            case StringMap:
                codeBuilder.last().appendln("        @Override");
                codeBuilder.last().appendln("        final public void " + fieldDeserializerCallbackMethodName(keyField) + "(%{com.prilavia.lang.XStringDeserializer} val) {");
                codeBuilder.last().appendln("            _deserializer.stop();");            
                codeBuilder.last().appendln("            _value.cacheXStringMapKeyFrom(val);");
                codeBuilder.last().appendln("        }");
                break;
        }
        codeBuilder.last().appendln("    }");
    }

    private final void writeKeyDeserializerVariableDeclaration(
        final AdmCollection collection,
        final AdmSourceCodeBuilder codeBuilder
    ) {
        codeBuilder.newCodeSegment();
        codeBuilder.last().appendln("    // ----- key deserializer variable -----");
        codeBuilder.last().appendln("    final private " + collection.getName() + 
        	"KeyDeserializer _keyDeserializer = new " + collection.getName() + "KeyDeserializer();");
        codeBuilder.last().appendln("    // ----- key deserializer variable -----");
    }



    private final void writeClassDeclaration(
        final AdmEntity entity,
        final String encodingType,
        final List<AdmField> fields,
        final AdmSourceCodeBuilder codeBuilder
    ) {
        // write type comment
    	writeJavadocTypeComment("", entity, codeBuilder);
        
    	// write @Generated & @FactoryTypeInfo  annotation
        AdmGenerator.writeAdmGeneratedAnnotations(getClass(), encodingType, entity.getModel(), codeBuilder);
        AdmGenerator.writeFactoryTypeInfoAnnotation(entity, codeBuilder);
        
        // write @JsonPropertyOrder which controls property output ordering in json
        AdmGenerator.writeJsonPropertyOrderAnnotation(entity, fields, false, codeBuilder);
        
        codeBuilder.newCodeSegment();
        codeBuilder.last().append(entity.isFinal() ? "final " : "")
        			.append("public class " + entity.getName());

		// declarations & implements for rog nodes...
        if (!entity.isEmbedded()) {

            // declare extensions dependent upon type...
    		if (entity.isRoot()) {
                codeBuilder.last().append(" extends %{com.prilavia.rog.impl.RogRootNode}");
	    	} else if (entity.containsChildren()) {
                codeBuilder.last().append(" extends %{com.prilavia.rog.impl.RogContainerNode}");            	
	    	} else {
                codeBuilder.last().append(" extends %{com.prilavia.rog.impl.RogNode}");
	    	}
            codeBuilder.last().append(" implements " + interfaceTemplatedTypeName(entity));

            // interfaces to support collection node element types
            if (entity.containedInSet().size() > 0) {
	        	for(Iterator<AdmCollection.Type> typeIterator=entity.containedInSet().iterator(); typeIterator.hasNext();) {
	        		final AdmCollection.Type collectionType = typeIterator.next();
	        		switch (collectionType) {
	        		case StringMap:
                        codeBuilder.last().append(", %{com.prilavia.rog.IRogXStringMapElement}");
	        			break;
	        		}
	        	}
            }

            if (useIOBufferAsBackingStorage(entity)) {
                codeBuilder.last().append(", %{com.prilavia.io.IIOBufferBackedEntity}");
	        } else {
                codeBuilder.last().append(", %{com.prilavia.io.IIONativeBackedEntity}");        
	        }
            
            codeBuilder.last().append(", %{com.prilavia.rog.IRogJsonizable}");
            
        // declarations & implements for embedded entities
        } else {
           if (entity.getGenerateEmbeddedEntityInterfaces()) {
                codeBuilder.last().append(" implements " + interfaceTemplatedTypeName(entity));
        	} else {
                codeBuilder.last().append(" implements %{com.prilavia.rog.IRogValidatable}");        		
        	}
        }
        
        if (isMessageReflectorImpl(entity)) {
            codeBuilder.last().append(", %{com.prilavia.sma.MessageReflector}");
        }

        codeBuilder.last().append(", %{com.prilavia.query.impl.index.IdxMappable}");
        codeBuilder.last().append(", %{com.prilavia.util.UtlPool}.Item<" + entity.getName() + ">");
        codeBuilder.last().append(", %{com.prilavia.adm.runtime.AdmRuntime}.BufferSizer");

        codeBuilder.newCodeSegment();
        codeBuilder.last().appendln(" {");
    }



    private final void writeBackingPacketClassDeclaration(
        final AdmFactoryType type,
        final AdmSourceCodeBuilder codeBuilder
    ) {

        codeBuilder.newCodeSegment();
        codeBuilder.last().appendln("    /**");
        codeBuilder.last().appendln("     * The backing packet type for " + type.getTemplatedJavaTypeName() +
        	" (used internally for serialization purposes).");
        codeBuilder.last().appendln("     */");
        codeBuilder.last().appendln("    final public static class PacketBody extends %{com.prilavia.pkt.types.PktBodyData} {");
        codeBuilder.last().appendln("        private PacketBody(final %{java.util.Properties} props) {");
        codeBuilder.last().appendln("            super(" + type.getFactory().getName() + ".PKTID_" + type.getName() + ", props);");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("");
        codeBuilder.last().appendln("        public static %{com.prilavia.pkt.PktBody} create(final %{java.util.Properties} props) {");
        codeBuilder.last().appendln("            return new PacketBody(props);");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("");
        codeBuilder.last().appendln("        public static %{com.prilavia.pkt.PktBody} create() {");
        codeBuilder.last().appendln("            return PacketBody.create(null);");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("    }");
    }



    private final void writePoolFactoriesClassDeclarations(
        final AdmEntity entity,
        final AdmSourceCodeBuilder codeBuilder
    ) {

        codeBuilder.newCodeSegment();
        codeBuilder.last().appendln("    /**");
        codeBuilder.last().appendln("     * The " + entity.getName() + " pool factory create item argument.");
        codeBuilder.last().appendln("     */");
        codeBuilder.last().appendln("    final static class " + entity.getName() + "PoolFactoryItemCreateArgument {");
        codeBuilder.last().appendln("        %{com.eaio.uuid.UUID} id;");
        codeBuilder.last().appendln("        boolean wasCreated;");
        codeBuilder.last().appendln("        " + entity.getName() + "PoolFactoryItemCreateArgument init(final %{com.eaio.uuid.UUID} id) {");
        codeBuilder.last().appendln("            this.id = id;");
        codeBuilder.last().appendln("            this.wasCreated = false;");
        codeBuilder.last().appendln("            return this;");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("    }");


        codeBuilder.last().appendln("    /**");
        codeBuilder.last().appendln("     * The " + entity.getName() + " pool factory.");
        codeBuilder.last().appendln("     */");
        codeBuilder.last().appendln("    final private static class " + entity.getName() + "PoolFactory implements %{com.prilavia.util.UtlPool}.Factory<" + entity.getName() + "> {");
        codeBuilder.last().appendln("        final public " + entity.getName() + " createItem(final Object object) {");
        if (entity.isEmbedded()) {
        	codeBuilder.last().appendln("            return new " + entity.getName() + "();"); 
        } else {
            codeBuilder.last().appendln("            final " + entity.getName() + "PoolFactoryItemCreateArgument arg = (" + entity.getName() + "PoolFactoryItemCreateArgument)object;");
            codeBuilder.last().appendln("            arg.wasCreated = true;");
            codeBuilder.last().appendln("            return new " + entity.getName() + "(arg.id);");
         }
        codeBuilder.last().appendln("        }");
    	codeBuilder.last().appendln("        final public " + entity.getName() + "[] createItemArray(final int size) {");
    		codeBuilder.last().appendln("            return new " + entity.getName() + "[size];");
    		codeBuilder.last().appendln("        }");
    	codeBuilder.last().appendln("    }");

        codeBuilder.last().appendln("    /**");
        codeBuilder.last().appendln("     * The " + entity.getName() + " pool evicted item receiver");
        codeBuilder.last().appendln("     */");
        codeBuilder.last().appendln("    final private static class " + entity.getName() + "PoolEvictedItemReceiver implements UtlPool.EvictedItemReceiver<" + entity.getName() + "> {");
        codeBuilder.last().appendln("        @Override");
        codeBuilder.last().appendln("        final public void process(final " + entity.getName() + " evictedItem) {");
	        codeBuilder.last().appendln("            _memstats.onEntityLeaked(" + entity.getFullName() + ".class, MemoryStats.EntityType." + getMemoryStatsEntityType(entity) + ");");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("    }");


        codeBuilder.last().appendln("    /**");
        codeBuilder.last().appendln("     * The " + entity.getName() + " pojo pool factory.");
        codeBuilder.last().appendln("     */");
        codeBuilder.last().appendln("    final private static class " + entity.getName() + "PojoPoolFactory implements %{com.prilavia.util.UtlPool}.Factory<" + entity.getName() + ".Pojo> {");
        codeBuilder.last().appendln("        final public " + entity.getName() + ".Pojo createItem(final Object object) {");
        codeBuilder.last().appendln("            return new " + entity.getName() + ".Pojo();");
        codeBuilder.last().appendln("        }");
    	codeBuilder.last().appendln("        final public " + entity.getName() + ".Pojo[] createItemArray(final int size) {");
    		codeBuilder.last().appendln("            return new " + entity.getName() + ".Pojo[size];");
    		codeBuilder.last().appendln("        }");
    	codeBuilder.last().appendln("    }");

        codeBuilder.last().appendln("    /**");
        codeBuilder.last().appendln("     * The " + entity.getName() + " pojo pool evicted item receiver");
        codeBuilder.last().appendln("     */");
        codeBuilder.last().appendln("    final private static class " + entity.getName() + "PojoPoolEvictedItemReceiver implements UtlPool.EvictedItemReceiver<" + entity.getName() + ".Pojo> {");
        codeBuilder.last().appendln("        @Override");
        codeBuilder.last().appendln("        final public void process(final " + entity.getName() + ".Pojo evictedItem) {");
	        codeBuilder.last().appendln("            _memstats.onEntityPojoLeaked(" + entity.getFullName() + ".class, MemoryStats.EntityType." + getMemoryStatsEntityType(entity) + ");");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("    }");


        codeBuilder.last().appendln("    /**");
        codeBuilder.last().appendln("     * The " + entity.getName() + " serializer pool factory.");
        codeBuilder.last().appendln("     */");
        codeBuilder.last().appendln("    final private static class " + entity.getName() + "SerializerPoolFactory implements %{com.prilavia.util.UtlPool}.Factory<" + entity.getName() + ".Serializer> {");
        codeBuilder.last().appendln("        final public " + entity.getName() + ".Serializer createItem(final Object object) {");
        codeBuilder.last().appendln("            return new " + entity.getName() + ".Serializer();");
        codeBuilder.last().appendln("        }");
    	codeBuilder.last().appendln("        final public " + entity.getName() + ".Serializer[] createItemArray(final int size) {");
    		codeBuilder.last().appendln("            return new " + entity.getName() + ".Serializer[size];");
    		codeBuilder.last().appendln("        }");
    	codeBuilder.last().appendln("    }");

        codeBuilder.last().appendln("    /**");
        codeBuilder.last().appendln("     * The " + entity.getName() + " serializer pool evicted item receiver");
        codeBuilder.last().appendln("     */");
        codeBuilder.last().appendln("    final private static class " + entity.getName() + "SerializerPoolEvictedItemReceiver implements UtlPool.EvictedItemReceiver<" + entity.getName() + ".Serializer> {");
        codeBuilder.last().appendln("        @Override");
        codeBuilder.last().appendln("        final public void process(final " + entity.getName() + ".Serializer evictedItem) {");
	        codeBuilder.last().appendln("            _memstats.onEntitySerializerLeaked(" + entity.getFullName() + ".class, MemoryStats.EntityType." + getMemoryStatsEntityType(entity) + ");");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("    }");


        codeBuilder.last().appendln("    /**");
        codeBuilder.last().appendln("     * The " + entity.getName() + " deserializer pool factory.");
        codeBuilder.last().appendln("     */");
        codeBuilder.last().appendln("    final private static class " + entity.getName() + "DeserializerPoolFactory implements %{com.prilavia.util.UtlPool}.Factory<" + entity.getName() + ".Deserializer> {");
        codeBuilder.last().appendln("        final public " + entity.getName() + ".Deserializer createItem(final Object object) {");
        codeBuilder.last().appendln("            return new " + entity.getName() + ".Deserializer();");
        codeBuilder.last().appendln("        }");
    	codeBuilder.last().appendln("        final public " + entity.getName() + ".Deserializer[] createItemArray(final int size) {");
    		codeBuilder.last().appendln("            return new " + entity.getName() + ".Deserializer[size];");
    		codeBuilder.last().appendln("        }");
    	codeBuilder.last().appendln("    }");

        codeBuilder.last().appendln("    /**");
        codeBuilder.last().appendln("     * The " + entity.getName() + " deserializer pool evicted item receiver");
        codeBuilder.last().appendln("     */");
        codeBuilder.last().appendln("    final private static class " + entity.getName() + "DeserializerPoolEvictedItemReceiver implements UtlPool.EvictedItemReceiver<" + entity.getName() + ".Deserializer> {");
        codeBuilder.last().appendln("        @Override");
        codeBuilder.last().appendln("        final public void process(final " + entity.getName() + ".Deserializer evictedItem) {");
	        codeBuilder.last().appendln("            _memstats.onEntityDeserializerLeaked(" + entity.getFullName() + ".class, MemoryStats.EntityType." + getMemoryStatsEntityType(entity) + ");");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("    }");
    }


    private final void writeUserEntityOrEntityArrayFieldSerializerMethods(final AdmField field,
            final AdmSourceCodeBuilder codeBuilder) {
        final String entityName = field.getType() instanceof AdmEntityArray
                ? ((AdmEntityArray) field.getType()).getType().getTemplatedJavaTypeName()
                : ((AdmEntity) field.getType()).getTemplatedJavaTypeName();
        codeBuilder.last().appendln(
                "        final public Serializer " + fieldSerializerMethodName(field) + "(final " + entityName  + " val) {");
        codeBuilder.last().appendln("            if (!isInitialized()) throw new IllegalStateException(\"not initialized\");");
        codeBuilder.last().appendln("            if (val == null) return this;");
        codeBuilder.last().appendln("            val.sync();");
        codeBuilder.last().appendln("            final int serializedEntityLength = val.getSerializedBufferLength();");
        codeBuilder.last()
                .appendln("            if (hasSizer()) ensureCapacity(_len + %{com.prilavia.protobuf.ProtobufUtil}.varlenFieldSerializedLength(" + field.getId() + ", serializedEntityLength));");
        codeBuilder.last().appendln("            _len += %{com.prilavia.io.IOBuffer}.putVarint32(_addr, _len, (" + field.getId() + " << 3) | 0x02);");
        codeBuilder.last().appendln("            _len += %{com.prilavia.io.IOBuffer}.putVarint32(_addr, _len, serializedEntityLength);");
        codeBuilder.last().appendln("            val.serializeTo(_addr, _len);");
        codeBuilder.last().appendln("            _len += serializedEntityLength;");
        codeBuilder.last().appendln("            return this;");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        final public Serializer " + fieldSerializerMethodName(field) + "(final " + entityName +  ".Serializer val) {");
        codeBuilder.last().appendln("            if (!isInitialized()) throw new IllegalStateException(\"not initialized\");");
        codeBuilder.last().appendln("            if (val == null) return this;");
        codeBuilder.last()
                .appendln("            if (hasSizer()) ensureCapacity(_len + %{com.prilavia.protobuf.ProtobufUtil}.varlenFieldSerializedLength(" + field.getId() + ", val.getSerializedLength()));");
        codeBuilder.last().appendln("            _len += %{com.prilavia.io.IOBuffer}.putVarint32(_addr, _len, (" + field.getId() + " << 3) | 0x02);");
        codeBuilder.last().appendln("            _len += %{com.prilavia.io.IOBuffer}.putVarint32(_addr, _len, val.getSerializedLength());");
        codeBuilder.last().appendln("            _len += val.getTo(_addr, _len);");
        codeBuilder.last().appendln("            return this;");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        final public Serializer " + fieldSerializerMethodName(field) + "(final " + entityName +  ".Deserializer val) {");
        codeBuilder.last().appendln("            if (!isInitialized()) throw new IllegalStateException(\"not initialized\");");
        codeBuilder.last().appendln("            if (val == null) return this;");
        codeBuilder.last()
                .appendln("            if (hasSizer()) ensureCapacity(_len + %{com.prilavia.protobuf.ProtobufUtil}.varlenFieldSerializedLength(" + field.getId() + ", val.getSerializedLength()));");
        codeBuilder.last().appendln("            _len += %{com.prilavia.io.IOBuffer}.putVarint32(_addr, _len, (" + field.getId() + " << 3) | 0x02);");
        codeBuilder.last().appendln("            _len += %{com.prilavia.io.IOBuffer}.putVarint32(_addr, _len, val.getSerializedLength());");
        codeBuilder.last().appendln("            _len += val.getTo(_addr, _len);");
        codeBuilder.last().appendln("            return this;");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        final public Serializer " + fieldSerializerMethodName(field) + "(final %{com.prilavia.io.IOBuffer} val, final int offset, final int len) {");
        codeBuilder.last().appendln("            if (!isInitialized()) throw new IllegalStateException(\"not initialized\");");
        codeBuilder.last().appendln(
                "            if (val == null && (offset > 0 || len > 0)) throw new IllegalArgumentException(\"null buffer can only be specified with offset=0 and len=0 (to serialize an empty entity))\");");
        codeBuilder.last()
                .appendln("            if (hasSizer()) ensureCapacity(_len + %{com.prilavia.protobuf.ProtobufUtil}.varlenFieldSerializedLength(" + field.getId() + ", len));");
        codeBuilder.last().appendln("            _len += %{com.prilavia.io.IOBuffer}.putVarint32(_addr, _len, (" + field.getId() + " << 3) | 0x02);");
        codeBuilder.last().appendln("            _len += %{com.prilavia.io.IOBuffer}.putVarint32(_addr, _len, len);");
        codeBuilder.last().appendln("            if (val != null) val.getTo(offset, _addr, _len, len);");
        codeBuilder.last().appendln("            _len += len;");
        codeBuilder.last().appendln("            return this;");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        final public Serializer " + fieldSerializerMethodName(field) + "(final long addr, final int offset, final int len) {");
        codeBuilder.last().appendln("            if (!isInitialized()) throw new IllegalStateException(\"not initialized\");");
        codeBuilder.last().appendln(
                "            if (addr == 0l && (offset > 0 || len > 0)) throw new IllegalArgumentException(\"null buffer can only be specified with offset=0 and len=0 (to serialize an empty entity))\");");
        codeBuilder.last()
                .appendln("            if (hasSizer()) ensureCapacity(_len + %{com.prilavia.protobuf.ProtobufUtil}.varlenFieldSerializedLength(" + field.getId() + ", len));");
        codeBuilder.last().appendln("            _len += %{com.prilavia.io.IOBuffer}.putVarint32(_addr, _len, (" + field.getId() + " << 3) | 0x02);");
        codeBuilder.last().appendln("            _len += %{com.prilavia.io.IOBuffer}.putVarint32(_addr, _len, len);");
        codeBuilder.last().appendln("            if (addr != 0l) %{com.prilavia.io.IOBuffer}.copy(addr, offset, _addr, _len, len);");
        codeBuilder.last().appendln("            _len += len;");
        codeBuilder.last().appendln("            return this;");
        codeBuilder.last().appendln("        }");
    }

    private final void writeUserPrimitiveFieldSerializerMethods(final AdmEntity entity, final AdmField field,
            final AdmSourceCodeBuilder codeBuilder) {
        writeUserPrimitiveOrPrimitiveArrayFieldSerializerMethods(entity, field, ((AdmPrimitive) field.getType()).getType(),
                codeBuilder);
    }

    private final void writeUserPrimitiveOrPrimitiveArrayFieldSerializerMethods(final AdmEntity entity,
            final AdmField field, final AdmPrimitive.Type primitiveType, final AdmSourceCodeBuilder codeBuilder) {
        switch (primitiveType) {
        case Boolean:
            codeBuilder.last()
                    .appendln("        final public Serializer " + fieldSerializerMethodName(field) + "(final boolean val) {");
            codeBuilder.last().appendln("            if (!isInitialized()) throw new IllegalStateException(\"not initialized\");");
            codeBuilder.last()
                    .appendln("            if (hasSizer()) ensureCapacity(_len + %{com.prilavia.protobuf.ProtobufUtil}.primitiveFieldSerializedLength(" + field.getId() + ", val));");
            codeBuilder.last().appendln("            _len += %{com.prilavia.io.IOBuffer}.putVarint32(_addr, _len, (" + field.getId() + " << 3) | 0x00);");
            codeBuilder.last().appendln("            _len += %{com.prilavia.io.IOBuffer}.putVarint32(_addr, _len, val ? 1 : 0);");
            codeBuilder.last().appendln("            return this;");
            codeBuilder.last().appendln("        }");
            break;

        case Byte:
        case Char:
        case Short:
        case Integer: {
            codeBuilder.last().appendln("        final public Serializer " + fieldSerializerMethodName(field) + "(final " + primitiveType.getPrimitiveTypeName() + " val) {");
            codeBuilder.last().appendln("            if (!isInitialized()) throw new IllegalStateException(\"not initialized\");");
            codeBuilder.last()
                    .appendln("            if (hasSizer()) ensureCapacity(_len + %{com.prilavia.protobuf.ProtobufUtil}.primitiveFieldSerializedLength(" + field.getId() + ", val));");
            codeBuilder.last().appendln("            _len += %{com.prilavia.io.IOBuffer}.putVarint32(_addr, _len, (" + field.getId() + " << 3) | 0x00);");
            codeBuilder.last().appendln("            _len += %{com.prilavia.io.IOBuffer}.putVarint32(_addr, _len, val);");
            codeBuilder.last().appendln("            return this;");
            codeBuilder.last().appendln("        }");
            break;
        }

        case Long:
            codeBuilder.last().appendln("        final public Serializer " + fieldSerializerMethodName(field) + "(final long val) {");
            codeBuilder.last().appendln("            if (!isInitialized()) throw new IllegalStateException(\"not initialized\");");
            codeBuilder.last()
                    .appendln("            if (hasSizer()) ensureCapacity(_len + %{com.prilavia.protobuf.ProtobufUtil}.primitiveFieldSerializedLength(" + field.getId() + ", val));");
            codeBuilder.last().appendln("            _len += %{com.prilavia.io.IOBuffer}.putVarint32(_addr, _len, (" + field.getId() + " << 3) | 0x00);");
            codeBuilder.last().appendln("            _len += %{com.prilavia.io.IOBuffer}.putVarint64(_addr, _len, val);");
            codeBuilder.last().appendln("            return this;");
            codeBuilder.last().appendln("        }");
            break;

        case Float:
            codeBuilder.last().appendln("        final public Serializer " + fieldSerializerMethodName(field) + "(final float val) {");
            codeBuilder.last().appendln("            if (!isInitialized()) throw new IllegalStateException(\"not initialized\");");
            codeBuilder.last()
                    .appendln("            if (hasSizer()) ensureCapacity(_len + %{com.prilavia.protobuf.ProtobufUtil}.primitiveFieldSerializedLength(" + field.getId() + ", val));");
            codeBuilder.last().appendln("            _len += %{com.prilavia.io.IOBuffer}.putVarint32(_addr, _len, (" + field.getId() + " << 3) | 0x05);");
            codeBuilder.last().appendln("            %{com.prilavia.io.IOBuffer}.putFloat(_addr, _len, val);");
            codeBuilder.last().appendln("            _len += 4;");
            codeBuilder.last().appendln("            return this;");
            codeBuilder.last().appendln("        }");
            break;

        case Double:
            codeBuilder.last().appendln("        final public Serializer " + fieldSerializerMethodName(field) + "(final double val) {");
            codeBuilder.last().appendln("            if (!isInitialized()) throw new IllegalStateException(\"not initialized\");");
            codeBuilder.last()
                    .appendln("            if (hasSizer()) ensureCapacity(_len + %{com.prilavia.protobuf.ProtobufUtil}.primitiveFieldSerializedLength(" + field.getId() + ", val));");
            codeBuilder.last().appendln("            _len += %{com.prilavia.io.IOBuffer}.putVarint32(_addr, _len, (" + field.getId() + " << 3) | 0x01);");
            codeBuilder.last().appendln("            %{com.prilavia.io.IOBuffer}.putDouble(_addr, _len, val);");
            codeBuilder.last().appendln("            _len += 8;");
            codeBuilder.last().appendln("            return this;");
            codeBuilder.last().appendln("        }");
            break;

        case Currency:
            break;

        case Date:
            codeBuilder.last().appendln("        final public Serializer " + fieldSerializerMethodName(field) + "(final long val) {");
            codeBuilder.last().appendln("            if (!isInitialized()) throw new IllegalStateException(\"not initialized\");");
            codeBuilder.last()
                    .appendln("            if (hasSizer()) ensureCapacity(_len + %{com.prilavia.protobuf.ProtobufUtil}.primitiveFieldSerializedLength(" + field.getId() + ", val));");
            codeBuilder.last().appendln("            _len += %{com.prilavia.io.IOBuffer}.putVarint32(_addr, _len, (" + field.getId() + " << 3) | 0x00);");
            codeBuilder.last().appendln("            _len += %{com.prilavia.io.IOBuffer}.putVarint64(_addr, _len, val);");
            codeBuilder.last().appendln("            return this;");
            codeBuilder.last().appendln("        }");
            break;

        case String:
            codeBuilder.last().appendln("        final public Serializer " + fieldSerializerMethodName(field) + "(final String val) {");
            codeBuilder.last().appendln("            if (!isInitialized()) throw new IllegalStateException(\"not initialized\");");
            codeBuilder.last().appendln("            if (val == null) return this;");
            codeBuilder.last()
                    .appendln("            if (hasSizer()) ensureCapacity(_len + %{com.prilavia.protobuf.ProtobufUtil}.varlenFieldSerializedLength(" + field.getId() + ", val.length()));");
            codeBuilder.last().appendln("            _len += %{com.prilavia.io.IOBuffer}.putVarint32(_addr, _len, (" + field.getId() + " << 3) | 0x02);");
            codeBuilder.last().appendln("            _len += %{com.prilavia.io.IOBuffer}.putVarint32(_addr, _len, val.length());");
            codeBuilder.last().appendln("            _len += %{com.prilavia.io.IOBuffer}.putUTF8CharSequence(_addr, _len, val);");
            codeBuilder.last().appendln("            return this;");
            codeBuilder.last().appendln("        }");
            codeBuilder.last().appendln("        final public Serializer " + fieldSerializerMethodName(field) + "(final %{com.prilavia.lang.XString} val) {");
            codeBuilder.last().appendln("            if (!isInitialized()) throw new IllegalStateException(\"not initialized\");");
            codeBuilder.last().appendln("            if (val == null || val.isNull()) return this;");
            codeBuilder.last()
                    .appendln("            if (hasSizer()) ensureCapacity(_len + %{com.prilavia.protobuf.ProtobufUtil}.varlenFieldSerializedLength(" + field.getId() + ", val.serializedLength()));");
            codeBuilder.last().appendln("            _len += %{com.prilavia.io.IOBuffer}.putVarint32(_addr, _len, (" + field.getId() + " << 3) | 0x02);");
            codeBuilder.last().appendln("            _len += %{com.prilavia.io.IOBuffer}.putVarint32(_addr, _len, val.serializedLength());");
            codeBuilder.last().appendln("            _len += val.getTo(_addr, _len);");
            codeBuilder.last().appendln("            return this;");
            codeBuilder.last().appendln("        }");
            codeBuilder.last().appendln("        final public Serializer " + fieldSerializerMethodName(field)
                    + "(final byte[] val, final int offset, final int len) {");
            codeBuilder.last().appendln("            if (!isInitialized()) throw new IllegalStateException(\"not initialized\");");
            codeBuilder.last().appendln("            if (val == null) return this;");
            codeBuilder.last()
                    .appendln("            if (hasSizer()) ensureCapacity(_len + %{com.prilavia.protobuf.ProtobufUtil}.varlenFieldSerializedLength(" + field.getId() + ", len));");
            codeBuilder.last().appendln("            _len += %{com.prilavia.io.IOBuffer}.putVarint32(_addr, _len, (" + field.getId() + " << 3) | 0x02);");
            codeBuilder.last().appendln("            _len += %{com.prilavia.io.IOBuffer}.putVarint32(_addr, _len, len);");
            codeBuilder.last().appendln("            %{com.prilavia.io.IOBuffer}.putFrom(_addr, _len, val, offset, len);");
            codeBuilder.last().appendln("            _len += len;");
            codeBuilder.last().appendln("            return this;");
            codeBuilder.last().appendln("        }");
            codeBuilder.last().appendln("        final public Serializer " + fieldSerializerMethodName(field) + "(final byte[] val) {");
            codeBuilder.last().appendln("            return " + fieldSerializerMethodName(field) + "(val, 0, val.length);");
            codeBuilder.last().appendln("        }");
            codeBuilder.last().appendln("        final public Serializer " + fieldSerializerMethodName(field) + "(final %{com.prilavia.lang.XStringDeserializer} val) {");
            codeBuilder.last().appendln("            if (!isInitialized()) throw new IllegalStateException(\"not initialized\");");
            codeBuilder.last().appendln("            if (val == null) return this;");
            codeBuilder.last()
                    .appendln("            if (hasSizer()) ensureCapacity(_len + %{com.prilavia.protobuf.ProtobufUtil}.varlenFieldSerializedLength(" + field.getId() + ", val.serializedLength()));");
            codeBuilder.last().appendln("            _len += %{com.prilavia.io.IOBuffer}.putVarint32(_addr, _len, (" + field.getId() + " << 3) | 0x02);");
            codeBuilder.last().appendln("            _len += %{com.prilavia.io.IOBuffer}.putVarint32(_addr, _len, val.serializedLength());");
            codeBuilder.last().appendln("            _len += val.getTo(_addr, _len);");
            codeBuilder.last().appendln("            return this;");
            codeBuilder.last().appendln("        }");
            codeBuilder.last().appendln("        final public Serializer " + fieldSerializerMethodName(field)
                    + "(final %{com.prilavia.io.IOBuffer} val, final int offset, final int len) {");
            codeBuilder.last().appendln("            if (!isInitialized()) throw new IllegalStateException(\"not initialized\");");
            codeBuilder.last().appendln("            if (val == null) return this;");
            codeBuilder.last()
                    .appendln("            if (hasSizer()) ensureCapacity(_len + %{com.prilavia.protobuf.ProtobufUtil}.varlenFieldSerializedLength(" + field.getId() + ", len));");
            codeBuilder.last().appendln("            _len += %{com.prilavia.io.IOBuffer}.putVarint32(_addr, _len, (" + field.getId() + " << 3) | 0x02);");
            codeBuilder.last().appendln("            _len += %{com.prilavia.io.IOBuffer}.putVarint32(_addr, _len, len);");
            codeBuilder.last().appendln("            val.getTo(offset, _addr, _len, len);");
            codeBuilder.last().appendln("            _len += len;");
            codeBuilder.last().appendln("            return this;");
            codeBuilder.last().appendln("        }");
            break;

        case UUID:
            break;

        default:
            throw new IllegalArgumentException("Unknown primitive field type ['" + primitiveType + "]");
        }
    }

    private final void writeUserEnumerationOrEnumerationArrayFieldSerializerMethods(final AdmEntity entity,
            final AdmField field, final String fieldTypeTemplatedJavaTypeName, final AdmSourceCodeBuilder codeBuilder) {
        codeBuilder.last().appendln("        final public Serializer " + fieldSerializerMethodName(field) + "(final "
                + fieldTypeTemplatedJavaTypeName + " val) {");
        codeBuilder.last().appendln("            if (!isInitialized()) throw new IllegalStateException(\"not initialized\");");
        codeBuilder.last().appendln("            if (val == null) return this;");
        codeBuilder.last()
                .appendln("            if (hasSizer()) ensureCapacity(_len + %{com.prilavia.protobuf.ProtobufUtil}.primitiveFieldSerializedLength(" + field.getId() + ", val.val));");
        codeBuilder.last().appendln("            _len += %{com.prilavia.io.IOBuffer}.putVarint32(_addr, _len, (" + field.getId() + " << 3) | 0x00);");
        codeBuilder.last().appendln("            _len += %{com.prilavia.io.IOBuffer}.putVarint32(_addr, _len, val.val);");
        codeBuilder.last().appendln("            return this;");
        codeBuilder.last().appendln("        }");
    }


	private final void writeUserPrimitiveArrayFieldSerializerMethods(final AdmEntity entity, final AdmField field, final AdmSourceCodeBuilder codeBuilder) {
		final AdmPrimitive.Type primitiveType = ((AdmPrimitiveArray)field.getType()).getType();
		writeUserPrimitiveOrPrimitiveArrayFieldSerializerMethods(entity, field, primitiveType, codeBuilder);
		switch(primitiveType) {
			case Boolean:
			case Byte:
			case Char:
			case Short:
			case Integer:
			case Long:
			case Float:
			case Double: {
				codeBuilder.last().appendln("        final public Serializer " + fieldSerializerMethodName(field) + "(final " + primitiveType.getTemplatedZGXIteratorType() + " val) {");
				codeBuilder.last().appendln("            if (val == null) return this;");				
				codeBuilder.last().appendln("            while (val.hasNext()) "
																+ fieldSerializerMethodName(field) + "(val.next());");				
				codeBuilder.last().appendln("            return this;");				
				codeBuilder.last().appendln("        }");
				break;
			}
			case Date: {
				codeBuilder.last().appendln("        final public Serializer " + fieldSerializerMethodName(field) + "(final " + primitiveType.getTemplatedZGXIteratorType() + " val) {");
				codeBuilder.last().appendln("            if (val == null) return this;");				
				codeBuilder.last().appendln("            while (val.hasNext()) "
																+ fieldSerializerMethodName(field) + "(val.nextAsTimestamp());");				
				codeBuilder.last().appendln("            return this;");				
				codeBuilder.last().appendln("        }");
				break;
			}
			case String: {
				codeBuilder.last().appendln("        final public Serializer " + fieldSerializerMethodName(field) + "(final %{com.prilavia.lang.XStringIterator} val) {");
				codeBuilder.last().appendln("            if (!isInitialized()) throw new IllegalStateException(\"not initialized\");");				
				codeBuilder.last().appendln("            if (val == null) return this;");									
				codeBuilder.last().appendln("            while (val.hasNext()) {;");
				codeBuilder.last().appendln("               final int len = val.nextLength(false);");
				codeBuilder.last().appendln("               if (hasSizer()) ensureCapacity(_len + %{com.prilavia.protobuf.ProtobufUtil}.varlenFieldSerializedLength(" + field.getId() + ", len));");
				codeBuilder.last().appendln("               _len += %{com.prilavia.io.IOBuffer}.putVarint32(_addr, _len, (" + field.getId() + " << 3) | 0x02);");
				codeBuilder.last().appendln("               _len += %{com.prilavia.io.IOBuffer}.putVarint32(_addr, _len, len);");
				codeBuilder.last().appendln("               val.nextInto(_addr, _len);");				
				codeBuilder.last().appendln("               _len += len;");				
				codeBuilder.last().appendln("            };");				
				codeBuilder.last().appendln("            return this;");				
				codeBuilder.last().appendln("        }");
				break;
			}
			case Currency:
			case UUID:
				break;
			default:
				throw new IllegalArgumentException("Unknown primitive field type ['" + primitiveType + "]");
		}		
	}

	private final void writeUserEntityArrayFieldSerializerMethods(final AdmEntity entity, final AdmField field, final AdmSourceCodeBuilder codeBuilder) {
		writeUserEntityOrEntityArrayFieldSerializerMethods(field, codeBuilder);
	}

	private final void writeUserEnumerationArrayFieldSerializerMethods(final AdmEntity entity, final AdmField field, final AdmSourceCodeBuilder codeBuilder) {
		final String fieldTypeTemplatedJavaTypeName = ((AdmEnumerationArray)field.getType()).getType().getTemplatedJavaTypeName();
		writeUserEnumerationOrEnumerationArrayFieldSerializerMethods(entity, field, fieldTypeTemplatedJavaTypeName, codeBuilder);
		codeBuilder.last().appendln("        final public Serializer " + fieldSerializerMethodName(field) + "(final %{com.prilavia.lang.XIterator}<" + fieldTypeTemplatedJavaTypeName + "> val) {");
		codeBuilder.last().appendln("            if (val == null) return this;");				
		codeBuilder.last().appendln("            while (val.hasNext()) "
														+ fieldSerializerMethodName(field) + "(val.next());");				
		codeBuilder.last().appendln("            return this;");				
		codeBuilder.last().appendln("        }");
	}

	private final void writeUserEnumerationFieldSerializerMethods(final AdmEntity entity, final AdmField field, final AdmSourceCodeBuilder codeBuilder) {
		writeUserEnumerationOrEnumerationArrayFieldSerializerMethods(entity, field, ((AdmEnumeration)field.getType()).getTemplatedJavaTypeName(), codeBuilder);
	}

	private final void writeUserEntityFieldSerializerMethods(final AdmEntity entity, final AdmField field, final AdmSourceCodeBuilder codeBuilder) {
		writeUserEntityOrEntityArrayFieldSerializerMethods(field, codeBuilder);
	}

	private final void writeSerializerClassDeclaration(final AdmEntity entity, final List<AdmField> fields, final AdmSourceCodeBuilder codeBuilder) {
		codeBuilder.newCodeSegment();
		codeBuilder.last().appendln("    /**");
		codeBuilder.last().appendln("     * The serializer");
		codeBuilder.last().appendln("     */");
		codeBuilder.last().appendln("    final public static class Serializer implements %{com.prilavia.util.UtlPool}.Item<Serializer>, %{com.prilavia.adm.runtime.AdmRuntime}.BufferSizer {");
		// declare embedded entity serializers
		for (final Iterator<AdmField> iter = fields.iterator(); iter.hasNext();) {
			final AdmField field = iter.next();
			final AdmType fieldType = field.getType();
			if (fieldType instanceof AdmEntity && ((AdmEntity)fieldType).isEmbedded() || (fieldType instanceof AdmEntityArray)) {
				final String entityName = (fieldType instanceof AdmEntityArray)
													? ((AdmEntityArray)field.getType()).getType().getTemplatedJavaTypeName()
													: ((AdmEntity)fieldType).getTemplatedJavaTypeName();
				codeBuilder.last().appendln("        final private " + entityName + ".Serializer " + fieldSerializerVarName(field) + " = " + entityName + ".Serializer.create(true);");
			}
		}
		codeBuilder.last().appendln("        final private static byte FLG_CREATED = (byte)0x01;");
		codeBuilder.last().appendln("        final private static byte FLG_POOLED = (byte)0x02;");
		codeBuilder.last().appendln("        final private static byte FLG_PRIVATE = (byte)0x04;");
		codeBuilder.last().appendln("        final private static %{com.prilavia.memory.MemoryStats} _memstats = %{com.prilavia.memory.MemoryStats}.getInstance();");
		codeBuilder.last().appendln("        private " + entity.getName() + " _entity;");
		codeBuilder.last().appendln("        private int _len;");
		codeBuilder.last().appendln("        private long _addr;");
		codeBuilder.last().appendln("        private %{com.prilavia.adm.runtime.AdmRuntime}.BufferSizer _sizer;");
		codeBuilder.last().appendln("        private %{com.prilavia.util.UtlPool}<Serializer> _pool;");
		codeBuilder.last().appendln("        private byte _flags;");
		codeBuilder.last().appendln("");
		codeBuilder.last().appendln("        Serializer() {");
		codeBuilder.last().appendln("            setCreated();");
		codeBuilder.last().appendln("        }");
		codeBuilder.last().appendln("");
		codeBuilder.last().appendln("        final public static Serializer create(final boolean pvt) {");
		codeBuilder.last().appendln("            final Serializer serializer = _entitySerializerPool.get(null);");
		codeBuilder.last().appendln("            if (pvt) {");
		codeBuilder.last().appendln("                serializer.setPrivate();");
		codeBuilder.last().appendln("            }");
		codeBuilder.last().appendln("            else {");
		codeBuilder.last().appendln("                serializer.clearPrivate();");
		codeBuilder.last().appendln("                _memstats.onEntitySerializerAllocated(" + entity.getFullName() + ".class, MemoryStats.EntityType." + getMemoryStatsEntityType(entity) + ", !serializer.isCreated());");
		codeBuilder.last().appendln("            }");
		codeBuilder.last().appendln("            return serializer.clearPooled();");
		codeBuilder.last().appendln("        }");
		codeBuilder.last().appendln("        final public static Serializer create() {");
		codeBuilder.last().appendln("            return create(false);");
		codeBuilder.last().appendln("        }");
		codeBuilder.last().appendln("");
		codeBuilder.last().appendln("        final private Serializer setCreated() {");
		codeBuilder.last().appendln("            _flags |= FLG_CREATED;");
		codeBuilder.last().appendln("            return this;");
		codeBuilder.last().appendln("        }");
		codeBuilder.last().appendln("        final private boolean isCreated() {");
		codeBuilder.last().appendln("            return (_flags & FLG_CREATED) != 0;");
		codeBuilder.last().appendln("        }");
		codeBuilder.last().appendln("        final private Serializer clearCreated() {");
		codeBuilder.last().appendln("            _flags &= ~FLG_CREATED;");
		codeBuilder.last().appendln("            return this;");
		codeBuilder.last().appendln("        }");
		codeBuilder.last().appendln("        final private Serializer setPooled() {");
		codeBuilder.last().appendln("            _flags |= FLG_POOLED;");
		codeBuilder.last().appendln("            return this;");
		codeBuilder.last().appendln("        }");
		codeBuilder.last().appendln("        final private boolean isPooled() {");
		codeBuilder.last().appendln("            return (_flags & FLG_POOLED) != 0;");
		codeBuilder.last().appendln("        }");
		codeBuilder.last().appendln("        final private Serializer clearPooled() {");
		codeBuilder.last().appendln("            _flags &= ~FLG_POOLED;");
		codeBuilder.last().appendln("            return this;");
		codeBuilder.last().appendln("        }");
		codeBuilder.last().appendln("        final private Serializer setPrivate() {");
		codeBuilder.last().appendln("            _flags |= FLG_PRIVATE;");
		codeBuilder.last().appendln("            return this;");
		codeBuilder.last().appendln("        }");
		codeBuilder.last().appendln("        final private boolean isPrivate() {");
		codeBuilder.last().appendln("            return (_flags & FLG_PRIVATE) != 0;");
		codeBuilder.last().appendln("        }");
		codeBuilder.last().appendln("        final private Serializer clearPrivate() {");
		codeBuilder.last().appendln("            _flags &= ~FLG_PRIVATE;");
		codeBuilder.last().appendln("            return this;");
		codeBuilder.last().appendln("        }");
		codeBuilder.last().appendln("        final private void ensureCapacity(final int val) {");
		codeBuilder.last().appendln("            if (_sizer != null) _addr = _sizer.ensureCapacity(_addr, val);");
		codeBuilder.last().appendln("        }");
		codeBuilder.last().appendln("        final Serializer init(final " + entity.getName() + " entity) {");
		codeBuilder.last().appendln("            init(entity.getSerializedBuffer(), 0);");
		codeBuilder.last().appendln("            _entity = entity;");
		codeBuilder.last().appendln("            return this;");
		codeBuilder.last().appendln("        }");
		codeBuilder.last().appendln("        final public Serializer init(final long addr, final int len) {");
		codeBuilder.last().appendln("            _entity = null;");
		codeBuilder.last().appendln("            _len = len;");
		codeBuilder.last().appendln("            _addr = addr;");
		codeBuilder.last().appendln("            return this;");
		codeBuilder.last().appendln("        }");
		codeBuilder.last().appendln("        final public Serializer init(final %{com.prilavia.io.IOBuffer} buffer, final int len) {");
		codeBuilder.last().appendln("            return init(buffer.getNativeAddress(), len);");
		codeBuilder.last().appendln("        }");
		codeBuilder.last().appendln("        final public Serializer init(final %{com.prilavia.io.IOBuffer} buffer) {");
		codeBuilder.last().appendln("            return init(buffer.getNativeAddress(), 0);");
		codeBuilder.last().appendln("        }");
		codeBuilder.last().appendln("        final public Serializer setSizer(final %{com.prilavia.adm.runtime.AdmRuntime}.BufferSizer sizer) {");
		codeBuilder.last().appendln("            _sizer = sizer;");
		codeBuilder.last().appendln("            return this;");
		codeBuilder.last().appendln("        }");
		codeBuilder.last().appendln("        final public boolean hasSizer() {");
		codeBuilder.last().appendln("            return (_sizer != null);");
		codeBuilder.last().appendln("        }");
		codeBuilder.last().appendln("        final public boolean isInitialized() {");
		codeBuilder.last().appendln("            return _addr != 0;");
		codeBuilder.last().appendln("        }");
		codeBuilder.last().appendln("        final public int getSerializedLength() {");
		codeBuilder.last().appendln("            if (!isInitialized()) throw new IllegalStateException(\"not initialized\");");				
		codeBuilder.last().appendln("            return _len;");
		codeBuilder.last().appendln("        }");
		codeBuilder.last().appendln("        final public void getTo(final %{com.prilavia.io.IOBuffer} buffer, final int offset) {");
		codeBuilder.last().appendln("            if (!isInitialized()) throw new IllegalStateException(\"not initialized\");");				
		codeBuilder.last().appendln("            if ((buffer.getLength() - offset) < _len) {");
		codeBuilder.last().appendln("                throw new IllegalArgumentException(\"not enough space in supplied buffer\");");
		codeBuilder.last().appendln("            }");
		codeBuilder.last().appendln("            buffer.putFrom(offset, _addr, 0, _len);");
		codeBuilder.last().appendln("        }");
		codeBuilder.last().appendln("        final public int getTo(final long addr, final int offset) {");
		codeBuilder.last().appendln("            if (!isInitialized()) throw new IllegalStateException(\"not initialized\");");				
		codeBuilder.last().appendln("            %{com.prilavia.io.IOBuffer}.copy(_addr, 0, addr, offset, _len);");
		codeBuilder.last().appendln("            return _len;");
		codeBuilder.last().appendln("        }");
		codeBuilder.last().appendln("        final public void putFrom(final %{com.prilavia.io.IOBuffer} buffer, final int offset, final int len) {");
		codeBuilder.last().appendln("            if (!isInitialized()) throw new IllegalStateException(\"not initialized\");");				
		codeBuilder.last().appendln("            if (hasSizer()) ensureCapacity(_len + len);");
		codeBuilder.last().appendln("            buffer.getTo(offset, _addr, _len, len);");
		codeBuilder.last().appendln("            _len += len;");
		codeBuilder.last().appendln("        }");
		codeBuilder.last().appendln("        final public void putFrom(final long addr, final int offset, final int len) {");
		codeBuilder.last().appendln("            if (!isInitialized()) throw new IllegalStateException(\"not initialized\");");				
		codeBuilder.last().appendln("            if (hasSizer()) ensureCapacity(_len + len);");
		codeBuilder.last().appendln("            %{com.prilavia.io.IOBuffer}.copy(addr, offset, _addr, _len, len);");
		codeBuilder.last().appendln("            _len += len;");
		codeBuilder.last().appendln("        }");
		for (final Iterator<AdmField> iter = fields.iterator(); iter.hasNext();) {
			final AdmField field = iter.next();
			final AdmType fieldType = field.getType();
			if (fieldType instanceof AdmPrimitive) {
				writeUserPrimitiveFieldSerializerMethods(entity, field, codeBuilder);
			}
			else if (fieldType instanceof AdmArray) {
				if (fieldType instanceof AdmPrimitiveArray) {
					writeUserPrimitiveArrayFieldSerializerMethods(entity, field, codeBuilder);
				}
				else if (fieldType instanceof AdmEntityArray) {
					writeUserEntityArrayFieldSerializerMethods(entity, field, codeBuilder);
				}
				else if (fieldType instanceof AdmEnumerationArray) {
					writeUserEnumerationArrayFieldSerializerMethods(entity, field, codeBuilder);
				}
			}
			else if (fieldType instanceof AdmEnumeration) {
				writeUserEnumerationFieldSerializerMethods(entity, field, codeBuilder);
			}
			else if (fieldType instanceof AdmEntity && ((AdmEntity)fieldType).isEmbedded()) {
				writeUserEntityFieldSerializerMethods(entity, field, codeBuilder);
			}
		}
		codeBuilder.last().appendln("        final public int done() {");
		codeBuilder.last().appendln("            if (_entity != null) {");
		codeBuilder.last().appendln("               _entity.setSerializedBufferLength(_len);");
		codeBuilder.last().appendln("            }");
		codeBuilder.last().appendln("            return _len;");
		codeBuilder.last().appendln("        }");
		codeBuilder.last().appendln("        @Override");
		codeBuilder.last().appendln("        final public Serializer init() {");
		codeBuilder.last().appendln("            return this;");
		codeBuilder.last().appendln("        }");
		codeBuilder.last().appendln("        @Override");
		codeBuilder.last().appendln("        final public Serializer setPool(final %{com.prilavia.util.UtlPool}<Serializer> pool) {");
		codeBuilder.last().appendln("            _pool = pool;");
		codeBuilder.last().appendln("            return this;");
		codeBuilder.last().appendln("        }");
		codeBuilder.last().appendln("        @Override");
		codeBuilder.last().appendln("        final public %{com.prilavia.util.UtlPool}<Serializer> getPool() {");
		codeBuilder.last().appendln("            return _pool;");
		codeBuilder.last().appendln("        }");	
		codeBuilder.last().appendln("        final void dispose() {");    		
		codeBuilder.last().appendln("            clearCreated();");    		
		codeBuilder.last().appendln("            if (_pool != null) {");
		codeBuilder.last().appendln("                setPooled();");    		
		codeBuilder.last().appendln("                _pool.put(this);");
		codeBuilder.last().appendln("                if (!isPrivate()) _memstats.onEntitySerializerDisposed(" + entity.getFullName() + ".class, MemoryStats.EntityType." + getMemoryStatsEntityType(entity) + ", true);");
		codeBuilder.last().appendln("            }");            
		codeBuilder.last().appendln("        }");      
		codeBuilder.last().appendln("        @Override");    		
		codeBuilder.last().appendln("        final public long ensureCapacity(final long addr, final int capacity) {");    		
		codeBuilder.last().appendln("            return (_addr = _sizer.ensureCapacity(addr, capacity));");
		codeBuilder.last().appendln("        }");    		
		if (generateFinalizerMethods(entity)) {	
			codeBuilder.last().appendln("        @Override");    		
			codeBuilder.last().appendln("        final public void finalize() {");    		
			codeBuilder.last().appendln("            if (!isPrivate()) {");    		
			codeBuilder.last().appendln("                if (isPooled()) {");    		
			codeBuilder.last().appendln("                    _memstats.onEntitySerializerLeaked(" + entity.getFullName() + ".class, MemoryStats.EntityType." + getMemoryStatsEntityType(entity) + ");");
			codeBuilder.last().appendln("                }");
			codeBuilder.last().appendln("                else {");    		
			codeBuilder.last().appendln("                    _memstats.onEntitySerializerDisposed(" + entity.getFullName() + ".class, MemoryStats.EntityType." + getMemoryStatsEntityType(entity) + ", false);");
			codeBuilder.last().appendln("                }");
			codeBuilder.last().appendln("            }");
			codeBuilder.last().appendln("        }");	
		}
		codeBuilder.last().appendln("    }");
	}


    private final void writeEnumerationArrayDeserializerClassDeclarations(
        AdmEntity entity,
        List<AdmField> fields,
        AdmSourceCodeBuilder codeBuilder
    ) {
        codeBuilder.newCodeSegment();

        for (Iterator<AdmField> fieldIterator = fields.iterator(); fieldIterator.hasNext();) {
            AdmField field = fieldIterator.next();
            if (field.getType() instanceof AdmEnumerationArray) {
                AdmType fieldComponentType = ((AdmEnumerationArray) field.getType()).getComponentType();

                codeBuilder.last().appendln("    /**");
                codeBuilder.last().appendln("     * The " + toFirstLetterUppercase(field.getName()) + " deserializer");
                codeBuilder.last().appendln("     */");
                codeBuilder.last().appendln("    final public static class " + fieldDeserializerClassName(field) + " implements %{com.prilavia.lang.XIterator}<"
                        + fieldComponentType.getTemplatedJavaTypeName() + "> {");
                codeBuilder.last().appendln("        private long _addr;");
                codeBuilder.last().appendln("        private int _offset;");
                codeBuilder.last().appendln("        private int _nelem;");
                codeBuilder.last().appendln("        private int _index;");
                codeBuilder.last().appendln("");
                codeBuilder.last().appendln("        private " + fieldDeserializerClassName(field) + "() {}");
                codeBuilder.last().appendln("");
                codeBuilder.last()
                        .appendln("        final public static " + fieldDeserializerClassName(field) + " create() {");
                codeBuilder.last().appendln("            return new " + fieldDeserializerClassName(field) + "();");
                codeBuilder.last().appendln("        }");
                codeBuilder.last().appendln("");
                codeBuilder.last().appendln("        @Override");
                codeBuilder.last().appendln("        final public boolean hasNext() {");
                codeBuilder.last().appendln("            return _index < _nelem;");
                codeBuilder.last().appendln("        }");
                codeBuilder.last().appendln("");
                codeBuilder.last().appendln("        @Override");
                codeBuilder.last().appendln("        final public " + fieldComponentType.getTemplatedJavaTypeName() + " next() {");
                codeBuilder.last().appendln("            if (_index == _nelem) {");
                codeBuilder.last().appendln("                throw new %{java.util.NoSuchElementException}(\"no more elements\");");
                codeBuilder.last().appendln("            }");
                codeBuilder.last()
                        .appendln("            return " + fieldComponentType.getTemplatedJavaTypeName()
                                + ".fromValue(%{com.prilavia.io.IOBuffer}.getInt(_addr, _offset + (_index++ * 4)));");
                codeBuilder.last().appendln("        }");
                codeBuilder.last().appendln("");
                codeBuilder.last().appendln("        @Override");
                codeBuilder.last().appendln("        final public void remove() {");
                codeBuilder.last().appendln("            throw new UnsupportedOperationException();");
                codeBuilder.last().appendln("        }");
                codeBuilder.last().appendln("");
                codeBuilder.last().appendln("        @Override");
                codeBuilder.last().appendln("        public %{com.prilavia.lang.XIterator}<" + fieldComponentType.getTemplatedJavaTypeName() + "> toFirst() {");
                codeBuilder.last().appendln("            _index = 0;");
                codeBuilder.last().appendln("            return this;");
                codeBuilder.last().appendln("        }");
                codeBuilder.last().appendln("");
                codeBuilder.last()
                        .appendln("        final public " + fieldDeserializerClassName(field)
                                + " wrap(final long addr, final int offset, final int len) {");
                codeBuilder.last().appendln("            _addr = addr;");
                codeBuilder.last().appendln("            _offset = offset;");
                codeBuilder.last().appendln("            _nelem = len / 4;");
                codeBuilder.last().appendln("            _index = 0;");
                codeBuilder.last().appendln("            return this;");
                codeBuilder.last().appendln("        }");
                codeBuilder.last().appendln("");
                codeBuilder.last()
                        .appendln("        final public " + fieldDeserializerClassName(field)
                                + " wrap(final %{com.prilavia.io.IOBuffer} buffer, final int offset, final int len) {");
                codeBuilder.last().appendln("            return wrap(buffer.getNativeAddress(), offset, len);");
                codeBuilder.last().appendln("        }");
                codeBuilder.last().appendln("");
                codeBuilder.last().appendln("        final public int numElements() {");
                codeBuilder.last().appendln("            return _nelem;");
                codeBuilder.last().appendln("        }");
                codeBuilder.last().appendln("");
                codeBuilder.last().appendln("        final public int serializedLength() {");
                codeBuilder.last().appendln("            return _nelem * 4;");
                codeBuilder.last().appendln("        }");
                codeBuilder.last().appendln("");
                codeBuilder.last()
                        .appendln("        final public int getTo(final " + fieldComponentType.getTemplatedJavaTypeName()
                                + "[] val, final int offset) {");
                codeBuilder.last().appendln("            final XIterator<" + fieldComponentType.getTemplatedJavaTypeName()
                        + "> iterator = iterator();");
                codeBuilder.last().appendln("            int i = 0;");
                codeBuilder.last().appendln("            while (iterator.hasNext()) {");
                codeBuilder.last().appendln("                val[offset + i++] = iterator.next();");
                codeBuilder.last().appendln("            }");
                codeBuilder.last().appendln("            return serializedLength();");
                codeBuilder.last().appendln("        }");
                codeBuilder.last().appendln("");
                codeBuilder.last().appendln("        final public int getTo(final long addr, final int offset) {");
                codeBuilder.last().appendln("            final int serializedLength = serializedLength();");
                codeBuilder.last().appendln(
                        "            %{com.prilavia.io.IOBuffer}.copy(_addr, _offset, addr, offset, serializedLength);");
                codeBuilder.last().appendln("            return serializedLength;");
                codeBuilder.last().appendln("        }");
                codeBuilder.last().appendln("");
                codeBuilder.last()
                        .appendln("        final public int getTo(final %{com.prilavia.io.IOBuffer} val, final int offset) {");
                codeBuilder.last().appendln("            val.putFrom(offset, _addr, _offset, serializedLength());");
                codeBuilder.last().appendln("            return serializedLength();");
                codeBuilder.last().appendln("        }");
                codeBuilder.last().appendln("");
                codeBuilder.last().appendln(
                        "        final public %{com.prilavia.lang.XIterator}<" + fieldComponentType.getTemplatedJavaTypeName() + "> iterator() {");
                codeBuilder.last().appendln("            return toFirst();");
                codeBuilder.last().appendln("        }");
                codeBuilder.last().appendln("    }");
            }
        }
    }

    private final void writeDeserializerClassCallbackMethods(List<AdmField> fields, AdmSourceCodeBuilder codeBuilder) {
        for (Iterator<AdmField> i = fields.iterator(); i.hasNext();) {
            AdmField field = i.next();
            AdmType fieldType = field.getType();
            if (fieldType instanceof AdmPrimitive) {
                AdmPrimitive.Type primitiveType = ((AdmPrimitive) fieldType).getType();
                switch (primitiveType) {
                    case Byte:
                        codeBuilder.last()
                                .appendln("            public void " + fieldDeserializerCallbackMethodName(field)
                                        + "(byte val);");
                        break;
                    case Char:
                        codeBuilder.last()
                                .appendln("            public void " + fieldDeserializerCallbackMethodName(field)
                                        + "(char val);");
                        break;
                    case Short:
                        codeBuilder.last()
                                .appendln("            public void " + fieldDeserializerCallbackMethodName(field)
                                        + "(short val);");
                        break;
                    case Integer:
                        codeBuilder.last()
                                .appendln("            public void " + fieldDeserializerCallbackMethodName(field)
                                        + "(int val);");
                        break;
                    case Long:
                        codeBuilder.last()
                                .appendln("            public void " + fieldDeserializerCallbackMethodName(field)
                                        + "(long val);");
                        break;
                    case Float:
                        codeBuilder.last()
                                .appendln("            public void " + fieldDeserializerCallbackMethodName(field)
                                        + "(float val);");
                        break;
                    case Double:
                        codeBuilder.last()
                                .appendln("            public void " + fieldDeserializerCallbackMethodName(field)
                                        + "(double val);");
                        break;
                    case Boolean:
                        codeBuilder.last()
                                .appendln("            public void " + fieldDeserializerCallbackMethodName(field)
                                        + "(boolean val);");
                        break;
                    case Date:
                        codeBuilder.last()
                                .appendln("            public void " + fieldDeserializerCallbackMethodName(field)
                                        + "(long val);");
                        break;
                    case String:
                        codeBuilder.last()
                                .appendln("            public void " + fieldDeserializerCallbackMethodName(field)
                                        + "(%{com.prilavia.lang.XStringDeserializer} val);");
                        break;
                    case UUID:
                    case Currency:
                        // no callback is written for these types
                        break;
                    default:
                        throw new IllegalArgumentException("Unknown primitive field type ['" + primitiveType + "]");
                }
            } else if (fieldType instanceof AdmArray) {
                if (fieldType instanceof AdmPrimitiveArray) {
                    AdmPrimitive.Type primitiveType = ((AdmPrimitiveArray) fieldType).getType();
                    switch (primitiveType) {
                        case Byte:
                            codeBuilder.last()
                                    .appendln("            public void " + fieldDeserializerCallbackMethodName(field)
                                            + "(byte val);");
                            break;
                        case Char:
                            codeBuilder.last()
                                    .appendln("            public void " + fieldDeserializerCallbackMethodName(field)
                                            + "(char val);");
                            break;
                        case Short:
                            codeBuilder.last()
                                    .appendln("            public void " + fieldDeserializerCallbackMethodName(field)
                                            + "(short val);");
                            break;
                        case Integer:
                            codeBuilder.last()
                                    .appendln("            public void " + fieldDeserializerCallbackMethodName(field)
                                            + "(int val);");
                            break;
                        case Long:
                            codeBuilder.last()
                                    .appendln("            public void " + fieldDeserializerCallbackMethodName(field)
                                            + "(long val);");
                            break;
                        case Float:
                            codeBuilder.last()
                                    .appendln("            public void " + fieldDeserializerCallbackMethodName(field)
                                            + "(float val);");
                            break;
                        case Double:
                            codeBuilder.last()
                                    .appendln("            public void " + fieldDeserializerCallbackMethodName(field)
                                            + "(double val);");
                            break;
                        case Boolean:
                            codeBuilder.last()
                                    .appendln("            public void " + fieldDeserializerCallbackMethodName(field)
                                            + "(boolean val);");
                            break;
                        case Date:
                            codeBuilder.last()
                                    .appendln("            public void " + fieldDeserializerCallbackMethodName(field)
                                            + "(long val);");
                            break;
                        case String:
                            codeBuilder.last()
                                    .appendln("            public void " + fieldDeserializerCallbackMethodName(field)
                                            + "(%{com.prilavia.lang.XStringDeserializer} val);");
                            break;
                        case UUID:
                        case Currency:
                            // no callback is written for these types
                            break;
                        default:
                            throw new IllegalArgumentException("Unknown primitive field type ['" + primitiveType + "]");
                    }
                } else if (fieldType instanceof AdmEntityArray) {
                    codeBuilder.last()
                            .appendln("            public void " + fieldDeserializerCallbackMethodName(field) + "("
                                    + ((AdmEntityArray) field.getType()).getType().getTemplatedJavaTypeName()
                                    + ".Deserializer val);");
                } else if (fieldType instanceof AdmEnumerationArray) {
                    codeBuilder.last()
                            .appendln("            public void " + fieldDeserializerCallbackMethodName(field) + "("
                                    + ((AdmEnumerationArray) fieldType).getType().getTemplatedJavaTypeName()
                                    + " val);");
                }
            } else if (fieldType instanceof AdmEnumeration) {
                codeBuilder.last()
                        .appendln("            public void " + fieldDeserializerCallbackMethodName(field) + "("
                                + fieldType.getTemplatedJavaTypeName() + " val);");
            } else if (fieldType instanceof AdmEntity && ((AdmEntity) fieldType).isEmbedded()) {
                codeBuilder.last()
                        .appendln("            public void " + fieldDeserializerCallbackMethodName(field) + "("
                                + ((AdmEntity) fieldType).getTemplatedJavaTypeName() + ".Deserializer val);");
            }
        }
    }

    private final void writeDeserializerClassAbstractCallbackImplMethods(List<AdmField> fields,
        AdmSourceCodeBuilder codeBuilder) {
        for (Iterator<AdmField> i = fields.iterator(); i.hasNext();) {
            AdmField field = i.next();
            AdmType fieldType = field.getType();
            if (fieldType instanceof AdmPrimitive) {
                AdmPrimitive.Type primitiveType = ((AdmPrimitive) fieldType).getType();
                switch (primitiveType) {
                    case Byte:
                        codeBuilder.last().appendln("            @Override");
                        codeBuilder.last().appendln(
                                "            public void " + fieldDeserializerCallbackMethodName(field) + "(byte val) {}");
                        break;
                    case Char:
                        codeBuilder.last().appendln("            @Override");
                        codeBuilder.last().appendln(
                                "            public void " + fieldDeserializerCallbackMethodName(field) + "(char val) {}");
                        break;
                    case Short:
                        codeBuilder.last().appendln("            @Override");
                        codeBuilder.last().appendln(
                                "            public void " + fieldDeserializerCallbackMethodName(field)
                                        + "(short val) {}");
                        break;
                    case Integer:
                        codeBuilder.last().appendln("            @Override");
                        codeBuilder.last().appendln(
                                "            public void " + fieldDeserializerCallbackMethodName(field) + "(int val) {}");
                        break;
                    case Long:
                        codeBuilder.last().appendln("            @Override");
                        codeBuilder.last().appendln(
                                "            public void " + fieldDeserializerCallbackMethodName(field)
                                        + "(long val) {}");
                        break;
                    case Float:
                        codeBuilder.last().appendln("            @Override");
                        codeBuilder.last().appendln(
                                "            public void " + fieldDeserializerCallbackMethodName(field)
                                        + "(float val) {}");
                        break;
                    case Double:
                        codeBuilder.last().appendln("            @Override");
                        codeBuilder.last().appendln(
                                "            public void " + fieldDeserializerCallbackMethodName(field)
                                        + "(double val) {}");
                        break;
                    case Boolean:
                        codeBuilder.last().appendln("            @Override");
                        codeBuilder.last().appendln(
                                "            public void " + fieldDeserializerCallbackMethodName(field)
                                        + "(boolean val) {}");
                        break;
                    case Date:
                        codeBuilder.last().appendln("            @Override");
                        codeBuilder.last().appendln(
                                "            public void " + fieldDeserializerCallbackMethodName(field)
                                        + "(long val) {}");
                        break;
                    case String:
                        codeBuilder.last().appendln("            @Override");
                        codeBuilder.last()
                                .appendln("            public void " + fieldDeserializerCallbackMethodName(field)
                                        + "(%{com.prilavia.lang.XStringDeserializer} val) {}");
                        break;
                    case UUID:
                    case Currency:
                        // no callback is written for these types
                        break;
                    default:
                        throw new IllegalArgumentException("Unknown primitive field type ['" + primitiveType + "]");
                }
            } else if (fieldType instanceof AdmArray) {
                if (fieldType instanceof AdmPrimitiveArray) {
                    AdmPrimitive.Type primitiveType = ((AdmPrimitiveArray) fieldType).getType();
                    switch (primitiveType) {
                        case Byte:
                            codeBuilder.last().appendln("            @Override");
                            codeBuilder.last().appendln("            public void "
                                    + fieldDeserializerCallbackMethodName(field) + "(byte val) {}");
                            break;
                        case Char:
                            codeBuilder.last().appendln("            @Override");
                            codeBuilder.last().appendln("            public void "
                                    + fieldDeserializerCallbackMethodName(field) + "(char val) {}");
                            break;
                        case Short:
                            codeBuilder.last().appendln("            @Override");
                            codeBuilder.last().appendln("            public void "
                                    + fieldDeserializerCallbackMethodName(field) + "(short val) {}");
                            break;
                        case Integer:
                            codeBuilder.last().appendln("            @Override");
                            codeBuilder.last().appendln(
                                    "            public void " + fieldDeserializerCallbackMethodName(field)
                                            + "(int val) {}");
                            break;
                        case Long:
                            codeBuilder.last().appendln("            @Override");
                            codeBuilder.last().appendln(
                                    "            public void " + fieldDeserializerCallbackMethodName(field)
                                            + "(long val) {}");
                            break;
                        case Float:
                            codeBuilder.last().appendln("            @Override");
                            codeBuilder.last().appendln("            public void "
                                    + fieldDeserializerCallbackMethodName(field) + "(float val) {}");
                            break;
                        case Double:
                            codeBuilder.last().appendln("            @Override");
                            codeBuilder.last().appendln("            public void "
                                    + fieldDeserializerCallbackMethodName(field) + "(double val) {}");
                            break;
                        case Boolean:
                            codeBuilder.last().appendln("            @Override");
                            codeBuilder.last().appendln("            public void "
                                    + fieldDeserializerCallbackMethodName(field) + "(boolean val) {}");
                            break;
                        case Date:
                            codeBuilder.last().appendln("            @Override");
                            codeBuilder.last().appendln(
                                    "            public void " + fieldDeserializerCallbackMethodName(field)
                                            + "(long val) {}");
                            break;
                        case String:
                            codeBuilder.last().appendln("            @Override");
                            codeBuilder.last()
                                    .appendln("            public void " + fieldDeserializerCallbackMethodName(field)
                                            + "(%{com.prilavia.lang.XStringDeserializer} val) {}");
                            break;
                        case UUID:
                        case Currency:
                            // no callback is written for these types
                            break;

                        default:
                            throw new IllegalArgumentException("Unknown primitive field type ['" + primitiveType + "]");
                    }
                } else if (fieldType instanceof AdmEntityArray) {
                    codeBuilder.last().appendln("            @Override");
                    codeBuilder.last()
                            .appendln("            public void " + fieldDeserializerCallbackMethodName(field) + "("
                                    + ((AdmEntityArray) field.getType()).getType().getTemplatedJavaTypeName()
                                    + ".Deserializer val) {}");
                } else if (fieldType instanceof AdmEnumerationArray) {
                    codeBuilder.last().appendln("            @Override");
                    codeBuilder.last()
                            .appendln("            public void " + fieldDeserializerCallbackMethodName(field) + "("
                                    + ((AdmEnumerationArray) fieldType).getType().getTemplatedJavaTypeName()
                                    + " val) {}");
                }
            } else if (fieldType instanceof AdmEnumeration) {
                codeBuilder.last().appendln("            @Override");
                codeBuilder.last()
                        .appendln("            public void " + fieldDeserializerCallbackMethodName(field) + "("
                                + fieldType.getTemplatedJavaTypeName() + " val) {}");
            } else if (fieldType instanceof AdmEntity && ((AdmEntity) fieldType).isEmbedded()) {
                codeBuilder.last().appendln("            @Override");
                codeBuilder.last()
                        .appendln("            public void " + fieldDeserializerCallbackMethodName(field) + "("
                                + ((AdmEntity) fieldType).getTemplatedJavaTypeName() + ".Deserializer val) {}");
            }
        }
    }

    private final void writeDeserializerClassFieldDeserializerDeclarations(List<AdmField> fields,
        AdmSourceCodeBuilder codeBuilder) {
        Set<String> declaredDeserializers = new HashSet<String>();
        for (Iterator<AdmField> i = fields.iterator(); i.hasNext();) {
            AdmField field = i.next();
            AdmType fieldType = field.getType();
            if (fieldType instanceof AdmString || fieldType instanceof AdmStringArray
                || fieldType instanceof AdmPooledString) {
                if (!declaredDeserializers.contains("_stringDeserializer")) {
                    codeBuilder.last().appendln(
                            "        final private %{com.prilavia.lang.XStringDeserializer} _stringDeserializer = %{com.prilavia.lang.XStringDeserializer}.create();");
                    declaredDeserializers.add("_stringDeserializer");
                }
            } else if ((fieldType instanceof AdmEntity && ((AdmEntity) fieldType).isEmbedded())
                || fieldType instanceof AdmEntityArray) {
                String entityName =
                        fieldType instanceof AdmEntityArray
                                ? ((AdmEntityArray) field.getType()).getType().getTemplatedJavaTypeName()
                                : ((AdmEntity) fieldType).getTemplatedJavaTypeName();
                String entityDeserializerName = entityName + ".Deserializer";
                if (!declaredDeserializers.contains(fieldDeserializerVarName(field))) {
                    codeBuilder.last().appendln("        final private " + entityDeserializerName + " "
                            + fieldDeserializerVarName(field) + " = " + entityDeserializerName
                            + ".create(true);");
                    declaredDeserializers.add(fieldDeserializerVarName(field));
                }
            }
        }
    }


    private final void writeDeserializerClassDeclaration(
            AdmEntity entity,
            List<AdmField> fields,
            AdmSourceCodeBuilder codeBuilder)
    {
        codeBuilder.newCodeSegment();
        codeBuilder.last().appendln("    /**");
        codeBuilder.last().appendln("     * The deserializer");
        codeBuilder.last().appendln("     */");
        codeBuilder.last().appendln("    final public static class Deserializer implements %{com.prilavia.util.UtlPool}.Item<Deserializer> {");
        codeBuilder.last().appendln("        public interface Callback {");
        writeDeserializerClassCallbackMethods(fields, codeBuilder);
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("");
        codeBuilder.last().appendln("        abstract public static class AbstractCallbackImpl implements Deserializer.Callback {");
        writeDeserializerClassAbstractCallbackImplMethods(fields, codeBuilder);
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("");
        writeDeserializerClassFieldDeserializerDeclarations(fields, codeBuilder);
        codeBuilder.last().appendln("        final private static byte FLG_CREATED = (byte)0x01;");
        codeBuilder.last().appendln("        final private static byte FLG_POOLED = (byte)0x02;");
        codeBuilder.last().appendln("        final private static byte FLG_PRIVATE = (byte)0x04;");
        codeBuilder.last().appendln("        final private static %{com.prilavia.memory.MemoryStats} _memstats = %{com.prilavia.memory.MemoryStats}.getInstance();");
        codeBuilder.last().appendln("        final private %{com.prilavia.io.IOBuffer}.VarintDeserializeLength _varintDeserializeLength = new %{com.prilavia.io.IOBuffer}.VarintDeserializeLength();");
        codeBuilder.last().appendln("        private long _addr;");
        codeBuilder.last().appendln("        private int _offset;");
        codeBuilder.last().appendln("        private int _len;");
        codeBuilder.last().appendln("        private boolean _stopped;");
        codeBuilder.last().appendln("        private %{com.prilavia.util.UtlPool}<Deserializer> _pool;");
        codeBuilder.last().appendln("        private byte _flags;");
        codeBuilder.last().appendln("");
        codeBuilder.last().appendln("        Deserializer() {");
        codeBuilder.last().appendln("            setCreated();");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("");
        codeBuilder.last().appendln("        final public static Deserializer create(final boolean pvt) {");
        codeBuilder.last().appendln("            final Deserializer deserializer = _entityDeserializerPool.get(null);");
        codeBuilder.last().appendln("            if (pvt) {");
        codeBuilder.last().appendln("                deserializer.setPrivate();");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("            else {");
        codeBuilder.last().appendln("                deserializer.clearPrivate();");
        codeBuilder.last().appendln("                _memstats.onEntityDeserializerAllocated(" + entity.getFullName() +
                ".class, MemoryStats.EntityType." + getMemoryStatsEntityType(entity) + ", !deserializer.isCreated());");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("            return deserializer.clearPooled();");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        final public static Deserializer create() {");
        codeBuilder.last().appendln("            return create(false);");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("");
        codeBuilder.last().appendln("        final private Deserializer setCreated() {");
        codeBuilder.last().appendln("            _flags |= FLG_CREATED;");
        codeBuilder.last().appendln("            return this;");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        final private boolean isCreated() {");
        codeBuilder.last().appendln("            return (_flags & FLG_CREATED) != 0;");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        final private Deserializer clearCreated() {");
        codeBuilder.last().appendln("            _flags &= ~FLG_CREATED;");
        codeBuilder.last().appendln("            return this;");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        final private Deserializer setPooled() {");
        codeBuilder.last().appendln("            _flags |= FLG_POOLED;");
        codeBuilder.last().appendln("            return this;");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        final private boolean isPooled() {");
        codeBuilder.last().appendln("            return (_flags & FLG_POOLED) != 0;");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        final private Deserializer clearPooled() {");
        codeBuilder.last().appendln("            _flags &= ~FLG_POOLED;");
        codeBuilder.last().appendln("            return this;");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        final private Deserializer setPrivate() {");
        codeBuilder.last().appendln("            _flags |= FLG_PRIVATE;");
        codeBuilder.last().appendln("            return this;");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        final private boolean isPrivate() {");
        codeBuilder.last().appendln("            return (_flags & FLG_PRIVATE) != 0;");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        final private Deserializer clearPrivate() {");
        codeBuilder.last().appendln("            _flags &= ~FLG_PRIVATE;");
        codeBuilder.last().appendln("            return this;");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        final public Deserializer init(final long addr, final int offset, final int len) {");
        codeBuilder.last().appendln("            _addr = addr;");
        codeBuilder.last().appendln("            _offset = offset;");
        codeBuilder.last().appendln("            _len = len;");
        codeBuilder.last().appendln("            return this;");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        final public Deserializer init(final %{com.prilavia.io.IOBuffer} buffer, final int offset, final int len) {");
        codeBuilder.last().appendln("            _addr = buffer.getNativeAddress();");
        codeBuilder.last().appendln("            _offset = offset;");
        codeBuilder.last().appendln("            _len = len;");
        codeBuilder.last().appendln("            return this;");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        final public boolean isInitialized() {");
        codeBuilder.last().appendln("            return _addr != 0l;");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        final public int getSerializedLength() {");
        codeBuilder.last().appendln("            if (!isInitialized()) throw new IllegalStateException(\"not initialized\");");
        codeBuilder.last().appendln("            return _len;");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        final public void getTo(final %{com.prilavia.io.IOBuffer} buffer, final int offset) {");
        codeBuilder.last().appendln("            if (!isInitialized()) throw new IllegalStateException(\"not initialized\");");
        codeBuilder.last().appendln("            if ((buffer.getLength() - offset) < _len) {");
        codeBuilder.last().appendln("                throw new IllegalArgumentException(\"not enough space in supplied buffer\");");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("            buffer.putFrom(offset, _addr, _offset, _len);");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        final public int getTo(final long addr, final int offset) {");
        codeBuilder.last().appendln("            if (!isInitialized()) throw new IllegalStateException(\"not initialized\");");
        codeBuilder.last().appendln("            %{com.prilavia.io.IOBuffer}.copy(_addr, _offset, addr, offset, _len);");
        codeBuilder.last().appendln("            return _len;");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        final public void run(final Callback cb) {");
        codeBuilder.last().appendln("            if (!isInitialized()) throw new IllegalStateException(\"not initialized\");");
        codeBuilder.last().appendln("            final long addr = _addr;");
        codeBuilder.last().appendln("            final int lim = _offset + _len;");
        codeBuilder.last().appendln("            int pos = _offset;");
        codeBuilder.last().appendln("            int tlen;");
        codeBuilder.last().appendln("            int flen;");
        codeBuilder.last().appendln("            int eval;");
        codeBuilder.last().appendln("            _stopped = false;");
        codeBuilder.last().appendln("            while (!_stopped && pos < lim) {");
        codeBuilder.last().appendln("                final int ftag = %{com.prilavia.io.IOBuffer}.getVarint32(addr, pos, _varintDeserializeLength);");
        codeBuilder.last().appendln("                final int ftype = (ftag & 0x0007);");
        codeBuilder.last().appendln("                switch (ftag >>> 3) {");
        for (Iterator<AdmField> fieldIterator = fields.iterator(); fieldIterator.hasNext();) {
            AdmField field = fieldIterator.next();
            AdmType fieldType = field.getType();
            codeBuilder.last().appendln("                    case " + field.getId() + " :");
            if (fieldType instanceof AdmPrimitive || fieldType instanceof AdmPrimitiveArray) {
                AdmPrimitive.Type primitiveType =
                        fieldType instanceof AdmPrimitive
                                ? ((AdmPrimitive) fieldType).getType()
                                : ((AdmPrimitiveArray) fieldType).getType();
                switch (primitiveType) {
                    case Char: {
                        codeBuilder.last().appendln("                        if (ftype != 0x00) throw new IllegalStateException(\"field type mismatch (exp=0x00, actual=\" + ftype + \") for field " + field.getId() + "\");");
                        codeBuilder.last().appendln("                        tlen = _varintDeserializeLength.value;");
                        codeBuilder.last().appendln("                        cb." + fieldDeserializerCallbackMethodName(field) + "((char)%{com.prilavia.io.IOBuffer}.getVarint32(addr, pos + tlen, _varintDeserializeLength));");
                        codeBuilder.last().appendln("                        flen = _varintDeserializeLength.value;");
                        break;
                    }
                    case Byte: {
                        codeBuilder.last().appendln("                        if (ftype != 0x00) throw new IllegalStateException(\"field type mismatch (exp=0x00, actual=\" + ftype + \") for field " + field.getId() + "\");");
                        codeBuilder.last().appendln("                        tlen = _varintDeserializeLength.value;");
                        codeBuilder.last().appendln("                        cb." + fieldDeserializerCallbackMethodName(field) + "((byte)%{com.prilavia.io.IOBuffer}.getVarint32(addr, pos + tlen, _varintDeserializeLength));");
                        codeBuilder.last().appendln("                        flen = _varintDeserializeLength.value;");
                        break;
                    }
                    case Short: {
                        codeBuilder.last().appendln("                        if (ftype != 0x00) throw new IllegalStateException(\"field type mismatch (exp=0x00, actual=\" + ftype + \") for field " + field.getId() + "\");");
                        codeBuilder.last().appendln("                        tlen = _varintDeserializeLength.value;");
                        codeBuilder.last().appendln("                        cb." + fieldDeserializerCallbackMethodName(field) + "((short)%{com.prilavia.io.IOBuffer}.getVarint32(addr, pos + tlen, _varintDeserializeLength));");
                        codeBuilder.last().appendln("                        flen = _varintDeserializeLength.value;");
                        break;
                    }
                    case Integer: {
                        codeBuilder.last().appendln("                        if (ftype != 0x00) throw new IllegalStateException(\"field type mismatch (exp=0x00, actual=\" + ftype + \") for field " + field.getId() + "\");");
                        codeBuilder.last().appendln("                        tlen = _varintDeserializeLength.value;");
                        codeBuilder.last().appendln("                        cb." + fieldDeserializerCallbackMethodName(field) + "(%{com.prilavia.io.IOBuffer}.getVarint32(addr, pos + tlen, _varintDeserializeLength));");
                        codeBuilder.last().appendln("                        flen = _varintDeserializeLength.value;");
                        break;
                    }
                    case Long:
                    case Date: {
                        codeBuilder.last().appendln("                        if (ftype != 0x00) throw new IllegalStateException(\"field type mismatch (exp=0x00, actual=\" + ftype + \") for field " + field.getId() + "\");");
                        codeBuilder.last().appendln("                        tlen = _varintDeserializeLength.value;");
                        codeBuilder.last().appendln("                        cb." + fieldDeserializerCallbackMethodName(field) + "(%{com.prilavia.io.IOBuffer}.getVarint64(addr, pos + tlen, _varintDeserializeLength));");
                        codeBuilder.last().appendln("                        flen = _varintDeserializeLength.value;");
                        break;
                    }
                    case Float: {
                        codeBuilder.last().appendln("                        if (ftype != 0x05) throw new IllegalStateException(\"field type mismatch (exp=0x05, actual=\" + ftype + \") for field " + field.getId() + "\");");
                        codeBuilder.last().appendln("                        tlen = _varintDeserializeLength.value;");
                        codeBuilder.last().appendln("                        if (lim - (pos + tlen) < 4) throw new IllegalStateException(\"field length out of bounds (len=4) for field " + field.getId() + "\");");
                        codeBuilder.last().appendln("                        cb." + fieldDeserializerCallbackMethodName(field) + "(%{com.prilavia.io.IOBuffer}.getFloat(addr, pos + tlen));");
                        codeBuilder.last().appendln("                        flen = 4;");
                        break;
                    }
                    case Double: {
                        codeBuilder.last().appendln("                        if (ftype != 0x01) throw new IllegalStateException(\"field type mismatch (exp=0x01, actual=\" + ftype + \") for field " + field.getId() + "\");");
                        codeBuilder.last().appendln("                        tlen = _varintDeserializeLength.value;");
                        codeBuilder.last().appendln("                        if (lim - (pos + tlen) < 8) throw new IllegalStateException(\"field length out of bounds (len=8) for field " + field.getId() + "\");");
                        codeBuilder.last().appendln("                        cb." + fieldDeserializerCallbackMethodName(field) + "(%{com.prilavia.io.IOBuffer}.getDouble(addr, pos + tlen));");
                        codeBuilder.last().appendln("                        flen = 8;");
                        break;
                    }
                    case Boolean: {
                        codeBuilder.last().appendln("                        if (ftype != 0x00) throw new IllegalStateException(\"field type mismatch (exp=0x00, actual=\" + ftype + \") for field " + field.getId() + "\");");
                        codeBuilder.last().appendln("                        tlen = _varintDeserializeLength.value;");
                        codeBuilder.last().appendln("                        cb." + fieldDeserializerCallbackMethodName(field) + "(%{com.prilavia.io.IOBuffer}.getVarint32(addr, pos + tlen, _varintDeserializeLength) > 0);");
                        codeBuilder.last().appendln("                        flen = _varintDeserializeLength.value;");
                        break;
                    }
                    case String: {
                        codeBuilder.last().appendln("                        if (ftype != 0x02) throw new IllegalStateException(\"field type mismatch (exp=0x02, actual=\" + ftype + \") for field " + field.getId() + "\");");
                        codeBuilder.last().appendln("                        tlen = _varintDeserializeLength.value;");
                        codeBuilder.last().appendln("                        flen = %{com.prilavia.io.IOBuffer}.getVarint32(addr, pos + tlen, _varintDeserializeLength);");
                        codeBuilder.last().appendln("                        if (flen < 0 || flen > lim - (pos + tlen + _varintDeserializeLength.value)) throw new IllegalStateException(\"field length out of bounds (len=\" + flen + \") for field " + field.getId() + "\");");
                        codeBuilder.last().appendln("                        cb." + fieldDeserializerCallbackMethodName(field) + "(_stringDeserializer.init(addr, pos + tlen + _varintDeserializeLength.value, flen));");
                        codeBuilder.last().appendln("                        flen += _varintDeserializeLength.value;");
                        break;
                    }
                    case UUID:
                    case Currency:
                        break;
                    default: {
                        throw new IllegalArgumentException("Unknown primitive field type ['"
                                + primitiveType
                                + "]");
                    }
                }
                codeBuilder.last().appendln("                        break;");
                codeBuilder.last().appendln("");
            }
            else if (fieldType instanceof AdmEnumeration || fieldType instanceof AdmEnumerationArray) {
                codeBuilder.last().appendln("                        if (ftype != 0x00) throw new IllegalStateException(\"field type mismatch (exp=0x00, actual=\" + ftype + \") for field " + field.getId() + "\");");
                codeBuilder.last().appendln("                        tlen = _varintDeserializeLength.value;");
                codeBuilder.last().appendln("                        eval = %{com.prilavia.io.IOBuffer}.getVarint32(addr, pos + tlen, _varintDeserializeLength);");
                codeBuilder.last().appendln("                        if (" +
                        (fieldType instanceof AdmEnumeration
                                ? fieldType.getTemplatedJavaTypeName()
                                : ((AdmEnumerationArray) fieldType).getType().getTemplatedJavaTypeName()) +
                        ".hasValue(eval)) {");
                codeBuilder.last().appendln("                            cb." + fieldDeserializerCallbackMethodName(field) + "(" +
                        (fieldType instanceof AdmEnumeration
                                ? fieldType.getTemplatedJavaTypeName()
                                : ((AdmEnumerationArray) fieldType).getType().getTemplatedJavaTypeName()) +
                        ".fromValue(eval));");
                codeBuilder.last().appendln("                        }");
                codeBuilder.last().appendln("                        flen = _varintDeserializeLength.value;");
                codeBuilder.last().appendln("                        break;");
                codeBuilder.last().appendln("");
            }
            else if ((fieldType instanceof AdmEntity && ((AdmEntity) fieldType).isEmbedded())|| fieldType instanceof AdmEntityArray) {
                codeBuilder.last().appendln("                        if (ftype != 0x02) throw new IllegalStateException(\"field type mismatch (exp=0x02, actual=\" + ftype + \") for field " + field.getId() + "\");");
                codeBuilder.last().appendln("                        tlen = _varintDeserializeLength.value;");
                codeBuilder.last().appendln("                        flen = %{com.prilavia.io.IOBuffer}.getVarint32(addr, pos + tlen, _varintDeserializeLength);");
                codeBuilder.last().appendln("                        if (flen < 0 || flen > lim - (pos + tlen + _varintDeserializeLength.value)) throw new IllegalStateException(\"field length out of bounds (len=\" + flen + \") for field " + field.getId() + "\");");
                codeBuilder.last().appendln("                        cb." + fieldDeserializerCallbackMethodName(field) + "(" + fieldDeserializerVarName(field) + ".init(addr, pos + tlen + _varintDeserializeLength.value, flen));");
                codeBuilder.last().appendln("                        flen += _varintDeserializeLength.value;");
                codeBuilder.last().appendln("                        break;");
                codeBuilder.last().appendln("");
            }
        }
        codeBuilder.last().appendln("                    default:");
        codeBuilder.last().appendln("                        // we fetch from buffer again for unidentified field because");
        codeBuilder.last().appendln("                        // resolving the id and len code up front is slower and performance");
        codeBuilder.last().appendln("                        // of handling unknown fields can suffer a bit since its not the core");
        codeBuilder.last().appendln("                        // use case");
        codeBuilder.last().appendln("                        switch (ftype) {");
        codeBuilder.last().appendln("                            case 0:");
        codeBuilder.last().appendln("                                tlen = _varintDeserializeLength.value;");
        codeBuilder.last().appendln("                                %{com.prilavia.io.IOBuffer}.getVarint32(addr, pos + tlen, _varintDeserializeLength);");
        codeBuilder.last().appendln("                                flen = _varintDeserializeLength.value;");
        codeBuilder.last().appendln("                                break;");
        codeBuilder.last().appendln("                            case 1:");
        codeBuilder.last().appendln("                                tlen = _varintDeserializeLength.value;");
        codeBuilder.last().appendln("                                flen = 8;");
        codeBuilder.last().appendln("                                break;");
        codeBuilder.last().appendln("                            case 2:");
        codeBuilder.last().appendln("                                tlen = _varintDeserializeLength.value;");
        codeBuilder.last().appendln("                                flen = %{com.prilavia.io.IOBuffer}.getVarint32(addr, pos + tlen, _varintDeserializeLength);");
        codeBuilder.last().appendln("                                if (flen < 0 || flen > lim - (pos + tlen + _varintDeserializeLength.value)) throw new IllegalStateException(\"field length out of bounds (len=\" + flen + \")\");");
        codeBuilder.last().appendln("                                flen += _varintDeserializeLength.value;");
        codeBuilder.last().appendln("                                break;");
        codeBuilder.last().appendln("                            case 5:");
        codeBuilder.last().appendln("                                tlen = _varintDeserializeLength.value;");
        codeBuilder.last().appendln("                                flen = 4;");
        codeBuilder.last().appendln("                                break;");
        codeBuilder.last().appendln("                            default:");
        codeBuilder.last().appendln("                                throw new IllegalStateException(\"corrupt field - #\" + ((%{com.prilavia.io.IOBuffer}.getVarint32(addr, pos, _varintDeserializeLength)) >>> 3));");
        codeBuilder.last().appendln("                        }");
        codeBuilder.last().appendln("                        break;");
        codeBuilder.last().appendln("                }");
        codeBuilder.last().appendln("                pos += (tlen + flen);");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("        }");
        
        codeBuilder.last().appendln("        final public void stop() {");
        codeBuilder.last().appendln("            _stopped = true;");
        codeBuilder.last().appendln("        }");
        
        codeBuilder.last().appendln("        @Override");
        codeBuilder.last().appendln("        final public Deserializer init() {");
        codeBuilder.last().appendln("            return this;");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        @Override");
        codeBuilder.last().appendln("        final public Deserializer setPool(final %{com.prilavia.util.UtlPool}<Deserializer> pool) {");
        codeBuilder.last().appendln("            _pool = pool;");
        codeBuilder.last().appendln("            return this;");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        @Override");
        codeBuilder.last().appendln("        final public %{com.prilavia.util.UtlPool}<Deserializer> getPool() {");
        codeBuilder.last().appendln("            return _pool;");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        final void dispose() {");
        codeBuilder.last().appendln("            clearCreated();");
        codeBuilder.last().appendln("            if (_pool != null) {");
        codeBuilder.last().appendln("                setPooled();");
        codeBuilder.last().appendln("                _pool.put(this);");
        codeBuilder.last().appendln("                if (!isPrivate()) _memstats.onEntityDeserializerDisposed(" + entity.getFullName() +
                ".class, MemoryStats.EntityType." + getMemoryStatsEntityType(entity) + ", true);");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("        }");
        if (generateFinalizerMethods(entity)) {
            codeBuilder.last().appendln("        @Override");
            codeBuilder.last().appendln("        final public void finalize() {");
            codeBuilder.last().appendln("            if (!isPrivate()) {");
            codeBuilder.last().appendln("                if (isPooled()) {");
            codeBuilder.last().appendln("                    _memstats.onEntityDeserializerLeaked(" + entity.getFullName() +
                    ".class, MemoryStats.EntityType." + getMemoryStatsEntityType(entity) + ");");
            codeBuilder.last().appendln("                }");
            codeBuilder.last().appendln("                else {");
            codeBuilder.last().appendln("                    _memstats.onEntityDeserializerDisposed(" + entity.getFullName() +
                    ".class, MemoryStats.EntityType." + getMemoryStatsEntityType(entity) + ", false);");
            codeBuilder.last().appendln("                }");
            codeBuilder.last().appendln("            }");
            codeBuilder.last().appendln("        }");
        }
        codeBuilder.last().appendln("    }");
    }


    private final void writeUserPrimitiveFieldPojoMethods(
        AdmEntity entity,
        AdmField field,
        AdmSourceCodeBuilder codeBuilder
    ) {
        AdmPrimitive fieldType = (AdmPrimitive) field.getType();
        AdmPrimitive.Type primitiveType = fieldType.getType();
        // Field presence is tracked as one bit per field index in the generated long[] _fieldBitmask.
        switch (primitiveType) {
            case Boolean:
            case Byte:
            case Char:
            case Short:
            case Integer:
            case Long:
            case Float:
            case Double:
            case Date: {
                String primitiveTypeName = primitiveType == AdmPrimitive.Type.Date ? AdmPrimitive.Type.Long.getPrimitiveTypeName() : primitiveType.getPrimitiveTypeName();

                codeBuilder.last().appendln("");
                codeBuilder.last().appendln("        private " + primitiveTypeName + " " + fieldValueVarName(field) + ";");
                codeBuilder.last().appendln("        final public boolean " + fieldCheckerMethodName(field) + "() {");
                codeBuilder.last().appendln("            return ((_fieldBitmask[" + (field.getIndex() >> 6) + "] & (1L << " + (field.getIndex() & 0x3F) + ")) != 0);");
                codeBuilder.last().appendln("        }");
                codeBuilder.last().appendln("        final public " + primitiveTypeName + " " + fieldGetterMethodName(field) + "() {");
                codeBuilder.last().appendln("            return " + fieldValueVarName(field) + ";");
                codeBuilder.last().appendln("        }");
                codeBuilder.last().appendln("        final public void " + fieldSetterMethodName(field) + "(final " + primitiveTypeName + " val) {");
                codeBuilder.last().appendln("            if (_readonly) {throw new IllegalStateException(\"node is read only\");}");
                codeBuilder.last().appendln("            _fieldBitmask[" + (field.getIndex() >> 6) + "] |= (1L << " + (field.getIndex() & 0x3F) + ");");
                codeBuilder.last().appendln("            " + fieldValueVarName(field) + " = val;");
                codeBuilder.last().appendln("            _dirty = true;");
                codeBuilder.last().appendln("        }");
                codeBuilder.last().appendln("        final public void " + fieldClearerMethodName(field) + "() {");
                codeBuilder.last().appendln("            if (_readonly) {throw new IllegalStateException(\"node is read only\");}");
                codeBuilder.last().appendln("            if (!" + fieldCheckerMethodName(field) + "()) {return;}");
                if (primitiveType == AdmPrimitive.Type.Date)
                    codeBuilder.last().appendln("            " + fieldValueVarName(field) + " = 0;");
                else
                    codeBuilder.last().appendln("            " + fieldValueVarName(field) + " = " + fieldType.getDefaultValueLiteral() + ";");
                codeBuilder.last().appendln("            _fieldBitmask[" + (field.getIndex() >> 6) + "] &= ~(1L << " + (field.getIndex() & 0x3F) + ");");
                codeBuilder.last().appendln("            _dirty = true;");
                codeBuilder.last().appendln("        }");
                break;
            }
            case String: {
                codeBuilder.last().appendln("");
                codeBuilder.last().appendln("        private %{com.prilavia.lang.XString} " + fieldValueVarName(field) + " = %{com.prilavia.lang.XString}.create();");
                codeBuilder.last().appendln("        final public boolean " + fieldCheckerMethodName(field) + "() {");
                codeBuilder.last().appendln("            return ((_fieldBitmask[" + (field.getIndex() >> 6) + "] & (1L << " + (field.getIndex() & 0x3F) + ")) != 0);");
                codeBuilder.last().appendln("        }");
                codeBuilder.last().appendln("        final public %{com.prilavia.lang.XString} " + fieldGetterMethodName(field) + "() {");
                codeBuilder.last().appendln("            if (!" + fieldCheckerMethodName(field) + "() || " + fieldValueVarName(field) + ".isNull()) return null;");
                codeBuilder.last().appendln("            return " + fieldValueVarName(field) + ";");
                codeBuilder.last().appendln("        }");
                codeBuilder.last().appendln("        final public void " + fieldGetterToMethodName(field) + "(final %{com.prilavia.lang.XString} val) {");
                codeBuilder.last().appendln("            if (!" + fieldCheckerMethodName(field) + "() || " + fieldValueVarName(field) + ".isNull()) {");
                codeBuilder.last().appendln("                val.clear();");
                codeBuilder.last().appendln("                return;");
                codeBuilder.last().appendln("            }");
                codeBuilder.last().appendln("            val.setValue(" + fieldValueVarName(field) + ");");
                codeBuilder.last().appendln("        }");
                codeBuilder.last().appendln("        final public void " + fieldSetterFromMethodName(field) + "(final String val) {");
                codeBuilder.last().appendln("            if (_readonly) {throw new IllegalStateException(\"node is read only\");}");
                codeBuilder.last().appendln("            if (val == null) {" + fieldClearerMethodName(field) + "(); return;}");
                codeBuilder.last().appendln("            " + fieldValueVarName(field) + ".setValue(val);");
                codeBuilder.last().appendln("            if (!" + fieldCheckerMethodName(field) + "()) {");
                codeBuilder.last().appendln("                _fieldBitmask[" + (field.getIndex() >> 6) + "] |= (1L << " + (field.getIndex() & 0x3F) + ");");
                codeBuilder.last().appendln("            }");
                codeBuilder.last().appendln("            _dirty = true;");
                codeBuilder.last().appendln("        }");
                codeBuilder.last().appendln("        final public void " + fieldSetterFromMethodName(field) + "(final CharSequence val) {");
                codeBuilder.last().appendln("            if (_readonly) {throw new IllegalStateException(\"node is read only\");}");
                codeBuilder.last().appendln("            if (val == null) {" + fieldClearerMethodName(field) + "(); return;}");
                codeBuilder.last().appendln("            " + fieldValueVarName(field) + ".setValue(val);");
                codeBuilder.last().appendln("            if (!" + fieldCheckerMethodName(field) + "()) {");
                codeBuilder.last().appendln("                _fieldBitmask[" + (field.getIndex() >> 6) + "] |= (1L << " + (field.getIndex() & 0x3F) + ");");
                codeBuilder.last().appendln("            }");
                codeBuilder.last().appendln("            _dirty = true;");
                codeBuilder.last().appendln("        }");
                codeBuilder.last().appendln("        final public void " + fieldSetterFromMethodName(field) + "(final long val) {");
                codeBuilder.last().appendln("            if (_readonly) {throw new IllegalStateException(\"node is read only\");}");
                codeBuilder.last().appendln("            " + fieldValueVarName(field) + ".setValue(val);");
                codeBuilder.last().appendln("            if (!" + fieldCheckerMethodName(field) + "()) {");
                codeBuilder.last().appendln("                _fieldBitmask[" + (field.getIndex() >> 6) + "] |= (1L << " + (field.getIndex() & 0x3F) + ");");
                codeBuilder.last().appendln("            }");
                codeBuilder.last().appendln("            _dirty = true;");
                codeBuilder.last().appendln("        }");
                codeBuilder.last().appendln("        final public void " + fieldSetterFromMethodName(field) + "(final byte[] val, final int offset, final int len) {");
                codeBuilder.last().appendln("            if (_readonly) {throw new IllegalStateException(\"node is read only\");}");
                codeBuilder.last().appendln("            if (val == null) {" + fieldClearerMethodName(field) + "(); return;}");
                codeBuilder.last().appendln("            " + fieldValueVarName(field) + ".setValue(val, offset, len);");
                codeBuilder.last().appendln("            if (!" + fieldCheckerMethodName(field) + "()) {");
                codeBuilder.last().appendln("                _fieldBitmask[" + (field.getIndex() >> 6) + "] |= (1L << " + (field.getIndex() & 0x3F) + ");");
                codeBuilder.last().appendln("            }");
                codeBuilder.last().appendln("            _dirty = true;");
                codeBuilder.last().appendln("        }");
                codeBuilder.last().appendln("        final public void " + fieldSetterFromMethodName(field) + "(final %{com.prilavia.lang.XString} val) {");
                codeBuilder.last().appendln("            if (_readonly) {throw new IllegalStateException(\"node is read only\");}");
                codeBuilder.last().appendln("            if (val == null || val.isNull()) {" + fieldClearerMethodName(field) + "(); return;}");
                codeBuilder.last().appendln("            val.getTo(" + fieldValueVarName(field) + ");");
                codeBuilder.last().appendln("            if (!" + fieldCheckerMethodName(field) + "()) {");
                codeBuilder.last().appendln("                _fieldBitmask[" + (field.getIndex() >> 6) + "] |= (1L << " + (field.getIndex() & 0x3F) + ");");
                codeBuilder.last().appendln("            }");
                codeBuilder.last().appendln("            _dirty = true;");
                codeBuilder.last().appendln("        }");
                codeBuilder.last().appendln("        final public void " + fieldSetterFromMethodName(field) + "(final %{com.prilavia.lang.XStringDeserializer} val) {");
                codeBuilder.last().appendln("            if (_readonly) {throw new IllegalStateException(\"node is read only\");}");
                codeBuilder.last().appendln("            if (val == null) {" + fieldClearerMethodName(field) + "(); return;}");
                codeBuilder.last().appendln("            val.getTo(" + fieldValueVarName(field) + ");");
                codeBuilder.last().appendln("            if (!" + fieldCheckerMethodName(field) + "()) {");
                codeBuilder.last().appendln("                _fieldBitmask[" + (field.getIndex() >> 6) + "] |= (1L << " + (field.getIndex() & 0x3F) + ");");
                codeBuilder.last().appendln("            }");
                codeBuilder.last().appendln("            _dirty = true;");
                codeBuilder.last().appendln("        }");
                codeBuilder.last().appendln("        final public void " + fieldClearerMethodName(field) + "() {");
                codeBuilder.last().appendln("            if (_readonly) {throw new IllegalStateException(\"node is read only\");}");
                codeBuilder.last().appendln("            if (!" + fieldCheckerMethodName(field) + "()) {return;}");
                codeBuilder.last().appendln("            " + fieldValueVarName(field) + ".clear(false);");
                codeBuilder.last().appendln("            _fieldBitmask[" + (field.getIndex() >> 6) + "] &= ~(1L << " + (field.getIndex() & 0x3F) + ");");
                codeBuilder.last().appendln("            _dirty = true;");
                codeBuilder.last().appendln("        }");

                break;
            }
            case Currency:
            case UUID:
                break;
            default:
                throw new IllegalArgumentException("Unknown primitive field type ['" + primitiveType + "]");
        }
    }

    private final void writeBulkCopyUserPrimitiveArrayFieldPojoMethods(
        AdmEntity entity,
        AdmField field,
        String templatedDeserializerClassName,
        int serializedSize,
        AdmSourceCodeBuilder codeBuilder
    ) {
        AdmPrimitive.Type primitiveType = ((AdmPrimitiveArray) field.getType()).getType();
        String javaPrimitive = primitiveType.getPrimitiveTypeName();
        String templatedIteratorClassName = primitiveType.getTemplatedXIteratorType();

        codeBuilder.last().appendln("");
        codeBuilder.last().appendln("        final private " + templatedDeserializerClassName + " " + fieldDeserializerVarName(field) + " = " + templatedDeserializerClassName + ".create();");
        codeBuilder.last().appendln("        private %{com.prilavia.io.IOBuffer} " + fieldValueVarName(field) + "Serialized;");
        codeBuilder.last().appendln("        private int " + fieldValueVarName(field) + "SerializedLen;");
        codeBuilder.last().appendln("        final public int " + fieldGetterMethodName(field) + "Count() {");
        codeBuilder.last().appendln("            return " + fieldValueVarName(field) + "SerializedLen / " + serializedSize + ";");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        final public " + templatedDeserializerClassName + " " + fieldGetterMethodName(field) + "Deserializer() {");
        codeBuilder.last().appendln("            if (" + fieldValueVarName(field) + "Serialized != null) {");
        codeBuilder.last().appendln("                " + fieldDeserializerVarName(field) + ".wrap(" + fieldValueVarName(field) + "Serialized, 0, " + fieldValueVarName(field) + "SerializedLen);");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("            else {");
        codeBuilder.last().appendln("                " + fieldDeserializerVarName(field) + ".wrap(0l, 0, 0);");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("            return " + fieldDeserializerVarName(field) + ";");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        final public " + templatedIteratorClassName + " " + fieldGetterMethodName(field) + "Iterator() {");
        codeBuilder.last().appendln("            if (" + fieldValueVarName(field) + "Serialized != null) {");
        codeBuilder.last().appendln("                " + fieldDeserializerVarName(field) + ".wrap(" + fieldValueVarName(field) + "Serialized, 0, " + fieldValueVarName(field) + "SerializedLen);");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("            else {");
        codeBuilder.last().appendln("                " + fieldDeserializerVarName(field) + ".wrap(0l, 0, 0);");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("            return " + fieldDeserializerVarName(field) + ".iterator();");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        final public int " + fieldGetterMethodName(field) + "To(final " + javaPrimitive + "[] val, final int offset) {");
        codeBuilder.last().appendln("            final int nelem = " + fieldGetterMethodName(field) + "Count();");
        codeBuilder.last().appendln("            if (nelem > val.length - offset) {");
        codeBuilder.last().appendln("                throw new IllegalArgumentException(\"array too small\");");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("            if (" + fieldValueVarName(field) + "Serialized != null) {");
        codeBuilder.last().appendln("                " + fieldValueVarName(field) + "Serialized.getTo(0, val, offset, nelem);");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("            return nelem;");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        final public void " + fieldAdderToMethodName(field) + "(final " + javaPrimitive + " val) {");
        codeBuilder.last().appendln("            if (_readonly) {throw new IllegalStateException(\"node is read only\");}");
        codeBuilder.last().appendln("            " + fieldValueVarName(field) + "Serialized = %{com.prilavia.io.IOBuffer}.ensureCapacity(" + fieldValueVarName(field) + "Serialized, " + fieldValueVarName(field) + "SerializedLen + " + serializedSize + ", true);");
        codeBuilder.last().appendln("            %{com.prilavia.io.IOBuffer}.put" + toFirstLetterUppercase(javaPrimitive) + "(" + fieldValueVarName(field) + "Serialized.getNativeAddress(), " + fieldValueVarName(field) + "SerializedLen, val);");
        codeBuilder.last().appendln("            " + fieldValueVarName(field) + "SerializedLen += " + serializedSize + ";");
        codeBuilder.last().appendln("            _dirty = true;");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        final public void " + fieldAdderToMethodName(field) + "From(final " + templatedDeserializerClassName + " sequence) {");
        codeBuilder.last().appendln("            if (_readonly) {throw new IllegalStateException(\"node is read only\");}");
        codeBuilder.last().appendln("            if (sequence == null) {return;}");
        codeBuilder.last().appendln("            " + fieldValueVarName(field) + "Serialized = %{com.prilavia.io.IOBuffer}.ensureCapacity(" + fieldValueVarName(field) + "Serialized, " + fieldValueVarName(field) + "SerializedLen + sequence.serializedLength(), true);");
        codeBuilder.last().appendln("            final int len = sequence.getTo(" + fieldValueVarName(field) + "Serialized, " + fieldValueVarName(field) + "SerializedLen" + ");");
        codeBuilder.last().appendln("            " + fieldValueVarName(field) + "SerializedLen += len;");
        codeBuilder.last().appendln("            _dirty = true;");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        final public void " + fieldSetterFromMethodName(field) + "(final " + templatedDeserializerClassName + " sequence) {");
        codeBuilder.last().appendln("            " + fieldClearerMethodName(field) + "();");
        codeBuilder.last().appendln("            " + fieldAdderToMethodName(field) + "From(sequence);");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        final public void " + fieldAdderToMethodName(field) + "From(final " + templatedIteratorClassName + " iterator) {");
        codeBuilder.last().appendln("            if (iterator == null) {return;}");
        codeBuilder.last().appendln("            if (iterator instanceof " + templatedDeserializerClassName + ") {");
        codeBuilder.last().appendln("                " + fieldAdderToMethodName(field) + "From((" + templatedDeserializerClassName + ")iterator);");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("            else {");
        codeBuilder.last().appendln("                iterator.toFirst();");
        codeBuilder.last().appendln("                while (iterator.hasNext()) {");
        codeBuilder.last().appendln("                    " + fieldAdderToMethodName(field) + "(iterator.next());");
        codeBuilder.last().appendln("                }");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        final public void " + fieldSetterFromMethodName(field) + "(final " + templatedIteratorClassName + " iterator) {");
        codeBuilder.last().appendln("            " + fieldClearerMethodName(field) + "();");
        codeBuilder.last().appendln("            " + fieldAdderToMethodName(field) + "From(iterator);");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        final public void " + fieldAdderToMethodName(field) + "From(final " + javaPrimitive + "[] val, final int offset, final int len) {");
        codeBuilder.last().appendln("            if (_readonly) {throw new IllegalStateException(\"node is read only\");}");
        codeBuilder.last().appendln("            if (val == null || val.length == 0) {return;}");
        codeBuilder.last().appendln("            final int nbytes = (len * " + serializedSize + ");");
        codeBuilder.last().appendln("            " + fieldValueVarName(field) + "Serialized = %{com.prilavia.io.IOBuffer}.ensureCapacity(" + fieldValueVarName(field) + "Serialized, " + fieldValueVarName(field) + "SerializedLen + nbytes, true);");
        codeBuilder.last().appendln("            " + fieldValueVarName(field) + "Serialized.putFrom(" + fieldValueVarName(field) + "SerializedLen, val, offset, len);");
        codeBuilder.last().appendln("            " + fieldValueVarName(field) + "SerializedLen += nbytes;");
        codeBuilder.last().appendln("            _dirty = true;");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        final public void " + fieldSetterFromMethodName(field) + "(final " + javaPrimitive + "[] val, final int offset, final int len) {");
        codeBuilder.last().appendln("            " + fieldClearerMethodName(field) + "();");
        codeBuilder.last().appendln("            " + fieldAdderToMethodName(field) + "From(val, offset, len);");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        final public void " + fieldClearerMethodName(field) + "() {");
        codeBuilder.last().appendln("            if (_readonly) {throw new IllegalStateException(\"node is read only\");}");
        codeBuilder.last().appendln("            if (" + fieldValueVarName(field) + "SerializedLen == 0) {return;}");
        codeBuilder.last().appendln("            " + fieldValueVarName(field) + "SerializedLen = 0;");
        codeBuilder.last().appendln("            _dirty = true;");
        codeBuilder.last().appendln("        }");
    }


    private final void writeBooleanArrayFieldPojoMethods(AdmEntity entity, AdmField field, AdmSourceCodeBuilder codeBuilder) {
        codeBuilder.last().appendln("");
        codeBuilder.last().appendln("        final private %{com.prilavia.lang.XBooleanSequence} " + fieldDeserializerVarName(field) + " = %{com.prilavia.lang.XBooleanSequence}.create();");
        codeBuilder.last().appendln("        private %{com.prilavia.io.IOBuffer} " + fieldValueVarName(field) + "Serialized;");
        codeBuilder.last().appendln("        private int " + fieldValueVarName(field) + "SerializedLen;");

        codeBuilder.last().appendln("        final public int " + fieldGetterMethodName(field) + "Count() {");
        codeBuilder.last().appendln("            return " + fieldValueVarName(field) + "SerializedLen / 1;");
        codeBuilder.last().appendln("        }");

        codeBuilder.last().appendln("        final public %{com.prilavia.lang.XBooleanSequence} " + fieldGetterMethodName(field) + "Deserializer() {");
        codeBuilder.last().appendln("            if (" + fieldValueVarName(field) + "Serialized != null) {");
        codeBuilder.last().appendln("                " + fieldDeserializerVarName(field) + ".wrap(" + fieldValueVarName(field) + "Serialized, 0, " + fieldValueVarName(field) + "SerializedLen);");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("            else {");
        codeBuilder.last().appendln("                " + fieldDeserializerVarName(field) + ".wrap(0l, 0, 0);");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("            return " + fieldDeserializerVarName(field) + ";");
        codeBuilder.last().appendln("        }");

        codeBuilder.last().appendln("        final public %{com.prilavia.lang.XBooleanIterator} " + fieldGetterMethodName(field) + "Iterator() {");
        codeBuilder.last().appendln("            if (" + fieldValueVarName(field) + "Serialized != null) {");
        codeBuilder.last().appendln("                " + fieldDeserializerVarName(field) + ".wrap(" + fieldValueVarName(field) + "Serialized, 0, " + fieldValueVarName(field) + "SerializedLen);");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("            else {");
        codeBuilder.last().appendln("                " + fieldDeserializerVarName(field) + ".wrap(0l, 0, 0);");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("            return " + fieldDeserializerVarName(field) + ".iterator();");
        codeBuilder.last().appendln("        }");

        codeBuilder.last().appendln("        final public int " + fieldGetterMethodName(field) + "To(final boolean[] val, final int offset) {");
        codeBuilder.last().appendln("            final int nelem = " + fieldGetterMethodName(field) + "Count();");
        codeBuilder.last().appendln("            if (nelem > val.length - offset) {");
        codeBuilder.last().appendln("                throw new IllegalArgumentException(\"array too small\");");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("            final %{com.prilavia.lang.XBooleanIterator} iterator = " + fieldGetterMethodName(field) + "Iterator();");
        codeBuilder.last().appendln("            for (int i = 0 ; i < nelem ; i++) {");
        codeBuilder.last().appendln("                val[offset + i] = iterator.next();");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("            return nelem;");
        codeBuilder.last().appendln("        }");

        codeBuilder.last().appendln("        final public void " + fieldAdderToMethodName(field) + "(final boolean val) {");
        codeBuilder.last().appendln("            if (_readonly) {throw new IllegalStateException(\"node is read only\");}");
        codeBuilder.last().appendln("            " + fieldValueVarName(field) + "Serialized = %{com.prilavia.io.IOBuffer}.ensureCapacity(" + fieldValueVarName(field) + "Serialized, " + fieldValueVarName(field) + "SerializedLen + 1, true);");
        codeBuilder.last().appendln("            %{com.prilavia.io.IOBuffer}.putByte(" + fieldValueVarName(field) + "Serialized.getNativeAddress(), " + fieldValueVarName(field) + "SerializedLen, (byte)(val ? 1 : 0));");
        codeBuilder.last().appendln("            _dirty = true;");
        codeBuilder.last().appendln("            " + fieldValueVarName(field) + "SerializedLen += 1;");
        codeBuilder.last().appendln("            return;");
        codeBuilder.last().appendln("        }");

        codeBuilder.last().appendln("        final public void " + fieldAdderToMethodName(field) + "From(final %{com.prilavia.lang.XBooleanSequence} sequence) {");
        codeBuilder.last().appendln("            if (_readonly) {throw new IllegalStateException(\"node is read only\");}");
        codeBuilder.last().appendln("            if (sequence == null) {return;}");
        codeBuilder.last().appendln("            " + fieldValueVarName(field) + "Serialized = %{com.prilavia.io.IOBuffer}.ensureCapacity(" + fieldValueVarName(field) + "Serialized, " + fieldValueVarName(field) + "SerializedLen + sequence.serializedLength(), true);");
        codeBuilder.last().appendln("            final int len = sequence.getTo(" + fieldValueVarName(field) + "Serialized, " + fieldValueVarName(field) + "SerializedLen);");
        codeBuilder.last().appendln("            " + fieldValueVarName(field) + "SerializedLen += len;");
        codeBuilder.last().appendln("            _dirty = true;");
        codeBuilder.last().appendln("        }");

        codeBuilder.last().appendln("        final public void " + fieldSetterFromMethodName(field) + "(final %{com.prilavia.lang.XBooleanSequence} sequence) {");
        codeBuilder.last().appendln("            " + fieldClearerMethodName(field) + "();");
        codeBuilder.last().appendln("            " + fieldAdderToMethodName(field) + "From(sequence);");
        codeBuilder.last().appendln("        }");

        codeBuilder.last().appendln("        final public void " + fieldAdderToMethodName(field) + "From(final %{com.prilavia.lang.XBooleanIterator} iterator) {");
        codeBuilder.last().appendln("            if (iterator == null) {return;}");
        codeBuilder.last().appendln("            if (iterator instanceof %{com.prilavia.lang.XBooleanSequence}) {");
        codeBuilder.last().appendln("                " + fieldAdderToMethodName(field) + "From((%{com.prilavia.lang.XBooleanSequence})iterator);");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("            else {");
        codeBuilder.last().appendln("                iterator.toFirst();");
        codeBuilder.last().appendln("                while (iterator.hasNext()) {");
        codeBuilder.last().appendln("                    " + fieldAdderToMethodName(field) + "(iterator.next());");
        codeBuilder.last().appendln("                }");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("        }");

        codeBuilder.last().appendln("        final public void " + fieldSetterFromMethodName(field) + "(final %{com.prilavia.lang.XBooleanIterator} iterator) {");
        codeBuilder.last().appendln("            " + fieldClearerMethodName(field) + "();");
        codeBuilder.last().appendln("            " + fieldAdderToMethodName(field) + "From(iterator);");
        codeBuilder.last().appendln("        }");

        codeBuilder.last().appendln("        final public void " + fieldAdderToMethodName(field) + "From(final boolean[] val, final int offset, final int len) {");
        codeBuilder.last().appendln("            if (_readonly) {throw new IllegalStateException(\"node is read only\");}");
        codeBuilder.last().appendln("            if (val == null || val.length == 0) {return;}");
        codeBuilder.last().appendln("            final int nbytes = (len * 1);");
        codeBuilder.last().appendln("            " + fieldValueVarName(field) + "Serialized = %{com.prilavia.io.IOBuffer}.ensureCapacity(" + fieldValueVarName(field) + "Serialized, " + fieldValueVarName(field) + "SerializedLen + nbytes, true);");
        codeBuilder.last().appendln("            for (int i = offset ; i < (offset + len) ; i++) {");
        codeBuilder.last().appendln("                %{com.prilavia.io.IOBuffer}.putByte(" + fieldValueVarName(field) + "Serialized.getNativeAddress(), " + fieldValueVarName(field) + "SerializedLen + (i - offset), (byte)(val[i] ? 1 : 0));");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("            " + fieldValueVarName(field) + "SerializedLen += nbytes;");
        codeBuilder.last().appendln("            _dirty = true;");
        codeBuilder.last().appendln("        }");

        codeBuilder.last().appendln("        final public void " + fieldSetterFromMethodName(field) + "(final boolean[] val, final int offset, final int len) {");
        codeBuilder.last().appendln("            " + fieldClearerMethodName(field) + "();");
        codeBuilder.last().appendln("            " + fieldAdderToMethodName(field) + "From(val, offset, len);");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        final public void " + fieldClearerMethodName(field) + "() {");
        codeBuilder.last().appendln("            if (_readonly) {throw new IllegalStateException(\"node is read only\");}");
        codeBuilder.last().appendln("            if (" + fieldValueVarName(field) + "SerializedLen == 0) {return;}");
        codeBuilder.last().appendln("            " + fieldValueVarName(field) + "SerializedLen = 0;");
        codeBuilder.last().appendln("            _dirty = true;");
        codeBuilder.last().appendln("        }");
    }

    private final void writeDateArrayFieldPojoMethods(AdmEntity entity, AdmField field, AdmSourceCodeBuilder codeBuilder) {
        codeBuilder.last().appendln("");
        codeBuilder.last().appendln("        final private %{com.prilavia.lang.XDateSequence} " + fieldDeserializerVarName(field) + " = %{com.prilavia.lang.XDateSequence}.create();");
        codeBuilder.last().appendln("        private %{com.prilavia.io.IOBuffer} " + fieldValueVarName(field) + "Serialized;");
        codeBuilder.last().appendln("        private int " + fieldValueVarName(field) + "SerializedLen;");

        codeBuilder.last().appendln("        final public int " + fieldGetterMethodName(field) + "Count() {");
        codeBuilder.last().appendln("            return " + fieldValueVarName(field) + "SerializedLen / 8;");
        codeBuilder.last().appendln("        }");

        codeBuilder.last().appendln("        final public %{com.prilavia.lang.XDateSequence} " + fieldGetterMethodName(field) + "Deserializer() {");
        codeBuilder.last().appendln("            if (" + fieldValueVarName(field) + "Serialized != null) {");
        codeBuilder.last().appendln("                " + fieldDeserializerVarName(field) + ".wrap(" + fieldValueVarName(field) + "Serialized, 0, " + fieldValueVarName(field) + "SerializedLen);");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("            else {");
        codeBuilder.last().appendln("                " + fieldDeserializerVarName(field) + ".wrap(0l, 0, 0);");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("            return " + fieldDeserializerVarName(field) + ";");
        codeBuilder.last().appendln("        }");

        codeBuilder.last().appendln("        final public %{com.prilavia.lang.XDateIterator} " + fieldGetterMethodName(field) + "Iterator() {");
        codeBuilder.last().appendln("            if (" + fieldValueVarName(field) + "Serialized != null) {");
        codeBuilder.last().appendln("                " + fieldDeserializerVarName(field) + ".wrap(" + fieldValueVarName(field) + "Serialized, 0, " + fieldValueVarName(field) + "SerializedLen);");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("            else {");
        codeBuilder.last().appendln("                " + fieldDeserializerVarName(field) + ".wrap(0l, 0, 0);");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("            return " + fieldDeserializerVarName(field) + ".iterator();");
        codeBuilder.last().appendln("        }");

        codeBuilder.last().appendln("        final public int " + fieldGetterMethodName(field) + "To(final long[] val, final int offset) {");
        codeBuilder.last().appendln("            final int nelem = " + fieldGetterMethodName(field) + "Count();");
        codeBuilder.last().appendln("            if (nelem > val.length - offset) {");
        codeBuilder.last().appendln("                throw new IllegalArgumentException(\"array too small\");");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("            if (" + fieldValueVarName(field) + "Serialized != null) {");
        codeBuilder.last().appendln("                " + fieldValueVarName(field) + "Serialized.getTo(0, val, offset, nelem);");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("            return nelem;");
        codeBuilder.last().appendln("        }");

        codeBuilder.last().appendln("        final public int " + fieldGetterMethodName(field) + "To(final %{java.util.Date}[] val, final int offset) {");
        codeBuilder.last().appendln("            final int nelem = " + fieldGetterMethodName(field) + "Count();");
        codeBuilder.last().appendln("            if (nelem > val.length - offset) {");
        codeBuilder.last().appendln("                throw new IllegalArgumentException(\"array too small\");");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("            " + fieldGetterMethodName(field) + "Deserializer().getTo(val, offset);");
        codeBuilder.last().appendln("            return nelem;");
        codeBuilder.last().appendln("        }");

        codeBuilder.last().appendln("        final public void " + fieldAdderToMethodName(field) + "(final long val) {");
        codeBuilder.last().appendln("            if (_readonly) {throw new IllegalStateException(\"node is read only\");}");
        codeBuilder.last().appendln("            " + fieldValueVarName(field) + "Serialized = %{com.prilavia.io.IOBuffer}.ensureCapacity(" + fieldValueVarName(field) + "Serialized, " + fieldValueVarName(field) + "SerializedLen + 8, true);");
        codeBuilder.last().appendln("            %{com.prilavia.io.IOBuffer}.putLong(" + fieldValueVarName(field) + "Serialized.getNativeAddress(), " + fieldValueVarName(field) + "SerializedLen, val);");
        codeBuilder.last().appendln("            _dirty = true;");
        codeBuilder.last().appendln("            " + fieldValueVarName(field) + "SerializedLen += 8;");
        codeBuilder.last().appendln("            return;");
        codeBuilder.last().appendln("        }");

        codeBuilder.last().appendln("        final public void " + fieldAdderToMethodName(field) + "(final Date val) {");
        codeBuilder.last().appendln("            if (_readonly) {throw new IllegalStateException(\"node is read only\");}");
        codeBuilder.last().appendln("            if (val == null) {return;}");
        codeBuilder.last().appendln("            " + fieldAdderToMethodName(field) + "(val.getTime());");
        codeBuilder.last().appendln("            return;");
        codeBuilder.last().appendln("        }");

        codeBuilder.last().appendln("        final public void " + fieldAdderToMethodName(field) + "From(final %{com.prilavia.lang.XDateSequence} sequence) {");
        codeBuilder.last().appendln("            if (_readonly) {throw new IllegalStateException(\"node is read only\");}");
        codeBuilder.last().appendln("            if (sequence == null) {return;}");
        codeBuilder.last().appendln("            " + fieldValueVarName(field) + "Serialized = %{com.prilavia.io.IOBuffer}.ensureCapacity(" + fieldValueVarName(field) + "Serialized, " + fieldValueVarName(field) + "SerializedLen + sequence.serializedLength(), true);");
        codeBuilder.last().appendln("            final int len = sequence.getTo(" + fieldValueVarName(field) + "Serialized, " + fieldValueVarName(field) + "SerializedLen);");
        codeBuilder.last().appendln("            " + fieldValueVarName(field) + "SerializedLen += len;");
        codeBuilder.last().appendln("            _dirty = true;");
        codeBuilder.last().appendln("        }");

        codeBuilder.last().appendln("        final public void " + fieldSetterFromMethodName(field) + "(final %{com.prilavia.lang.XDateSequence} sequence) {");
        codeBuilder.last().appendln("            " + fieldClearerMethodName(field) + "();");
        codeBuilder.last().appendln("            " + fieldAdderToMethodName(field) + "From(sequence);");
        codeBuilder.last().appendln("        }");

        codeBuilder.last().appendln("        final public void " + fieldAdderToMethodName(field) + "From(final %{com.prilavia.lang.XDateIterator} iterator) {");
        codeBuilder.last().appendln("            if (iterator == null) {return;}");
        codeBuilder.last().appendln("            if (iterator instanceof %{com.prilavia.lang.XDateSequence}) {");
        codeBuilder.last().appendln("                " + fieldAdderToMethodName(field) + "From((%{com.prilavia.lang.XDateSequence})iterator);");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("            else {");
        codeBuilder.last().appendln("                iterator.toFirst();");
        codeBuilder.last().appendln("                while (iterator.hasNext()) {");
        codeBuilder.last().appendln("                    " + fieldAdderToMethodName(field) + "(iterator.nextAsTimestamp());");
        codeBuilder.last().appendln("                }");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("        }");

        codeBuilder.last().appendln("        final public void " + fieldSetterFromMethodName(field) + "(final %{com.prilavia.lang.XDateIterator} iterator) {");
        codeBuilder.last().appendln("            " + fieldClearerMethodName(field) + "();");
        codeBuilder.last().appendln("            " + fieldAdderToMethodName(field) + "From(iterator);");
        codeBuilder.last().appendln("        }");

        codeBuilder.last().appendln("        final public void " + fieldAdderToMethodName(field) + "From(final long[] val, final int offset, final int len) {");
        codeBuilder.last().appendln("            if (_readonly) {throw new IllegalStateException(\"node is read only\");}");
        codeBuilder.last().appendln("            if (val == null || val.length == 0) {return;}");
        codeBuilder.last().appendln("            final int nbytes = (len * 8);");
        codeBuilder.last().appendln("            " + fieldValueVarName(field) + "Serialized = %{com.prilavia.io.IOBuffer}.ensureCapacity(" + fieldValueVarName(field) + "Serialized, " + fieldValueVarName(field) + "SerializedLen + nbytes, true);");
        codeBuilder.last().appendln("            for (int i = offset ; i < (offset + len) ; i++) {");
        codeBuilder.last().appendln("                %{com.prilavia.io.IOBuffer}.putLong(" + fieldValueVarName(field) + "Serialized.getNativeAddress(), " + fieldValueVarName(field) + "SerializedLen + (i - offset) * 8, val[i]);");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("            " + fieldValueVarName(field) + "SerializedLen += nbytes;");
        codeBuilder.last().appendln("            _dirty = true;");
        codeBuilder.last().appendln("        }");

        codeBuilder.last().appendln("        final public void " + fieldSetterFromMethodName(field) + "(final long[] val, final int offset, final int len) {");
        codeBuilder.last().appendln("            " + fieldClearerMethodName(field) + "();");
        codeBuilder.last().appendln("            " + fieldAdderToMethodName(field) + "From(val, offset, len);");
        codeBuilder.last().appendln("        }");

        codeBuilder.last().appendln("        final public void " + fieldClearerMethodName(field) + "() {");
        codeBuilder.last().appendln("            if (_readonly) {throw new IllegalStateException(\"node is read only\");}");
        codeBuilder.last().appendln("            if (" + fieldValueVarName(field) + "SerializedLen == 0) {return;}");
        codeBuilder.last().appendln("            " + fieldValueVarName(field) + "SerializedLen = 0;");
        codeBuilder.last().appendln("            _dirty = true;");
        codeBuilder.last().appendln("        }");
    }


    private final void writeStringArrayFieldPojoMethods(final AdmEntity entity, final AdmField field, final AdmSourceCodeBuilder codeBuilder) {

        codeBuilder.last().appendln("");
        codeBuilder.last().appendln("        final private %{com.prilavia.lang.XStringSequence} " + fieldDeserializerVarName(field) + " = %{com.prilavia.lang.XStringSequence}.create();");
        codeBuilder.last().appendln("        private %{com.prilavia.io.IOBuffer} " + fieldValueVarName(field) + "Serialized;");
        codeBuilder.last().appendln("        private int " + fieldValueVarName(field) + "SerializedLen;");

        codeBuilder.last().appendln("        final public %{com.prilavia.lang.XStringSequence} " + fieldGetterMethodName(field) + "Deserializer() {");
        codeBuilder.last().appendln("            if (" + fieldValueVarName(field) + "Serialized != null) {");
        codeBuilder.last().appendln("                " + fieldDeserializerVarName(field) + ".wrap(" + fieldValueVarName(field) + "Serialized, 0, " + fieldValueVarName(field) + "SerializedLen);");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("            else {");
        codeBuilder.last().appendln("                " + fieldDeserializerVarName(field) + ".wrap(0l, 0, 0);");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("            return " + fieldDeserializerVarName(field) + ";");
        codeBuilder.last().appendln("        }");

        codeBuilder.last().appendln("        final public %{com.prilavia.lang.XStringIterator} " + fieldGetterMethodName(field) + "Iterator() {");
        codeBuilder.last().appendln("            if (" + fieldValueVarName(field) + "Serialized != null) {");
        codeBuilder.last().appendln("                " + fieldDeserializerVarName(field) + ".wrap(" + fieldValueVarName(field) + "Serialized, 0, " + fieldValueVarName(field) + "SerializedLen);");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("            else {");
        codeBuilder.last().appendln("                " + fieldDeserializerVarName(field) + ".wrap(0l, 0, 0);");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("            return " + fieldDeserializerVarName(field) + ".iterator();");
        codeBuilder.last().appendln("        }");

        // adder methods
        codeBuilder.last().appendln("        final public void " + fieldAdderToMethodName(field) + "(final %{com.prilavia.lang.XString} val) {");
        codeBuilder.last().appendln("            if (_readonly) {throw new IllegalStateException(\"node is read only\");}");
        codeBuilder.last().appendln("            if (val == null || val.isNull()) {return;}");
        codeBuilder.last().appendln("            final int serializedLength = (2 + val.length());");
        codeBuilder.last().appendln("            " + fieldValueVarName(field) + "Serialized = %{com.prilavia.io.IOBuffer}.ensureCapacity(" + fieldValueVarName(field) + "Serialized, " + fieldValueVarName(field) + "SerializedLen + serializedLength, true);");
        codeBuilder.last().appendln("            %{com.prilavia.io.IOBuffer}.putShort(" + fieldValueVarName(field) + "Serialized.getNativeAddress(), " + fieldValueVarName(field) + "SerializedLen, (short)val.length());");
        codeBuilder.last().appendln("            val.getTo(" + fieldValueVarName(field) + "Serialized.getNativeAddress(),  " + fieldValueVarName(field) + "SerializedLen + 2);");
        codeBuilder.last().appendln("            " + fieldValueVarName(field) + "SerializedLen += serializedLength;");
        codeBuilder.last().appendln("            _dirty = true;");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        final public void " + fieldAdderToMethodName(field) + "(final String val) {");
        codeBuilder.last().appendln("            if (_readonly) {throw new IllegalStateException(\"node is read only\");}");
        codeBuilder.last().appendln("            if (val == null) {return;}");
        codeBuilder.last().appendln("            final int serializedLength = (2 + val.length());");
        codeBuilder.last().appendln("            " + fieldValueVarName(field) + "Serialized = %{com.prilavia.io.IOBuffer}.ensureCapacity(" + fieldValueVarName(field) + "Serialized, " + fieldValueVarName(field) + "SerializedLen + serializedLength, true);");
        codeBuilder.last().appendln("            %{com.prilavia.io.IOBuffer}.putShort(" + fieldValueVarName(field) + "Serialized.getNativeAddress(), " + fieldValueVarName(field) + "SerializedLen, (short)val.length());");
        codeBuilder.last().appendln("            %{com.prilavia.io.IOBuffer}.putUTF8CharSequence(" + fieldValueVarName(field) + "Serialized.getNativeAddress(),  " + fieldValueVarName(field) + "SerializedLen + 2, val, 0, val.length());");
        codeBuilder.last().appendln("            " + fieldValueVarName(field) + "SerializedLen += serializedLength;");
        codeBuilder.last().appendln("            _dirty = true;");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        final public void " + fieldAdderToMethodName(field) + "From(final %{com.prilavia.lang.XStringDeserializer} deserializer) {");
        codeBuilder.last().appendln("            if (_readonly) {throw new IllegalStateException(\"node is read only\");}");
        codeBuilder.last().appendln("            if (deserializer == null) {return;}");
        codeBuilder.last().appendln("            final int serializedLength = (2 + deserializer.serializedLength());");
        codeBuilder.last().appendln("            " + fieldValueVarName(field) + "Serialized = %{com.prilavia.io.IOBuffer}.ensureCapacity(" + fieldValueVarName(field) + "Serialized, " + fieldValueVarName(field) + "SerializedLen + serializedLength, true);");
        codeBuilder.last().appendln("            %{com.prilavia.io.IOBuffer}.putShort(" + fieldValueVarName(field) + "Serialized.getNativeAddress(), " + fieldValueVarName(field) + "SerializedLen, (short)deserializer.serializedLength());");
        codeBuilder.last().appendln("            final int len = deserializer.getTo(" + fieldValueVarName(field) + "Serialized, " + fieldValueVarName(field) + "SerializedLen + 2);");
        codeBuilder.last().appendln("            " + fieldValueVarName(field) + "SerializedLen += serializedLength;");
        codeBuilder.last().appendln("            _dirty = true;");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        final public void " + fieldAdderToMethodName(field) + "From(final %{com.prilavia.lang.XStringSequence} sequence) {");
        codeBuilder.last().appendln("            if (_readonly) {throw new IllegalStateException(\"node is read only\");}");
        codeBuilder.last().appendln("            if (sequence == null) {return;}");
        codeBuilder.last().appendln("            " + fieldValueVarName(field) + "Serialized = %{com.prilavia.io.IOBuffer}.ensureCapacity(" + fieldValueVarName(field) + "Serialized, " + fieldValueVarName(field) + "SerializedLen + sequence.serializedLength(), true);");
        codeBuilder.last().appendln("            final int len = sequence.getTo(" + fieldValueVarName(field) + "Serialized, " + fieldValueVarName(field) + "SerializedLen);");
        codeBuilder.last().appendln("            " + fieldValueVarName(field) + "SerializedLen += len;");
        codeBuilder.last().appendln("            _dirty = true;");
        codeBuilder.last().appendln("        }");

        // setter and bulk adder methods
        codeBuilder.last().appendln("        final public void " + fieldSetterFromMethodName(field) + "(final %{com.prilavia.lang.XStringSequence} sequence) {");
        codeBuilder.last().appendln("            " + fieldClearerMethodName(field) + "();");
        codeBuilder.last().appendln("            " + fieldAdderToMethodName(field) + "From(sequence);");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        final public void " + fieldAdderToMethodName(field) + "From(final %{com.prilavia.lang.XStringIterator} iterator) {");
        codeBuilder.last().appendln("            if (iterator == null) {return;}");
        codeBuilder.last().appendln("            if (iterator instanceof %{com.prilavia.lang.XStringSequence}) {");
        codeBuilder.last().appendln("                " + fieldAdderToMethodName(field) + "From((%{com.prilavia.lang.XStringSequence})iterator);");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("            else {");
        codeBuilder.last().appendln("                iterator.toFirst();");
        codeBuilder.last().appendln("                while (iterator.hasNext()) {");
        codeBuilder.last().appendln("                    " + fieldAdderToMethodName(field) + "(iterator.next());");
        codeBuilder.last().appendln("                }");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        final public void " + fieldSetterFromMethodName(field) + "(final %{com.prilavia.lang.XStringIterator} iterator) {");
        codeBuilder.last().appendln("            " + fieldClearerMethodName(field) + "();");
        codeBuilder.last().appendln("            " + fieldAdderToMethodName(field) + "From(iterator);");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        final public void " + fieldAdderToMethodName(field) + "From(final %{com.prilavia.lang.XString}[] val, final int offset, final int len) {");
        codeBuilder.last().appendln("            if (_readonly) {throw new IllegalStateException(\"node is read only\");}");
        codeBuilder.last().appendln("            if (val == null || val.length == 0) {return;}");
        codeBuilder.last().appendln("            for (int i = offset ; i < (offset + len) ; i++) {");
        codeBuilder.last().appendln("                " + fieldAdderToMethodName(field) + "(val[i]);");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        final public void " + fieldSetterFromMethodName(field) + "(final %{com.prilavia.lang.XString}[] val, final int offset, final int len) {");
        codeBuilder.last().appendln("            " + fieldClearerMethodName(field) + "();");
        codeBuilder.last().appendln("            " + fieldAdderToMethodName(field) + "From(val, offset, len);");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        final public void " + fieldAdderToMethodName(field) + "From(final String[] val, final int offset, final int len) {");
        codeBuilder.last().appendln("            if (_readonly) {throw new IllegalStateException(\"node is read only\");}");
        codeBuilder.last().appendln("            if (val == null || val.length == 0) {return;}");
        codeBuilder.last().appendln("            for (int i = offset ; i < (offset + len) ; i++) {");
        codeBuilder.last().appendln("                " + fieldAdderToMethodName(field) + "(val[i]);");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        final public void " + fieldSetterFromMethodName(field) + "(final String[] val, final int offset, final int len) {");
        codeBuilder.last().appendln("            " + fieldClearerMethodName(field) + "();");
        codeBuilder.last().appendln("            " + fieldAdderToMethodName(field) + "From(val, offset, len);");
        codeBuilder.last().appendln("        }");

        // clearer method
        codeBuilder.last().appendln("        final public void " + fieldClearerMethodName(field) + "() {");
        codeBuilder.last().appendln("            if (_readonly) {throw new IllegalStateException(\"node is read only\");}");
        codeBuilder.last().appendln("            if (" + fieldValueVarName(field) + "SerializedLen == 0) {return;}");
        codeBuilder.last().appendln("            " + fieldValueVarName(field) + "SerializedLen = 0;");
        codeBuilder.last().appendln("            _dirty = true;");
        codeBuilder.last().appendln("        }");
    }

    private final void writeUserPrimitiveArrayFieldPojoMethods(final AdmEntity entity, final AdmField field, final AdmSourceCodeBuilder codeBuilder) {
        final AdmType fieldType = field.getType();
        final AdmPrimitive.Type primitiveType = ((AdmPrimitiveArray)fieldType).getType();
        switch (primitiveType) {
            case Char:
                writeBulkCopyUserPrimitiveArrayFieldPojoMethods(entity, field, "%{com.prilavia.lang.XCharSequence}", 2, codeBuilder);
                break;
            case Date:
                writeDateArrayFieldPojoMethods(entity, field, codeBuilder);
                break;
            case Integer:
                writeBulkCopyUserPrimitiveArrayFieldPojoMethods(entity, field, "%{com.prilavia.lang.XIntSequence}", 4, codeBuilder);
                break;
            case Float:
                writeBulkCopyUserPrimitiveArrayFieldPojoMethods(entity, field, "%{com.prilavia.lang.XFloatSequence}", 4, codeBuilder);
                break;
            case Short:
                writeBulkCopyUserPrimitiveArrayFieldPojoMethods(entity, field, "%{com.prilavia.lang.XShortSequence}", 2, codeBuilder);
                break;
            case Double:
                writeBulkCopyUserPrimitiveArrayFieldPojoMethods(entity, field, "%{com.prilavia.lang.XDoubleSequence}", 8, codeBuilder);
                break;
            case String:
                writeStringArrayFieldPojoMethods(entity, field, codeBuilder);
                break;
            case Currency:
                break;
            case Byte:
                writeBulkCopyUserPrimitiveArrayFieldPojoMethods(entity, field, "%{com.prilavia.lang.XByteSequence}", 1, codeBuilder);
                codeBuilder.last().appendln("        final public int " + fieldGetterMethodName(field) + "To(final %{com.prilavia.io.IOBuffer} val, final int offset) {");
                codeBuilder.last().appendln("            final int nelem = " + fieldGetterMethodName(field) + "Count();");
                codeBuilder.last().appendln("            if (nelem > val.getLength() - offset) {");
                codeBuilder.last().appendln("                throw new IllegalArgumentException(\"buffer too small\");");
                codeBuilder.last().appendln("            }");
                codeBuilder.last().appendln("            if (" + fieldValueVarName(field) + "Serialized != null) {");
                codeBuilder.last().appendln("                " + fieldValueVarName(field) + "Serialized.getTo(0, val, offset, nelem);");
                codeBuilder.last().appendln("            }");
                codeBuilder.last().appendln("            return nelem;");
                codeBuilder.last().appendln("        }");
                codeBuilder.last().appendln("        final public void " + fieldAdderToMethodName(field) + "From(final %{com.prilavia.io.IOBuffer} buffer, final int offset, final int len) {");
                codeBuilder.last().appendln("            if (_readonly) {throw new IllegalStateException(\"node is read only\");}");
                codeBuilder.last().appendln("            if (buffer == null) {return;}");
                codeBuilder.last().appendln("            " + fieldValueVarName(field) + "Serialized = %{com.prilavia.io.IOBuffer}.ensureCapacity(" + fieldValueVarName(field) + "Serialized, " + fieldValueVarName(field) + "SerializedLen + len, true);");
                codeBuilder.last().appendln("            buffer.getTo(offset, " + fieldValueVarName(field) + "Serialized, " + fieldValueVarName(field) + "SerializedLen, len);");
                codeBuilder.last().appendln("            " + fieldValueVarName(field) + "SerializedLen += len;");
                codeBuilder.last().appendln("            _dirty = true;");
                codeBuilder.last().appendln("        }");
                codeBuilder.last().appendln("        final public void " + fieldSetterFromMethodName(field) + "(final %{com.prilavia.io.IOBuffer} buffer, final int offset, final int len) {");
                codeBuilder.last().appendln("            " + fieldClearerMethodName(field) + "();");
                codeBuilder.last().appendln("            " + fieldAdderToMethodName(field) + "From(buffer, offset, len);");
                codeBuilder.last().appendln("        }");
                codeBuilder.last().appendln("        final public void " + fieldAdderToMethodName(field) + "From(final long addr, final int offset, final int len) {");
                codeBuilder.last().appendln("            if (_readonly) {throw new IllegalStateException(\"node is read only\");}");
                codeBuilder.last().appendln("            if (addr == 0l) {return;}");
                codeBuilder.last().appendln("            " + fieldValueVarName(field) + "Serialized = %{com.prilavia.io.IOBuffer}.ensureCapacity(" + fieldValueVarName(field) + "Serialized, " + fieldValueVarName(field) + "SerializedLen + len, true);");
                codeBuilder.last().appendln("            " + fieldValueVarName(field) + "Serialized.putFrom(" + fieldValueVarName(field) + "SerializedLen, addr, offset, len);");
                codeBuilder.last().appendln("            " + fieldValueVarName(field) + "SerializedLen += len;");
                codeBuilder.last().appendln("            _dirty = true;");
                codeBuilder.last().appendln("        }");
                codeBuilder.last().appendln("        final public void " + fieldSetterFromMethodName(field) + "(final long addr, final int offset, final int len) {");
                codeBuilder.last().appendln("            " + fieldClearerMethodName(field) + "();");
                codeBuilder.last().appendln("            " + fieldAdderToMethodName(field) + "From(addr, offset, len);");
                codeBuilder.last().appendln("        }");
                break;
            case Long:
                writeBulkCopyUserPrimitiveArrayFieldPojoMethods(entity, field, "%{com.prilavia.lang.XLongSequence}", 8, codeBuilder);
                break;
            case Boolean:
                writeBooleanArrayFieldPojoMethods(entity, field, codeBuilder);
                break;
            case UUID:
                break;
            default:
                throw new IllegalArgumentException("Unknown primitive field type [" + "'" + primitiveType + "]");
        }
    }


    private final void writeUserEntityArrayFieldPojoMethods(AdmEntity entity, AdmField field,
            AdmSourceCodeBuilder codeBuilder) {
        AdmEntityArray fieldType = (AdmEntityArray) field.getType();
        final String entityName = fieldType.getType().getTemplatedJavaTypeName();
        codeBuilder.last().appendln("");
        codeBuilder.last().appendln(
                "        final private %{com.prilavia.lang.XIndexedList}<" + entityName + "> " + fieldValueVarName(field)
                        + " = new %{com.prilavia.lang.XIndexedList}<" + entityName + ">(256);");
        codeBuilder.last().appendln("        final public int " + fieldGetterMethodName(field) + "Count() {");
        codeBuilder.last().appendln("            return " + fieldValueVarName(field) + ".size();");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln(
                "        final public " + entityName + " " + fieldGetterMethodName(field) + "At(final int index) {");
        codeBuilder.last().appendln("            if (index < 0 || index >= " + fieldGetterMethodName(field) + "Count()) {");
        codeBuilder.last().appendln("                throw new IllegalArgumentException(\"index out of range\");");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("            return " + fieldValueVarName(field) + ".get(index);");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln(
                "        final public %{com.prilavia.lang.XIterator}<" + entityName + "> " + fieldGetterMethodName(field)
                        + "Iterator() {");
        codeBuilder.last().appendln("            return " + fieldValueVarName(field) + ".reusableIterator();");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln(
                "        final public void " + fieldAdderToMethodName(field) + "(final " + entityName + " val) {");
        codeBuilder.last().appendln("            if (_readonly) {throw new IllegalStateException(\"node is read only\");}");
        codeBuilder.last().appendln("            if (val == null) {return;}");
        codeBuilder.last().appendln("            if (isOnlyPojos()) val.pojo(true);");
        codeBuilder.last().appendln("            " + fieldValueVarName(field) + ".add(val);");
        codeBuilder.last().appendln("            _dirty = true;");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln(
                "        final public void " + fieldAdderToMethodName(field) + "From(final " + entityName
                        + ".Deserializer deserializer) {");
        codeBuilder.last().appendln("            if (_readonly) {throw new IllegalStateException(\"node is read only\");}");
        codeBuilder.last().appendln("            if (deserializer == null) {return;}");
        codeBuilder.last().appendln("            final " + entityName + " val = " + entityName + ".create();");
        codeBuilder.last().appendln("            if (deserializer.getSerializedLength() > 0) val.deserializeFrom(deserializer);");
        codeBuilder.last().appendln("            if (isOnlyPojos()) val.pojo(true);");
        codeBuilder.last().appendln("            " + fieldValueVarName(field) + ".add(val);");
        codeBuilder.last().appendln("            _dirty = true;");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln(
                "        final public void " + fieldLenderToMethodName(field) + "(final " + entityName + " val) {");
        codeBuilder.last().appendln("            if (_readonly) {throw new IllegalStateException(\"node is read only\");}");
        codeBuilder.last().appendln("            if (val == null) {return;}");
        codeBuilder.last().appendln("            val.acquire();");
        codeBuilder.last().appendln(
                "            // we don't force to pojos here since ownership of this entity is with the caller;");
        codeBuilder.last().appendln("            " + fieldValueVarName(field) + ".add(val);");
        codeBuilder.last().appendln("            _dirty = true;");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        final public void " + fieldClearerMethodName(field) + "() {");
        codeBuilder.last().appendln("            if (_readonly) {throw new IllegalStateException(\"node is read only\");}");
        codeBuilder.last().appendln("            final int size = " + fieldValueVarName(field) + ".size();");
        codeBuilder.last().appendln("            if (size == 0) {return;}");
        codeBuilder.last().appendln("            for (int i = 0 ; i < size ; i++) {");
        codeBuilder.last().appendln("                " + fieldValueVarName(field) + ".get(i).dispose();");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("            " + fieldValueVarName(field) + ".clear();");
        codeBuilder.last().appendln("            _dirty = true;");
        codeBuilder.last().appendln("        }");
    }

    private final void writeUserEnumerationArrayFieldPojoMethods(AdmEntity entity, AdmField field,
            AdmSourceCodeBuilder codeBuilder) {
        AdmEnumerationArray fieldType = (AdmEnumerationArray) field.getType();
        codeBuilder.last().appendln("");
        codeBuilder.last().appendln(
                "        final private " + fieldDeserializerClassName(field) + " " + fieldDeserializerVarName(field) + " = "
                        + fieldDeserializerClassName(field) + ".create();");
        codeBuilder.last().appendln("        private %{com.prilavia.io.IOBuffer} " + fieldValueVarName(field) + "Serialized;");
        codeBuilder.last().appendln("        private int " + fieldValueVarName(field) + "SerializedLen;");
        codeBuilder.last().appendln("        final public int " + fieldGetterMethodName(field) + "Count() {");
        codeBuilder.last().appendln("            return " + fieldValueVarName(field) + "SerializedLen / 4;");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln(
                "        final public " + fieldDeserializerClassName(field) + " " + fieldGetterMethodName(field)
                        + "Deserializer() {");
        codeBuilder.last().appendln("            if (" + fieldValueVarName(field) + "Serialized != null) {");
        codeBuilder.last().appendln(
                "                " + fieldDeserializerVarName(field) + ".wrap(" + fieldValueVarName(field)
                        + "Serialized, 0, " + fieldValueVarName(field) + "SerializedLen);");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("            else {");
        codeBuilder.last().appendln("                " + fieldDeserializerVarName(field) + ".wrap(0l, 0, 0);");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("            return " + fieldDeserializerVarName(field) + ";");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln(
                "        final public XIterator<" + fieldType.getComponentType().getTemplatedJavaTypeName() + "> "
                        + fieldGetterMethodName(field) + "Iterator() {");
        codeBuilder.last().appendln("            if (" + fieldValueVarName(field) + "Serialized != null) {");
        codeBuilder.last().appendln(
                "                " + fieldDeserializerVarName(field) + ".wrap(" + fieldValueVarName(field)
                        + "Serialized, 0, " + fieldValueVarName(field) + "SerializedLen);");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("            else {");
        codeBuilder.last().appendln("                " + fieldDeserializerVarName(field) + ".wrap(0l, 0, 0);");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("            return " + fieldDeserializerVarName(field) + ".iterator();");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln(
                "        final public int " + fieldGetterMethodName(field) + "To(final "
                        + fieldType.getComponentType().getTemplatedJavaTypeName() + "[] val, final int offset) {");
        codeBuilder.last().appendln("            final int nelem = " + fieldGetterMethodName(field) + "Count();");
        codeBuilder.last().appendln("            if (nelem > val.length - offset) {");
        codeBuilder.last().appendln("                throw new IllegalArgumentException(\"array too small\");");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln(
                "            final XIterator<" + fieldType.getComponentType().getTemplatedJavaTypeName() + "> iterator = "
                        + fieldGetterMethodName(field) + "Iterator();");
        codeBuilder.last().appendln("            for (int i = 0 ; i < nelem ; i++) {");
        codeBuilder.last().appendln("                val[offset + i] = iterator.next();");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("            return nelem;");
        codeBuilder.last().appendln("        }");

        // add single entry
        codeBuilder.last().appendln(
                "        final public void " + fieldAdderToMethodName(field) + "(final "
                        + fieldType.getComponentType().getTemplatedJavaTypeName() + " val) {");
        codeBuilder.last().appendln("            if (_readonly) {throw new IllegalStateException(\"node is read only\");}");
        if (entity.getNullEntityArrayElementPolicy() == AdmEntity.NullArrayElementPolicy.Throw) {
            codeBuilder.last().appendln("            if (val == null) {");
            codeBuilder.last()
                    .appendln("                throw new NullPointerException(\"Can't set array field with a null value.\");");
            codeBuilder.last().appendln("            }");
        }
        else {
            codeBuilder.last().appendln("            if (val == null) {return;}");
        }
        codeBuilder.last().appendln(
                "            " + fieldValueVarName(field) + "Serialized = %{com.prilavia.io.IOBuffer}.ensureCapacity("
                        + fieldValueVarName(field) + "Serialized, " + fieldValueVarName(field) + "SerializedLen + 4, true);");
        codeBuilder.last().appendln(
                "            %{com.prilavia.io.IOBuffer}.putInt(" + fieldValueVarName(field) + "Serialized.getNativeAddress(), "
                        + fieldValueVarName(field) + "SerializedLen, val.val);");
        codeBuilder.last().appendln("            _dirty = true;");
        codeBuilder.last().appendln("            " + fieldValueVarName(field) + "SerializedLen += 4;");
        codeBuilder.last().appendln("            return;");
        codeBuilder.last().appendln("        }");

        // add range - iterator
        codeBuilder.last().appendln(
                "        final public void " + fieldAdderToMethodName(field) + "From(final XIterator<"
                        + fieldType.getComponentType().getTemplatedJavaTypeName() + "> iterator) {");
        codeBuilder.last().appendln("            if (iterator == null) {return;}");
        if (entity.getNullEntityArrayElementPolicy() == AdmEntity.NullArrayElementPolicy.Throw) {
            // Validate all values are not null
            codeBuilder.last().appendln("            if (iterator.toFirst().hasNext()) {");
            codeBuilder.last().appendln("                while (iterator.hasNext()) {");
            codeBuilder.last().appendln("                    if (iterator.next() == null) {");
            codeBuilder.last()
                    .appendln(
                            "                        throw new NullPointerException(\"can't set array field with a null iteratorue.\");");
            codeBuilder.last().appendln("                    }");
            codeBuilder.last().appendln("                }");
            codeBuilder.last().appendln("            }");
        }
        codeBuilder.last().appendln("            if (iterator instanceof " + fieldDeserializerClassName(field) + ") {");
        codeBuilder.last().appendln(
                "                " + fieldAdderToMethodName(field) + "From(("
                        + fieldDeserializerClassName(field) + ")iterator);");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("            else {");
        codeBuilder.last().appendln("                iterator.toFirst();");
        codeBuilder.last().appendln("                while (iterator.hasNext()) {");
        codeBuilder.last().appendln(
                "                    final " + fieldType.getComponentType().getTemplatedJavaTypeName()
                        + " val = iterator.next();");
        codeBuilder.last().appendln("                    if (val != null) {");
        codeBuilder.last().appendln("                        " + fieldAdderToMethodName(field) + "(val);");
        codeBuilder.last().appendln("                    }");
        codeBuilder.last().appendln("                }");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("        }");

        // set range - iterator
        codeBuilder.last().appendln(
                "        final public void " + fieldSetterFromMethodName(field) + "(final XIterator<"
                        + fieldType.getComponentType().getTemplatedJavaTypeName() + "> iterator) {");
        codeBuilder.last().appendln("            " + fieldClearerMethodName(field) + "();");
        codeBuilder.last().appendln("            " + fieldAdderToMethodName(field) + "From(iterator);");
        codeBuilder.last().appendln("        }");

        // add range
        codeBuilder.last().appendln(
                "        final public void " + fieldAdderToMethodName(field) + "From(final "
                        + fieldType.getComponentType().getTemplatedJavaTypeName() + "[] val, final int offset, final int len) {");
        codeBuilder.last().appendln("            if (val == null) {return;}");
        if (entity.getNullEntityArrayElementPolicy() == AdmEntity.NullArrayElementPolicy.Throw) {
            // Validate all values are not null
            codeBuilder.last().appendln("            for (int i = 0; i < val.length; i++) {");
            codeBuilder.last().appendln("                if (val[i] == null) {");
            codeBuilder.last()
                    .appendln(
                            "                    throw new NullPointerException(\"Can't set array field with a null value at index '\" + i + \"'\");");
            codeBuilder.last().appendln("                }");
            codeBuilder.last().appendln("            }");
        }
        codeBuilder.last().appendln("            for (int i = 0 ; i < len ; i++) {");
        codeBuilder.last().appendln(
                "                final " + fieldType.getComponentType().getTemplatedJavaTypeName() + " v = val[offset + i];");
        codeBuilder.last().appendln("                if (v != null) {");
        codeBuilder.last().appendln("                   " + fieldAdderToMethodName(field) + "(v);");
        codeBuilder.last().appendln("                }");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln(
                "        final public void " + fieldSetterFromMethodName(field) + "(final "
                        + fieldType.getComponentType().getTemplatedJavaTypeName()
                        + "[] val, final int offset, final int len) {");
        codeBuilder.last().appendln("            " + fieldClearerMethodName(field) + "();");
        codeBuilder.last().appendln("            " + fieldAdderToMethodName(field) + "From(val, offset, len);");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        final public void " + fieldClearerMethodName(field) + "() {");
        codeBuilder.last().appendln("            if (_readonly) {throw new IllegalStateException(\"node is read only\");}");
        codeBuilder.last().appendln("            if (" + fieldValueVarName(field) + "SerializedLen == 0) {return;}");
        codeBuilder.last().appendln("            " + fieldValueVarName(field) + "SerializedLen = 0;");
        codeBuilder.last().appendln("            _dirty = true;");
        codeBuilder.last().appendln("        }");
    }

    private final void writeUserEnumerationFieldPojoMethods(AdmEntity entity, AdmField field,
            AdmSourceCodeBuilder codeBuilder) {
        AdmType fieldType = field.getType();
        codeBuilder.last().appendln("");
        codeBuilder.last().appendln("        private " + fieldType.getTemplatedJavaTypeName() + " " + fieldValueVarName(field) + ";");
        codeBuilder.last().appendln("        final public boolean " + fieldCheckerMethodName(field) + "() {");
        codeBuilder.last().appendln(
                "            return ((_fieldBitmask[" + (field.getIndex() >> 6) + "] & (1L << " + (field.getIndex() & 0x3f)
                        + ")) != 0);");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln(
                "        final public " + fieldType.getTemplatedJavaTypeName() + " " + fieldGetterMethodName(field) + "() {");
        codeBuilder.last().appendln("            return " + fieldValueVarName(field) + ";");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln(
                "        final public void " + fieldSetterMethodName(field) + "(final "
                        + fieldType.getTemplatedJavaTypeName() + " val) {");
        codeBuilder.last().appendln("            if (_readonly) {throw new IllegalStateException(\"node is read only\");}");
        codeBuilder.last().appendln("            if (val == null) {" + fieldClearerMethodName(field) + "(); return;}");
        codeBuilder.last().appendln(
                "            _fieldBitmask[" + (field.getIndex() >> 6) + "] |= (1L << " + (field.getIndex() & 0x3f) + ");");
        codeBuilder.last().appendln("            " + fieldValueVarName(field) + " = val;");
        codeBuilder.last().appendln("            _dirty = true;");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        final public void " + fieldClearerMethodName(field) + "() {");
        codeBuilder.last().appendln("            if (_readonly) {throw new IllegalStateException(\"node is read only\");}");
        codeBuilder.last().appendln("            if (!" + fieldCheckerMethodName(field) + "()) {return;}");
        codeBuilder.last().appendln("            " + fieldValueVarName(field) + " = null;");
        codeBuilder.last().appendln(
                "            _fieldBitmask[" + (field.getIndex() >> 6) + "] &= ~(1L << " + (field.getIndex() & 0x3f) + ");");
        codeBuilder.last().appendln("            _dirty = true;");
        codeBuilder.last().appendln("        }");
    }


	/*
	 * Writes the backing variable and the has/get/getTo/take/set/setFrom/lend/clear methods
	 * for an entity-typed field, tracking presence in the generated _fieldBitmask.
	 */
	private final void writeUserEntityFieldPojoMethods(
		AdmEntity entity, 
		AdmField field, 
		AdmSourceCodeBuilder codeBuilder
	) {
		AdmType fieldType = field.getType();
		codeBuilder.last().appendln("");
		codeBuilder.last().appendln("        private " + fieldType.getTemplatedJavaTypeName() + " " + fieldValueVarName(field) + ";"); 
		codeBuilder.last().appendln("        final public boolean " + fieldCheckerMethodName(field) + "() {"); 
 		codeBuilder.last().appendln("            return ((_fieldBitmask[" + (field.getIndex() >> 6) + "] & (1L << " + (field.getIndex() & 0x3F) + ")) != 0);"); 				
 		codeBuilder.last().appendln("        }");
 		codeBuilder.last().appendln("        final public " + fieldType.getTemplatedJavaTypeName() + " " + fieldGetterMethodName(field) + "() {"); 
		codeBuilder.last().appendln("            return " + fieldCheckerMethodName(field) + "() ? " + fieldValueVarName(field) + " : null;"); 
		codeBuilder.last().appendln("        }");
		codeBuilder.last().appendln("        final public void " + fieldGetterToMethodName(field) + "(final " + fieldType.getTemplatedJavaTypeName() + " to) {"); 
 		codeBuilder.last().appendln("            to.clear();"); 
 		codeBuilder.last().appendln("            if (!" + fieldCheckerMethodName(field) + "()) {return;}"); 
 		codeBuilder.last().appendln("            " + fieldValueVarName(field) + ".sync();");
 		codeBuilder.last().appendln("            to.deserializeFrom(" + fieldValueVarName(field) + ".getSerializedBuffer(), 0, " + fieldValueVarName(field) + ".getSerializedBufferLength());"); 
 		codeBuilder.last().appendln("            if (isOnlyPojos()) " + fieldValueVarName(field) + ".pojo(true);"); 
 		codeBuilder.last().appendln("        }");
		codeBuilder.last().appendln("        final public " + fieldType.getTemplatedJavaTypeName() + " " + fieldTakerMethodName(field) + "() {"); 
		codeBuilder.last().appendln("            if (" + fieldValueVarName(field) + " != null) {" + fieldValueVarName(field) + ".acquire();}"); 		
		codeBuilder.last().appendln("            return " + fieldValueVarName(field) + ";"); 
		codeBuilder.last().appendln("        }");
 		codeBuilder.last().appendln("        final public void " + fieldSetterMethodName(field) + "(final " + fieldType.getTemplatedJavaTypeName() + " val) {"); 
 		codeBuilder.last().appendln("            if (_readonly) {throw new IllegalStateException(\"node is read only\");}"); 
 		codeBuilder.last().appendln("            if (" + fieldValueVarName(field) + " == val) {return;}"); 
 		codeBuilder.last().appendln("            if (val == null) {" + fieldClearerMethodName(field) + "();return;}"); 
 		codeBuilder.last().appendln("            if (" + fieldValueVarName(field) + " != null) {" + fieldValueVarName(field) + ".clear();}"); 
 		codeBuilder.last().appendln("            " + fieldValueVarName(field) + " = val;"); 
 		codeBuilder.last().appendln("            if (isOnlyPojos()) " + fieldValueVarName(field) + ".pojo(true);"); 
 		codeBuilder.last().appendln("            _fieldBitmask[" + (field.getIndex() >> 6) + "] |= (1L << " + (field.getIndex() & 0x3F) + ");"); 				
 		codeBuilder.last().appendln("            _dirty = true;"); 
 		codeBuilder.last().appendln("            return;"); 
 		codeBuilder.last().appendln("        }");
 		codeBuilder.last().appendln("        final public void " + fieldSetterFromMethodName(field) + "(final " + fieldType.getTemplatedJavaTypeName() + ".Deserializer deserializer) {"); 
 		codeBuilder.last().appendln("            if (_readonly) {throw new IllegalStateException(\"node is read only\");}"); 
 		codeBuilder.last().appendln("            if (deserializer == null) {" + fieldClearerMethodName(field) + "();return;}"); 
 		codeBuilder.last().appendln("            if (" + fieldValueVarName(field) + " != null) {" + fieldValueVarName(field) + ".clear();}"); 
 		codeBuilder.last().appendln("            " + fieldValueVarName(field) + " = " + fieldType.getTemplatedJavaTypeName() + ".create();"); 
 		codeBuilder.last().appendln("            if (deserializer.getSerializedLength() > 0) {");
 		codeBuilder.last().appendln("                " + fieldValueVarName(field) + ".deserializeFrom(deserializer);");
 		codeBuilder.last().appendln("            }");
 		codeBuilder.last().appendln("            if (isOnlyPojos()) " + fieldValueVarName(field) + ".pojo(true);"); 
 		codeBuilder.last().appendln("            _fieldBitmask[" + (field.getIndex() >> 6) + "] |= (1L << " + (field.getIndex() & 0x3F) + ");"); 				
 		codeBuilder.last().appendln("            _dirty = true;"); 
 		codeBuilder.last().appendln("            return;"); 
 		codeBuilder.last().appendln("        }");
 		codeBuilder.last().appendln("        final public void " + fieldLenderMethodName(field)+ "(final " + fieldType.getTemplatedJavaTypeName() + " val) {"); 
 		codeBuilder.last().appendln("            if (_readonly) {throw new IllegalStateException(\"node is read only\");}"); 
 		codeBuilder.last().appendln("            if (" + fieldValueVarName(field) + " == val) {return;}"); 
 		codeBuilder.last().appendln("            if (val == null) {" + fieldClearerMethodName(field) + "();return;}"); 
 		codeBuilder.last().appendln("            if (" + fieldValueVarName(field) + " != null) {" + fieldValueVarName(field) + ".clear();}"); 
 		codeBuilder.last().appendln("            val.acquire();"); 
 		codeBuilder.last().appendln("            " + fieldValueVarName(field) + " = val;"); 
 		codeBuilder.last().appendln("            // we don't force to pojos here since ownership of this entity is with the caller;");
 		codeBuilder.last().appendln("            _fieldBitmask[" + (field.getIndex() >> 6) + "] |= (1L << " + (field.getIndex() & 0x3F) + ");"); 				
 		codeBuilder.last().appendln("            _dirty = true;"); 
 		codeBuilder.last().appendln("            return;"); 
 		codeBuilder.last().appendln("        }");
 		codeBuilder.last().appendln("        final public void " + fieldClearerMethodName(field) + "() {"); 
 		codeBuilder.last().appendln("            if (_readonly) {throw new IllegalStateException(\"node is read only\");}"); 
 		codeBuilder.last().appendln("            if (!" + fieldCheckerMethodName(field) + "()) {return;}"); 
 		codeBuilder.last().appendln("            " + fieldValueVarName(field) + ".dispose();"); 
 		codeBuilder.last().appendln("            " + fieldValueVarName(field) + " = null;"); 
 		codeBuilder.last().appendln("            _fieldBitmask[" + (field.getIndex() >> 6) + "] &= ~(1L << " + (field.getIndex() & 0x3F) + ");"); 				
 		codeBuilder.last().appendln("            _dirty = true;"); 
 		codeBuilder.last().appendln("        }");
	}


	private final void writePojoClassDeclaration(AdmEntity entity, List<AdmField> fields, AdmSourceCodeBuilder codeBuilder) {
		codeBuilder.newCodeSegment();
		codeBuilder.last().appendln("    /**");
		codeBuilder.last().appendln("     * The POJO");
		codeBuilder.last().appendln("     */");
		codeBuilder.last().appendln("    final public static class Pojo implements %{com.prilavia.util.UtlPool}.Item<Pojo> {");
		codeBuilder.last().appendln("        final private class DeserializationCallback implements Deserializer.Callback {");

		Iterator<AdmField> fieldIterator = fields.iterator();
		while(fieldIterator.hasNext()) {
			AdmField field = fieldIterator.next();
			AdmType fieldType = field.getType();
			if(fieldType instanceof AdmCollection || (fieldType instanceof AdmEntity && !((AdmEntity)fieldType).isEmbedded())) {
				continue;
			}
			if(fieldType instanceof AdmPrimitive) {
				AdmPrimitive.Type primitiveType = ((AdmPrimitive)fieldType).getType();

				switch(primitiveType) {
				case Byte:
					codeBuilder.last().appendln("            @Override");
					codeBuilder.last().appendln("            final public void " + fieldDeserializerCallbackMethodName(field) + "(final byte val) {");
					codeBuilder.last().appendln("               " + fieldSetterMethodName(field) + "(val);");
					codeBuilder.last().appendln("            }");
					break;
				case Char:
					codeBuilder.last().appendln("            @Override");
					codeBuilder.last().appendln("            final public void " + fieldDeserializerCallbackMethodName(field) + "(final char val) {");
					codeBuilder.last().appendln("               " + fieldSetterMethodName(field) + "(val);");
					codeBuilder.last().appendln("            }");
					break;
				case Short:
					codeBuilder.last().appendln("            @Override");
					codeBuilder.last().appendln("            final public void " + fieldDeserializerCallbackMethodName(field) + "(final short val) {");
					codeBuilder.last().appendln("               " + fieldSetterMethodName(field) + "(val);");
					codeBuilder.last().appendln("            }");
					break;
				case Integer:
					codeBuilder.last().appendln("            @Override");
					codeBuilder.last().appendln("            final public void " + fieldDeserializerCallbackMethodName(field) + "(final int val) {");
					codeBuilder.last().appendln("               " + fieldSetterMethodName(field) + "(val);");
					codeBuilder.last().appendln("            }");
					break;
				case Long:
					codeBuilder.last().appendln("            @Override");
					codeBuilder.last().appendln("            final public void " + fieldDeserializerCallbackMethodName(field) + "(final long val) {");
					codeBuilder.last().appendln("               " + fieldSetterMethodName(field) + "(val);");
					codeBuilder.last().appendln("            }");
					break;
				case Float:
					codeBuilder.last().appendln("            @Override");
					codeBuilder.last().appendln("            final public void " + fieldDeserializerCallbackMethodName(field) + "(final float val) {");
					codeBuilder.last().appendln("               " + fieldSetterMethodName(field) + "(val);");
					codeBuilder.last().appendln("            }");
					break;
				case Double:
					codeBuilder.last().appendln("            @Override");
					codeBuilder.last().appendln("            final public void " + fieldDeserializerCallbackMethodName(field) + "(final double val) {");
					codeBuilder.last().appendln("               " + fieldSetterMethodName(field) + "(val);");
					codeBuilder.last().appendln("            }");
					break;
				case Boolean:
					codeBuilder.last().appendln("            @Override");
					codeBuilder.last().appendln("            final public void " + fieldDeserializerCallbackMethodName(field) + "(final boolean val) {");
					codeBuilder.last().appendln("               " + fieldSetterMethodName(field) + "(val);");
					codeBuilder.last().appendln("            }");
					break;
				case Date:
					codeBuilder.last().appendln("            @Override");
					codeBuilder.last().appendln("            final public void " + fieldDeserializerCallbackMethodName(field) + "(final long val) {");
					codeBuilder.last().appendln("               " + fieldSetterMethodName(field) + "(val);");
					codeBuilder.last().appendln("            }");
					break;
				case String:
					codeBuilder.last().appendln("            @Override");
					codeBuilder.last().appendln("            final public void " + fieldDeserializerCallbackMethodName(field) + "(final %{com.prilavia.lang.XStringDeserializer} val) {");
					codeBuilder.last().appendln("               " + fieldSetterFromMethodName(field) + "(val);");
					codeBuilder.last().appendln("            }");
					break;
				case Currency:
				case UUID:
					break;
				default:
					throw new IllegalArgumentException("Unknown primitive field type ['" + primitiveType + "]");
				}
			}
			else if(fieldType instanceof AdmArray) {
				if(fieldType instanceof AdmPrimitiveArray) {
					AdmPrimitive.Type primitiveType = ((AdmPrimitiveArray)fieldType).getType();

					switch(primitiveType) {
					case Byte:
					case Char:
					case Short:
					case Integer:
					case Long:
					case Float:
					case Double:
					case Boolean:
						codeBuilder.last().appendln("            @Override");
						codeBuilder.last().appendln("            final public void " + fieldDeserializerCallbackMethodName(field) + "(final " + primitiveType.getPrimitiveTypeName() + " val) {");
						codeBuilder.last().appendln("               " + fieldAdderToMethodName(field) + "(val);");
						codeBuilder.last().appendln("            }");
						break;
					case Date:
						codeBuilder.last().appendln("            @Override");
						codeBuilder.last().appendln("            final public void " + fieldDeserializerCallbackMethodName(field) + "(final long val) {");
						codeBuilder.last().appendln("               " + fieldAdderToMethodName(field) + "(val);");
						codeBuilder.last().appendln("            }");
						break;
					case String:
						codeBuilder.last().appendln("            @Override");
						codeBuilder.last().appendln("            final public void " + fieldDeserializerCallbackMethodName(field) + "(final %{com.prilavia.lang.XStringDeserializer} val) {");
						codeBuilder.last().appendln("               " + fieldAdderToMethodName(field) + "From(val);");
						codeBuilder.last().appendln("            }");
						break;
					case Currency:
					case UUID:
						break;
					default:
						throw new IllegalArgumentException("Unknown primitive field type ['" + primitiveType + "]");
					}
				}
				else if(fieldType instanceof AdmEntityArray) {
					codeBuilder.last().appendln("            @Override");
					codeBuilder.last().appendln("            final public void " + fieldDeserializerCallbackMethodName(field) + "(final " + ((AdmEntityArray)fieldType).getType().getTemplatedJavaTypeName() +".Deserializer val) {");
					codeBuilder.last().appendln("               " + fieldAdderToMethodName(field) + "From(val);");
					codeBuilder.last().appendln("            }");
				}
				else if(fieldType instanceof AdmEnumerationArray) {
					codeBuilder.last().appendln("            @Override");
					codeBuilder.last().appendln("            final public void " + fieldDeserializerCallbackMethodName(field) + "(final " + ((AdmEnumerationArray)fieldType).getType().getTemplatedJavaTypeName() + " val) {");
					codeBuilder.last().appendln("               " + fieldAdderToMethodName(field) + "(val);");
					codeBuilder.last().appendln("            }");
				}
			}
			else {
				if(fieldType instanceof AdmEnumeration) {
					codeBuilder.last().appendln("            @Override");
					codeBuilder.last().appendln("            final public void " + fieldDeserializerCallbackMethodName(field) + "(final " + fieldType.getTemplatedJavaTypeName() + " val) {");
					codeBuilder.last().appendln("               " + fieldSetterMethodName(field) + "(val);");
					codeBuilder.last().appendln("            }");
				}
				else if(fieldType instanceof AdmEntity) {
					codeBuilder.last().appendln("            @Override");
					codeBuilder.last().appendln("            final public void " + fieldDeserializerCallbackMethodName(field) + "(final " + ((AdmEntity)fieldType).getTemplatedJavaTypeName() + ".Deserializer val) {");
					codeBuilder.last().appendln("               " + fieldSetterFromMethodName(field) + "(val);");
					codeBuilder.last().appendln("            }");
				}
			}

		}
		codeBuilder.last().appendln("        }");
		codeBuilder.last().appendln("");
		codeBuilder.last().appendln("        final private static byte FLG_CREATED = (byte)0x01;");
		codeBuilder.last().appendln("        final private static byte FLG_POOLED = (byte)0x02;");
		codeBuilder.last().appendln("        final private static byte FLG_PRIVATE = (byte)0x04;");
		codeBuilder.last().appendln("        final private static byte FLG_ONLY_POJOS = (byte)0x08;");
		codeBuilder.last().appendln("        final private static %{com.prilavia.memory.MemoryStats} _memstats = %{com.prilavia.memory.MemoryStats}.getInstance();");
		codeBuilder.last().appendln("        final private long[] _fieldBitmask = new long[" + (fields.size()%64 == 0 ? fields.size()/64 : (fields.size()/64+1)) + "];");
		codeBuilder.last().appendln("        final private DeserializationCallback _deserializationCallback = new DeserializationCallback();");
		codeBuilder.last().appendln("        private %{com.prilavia.util.UtlPool}<Pojo> _pool;");
		codeBuilder.last().appendln("        private boolean _initialized;");
		codeBuilder.last().appendln("        private boolean _readonly;");
		codeBuilder.last().appendln("        private boolean _dirty;");
		codeBuilder.last().appendln("        private byte _flags;");
		codeBuilder.last().appendln("");
		codeBuilder.last().appendln("        Pojo() {");
		codeBuilder.last().appendln("            setCreated();");
		codeBuilder.last().appendln("        }");
		codeBuilder.last().appendln("");
		codeBuilder.last().appendln("        final public static Pojo create(final boolean pvt) {");
		codeBuilder.last().appendln("            final Pojo pojo = _entityPojoPool.get(null);");
		codeBuilder.last().appendln("            if (pvt) {");
		codeBuilder.last().appendln("                pojo.setPrivate();");
		codeBuilder.last().appendln("            }");
		codeBuilder.last().appendln("            else {");
		codeBuilder.last().appendln("                pojo.clearPrivate();");
		codeBuilder.last().appendln("                _memstats.onEntityPojoAllocated(" + entity.getFullName() + ".class, MemoryStats.EntityType." + getMemoryStatsEntityType(entity) + ", !pojo.isCreated());");
		codeBuilder.last().appendln("            }");
		codeBuilder.last().appendln("            return pojo.clearPooled();");
		codeBuilder.last().appendln("        }");
		codeBuilder.last().appendln("        final public static Pojo create() {");
		codeBuilder.last().appendln("            return create(false);");
		codeBuilder.last().appendln("        }");
		fieldIterator = fields.iterator();
		while(fieldIterator.hasNext()) {
			AdmField field = fieldIterator.next();
			AdmType fieldType = field.getType();
			if(fieldType instanceof AdmPrimitive) {
				writeUserPrimitiveFieldPojoMethods(entity, field, codeBuilder);
			}
			else if(fieldType instanceof AdmArray) {
				if(fieldType instanceof AdmPrimitiveArray) writeUserPrimitiveArrayFieldPojoMethods(entity, field, codeBuilder);
				else if(fieldType instanceof AdmEntityArray) writeUserEntityArrayFieldPojoMethods(entity, field, codeBuilder);
				else if(fieldType instanceof AdmEnumerationArray) writeUserEnumerationArrayFieldPojoMethods(entity, field, codeBuilder);
			}
			else if(fieldType instanceof AdmEnumeration) {
				writeUserEnumerationFieldPojoMethods(entity, field, codeBuilder);
			}
			else if(fieldType instanceof AdmEntity && ((AdmEntity)fieldType).isEmbedded()){
				writeUserEntityFieldPojoMethods(entity, field, codeBuilder);
			}
		}
		codeBuilder.last().appendln("");
		codeBuilder.last().appendln("        final public void clear() {");
		codeBuilder.last().appendln("            _readonly = false;");
		fieldIterator = fields.iterator();
		while(fieldIterator.hasNext()) {
			AdmField field = fieldIterator.next();
			AdmType fieldType = field.getType();
			if(fieldType instanceof AdmCollection || (fieldType instanceof AdmEntity && !((AdmEntity)fieldType).isEmbedded())) {
				continue;
			}
			if(fieldType instanceof AdmEntity) {
				codeBuilder.last().appendln("            " + fieldClearerMethodName(field) + "();");
			}
			else if(fieldType instanceof AdmArray) {
				if(fieldType instanceof AdmPrimitiveArray) {
					AdmPrimitive.Type primitiveType = ((AdmPrimitiveArray)fieldType).getType();
					if(primitiveType==AdmPrimitive.Type.Currency || primitiveType==AdmPrimitive.Type.UUID) continue;
					codeBuilder.last().appendln("            " + fieldValueVarName(field) + "SerializedLen = 0;");
				}
				else if(fieldType instanceof AdmEntityArray) {
					codeBuilder.last().appendln("            " + fieldClearerMethodName(field) + "();");
				}
				else if(fieldType instanceof AdmEnumerationArray) {
					codeBuilder.last().appendln("            " + fieldValueVarName(field) + "SerializedLen = 0;");
				}
			}
			else if(fieldType instanceof AdmPrimitive) {
				if(((AdmPrimitive)fieldType).getType() == AdmPrimitive.Type.Date) codeBuilder.last().appendln("            " + fieldValueVarName(field) + " = 0;");
				else if(((AdmPrimitive)fieldType).getType() == AdmPrimitive.Type.String || ((AdmPrimitive)fieldType).getType() == AdmPrimitive.Type.Currency || ((AdmPrimitive)fieldType).getType() == AdmPrimitive.Type.UUID) continue;
				else codeBuilder.last().appendln("            " + fieldValueVarName(field) + " = " + ((AdmPrimitive)fieldType).getDefaultValueLiteral() + ";");
			}
			else if(fieldType instanceof AdmEnumeration) {
				codeBuilder.last().appendln("            " + fieldValueVarName(field) + " = null;");
			}
			else {
				codeBuilder.last().appendln("            " + fieldClearerMethodName(field) + "();");
			}
		}
		int bitmaskCount = fields.size()%64==0 ? fields.size()/64 : (fields.size()/64+1);
		for(int k = 0; k < bitmaskCount; k++) {
			codeBuilder.last().appendln("            _fieldBitmask[" + k + "] = 0;");
		}
		codeBuilder.last().appendln("            _dirty = true;");
		codeBuilder.last().appendln("        }");
		codeBuilder.last().appendln("");
		codeBuilder.last().appendln("        final private Pojo setCreated() {");
		codeBuilder.last().appendln("            _flags |= FLG_CREATED;");
		codeBuilder.last().appendln("            return this;");
		codeBuilder.last().appendln("        }");
		codeBuilder.last().appendln("        final private boolean isCreated() {");
		codeBuilder.last().appendln("            return (_flags & FLG_CREATED) != 0;");
		codeBuilder.last().appendln("        }");
		codeBuilder.last().appendln("        final private Pojo clearCreated() {");
		codeBuilder.last().appendln("            _flags &= ~FLG_CREATED;");
		codeBuilder.last().appendln("            return this;");
		codeBuilder.last().appendln("        }");
		codeBuilder.last().appendln("        final private Pojo setPooled() {");
		codeBuilder.last().appendln("            _flags |= FLG_POOLED;");
		codeBuilder.last().appendln("            return this;");
		codeBuilder.last().appendln("        }");
		codeBuilder.last().appendln("        final private boolean isPooled() {");
		codeBuilder.last().appendln("            return (_flags & FLG_POOLED) != 0;");
		codeBuilder.last().appendln("        }");
		codeBuilder.last().appendln("        final private Pojo clearPooled() {");
		codeBuilder.last().appendln("            _flags &= ~FLG_POOLED;");
		codeBuilder.last().appendln("            return this;");
		codeBuilder.last().appendln("        }");
		codeBuilder.last().appendln("        final private Pojo setPrivate() {");
		codeBuilder.last().appendln("            _flags |= FLG_PRIVATE;");
		codeBuilder.last().appendln("            return this;");
		codeBuilder.last().appendln("        }");
		codeBuilder.last().appendln("        final private boolean isPrivate() {");
		codeBuilder.last().appendln("            return (_flags & FLG_PRIVATE) != 0;");
		codeBuilder.last().appendln("        }");
		codeBuilder.last().appendln("        final private Pojo clearPrivate() {");
		codeBuilder.last().appendln("            _flags &= ~FLG_PRIVATE;");
		codeBuilder.last().appendln("            return this;");
		codeBuilder.last().appendln("        }");
		codeBuilder.last().appendln("        final private Pojo setOnlyPojos() {");
		codeBuilder.last().appendln("            _flags |= FLG_ONLY_POJOS;");
		codeBuilder.last().appendln("            return this;");
		codeBuilder.last().appendln("        }");
		codeBuilder.last().appendln("        final private boolean isOnlyPojos() {");
		codeBuilder.last().appendln("            return (_flags & FLG_ONLY_POJOS) != 0;");
		codeBuilder.last().appendln("        }");
		codeBuilder.last().appendln("        final private Pojo clearOnlyPojos() {");
		codeBuilder.last().appendln("            _flags &= ~FLG_ONLY_POJOS;");
		codeBuilder.last().appendln("            return this;");
		codeBuilder.last().appendln("        }");
		codeBuilder.last().appendln("        final public void setAsReadOnly() {");
		codeBuilder.last().appendln("            _readonly = true;");
		codeBuilder.last().appendln("        }");
		codeBuilder.last().appendln("        final public boolean isInitialized() {");
		codeBuilder.last().appendln("            return _initialized;");
		codeBuilder.last().appendln("        }");
		codeBuilder.last().appendln("        final public void setInitialized() {");
		codeBuilder.last().appendln("            _initialized = true;");
		codeBuilder.last().appendln("        }");
		codeBuilder.last().appendln("        final public void clearDirty() {");
		codeBuilder.last().appendln("            _dirty = false;");
		codeBuilder.last().appendln("        }");
		codeBuilder.last().appendln("        final public void forceDirty() {");
		codeBuilder.last().appendln("            _dirty = true;");
		codeBuilder.last().appendln("        }");
		codeBuilder.last().appendln("        final public boolean isDirty() {");
		codeBuilder.last().appendln("            return _dirty;");
		codeBuilder.last().appendln("        }");
		codeBuilder.last().appendln("");
		codeBuilder.last().appendln("        final public int getSerializedLength() {");
		codeBuilder.last().appendln("            int len = 0;");
		fieldIterator = fields.iterator();
		while(fieldIterator.hasNext()) {
			AdmField field = fieldIterator.next();
			AdmType fieldType = field.getType();
			if(fieldType instanceof AdmCollection || (fieldType instanceof AdmEntity && !((AdmEntity)fieldType).isEmbedded())) {
				continue;
			}
			if(fieldType instanceof AdmPrimitive) {
				AdmPrimitive.Type primitiveType = ((AdmPrimitive)fieldType).getType();

				switch(primitiveType) {
				case Byte:
				case Char:
				case Short:
				case Integer:
				case Long:
				case Float:
				case Double:
				case Boolean:
				case Date:
					codeBuilder.last().appendln("            if (" + fieldCheckerMethodName(field) + "()) {");
					codeBuilder.last().appendln("                len += %{com.prilavia.protobuf.ProtobufUtil}.primitiveFieldSerializedLength(" 
							+ field.getId() + ", " + fieldValueVarName(field) + ");");
					codeBuilder.last().appendln("            }");
					break;
				case String:
					codeBuilder.last().appendln("            if (" + fieldCheckerMethodName(field) + "()) {");
					codeBuilder.last().appendln("                len += %{com.prilavia.protobuf.ProtobufUtil}.varlenFieldSerializedLength(" + field.getId() + ", " + fieldValueVarName(field) + ".length());");
					codeBuilder.last().appendln("            }");
					break;
				case Currency:
				case UUID:
					break;
				default:
					throw new IllegalArgumentException("Unknown primitive field type ['" + primitiveType + "]");
				}
			}
			else if(fieldType instanceof AdmArray) {
				if(fieldType instanceof AdmPrimitiveArray) {
					AdmPrimitive.Type primitiveType = ((AdmPrimitiveArray)fieldType).getType();
					String iterName = toFirstLetterLowercase(field.getName()) + "Iterator";
					switch(primitiveType) {
					case Byte:
					case Char:
					case Short:
					case Integer:
					case Long:
					case Float:
					case Double:
					case Boolean:
						codeBuilder.last().appendln("            final " + primitiveType.getTemplatedZGXIteratorType() + " " + iterName + " = " + fieldGetterMethodName(field) + "Iterator();");
						codeBuilder.last().appendln("            while (" + iterName + ".hasNext()) len += %{com.prilavia.protobuf.ProtobufUtil}.primitiveFieldSerializedLength(" + field.getId() + ", " + iterName + ".next());");
						break;
					case Date:
						codeBuilder.last().appendln("            final " + primitiveType.getTemplatedZGXIteratorType() + " " + iterName + " = " + fieldGetterMethodName(field) + "Iterator();");
						codeBuilder.last().appendln("            while (" + iterName + ".hasNext()) len += %{com.prilavia.protobuf.ProtobufUtil}.primitiveFieldSerializedLength(" + field.getId() + ", " + iterName + ".nextAsTimestamp());");
						break;
					case String:
						codeBuilder.last().appendln("            final %{com.prilavia.lang.XStringIterator} " + iterName + " = " + fieldGetterMethodName(field) + "Iterator();");
						codeBuilder.last().appendln("            while (" + iterName + ".hasNext()) len += %{com.prilavia.protobuf.ProtobufUtil}.varlenFieldSerializedLength(" + field.getId() + ", " + iterName + ".nextLength());");
						break;
					case Currency:
					case UUID:
						break;
					default:
						throw new IllegalArgumentException("Unknown primitive field type ['" + primitiveType + "]");
					}
				}
				else if(fieldType instanceof AdmEntityArray) {
					String inputType = ((AdmEntityArray)fieldType).getType().getTemplatedJavaTypeName();
					String iterName = toFirstLetterLowercase(field.getName()) + "Iterator";
					codeBuilder.last().appendln("            final %{com.prilavia.lang.XIterator}<" + inputType + "> " + iterName + " = " + fieldGetterMethodName(field) + "Iterator();");
					codeBuilder.last().appendln("            while (" + iterName + ".hasNext()) {");
					codeBuilder.last().appendln("                final " + inputType + " val = " + iterName + ".next();");
					codeBuilder.last().appendln("                len += val.hasDirtyPojo() ? %{com.prilavia.protobuf.ProtobufUtil}.varlenFieldSerializedLength(" + field.getId() + ", val.pojo().getSerializedLength()) : %{com.prilavia.protobuf.ProtobufUtil}.varlenFieldSerializedLength(" + field.getId() + ", val.getSerializedBufferLength());");

					codeBuilder.last().appendln("            }");
				}
				else if(fieldType instanceof AdmEnumerationArray) {
					String inputType = ((AdmEnumerationArray)field.getType()).getType().getTemplatedJavaTypeName();
					String iterName = toFirstLetterLowercase(field.getName()) + "Iterator";
					codeBuilder.last().appendln("            final %{com.prilavia.lang.XIterator}<" + inputType + "> " + iterName + " = " + fieldGetterMethodName(field) + "Iterator();");
					codeBuilder.last().appendln("            while (" + iterName + ".hasNext()) len += %{com.prilavia.protobuf.ProtobufUtil}.primitiveFieldSerializedLength(" + field.getId() + ", " + iterName + ".next().val);");
				}
			}
			else {
				if(fieldType instanceof AdmEnumeration) {
					codeBuilder.last().appendln("            if (" + fieldCheckerMethodName(field) + "()) {");
					codeBuilder.last().appendln("                len += %{com.prilavia.protobuf.ProtobufUtil}.primitiveFieldSerializedLength(" + field.getId() + ", " + fieldValueVarName(field) + ".val);");
					codeBuilder.last().appendln("            }");
				}
				else if(fieldType instanceof AdmEntity) {
					codeBuilder.last().appendln("            if (" + fieldCheckerMethodName(field) + "()) {");
					codeBuilder.last().appendln("                len += (" + fieldValueVarName(field) + ".hasDirtyPojo() ? %{com.prilavia.protobuf.ProtobufUtil}.varlenFieldSerializedLength(" + field.getId() + ", " + fieldValueVarName(field) + ".pojo().getSerializedLength()) : %{com.prilavia.protobuf.ProtobufUtil}.varlenFieldSerializedLength(" + field.getId() + ", " + fieldValueVarName(field) + ".getSerializedBufferLength()));");
					codeBuilder.last().appendln("            }");
				}
			}
		}
		codeBuilder.last().appendln("            return len;");
		codeBuilder.last().appendln("        }");
		codeBuilder.last().appendln("        final public int serialize(final Serializer serializer) {");
		codeBuilder.last().appendln("            if (!serializer.isInitialized()) {");
		codeBuilder.last().appendln("                throw new IllegalArgumentException(\"serializer not initialized\");");
		codeBuilder.last().appendln("            }");
		fieldIterator = fields.iterator();
		while(fieldIterator.hasNext()) {
			AdmField field = fieldIterator.next();
			AdmType fieldType = field.getType();
			if(fieldType instanceof AdmCollection || (fieldType instanceof AdmEntity && !((AdmEntity)fieldType).isEmbedded())) {
				continue;
			}
			if(fieldType instanceof AdmPrimitive) {
				AdmPrimitive.Type primitiveType = ((AdmPrimitive)fieldType).getType();
				switch(primitiveType) {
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
					codeBuilder.last().appendln("            if (" + fieldCheckerMethodName(field) + "()) {");
					codeBuilder.last().appendln("                serializer." + fieldSerializerMethodName(field) + "(" + fieldValueVarName(field) + ");");
					codeBuilder.last().appendln("            }");
					break;
				case Currency:
				case UUID:
					break;
				default:
					throw new IllegalArgumentException("Unknown primitive field type ['" + primitiveType + "]");
				}
			}
			else if(fieldType instanceof AdmArray) {
				if(fieldType instanceof AdmPrimitiveArray) {
					AdmPrimitive.Type primitiveType = ((AdmPrimitiveArray)fieldType).getType();
					switch(primitiveType) {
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
						codeBuilder.last().appendln("            if (" + fieldValueVarName(field) + "SerializedLen > 0) {");
						codeBuilder.last().appendln("                serializer." + fieldSerializerMethodName(field) + "(" + fieldGetterMethodName(field) + "Iterator());");
						codeBuilder.last().appendln("            }");
						break;
					case Currency:
					case UUID:
						break;
					default:
						throw new IllegalArgumentException("Unknown primitive field type ['" + primitiveType + "]");
					}
				}
				else if(fieldType instanceof AdmEntityArray) {
					String inputType = ((AdmEntityArray)fieldType).getType().getTemplatedJavaTypeName();
					String iterName = toFirstLetterLowercase(field.getName()) + "Iterator";
					codeBuilder.last().appendln("            final %{com.prilavia.lang.XIterator}<" + inputType + "> " + iterName + " = " + fieldGetterMethodName(field) + "Iterator();");
					codeBuilder.last().appendln("            while (" + iterName + ".hasNext()) {");
					codeBuilder.last().appendln("                final " + inputType + " val = " + iterName + ".next();");
					codeBuilder.last().appendln("                serializer." + fieldSerializerMethodName(field) + "(val);");
					codeBuilder.last().appendln("                if (isOnlyPojos()) val.pojo(true);");
					codeBuilder.last().appendln("            }");
				}
				else if(fieldType instanceof AdmEnumerationArray) {
					codeBuilder.last().appendln("            if (" + fieldValueVarName(field) + "SerializedLen > 0) {");
					codeBuilder.last().appendln("                serializer." + fieldSerializerMethodName(field) + "(" + fieldGetterMethodName(field) + "Iterator());");
					codeBuilder.last().appendln("            }");
				}
			}
			else {
				if(fieldType instanceof AdmEnumeration) {
					codeBuilder.last().appendln("            if (" + fieldCheckerMethodName(field) + "()) {");
					codeBuilder.last().appendln("                serializer." + fieldSerializerMethodName(field) + "(" + fieldValueVarName(field) + ");");
					codeBuilder.last().appendln("            }");
				}
				else if(fieldType instanceof AdmEntity) {
					codeBuilder.last().appendln("            if (" + fieldCheckerMethodName(field) + "()) {");
					codeBuilder.last().appendln("                serializer." + fieldSerializerMethodName(field) + "(" + fieldValueVarName(field) + ");");
					codeBuilder.last().appendln("                if (isOnlyPojos()) " + fieldValueVarName(field) + ".pojo(true);");
					codeBuilder.last().appendln("            }");
				}
			}
		}
		codeBuilder.last().appendln("            return serializer.done();");
		codeBuilder.last().appendln("        }");
		codeBuilder.last().appendln("        final public void deserialize(final Deserializer deserializer) {");
		codeBuilder.last().appendln("            if (!deserializer.isInitialized()) {");
		codeBuilder.last().appendln("                throw new IllegalArgumentException(\"deserializer not initialized\");");
		codeBuilder.last().appendln("            }");
		codeBuilder.last().appendln("            clear();");
		codeBuilder.last().appendln("            deserializer.run(_deserializationCallback);");
		codeBuilder.last().appendln("            _initialized = true;");
		codeBuilder.last().appendln("        }");
		codeBuilder.last().appendln("        final public Pojo reset() {");
		codeBuilder.last().appendln("            clear();");
		codeBuilder.last().appendln("            _initialized = _dirty = false;");
		codeBuilder.last().appendln("            return this;");
		codeBuilder.last().appendln("        }");
		codeBuilder.last().appendln("        @Override");
		codeBuilder.last().appendln("        final public Pojo init() {");
		codeBuilder.last().appendln("            return reset();");
		codeBuilder.last().appendln("        }");
		codeBuilder.last().appendln("        @Override");
		codeBuilder.last().appendln("        final public Pojo setPool(final %{com.prilavia.util.UtlPool}<Pojo> pool) {");
		codeBuilder.last().appendln("            _pool = pool;");
		codeBuilder.last().appendln("            return this;");
		codeBuilder.last().appendln("        }");
		codeBuilder.last().appendln("        @Override");
		codeBuilder.last().appendln("        final public %{com.prilavia.util.UtlPool}<Pojo> getPool() {");
		codeBuilder.last().appendln("            return _pool;");
		codeBuilder.last().appendln("        }");
		codeBuilder.last().appendln("        final void dispose() {");
		codeBuilder.last().appendln("            clearCreated();");
		codeBuilder.last().appendln("            if (_pool != null) {");
		codeBuilder.last().appendln("                setPooled();");
		codeBuilder.last().appendln("                _pool.put(this);");
		codeBuilder.last().appendln("                if (!isPrivate()) _memstats.onEntityPojoDisposed(" + entity.getFullName() + ".class, MemoryStats.EntityType." + getMemoryStatsEntityType(entity) + ", true);");
		codeBuilder.last().appendln("            }");
		codeBuilder.last().appendln("        }");
		if (generateFinalizerMethods(entity)) {
			codeBuilder.last().appendln("        @Override");
			codeBuilder.last().appendln("        final public void finalize() {");
			codeBuilder.last().appendln("            if (!isPrivate()) {");
			codeBuilder.last().appendln("                if (isPooled()) {");
			codeBuilder.last().appendln("                    _memstats.onEntityPojoLeaked(" + entity.getFullName() + ".class, MemoryStats.EntityType." + getMemoryStatsEntityType(entity) + ");");
			codeBuilder.last().appendln("                }");
			codeBuilder.last().appendln("                else {");
			codeBuilder.last().appendln("                    _memstats.onEntityPojoDisposed(" + entity.getFullName() + ".class, MemoryStats.EntityType." + getMemoryStatsEntityType(entity) + ", false);");
			codeBuilder.last().appendln("                }");
			codeBuilder.last().appendln("            }");
			codeBuilder.last().appendln("        }");
		}
		codeBuilder.last().appendln("    }");
	}


    private final void writeMemoryTuningVariableDeclarations(final AdmEntity entity, final AdmSourceCodeBuilder codeBuilder)
    {
        codeBuilder.last().appendln("    // ----- memory tuning related variables -----");
        codeBuilder.last().appendln("    final private static boolean _conserveMemory = %{com.prilavia.config.Config}.conserveMemory();");

        if (entity.isMessage()) {
            codeBuilder.last().appendln(
                    "    final private static %{com.prilavia.adm.runtime.AdmRuntime}.DataStoragePolicy _storagePolicy = " +
                            "%{com.prilavia.adm.runtime.AdmRuntime}.getDataStoragePolicyForMessages("+entity.getName()+".class);");
        } else if (!entity.isEmbedded()) {
            codeBuilder.last().appendln(
                    "    final private static %{com.prilavia.adm.runtime.AdmRuntime}.DataStoragePolicy _storagePolicy = " +
                            "%{com.prilavia.adm.runtime.AdmRuntime}.getDataStoragePolicyForState("+entity.getName()+".class);");
        }

        codeBuilder.last().appendln("    // ----- memory tuning related variables -----");
    }

    private final void writeMemoryStatsVariableDeclarations(final AdmSourceCodeBuilder codeBuilder)
    {
        codeBuilder.newCodeSegment();
        codeBuilder.last().appendln("    // ----- memory stats variable -----");
        codeBuilder.last().appendln("    final private static %{com.prilavia.memory.MemoryStats} _memstats = %{com.prilavia.memory.MemoryStats}.getInstance();");
        codeBuilder.last().appendln("    // ----- memory stats variable -----");
    }

    private final void writePoolingDeclarations(final AdmEntity entity, final AdmSourceCodeBuilder codeBuilder)
    {
        codeBuilder.newCodeSegment();
        codeBuilder.last().appendln("    // ----- pool and pool factories -----");
        codeBuilder.last().appendln("    final private static "+entity.getName()+"PoolFactory _"+toFirstLetterLowercase(entity.getName())+"Factory = new "+entity.getName()+"PoolFactory();");
        codeBuilder.last().appendln("    final private static "+entity.getName()+"PojoPoolFactory _"+toFirstLetterLowercase(entity.getName())+"PojoFactory = new "+entity.getName()+"PojoPoolFactory();");
        codeBuilder.last().appendln("    final private static "+entity.getName()+"SerializerPoolFactory _"+toFirstLetterLowercase(entity.getName())+"SerializerFactory = new "+entity.getName()+"SerializerPoolFactory();");
        codeBuilder.last().appendln("    final private static "+entity.getName()+"DeserializerPoolFactory _"+toFirstLetterLowercase(entity.getName())+"DeserializerFactory = new "+entity.getName()+"DeserializerPoolFactory();");
        codeBuilder.last().appendln("    final static %{com.prilavia.util.UtlPool}<"+entity.getName()+"> _entityPool = %{com.prilavia.util.UtlPool}.<"+entity.getName()+">create(\"protobuf.entity\", \""+entity.getName()+"ProtobufEntity."+entity.getFactory().getId()+"."+entity.getId()+"\", _"+toFirstLetterLowercase(entity.getName())+"Factory, %{com.prilavia.adm.runtime.AdmRuntime}.configurePoolParams("+entity.getName()+".class, %{com.prilavia.util.UtlPool}.Params.create().setThreaded(true))).setEvictedItemReceiver(new "+entity.getName()+"PoolEvictedItemReceiver());");
        codeBuilder.last().appendln("    final static %{com.prilavia.util.UtlPool}<"+entity.getName()+".Pojo> _entityPojoPool = %{com.prilavia.util.UtlPool}.<"+entity.getName()+".Pojo>create(\"protobuf.entity.pojo\", \""+entity.getName()+"ProtobufEntityPojo."+entity.getFactory().getId()+"."+entity.getId()+"\", _"+toFirstLetterLowercase(entity.getName())+"PojoFactory, %{com.prilavia.adm.runtime.AdmRuntime}.configurePoolParams("+entity.getName()+".Pojo.class, %{com.prilavia.util.UtlPool}.Params.create().setThreaded(true))).setEvictedItemReceiver(new "+entity.getName()+"PojoPoolEvictedItemReceiver());");
        codeBuilder.last().appendln("    final static %{com.prilavia.util.UtlPool}<"+entity.getName()+".Serializer> _entitySerializerPool = %{com.prilavia.util.UtlPool}.<"+entity.getName()+".Serializer>create(\"protobuf.entity.serializer\", \""+entity.getName()+"ProtobufEntitySerializer."+entity.getFactory().getId()+"."+entity.getId()+"\", _"+toFirstLetterLowercase(entity.getName())+"SerializerFactory, %{com.prilavia.adm.runtime.AdmRuntime}.configurePoolParams("+entity.getName()+".Serializer.class, %{com.prilavia.util.UtlPool}.Params.create().setThreaded(true))).setEvictedItemReceiver(new "+entity.getName()+"SerializerPoolEvictedItemReceiver());");
        codeBuilder.last().appendln("    final static %{com.prilavia.util.UtlPool}<"+entity.getName()+".Deserializer> _entityDeserializerPool = %{com.prilavia.util.UtlPool}.<"+entity.getName()+".Deserializer>create(\"protobuf.entity.deserializer\", \""+entity.getName()+"ProtobufEntityDeserializer."+entity.getFactory().getId()+"."+entity.getId()+"\", _"+toFirstLetterLowercase(entity.getName())+"DeserializerFactory, %{com.prilavia.adm.runtime.AdmRuntime}.configurePoolParams("+entity.getName()+".Deserializer.class, %{com.prilavia.util.UtlPool}.Params.create().setThreaded(true))).setEvictedItemReceiver(new "+entity.getName()+"DeserializerPoolEvictedItemReceiver());");

        if (entity.isEmbedded()){
            codeBuilder.last().appendln("    final private %{java.util.concurrent.atomic.AtomicInteger} _ownershipCount = new %{java.util.concurrent.atomic.AtomicInteger}(1);");
        }
        codeBuilder.last().appendln("    private %{com.prilavia.util.UtlPool}<"+entity.getName()+"> _pool;");

        codeBuilder.last().appendln("    // ----- pool and pool factories -----");
    }

    private final void writeBackingBufferDeclaration(final AdmEntity entity, final AdmSourceCodeBuilder codeBuilder)
    {
        codeBuilder.last().appendln("    // ----- backing buffer -----");
        if (useIOBufferAsBackingStorage(entity)) {
            codeBuilder.last().appendln("    private %{com.prilavia.io.IOBuffer} _serializedBuffer;");
            codeBuilder.last().appendln("    private int _serializedBufferLength;");
        } else {
            codeBuilder.last().appendln("    private long _serializedBuffer;");
            codeBuilder.last().appendln("    private int _serializedBufferLength;");
            codeBuilder.last().appendln("    private int _serializedBufferCapacity;");
        }
        codeBuilder.last().appendln("    // ----- backing buffer -----");
    }

    private final void writeSerializerDeserializerPojoDeclaration(final AdmSourceCodeBuilder codeBuilder)
    {
        codeBuilder.last().appendln("    // ----- serializer/deserializer, POJO -----");
        codeBuilder.last().appendln("    private Serializer _serializer;");
        codeBuilder.last().appendln("    private Deserializer _deserializer;");
        codeBuilder.last().appendln("    private Pojo _pojo;");
        codeBuilder.last().appendln("    // ----- serializer/deserializer, POJO -----");
    }

    protected final void writeCreatedFieldDeclaration(final AdmEntity entity, final AdmSourceCodeBuilder codeBuilder)
    {
        codeBuilder.last().appendln("    // ----- created field -----");
        codeBuilder.last().appendln("    private boolean created;");
        codeBuilder.last().appendln("    // ----- created field -----");
    }

    private final void writeEmptyEntityArrayDeclaration(final AdmEntity entity, final AdmSourceCodeBuilder codeBuilder)
    {
        codeBuilder.last().appendln("    // ----- empty entity array -----");
        codeBuilder.last().appendln("    final public static "+entity.getName()+"[] EMPTY_ARRAY = new "+entity.getName()+"[0];");
        codeBuilder.last().appendln("    // ----- empty entity array -----");
    }

    private final void writeChildrenNodeVariableDeclaration(final AdmEntity entity, final List<AdmField> fields, final AdmSourceCodeBuilder codeBuilder)
    {
        codeBuilder.last().appendln("    // ----- children variables -----");

        Iterator<AdmField> fieldIterator = fields.iterator();
        while (fieldIterator.hasNext()) {
            AdmField field = fieldIterator.next();

            AdmType fieldType = field.getType();
            if (
                ( fieldType instanceof AdmEntity && (!entity.isEmbedded() && !((AdmEntity)fieldType).isEmbedded())	) ||
                ( fieldType instanceof AdmCollection )
            ){
                codeBuilder.last().appendln("    private "+fieldType.getTemplatedJavaTypeName()+" "+fieldValueVarName(field)+";");
            }
        }

        codeBuilder.last().appendln("    // ----- children variables -----");
    }

    private final void writeConstructors(final AdmCollection collection, final AdmSourceCodeBuilder codeBuilder)
    {
        codeBuilder.newCodeSegment();
        codeBuilder.last().appendln("    // ----- constructors -----");
        codeBuilder.last().appendln("    "+collection.getName()+"(final %{com.eaio.uuid.UUID} id) {");
        codeBuilder.last().appendln("        super("+collection.getFactory().getName()+".OFID,");
        codeBuilder.last().appendln("              "+collection.getFactory().getName()+".VFID,");
        codeBuilder.last().appendln("              "+collection.getFactory().getName()+".ID_"+collection.getName()+",");
        codeBuilder.last().appendln("              id,");
        codeBuilder.last().appendln("              "+collection.isTransactional()+");");
        codeBuilder.last().appendln("        _memstats.onEntityAllocated("+collection.getFullName()+".class, MemoryStats.EntityType.Collection, false);");
        codeBuilder.last().appendln("    }");
        codeBuilder.last().appendln("    public static "+collection.getName()+" create() {return "+collection.getFactory().getName()+".create"+collection.getName()+"();}");
        codeBuilder.last().appendln("    // -----constructors -----");
    }

    private final void writeConstructors(final AdmEntity entity, final AdmSourceCodeBuilder codeBuilder)
    {
        codeBuilder.last().appendln("    // ----- constructors -----");
        if (entity.isEmbedded()){
            codeBuilder.newCodeSegment();
            codeBuilder.last().appendln("    "+entity.getName()+"() {");
            codeBuilder.last().appendln("        created = true;");
            codeBuilder.last().appendln("    }");
            codeBuilder.last().appendln("    public static "+entity.getName()+" create() {");
            codeBuilder.last().appendln("        final "+entity.getName()+" entity = _entityPool.get(null);");
            codeBuilder.last().appendln("        _memstats.onEntityAllocated("+entity.getFullName()+".class, MemoryStats.EntityType.EmbeddedEntity, !entity.created);");
            codeBuilder.last().appendln("        return entity;");
            codeBuilder.last().appendln("    }");
        } else if (entity.isRoot()){
            codeBuilder.newCodeSegment();
            codeBuilder.last().appendln("    "+entity.getName()+"(final %{com.eaio.uuid.UUID} id) {");
            codeBuilder.last().appendln("        super("+(entity.getFactory().getName())+".OFID,");
            codeBuilder.last().appendln("              "+(entity.getFactory().getName())+".VFID,");
            codeBuilder.last().appendln("              "+(entity.getFactory().getName())+".ID_"+entity.getName()+",");
            codeBuilder.last().appendln("              id,");
            codeBuilder.last().appendln("              "+entity.isTransactional()+",");
            codeBuilder.last().appendln("              -1);");
            if (entity.isMessage()){
                codeBuilder.last().appendln("        setMessageReflector(this);");
                codeBuilder.last().appendln("        setMessage(ENCODING_TYPE_PROTOBUF, this);");

                //memstats
                codeBuilder.last().appendln("        _memstats.onEntityAllocated("+entity.getFullName()+".class, MemoryStats.EntityType.Entity, false);");
            }
            codeBuilder.last().appendln("    }");
            codeBuilder.last().appendln("    public static "+entity.getName()+" create(final int grid) {return "+entity.getFactory().getName()+".create"+entity.getName()+"(grid);}");
            codeBuilder.last().appendln("    public static "+entity.getName()+" create(final int grid, final %{com.eaio.uuid.UUID} id) {return "+entity.getFactory().getName()+".create"+entity.getName()+"(grid, id);}");

        } else {
            codeBuilder.newCodeSegment();
            codeBuilder.last().appendln("    "+entity.getName()+"(final %{com.eaio.uuid.UUID} id) {");
            codeBuilder.last().appendln("        super("+(entity.getFactory().getName())+".OFID,");
            codeBuilder.last().appendln("              "+(entity.getFactory().getName())+".VFID,");
            codeBuilder.last().appendln("              "+(entity.getFactory().getName())+".ID_"+entity.getName()+",");
            codeBuilder.last().appendln("              id,");
            codeBuilder.last().appendln("              "+entity.isTransactional()+");");

            if (entity.isMessage()){
                codeBuilder.last().appendln("        setMessageReflector(this);");
                codeBuilder.last().appendln("        setMessage(ENCODING_TYPE_PROTOBUF, this);");

                //memstats
                codeBuilder.last().appendln("        _memstats.onEntityAllocated("+entity.getFullName()+".class, MemoryStats.EntityType.Message, false);");
            } else {
                codeBuilder.last().appendln("        _memstats.onEntityAllocated("+entity.getFullName()+".class, MemoryStats.EntityType.Entity, false);");
            }

            codeBuilder.last().appendln("    }");
            codeBuilder.last().appendln("    public static "+entity.getName()+" create() {return "+(entity.getFactory().getName())+".create"+entity.getName()+"();}");
            codeBuilder.last().appendln("    public static "+entity.getName()+" create(final %{com.eaio.uuid.UUID} id) {return "+(entity.getFactory().getName())+".create"+entity.getName()+"(id);}");
            codeBuilder.last().appendln("    @Deprecated");
            codeBuilder.last().appendln("    public static "+entity.getName()+" createFrom(%{java.nio.ByteBuffer} val) {return create().deserializeFrom(val);}");
            codeBuilder.last().appendln("    @Deprecated");
            codeBuilder.last().appendln("    public static "+entity.getName()+" createFrom(byte[] val) {return create().deserializeFromByteArray(val);}");
        }

        codeBuilder.last().appendln("    // ----- constructors -----");

    }

    private final void writeGlobalTypeAccessorMethods(final AdmEntity entity, final AdmSourceCodeBuilder codeBuilder)
    {
        codeBuilder.last().appendln("    // ----- global type acccesor methods -----");
        codeBuilder.last().appendln("    final public static %{com.prilavia.lang.XString} getGlobalTypeString() {");
        codeBuilder.last().appendln("        return %{com.prilavia.lang.XString}.create(Integer.toHexString("+entity.getFactory().getName()+".VFID * -1) + \"-\" + Integer.toHexString("+entity.getFactory().getName()+".ID_"+entity.getName()+"));");
        codeBuilder.last().appendln("    }");
        codeBuilder.last().appendln("    // ----- global type accesor methods -----");
    }

    private final void writeBufferAccessorMethods(final AdmEntity entity, final AdmSourceCodeBuilder codeBuilder) {
        codeBuilder.newCodeSegment();

        if (useIOBufferAsBackingStorage(entity)) {
            codeBuilder.last().appendln("    final private %{com.prilavia.io.IOBuffer} serializedBuffer(final int len) {");
            codeBuilder.last().appendln("        final %{com.prilavia.io.IOBuffer} oldBuffer = _serializedBuffer;");
            codeBuilder.last().appendln("        final int oldCapacity = oldBuffer != null ? oldBuffer.getCapacity() : 0;");
            codeBuilder.last().appendln("        _serializedBuffer = %{com.prilavia.io.IOBuffer}.ensureCapacity(_serializedBuffer, len, false);");
            codeBuilder.last().appendln("        final int newCapacity = _serializedBuffer.getCapacity();");
            codeBuilder.last().appendln("        if (newCapacity > oldCapacity) {");
                codeBuilder.last().appendln("            if (oldBuffer != null) _memstats.onEntityDataDisposed("+entity.getFullName()+".class, MemoryStats.EntityType."+getMemoryStatsEntityType(entity)+", oldCapacity, true);");
                codeBuilder.last().appendln("            _memstats.onEntityDataAllocated("+entity.getFullName()+".class, MemoryStats.EntityType."+getMemoryStatsEntityType(entity)+", newCapacity);");
            codeBuilder.last().appendln("        }");
            codeBuilder.last().appendln("        return _serializedBuffer;");
            codeBuilder.last().appendln("    }");
            codeBuilder.last().appendln("    final public boolean hasSerializedBuffer() {");
            codeBuilder.last().appendln("        return _serializedBuffer != null;");
            codeBuilder.last().appendln("    }");

            if (!entity.isEmbedded()){
                codeBuilder.last().appendln("    @Override");
            }
            codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
            codeBuilder.last().appendln("    final public %{com.prilavia.io.IOBuffer} getSerializedBuffer() {");
            codeBuilder.last().appendln("        return _serializedBuffer;");
            codeBuilder.last().appendln("    }");

            codeBuilder.last().appendln("    @Deprecated");
            codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
            codeBuilder.last().appendln("    final public %{com.prilavia.io.IOBuffer} getBackingBuffer() {");
            codeBuilder.last().appendln("        return getSerializedBuffer();");
            codeBuilder.last().appendln("    }");
        } else {
            codeBuilder.last().appendln("    final private long serializedBuffer(final int len) {");
            codeBuilder.last().appendln("        final long oldBuffer = _serializedBuffer;");
            codeBuilder.last().appendln("        final int oldCapacity = _serializedBufferCapacity;");
            codeBuilder.last().appendln("        final int newCapacity = Math.max(len, 4);");
            codeBuilder.last().appendln("        _serializedBuffer = %{com.prilavia.io.IOBuffer}.ensureMemoryBlockCapacity(_serializedBuffer, _serializedBufferCapacity, newCapacity, false);");
            codeBuilder.last().appendln("        if (newCapacity > oldCapacity) {");
            codeBuilder.last().appendln("            if (oldBuffer != 0l) _memstats.onEntityDataDisposed("+entity.getFullName()+".class, MemoryStats.EntityType."+getMemoryStatsEntityType(entity)+", oldCapacity, true);");
            codeBuilder.last().appendln("            _memstats.onEntityDataAllocated("+entity.getFullName()+".class, MemoryStats.EntityType."+getMemoryStatsEntityType(entity)+", newCapacity);");
                codeBuilder.last().appendln("            _serializedBufferCapacity = newCapacity;");
            codeBuilder.last().appendln("        }");
            codeBuilder.last().appendln("        return _serializedBuffer;");
            codeBuilder.last().appendln("    }");
            codeBuilder.last().appendln("    final public boolean hasSerializedBuffer() {");
            codeBuilder.last().appendln("        return _serializedBuffer != 0l;");
            codeBuilder.last().appendln("    }");
            if (!entity.isEmbedded()){
                codeBuilder.last().appendln("    @Override");
            }
            codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
            codeBuilder.last().appendln("    final public long getSerializedBuffer() {");
            codeBuilder.last().appendln("        return _serializedBuffer;");
            codeBuilder.last().appendln("    }");		if (!entity.isEmbedded()){
                codeBuilder.last().appendln("    @Override");
            }
            codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
            codeBuilder.last().appendln("    final public int getSerializedBufferCapacity() {");
            codeBuilder.last().appendln("        return _serializedBufferCapacity;");
            codeBuilder.last().appendln("    }");
        }

        codeBuilder.last().appendln("    final void setSerializedBufferLength(final int val) {");
        codeBuilder.last().appendln("        _serializedBufferLength = val;");
        codeBuilder.last().appendln("    }");

        if (!entity.isEmbedded()){
            codeBuilder.last().appendln("    @Override");
        }
        codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
        codeBuilder.last().appendln("    final public int getSerializedBufferLength() {");
        codeBuilder.last().appendln("        return _serializedBufferLength;");
        codeBuilder.last().appendln("    }");

        codeBuilder.last().appendln("    @Deprecated");
        codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
        codeBuilder.last().appendln("    final public int getSerializeToNativeLength() {");
        codeBuilder.last().appendln("        return getSerializedBufferLength();");
        codeBuilder.last().appendln("    }");
    }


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
            writeCopyMethod(type, codeBuilder);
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


    private final void writeUndisposeMethod(AdmEntity entity, AdmSourceCodeBuilder codeBuilder) {
        codeBuilder.newCodeSegment();
        codeBuilder.last().appendln("    @Override");
        codeBuilder.last().appendln("    public void undispose(final %{com.eaio.uuid.UUID} id) {");
        codeBuilder.last().appendln("        super.undispose(id);");
        codeBuilder.last().appendln("        _memstats.onEntityAllocated(" + entity.getFullName() + ".class, MemoryStats.EntityType." + getMemoryStatsEntityType(entity) + ", true);");
        codeBuilder.last().appendln("    }");
    }    
    
    private final void writeOverridenRogNodeMethods(AdmEntity entity, List<AdmField> fields, AdmSourceCodeBuilder codeBuilder, String last_fid) {
        codeBuilder.last().appendln("    // ----- RogNode methods -----");
        writeGetLastFidMethod(codeBuilder, last_fid);
        if (!entity.isEmbedded()) {
            writeVisitFieldsMethod(fields, codeBuilder);
        }
        writeSetAsReadOnlyMethod(entity, codeBuilder);
        writeSaveMemoryMethod(entity, codeBuilder);
        writeDisposeMethod(entity, fields, codeBuilder);
        writeUndisposeMethod(entity, codeBuilder);
        codeBuilder.last().appendln("    // ----- RogNode methods -----");
    }

    private final void writeAddChildrenToStoreMethod(AdmEntity entity, List<AdmField> fields, AdmSourceCodeBuilder codeBuilder) {
        if (getDeprecatedContainedFieldCount(entity, fields) > 0) {
            codeBuilder.last().appendln("    @SuppressWarnings(\"deprecation\")");
        }
        codeBuilder.last().appendln("    @Override");
        codeBuilder.newCodeSegment();
        codeBuilder.last().appendln("    final protected void addChildrenToStore() {");
        for (Iterator<AdmField> fieldIterator = fields.iterator(); fieldIterator.hasNext();) {
            AdmField field = fieldIterator.next();
            AdmType fieldType = field.getType();
            if (fieldType instanceof AdmEntity && !((AdmEntity)fieldType).isEmbedded() || fieldType instanceof AdmCollection) {
                codeBuilder.last().appendln("        if (" + fieldValueVarName(field) + " != null) addNodeToStore(" + fieldFidVarName(field) + ", " + fieldValueVarName(field) + ");");
            }
        }
        codeBuilder.last().appendln("    }");
    }
    private final void writeRemoveChildrenFromStoreMethod(AdmEntity entity, List<AdmField> fields, AdmSourceCodeBuilder codeBuilder) {
        if (getDeprecatedContainedFieldCount(entity, fields) > 0) {
            codeBuilder.last().appendln("    @SuppressWarnings(\"deprecation\")");
        }
        codeBuilder.last().appendln("    @Override");
        codeBuilder.newCodeSegment();
        codeBuilder.last().appendln("    final protected void removeChildrenFromStore() {");
        for (Iterator<AdmField> fieldIterator = fields.iterator(); fieldIterator.hasNext();) {
            AdmField field = fieldIterator.next();
            AdmType fieldType = field.getType();
            if (fieldType instanceof AdmEntity && !((AdmEntity)fieldType).isEmbedded() || fieldType instanceof AdmCollection) {
                codeBuilder.last().appendln("        if (" + fieldValueVarName(field) + " != null) removeNodeFromStore(" + fieldFidVarName(field) + ", " + fieldValueVarName(field) + ");");
            }
        }
        codeBuilder.last().appendln("    }");
    }

    private final void writeAddChildMethod(AdmEntity entity, List<AdmField> fields, AdmSourceCodeBuilder codeBuilder) {
        if (getDeprecatedContainedFieldCount(entity, fields) > 0) {
            codeBuilder.last().appendln("    @SuppressWarnings(\"deprecation\")");
        }
        codeBuilder.last().appendln("    @Override");
        codeBuilder.newCodeSegment();
        codeBuilder.last().appendln("    final public void addChild(final %{com.prilavia.rog.IRogNode} node) {");

        boolean first = true;
        for (Iterator<AdmField> fieldIterator = fields.iterator(); fieldIterator.hasNext();) {
            final AdmField field = fieldIterator.next();
            final AdmType fieldType = field.getType();
            if (fieldType instanceof AdmEntity && !((AdmEntity)fieldType).isEmbedded() || fieldType instanceof AdmCollection) {
                codeBuilder.last().appendln("        " + (first ? "" : "else ") + "if (node instanceof " + fieldType.getTemplatedJavaTypeName() + ") {");
                codeBuilder.last().appendln("            " + fieldSetterMethodName(field) + "((" + fieldType.getTemplatedJavaTypeName() + ")node);");
                codeBuilder.last().appendln("        }");
                first = false;
            }
        }

        if (first) {
            codeBuilder.last().appendln("        throw new IllegalArgumentException(\"node '\" + node + \"' is not a child of this object\");");
        } else {
            codeBuilder.last().appendln("        else {");
            codeBuilder.last().appendln("            throw new IllegalArgumentException(\"node '\" + node + \"' is not a child of this object\");");
            codeBuilder.last().appendln("        }");
        }

        codeBuilder.last().appendln("    }");
    }

    private final void writeRemoveChildMethod(AdmEntity entity, List<AdmField> fields, AdmSourceCodeBuilder codeBuilder) {
        if (getDeprecatedContainedFieldCount(entity, fields) > 0) {
            codeBuilder.last().appendln("    @SuppressWarnings(\"deprecation\")");
        }
        codeBuilder.last().appendln("    @Override");
        codeBuilder.newCodeSegment();
        codeBuilder.last().appendln("    final public void removeChild(final %{com.prilavia.rog.IRogNode} node) {");

        boolean first = true;
        for (Iterator<AdmField> fieldIterator = fields.iterator(); fieldIterator.hasNext();) {
            final AdmField field = fieldIterator.next();
            final AdmType fieldType = field.getType();
            if (fieldType instanceof AdmEntity && !((AdmEntity)fieldType).isEmbedded() || fieldType instanceof AdmCollection) {
                codeBuilder.last().appendln("        " + (first ? "" : "else ") + "if (node instanceof " + fieldType.getTemplatedJavaTypeName() + ") {");
                codeBuilder.last().appendln("            " + fieldClearerMethodName(field) + "();");
                codeBuilder.last().appendln("        }");
                first = false;
            }
        }

        if (first) {
            codeBuilder.last().appendln("        throw new IllegalArgumentException(\"node '\" + node + \"' is not a child of this object\");");
        } else {
            codeBuilder.last().appendln("        else {");
            codeBuilder.last().appendln("            throw new IllegalArgumentException(\"node '\" + node + \"' is not a child of this object\");");
            codeBuilder.last().appendln("        }");
        }

        codeBuilder.last().appendln("    }");
    }

    private final void writeGetNumChildrenMethod(AdmEntity entity, List<AdmField> fields, AdmSourceCodeBuilder codeBuilder) {
        if (getDeprecatedContainedFieldCount(entity, fields) > 0) {
            codeBuilder.last().appendln("    @SuppressWarnings(\"deprecation\")");
        }
        codeBuilder.last().appendln("    @Override");
        codeBuilder.newCodeSegment();
        codeBuilder.last().appendln("    final public int getNumChildren() {");

        int count = 0;
        for (Iterator<AdmField> fieldIterator = fields.iterator(); fieldIterator.hasNext();) {
            final AdmField field = fieldIterator.next();
            final AdmType fieldType = field.getType();
            if (fieldType instanceof AdmEntity && !((AdmEntity)fieldType).isEmbedded() || fieldType instanceof AdmCollection) {
                ++count;
            }
        }
        codeBuilder.last().appendln("        return " + count + ";");
        codeBuilder.last().appendln("    }");
    }

    protected final void writeOverridenRogContainerNodeMethods(AdmEntity entity, List<AdmField> fields, AdmSourceCodeBuilder codeBuilder) {
        codeBuilder.last().appendln("    // ----- RogContainerNode methods -----");
        writeAddChildrenToStoreMethod(entity, fields, codeBuilder);
        writeRemoveChildrenFromStoreMethod(entity, fields, codeBuilder);
        writeAddChildMethod(entity, fields, codeBuilder);
        writeRemoveChildMethod(entity, fields, codeBuilder);
        writeGetNumChildrenMethod(entity, fields, codeBuilder);
        codeBuilder.last().appendln("    // ----- RogContainerNode methods -----");
    }    


    private final void writeUserPrimitiveFieldMethods(AdmEntity entity, AdmField field, AdmSourceCodeBuilder codeBuilder) {

        final AdmPrimitive fieldType = (AdmPrimitive) field.getType();
        final AdmPrimitive.Type primitiveType = fieldType.getType();
        final String javaPrimitive = fieldType.getTemplatedPrimitiveTypeName();
        final boolean hasInterface = (!entity.isEmbedded() || entity.getGenerateEmbeddedEntityInterfaces()) && !field.getName().startsWith("xRog");
        final String finalModifier = fieldAccessorFinalModifier(entity);

        // Setter
        codeBuilder.newCodeSegment();
        writeDeprecationComment("    ", field, codeBuilder);
        if (hasInterface) codeBuilder.last().appendln("    @Override");
        writeJsonSetterAnnotations(field, codeBuilder);
        codeBuilder.last().appendln("    " + finalModifier + "public void " + fieldSetterMethodName(field) + "(final " + javaPrimitive + " val) {");
        if (!entity.isEmbedded() && entity.isTransactional()) {
            writeReadOnlyValidator(entity, codeBuilder);
            codeBuilder.last().appendln("        recordFieldUpdate(" + fieldReflectorVarName(field) + ", " + fieldGetterMethodName(field) + "(), val);");
        }
        switch (primitiveType) {
            case Byte:
            case Char:
            case Short:
            case Integer:
            case Long:
            case Float:
            case Double:
            case Boolean:
                codeBuilder.last().appendln("        pojo()." + fieldSetterMethodName(field) + "(val);");
                break;
            case Date:
                codeBuilder.last().appendln("        if (val != null) {");
                codeBuilder.last().appendln("           pojo()." + fieldSetterMethodName(field) + "(val.getTime());");
                codeBuilder.last().appendln("        }");
                codeBuilder.last().appendln("        else {");
                codeBuilder.last().appendln("           pojo()." + fieldClearerMethodName(field) + "();");
                codeBuilder.last().appendln("        }");
                break;
            case String:
                codeBuilder.last().appendln("        pojo()." + fieldSetterFromMethodName(field) + "(val);");
                break;
            case Currency:
            case UUID:
                break;
            default:
                throw new IllegalArgumentException("Unknown primitive field type ['" + primitiveType + "]");
        }

        codeBuilder.last().appendln("    }");
        writeFieldFluentMethods(entity, field, codeBuilder);

        // Getter
        codeBuilder.newCodeSegment();
        writeDeprecationComment("    ", field, codeBuilder);
        if (hasInterface) codeBuilder.last().appendln("    @Override");
        switch (primitiveType) {
            case Byte:
            case Char:
            case Short:
            case Integer:
            case Long:
            case Float:
            case Double:
            case Boolean:
                codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
                break;
            case Date:
            case String:
            case Currency:
            case UUID:
                writeJsonGetterAnnotations(field, codeBuilder);
        }
        codeBuilder.last().appendln("    " + finalModifier + "public " + javaPrimitive + " " + fieldGetterMethodName(field) + "() {");
        switch (primitiveType) {
            case Byte:
            case Char:
            case Short:
            case Integer:
            case Long:
            case Float:
            case Double:
            case Boolean:
                codeBuilder.last().appendln("        return pojo()." + fieldGetterMethodName(field) + "();");
                break;
            case Date:
                codeBuilder.last().appendln(
                    "        return pojo()." + fieldCheckerMethodName(field) + "() ? new Date(pojo()." + fieldGetterMethodName(field)
                            + "()) : null;");
                break;
            case String:
                codeBuilder.last().appendln("        if (!" + fieldCheckerMethodName(field) + "()) {");
                codeBuilder.last().appendln("            return null;");
                codeBuilder.last().appendln("        }");
                codeBuilder.last().appendln("        return pojo()." + fieldValueVarName(field) + ".getValue();");
                break;
            case Currency:
            case UUID:
                codeBuilder.last().appendln("        return null;");
                break;
            default:
                throw new IllegalArgumentException("Unknown primitive field type ['" + primitiveType + "]");
        }
        codeBuilder.last().appendln("    }");

        // Boxed getter
        switch (primitiveType) {
            case Byte:
            case Char:
            case Short:
            case Integer:
            case Long:
            case Float:
            case Double:
            case Boolean:
                codeBuilder.newCodeSegment();
                writeDeprecationComment("    ", field, codeBuilder);
                if (hasInterface) codeBuilder.last().appendln("    @Override");
                writeJsonGetterAnnotations(field, codeBuilder);
                codeBuilder.last().appendln(
                    "    " + finalModifier + "public " + primitiveType.getJavaTypeName() + " " + fieldGetterMethodName(field) + "AsObject() {");
                codeBuilder.last().appendln("        if (!" + fieldCheckerMethodName(field) + "()) return null;");
                codeBuilder.last().appendln("        return " + fieldGetterMethodName(field) + "();");
                codeBuilder.last().appendln("    }");
                break;
            default:
                break;
        }

        // Timestamp
        if (primitiveType == AdmPrimitive.Type.Date) {

            // setter
            codeBuilder.newCodeSegment();
            writeDeprecationComment("    ", field, codeBuilder);
            if (hasInterface) codeBuilder.last().appendln("    @Override");
            codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
            codeBuilder.last().appendln("    " + finalModifier + "public void " + fieldSetterAsTimestampMethodName(field) + "(final long val) {");
            if (!entity.isEmbedded() && entity.isTransactional()) {
                writeReadOnlyValidator(entity, codeBuilder);
                codeBuilder.last().appendln("        final long existing = " + fieldGetterAsTimestampMethodName(field) + "();");
                codeBuilder.last().appendln("        if (val != existing) {");
                codeBuilder.last().appendln(
                    "            recordFieldUpdate(" + fieldReflectorVarName(field) + ", " + fieldGetterMethodName(field) + "(), val >= 0l ? new Date(val) : null);");
                codeBuilder.last().appendln("        }");
            }
            codeBuilder.last().appendln("        pojo()." + fieldSetterMethodName(field) + "(val);");
            codeBuilder.last().appendln("    }");

            // getter
            codeBuilder.newCodeSegment();
            writeDeprecationComment("    ", field, codeBuilder);
            if (hasInterface) codeBuilder.last().appendln("    @Override");
            codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
            codeBuilder.last().appendln("    " + finalModifier + "public long " + fieldGetterAsTimestampMethodName(field) + "() {");
            codeBuilder.last().appendln("        return pojo()." + fieldGetterMethodName(field) + "();");
            codeBuilder.last().appendln("    }");

            // boxed getter
            codeBuilder.newCodeSegment();
            writeDeprecationComment("    ", field, codeBuilder);
            if (hasInterface) codeBuilder.last().appendln("    @Override");
            codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
            codeBuilder.last().appendln("    " + finalModifier + "public Long " + fieldGetterMethodName(field) + "AsTimestampObject() {");
            codeBuilder.last().appendln("        if (!" + fieldCheckerMethodName(field) + "()) return null;");
            codeBuilder.last().appendln("        return " + fieldGetterMethodName(field) + "AsTimestamp();");
            codeBuilder.last().appendln("    }");

            // instant setter
            codeBuilder.newCodeSegment();
            writeDeprecationComment("    ", field, codeBuilder);
            if (hasInterface) codeBuilder.last().appendln("    @Override");
            codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
            codeBuilder.last().appendln(
                "    " + finalModifier + "public void " + fieldSetterAsInstantMethodName(field) + "(final %{java.time.Instant} val) {");
            if (!entity.isEmbedded() && entity.isTransactional()) {
                writeReadOnlyValidator(entity, codeBuilder);
                codeBuilder.last().appendln("        final %{java.time.Instant} existing = " + fieldGetterAsInstantMethodName(field) + "();");
                codeBuilder.last().appendln("        if (val != existing) {");
                codeBuilder.last().appendln(
                    "            recordFieldUpdate(" + fieldReflectorVarName(field) + ", " + fieldGetterMethodName(field) + "(), val != null ? new Date(val.toEpochMilli()) : null);");
                codeBuilder.last().appendln("        }");
            }
            codeBuilder.last().appendln("        if (val != null) {");
            codeBuilder.last().appendln("           " + fieldSetterAsTimestampMethodName(field) + "(val.toEpochMilli());");
            codeBuilder.last().appendln("        }");
            codeBuilder.last().appendln("        else {");
            codeBuilder.last().appendln("           " + fieldClearerMethodName(field) + "();");
            codeBuilder.last().appendln("        }");
            codeBuilder.last().appendln("    }");

            // instant getter
            codeBuilder.newCodeSegment();
            writeDeprecationComment("    ", field, codeBuilder);
            if (hasInterface) codeBuilder.last().appendln("    @Override");
            codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
            codeBuilder.last().appendln("    " + finalModifier + "public %{java.time.Instant} " + fieldGetterAsInstantMethodName(field) + "() {");
            codeBuilder.last().appendln("        if (!" + fieldCheckerMethodName(field) + "()) return null;");
            codeBuilder.last()
                    .appendln("        return %{java.time.Instant}.ofEpochMilli(" + fieldGetterAsTimestampMethodName(field) + "());");
            codeBuilder.last().appendln("    }");
        }

        // String
        if (primitiveType == AdmPrimitive.Type.String) {

            final String rawType = "%{" + primitiveType.getRawValueType() + "}";

            // lender setter
            codeBuilder.newCodeSegment();
            writeDeprecationComment("    ", field, codeBuilder);
            if (hasInterface) codeBuilder.last().appendln("    @Override");
            codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
            codeBuilder.last().appendln(
                "    " + finalModifier + "public void " + fieldLenderMethodName(field) + "(final %{com.prilavia.lang.XString} val) {");
            codeBuilder.last().appendln(
                "        if (val == null || !val.hasValue() || val.isNull()) {" + fieldSetterMethodName(field) + "((String)null); return;}");
            codeBuilder.last().appendln("        if (!val.isImmutable()) {throw new IllegalArgumentException(\"value is mutable\");}");
            if (!entity.isEmbedded() && entity.isTransactional()) {
                writeReadOnlyValidator(entity, codeBuilder);
                codeBuilder.last().appendln(
                    "        recordFieldUpdate(" + fieldReflectorVarName(field) + ", " + fieldGetterMethodName(field) + "(), val != null ? val.getValue() : null);");
            }
            codeBuilder.last().appendln("        pojo()." + fieldSetterFromMethodName(field) + "(val);");
            codeBuilder.last().appendln("    }");

            // setter (from long)
            codeBuilder.newCodeSegment();
            writeDeprecationComment("    ", field, codeBuilder);
            if (hasInterface) codeBuilder.last().appendln("    @Override");
            codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
            codeBuilder.last().appendln("    " + finalModifier + "public void " + fieldSetterFromMethodName(field) + "(final long val) {");
            if (!entity.isEmbedded() && entity.isTransactional()) {
                writeReadOnlyValidator(entity, codeBuilder);
                codeBuilder.last().appendln(
                    "        recordFieldUpdate(" + fieldReflectorVarName(field) + ", " + fieldGetterMethodName(field) + "(), String.valueOf(val));");
            }
            codeBuilder.last().appendln("        pojo()." + fieldSetterFromMethodName(field) + "(val);");
            codeBuilder.last().appendln("    }");

            // getter (to)
            codeBuilder.newCodeSegment();
            writeDeprecationComment("    ", field, codeBuilder);
            if (hasInterface) codeBuilder.last().appendln("    @Override");
            codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
            codeBuilder.last().appendln(
                "    " + finalModifier + "public <T extends %{com.prilavia.lang.XString}> T " + fieldGetterToMethodName(field) + "(final %{com.prilavia.lang.IXStringFactory}<T> factory) {");
            codeBuilder.last().appendln("        final T to = factory.create(false);");
            codeBuilder.last().appendln("        pojo()." + fieldGetterToMethodName(field) + "(to);");
            codeBuilder.last().appendln("        return to;");
            codeBuilder.last().appendln("    }");
        }

        // Raw value accessors
        if (primitiveType.hasRawValue()) {

            final String rawType = "%{" + primitiveType.getRawValueType() + "}";

            // setter (raw)
            codeBuilder.newCodeSegment();
            writeDeprecationComment("    ", field, codeBuilder);
            if (hasInterface) codeBuilder.last().appendln("    @Override");
            codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
            codeBuilder.last().appendln("    " + finalModifier + "public void " + fieldSetterFromMethodName(field) + "(final " + rawType + " val) {");
            if (!entity.isEmbedded() && entity.isTransactional()) {
                writeReadOnlyValidator(entity, codeBuilder);
                codeBuilder.last().appendln(
                    "        recordFieldUpdate(" + fieldReflectorVarName(field) + ", " + fieldGetterMethodName(field) + "(), val != null ? val.getValue() : null);");
            }
            codeBuilder.last().appendln("        pojo()." + fieldSetterFromMethodName(field) + "(val);");
            codeBuilder.last().appendln("    }");

            // getter (to raw)
            codeBuilder.newCodeSegment();
            writeDeprecationComment("    ", field, codeBuilder);
            if (hasInterface) codeBuilder.last().appendln("    @Override");
            codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
            codeBuilder.last().appendln("    " + finalModifier + "public void " + fieldGetterToMethodName(field) + "(final " + rawType + " val) {");
            codeBuilder.last().appendln("        pojo()." + fieldGetterToMethodName(field) + "(val);");
            codeBuilder.last().appendln("    }");

            // getter (unsafe raw)
            codeBuilder.newCodeSegment();
            writeDeprecationComment("    ", field, codeBuilder);
            if (hasInterface) codeBuilder.last().appendln("    @Override");
            codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
            codeBuilder.last().appendln("    " + finalModifier + "public " + rawType + " " + fieldGetterUnsafeMethodName(field) + "() {");
            if (primitiveType == AdmPrimitive.Type.String) {
                codeBuilder.last().appendln("        return pojo()." + fieldGetterMethodName(field) + "();");
            }
            else {
                codeBuilder.last().appendln("        return null;");
            }
            codeBuilder.last().appendln("    }");
        }

        writeOptionalGetterMethods(entity, field, codeBuilder);

        // Checker
        codeBuilder.newCodeSegment();
        writeDeprecationComment("    ", field, codeBuilder);
        if (hasInterface) codeBuilder.last().appendln("    @Override");
        codeBuilder.last().appendln("    " + finalModifier + "public boolean " + fieldCheckerMethodName(field) + "() {");
        switch (primitiveType) {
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
                codeBuilder.last().appendln("        return pojo()." + fieldCheckerMethodName(field) + "();");
                codeBuilder.last().appendln("    }");
                codeBuilder.newCodeSegment();
                writeDeprecationComment("    ", field, codeBuilder);
                if (hasInterface) codeBuilder.last().appendln("    @Override");
                codeBuilder.last().appendln("    " + finalModifier + "public void " + fieldClearerMethodName(field) + "() {");
                switch (primitiveType) {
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
                        codeBuilder.last().appendln("        pojo()." + fieldClearerMethodName(field) + "();");
                        codeBuilder.last().appendln("    }");
                        break;
                    default:
                        throw new IllegalArgumentException("Unknown primitive field type ['" + primitiveType + "]");
                }
                break;
            case Currency:
            case UUID:
                codeBuilder.last().appendln("        return false;");
                codeBuilder.last().appendln("    }");
                break;
            default:
                throw new IllegalArgumentException("Unknown primitive field type ['" + primitiveType + "]");
        }
    }


    /*
     * Writes the source text of the accessor methods (setters, adder, getters, iterator, clearer)
     * for a user primitive array field, delegating storage to the underlying pojo.
     */
    private final void writeUserPrimitiveArrayFieldMethods(AdmEntity entity, AdmField field, boolean generateArrayGetterEmptyIfNull, AdmSourceCodeBuilder codeBuilder) {
        final AdmPrimitiveArray fieldType = (AdmPrimitiveArray)field.getType();
        final String javaPrimitive = fieldType.getType().getTemplatedPrimitiveTypeName();
        final String iteratorType = fieldType.getType().getTemplatedXIteratorType();
        final String zgIteratorType = fieldType.getType().getTemplatedZGXIteratorType();
        final boolean hasInterface = !entity.isEmbedded() || entity.getGenerateEmbeddedEntityInterfaces();
        final boolean componentTypeIsNullable = ((AdmPrimitive)fieldType.getComponentType()).isNullable();
        final String finalModifier = fieldAccessorFinalModifier(entity);

        codeBuilder.newCodeSegment();
        writeDeprecationComment("    ", field, codeBuilder);
        if (hasInterface) {
            codeBuilder.last().appendln("    @Override");
        }
        writeJsonSetterAnnotations(field, codeBuilder);
        codeBuilder.last().appendln(
            "    " + finalModifier + "public void " + fieldSetterMethodName(field) + "(final " + javaPrimitive + "[] val) {"
        );
        if (!entity.isEmbedded() && entity.isTransactional()) {
            writeReadOnlyValidator(entity, codeBuilder);
            codeBuilder.last().appendln("        recordFieldUpdate(" + fieldFidVarName(field) + ", " + fieldGetterMethodName(field) + "());");
        }
        if (componentTypeIsNullable) {
            codeBuilder.last().appendln("        pojo()." + fieldClearerMethodName(field) + "();");
            codeBuilder.last().appendln("        if (val != null) {");
            codeBuilder.last().appendln("            for (int i = 0; i < val.length; i++) {");
            codeBuilder.last().appendln("                if (val[i] != null) {");
            codeBuilder.last().appendln("                    pojo()." + fieldAdderToMethodName(field) + "(val[i]);");
            codeBuilder.last().appendln("                }");
            codeBuilder.last().appendln("            }");
            codeBuilder.last().appendln("        }");
        } else {
            codeBuilder.last().appendln("        pojo()." + fieldSetterFromMethodName(field) + "(val, 0, val == null ? 0 : val.length);");
        }
        codeBuilder.last().appendln("    }");

        codeBuilder.newCodeSegment();
        writeDeprecationComment("    ", field, codeBuilder);
        if (hasInterface) {
            codeBuilder.last().appendln("    @Override");
        }
        codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
        codeBuilder.last().appendln(
            "    " + finalModifier + "public void " + fieldSetterMethodName(field) + "From(final " + iteratorType + " val) {"
        );
        if (!entity.isEmbedded() && entity.isTransactional()) {
            writeReadOnlyValidator(entity, codeBuilder);
            codeBuilder.last().appendln("        recordFieldUpdate(" + fieldFidVarName(field) + ", " + fieldGetterMethodName(field) + "());");
        }
        if (componentTypeIsNullable) {
            codeBuilder.last().appendln("        pojo()." + fieldClearerMethodName(field) + "();");
            codeBuilder.last().appendln("        if (val != null && val.toFirst().hasNext()) {");
            codeBuilder.last().appendln("            while(val.hasNext()) {");
            codeBuilder.last().appendln("                final " + javaPrimitive + " v = val.next();"); 
            codeBuilder.last().appendln("                if (v != null) {");
            codeBuilder.last().appendln("                    pojo()." + fieldAdderToMethodName(field) + "(v);"); 
            codeBuilder.last().appendln("                }");
            codeBuilder.last().appendln("            }");
            codeBuilder.last().appendln("        }");
        } else {
            codeBuilder.last().appendln("        pojo()." + fieldSetterFromMethodName(field) + "(val);");
        }
        codeBuilder.last().appendln("    }");

        if (fieldType.getType() == AdmPrimitive.Type.Byte) {
            codeBuilder.newCodeSegment();
            writeDeprecationComment("    ", field, codeBuilder);
            if (hasInterface) {
                codeBuilder.last().appendln("    @Override");
            }
            codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
            codeBuilder.last().appendln(
                "    " + finalModifier + "public void " + fieldSetterMethodName(field) + "From(final %{com.prilavia.io.IOBuffer} val, final int offset, final int len) {"
            );
            if (!entity.isEmbedded() && entity.isTransactional()) {
                writeReadOnlyValidator(entity, codeBuilder);
                codeBuilder.last().appendln("        recordFieldUpdate(" + fieldFidVarName(field) + ", " + fieldGetterMethodName(field) + "());");
            }
            codeBuilder.last().appendln("        pojo()." + fieldSetterFromMethodName(field) + "(val, offset, len);");
            codeBuilder.last().appendln("    }");
        }

        codeBuilder.newCodeSegment();
        writeDeprecationComment("    ", field, codeBuilder);
        if (hasInterface) {
            codeBuilder.last().appendln("    @Override");
        }
        codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
        codeBuilder.last().appendln(
            "    " + finalModifier + "public void " + fieldAdderMethodName(field) + "(final " + javaPrimitive + " val) {"
        );
        if (componentTypeIsNullable && entity.getNullEntityArrayElementPolicy() == AdmEntity.NullArrayElementPolicy.Throw) {
            codeBuilder.last().appendln("        if (val == null) {");
            codeBuilder.last().appendln("            throw new NullPointerException(\"Can't set array field with a null value.\");");
            codeBuilder.last().appendln("        }");
        }
        if (!entity.isEmbedded() && entity.isTransactional()) {
            writeReadOnlyValidator(entity, codeBuilder);
            codeBuilder.last().appendln("        recordFieldUpdate(" + fieldFidVarName(field) + ", " + fieldGetterMethodName(field) + "());");
        }
        codeBuilder.last().appendln("        pojo()." + fieldAdderToMethodName(field) + "(val);");
        codeBuilder.last().appendln("    }");

        writeFieldFluentMethods(entity, field, codeBuilder);

        if (fieldType.getType() != AdmPrimitive.Type.String) {
            codeBuilder.newCodeSegment();
            writeDeprecationComment("    ", field, codeBuilder);
            if (hasInterface) {
                codeBuilder.last().appendln("    @Override");
            }
            codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
            codeBuilder.last().appendln(
                "    " + finalModifier + "public int " + fieldGetterMethodName(field) + "Count() {"
            );
            codeBuilder.last().appendln("        return pojo()." + fieldGetterMethodName(field) + "Count();");    
            codeBuilder.last().appendln("    }");
        }
        
        codeBuilder.newCodeSegment();
        writeDeprecationComment("    ", field, codeBuilder);
        if (hasInterface) {
            codeBuilder.last().appendln("    @Override");
        }
        writeJsonGetterAnnotations(field, codeBuilder);
        codeBuilder.last().appendln(
            "    " + finalModifier + "public " + javaPrimitive + "[] " + fieldGetterMethodName(field) + "() {"
        );
        
        if (generateArrayGetterEmptyIfNull) {
            codeBuilder.last().appendln("        return " + fieldGetterMethodName(field) + "EmptyIfNull();");
            codeBuilder.last().appendln("    }");
            codeBuilder.last().appendln(
                "    final private " + javaPrimitive + "[] " + fieldGetterMethodName(field) + "Core() {"
            );
        } 
        switch(fieldType.getType()) {
            case Byte:
            case Char:
            case Short:
            case Integer:
            case Long:
            case Float:
            case Double:
            case Boolean:
            case Date:
                codeBuilder.last().appendln("        final int count = pojo()." + fieldGetterMethodName(field) + "Count();");
                codeBuilder.last().appendln("        if (count > 0) {");
                codeBuilder.last().appendln("            final " + javaPrimitive + "[] val = new " + javaPrimitive + "[count];");
                codeBuilder.last().appendln("            pojo()." + fieldGetterToMethodName(field) + "(val, 0);");
                codeBuilder.last().appendln("            return val;");
                codeBuilder.last().appendln("        }");
                codeBuilder.last().appendln("        else {");
                codeBuilder.last().appendln("            return null;");
                codeBuilder.last().appendln("        }");
                break;
            case String:
                codeBuilder.last().appendln("        final %{com.prilavia.lang.XStringIterator} iterator = pojo()." + fieldGetterMethodName(field) + "Iterator();");
                codeBuilder.last().appendln("        final %{java.util.ArrayList}<String> list = new ArrayList<String>();");
                codeBuilder.last().appendln("        while (iterator.hasNext()) {");
                codeBuilder.last().appendln("            list.add(iterator.next());");
                codeBuilder.last().appendln("        }");
                codeBuilder.last().appendln("        return list.size() > 0 ? list.<String>toArray(new String[list.size()]) : null;");
                break;
            case Currency:
                codeBuilder.last().appendln("        return null;");
                break;
            case UUID:
                codeBuilder.last().appendln("        return null;");
                break;
            default:
                throw new IllegalStateException("Unsupported primitive array type '" + fieldType.getType() + "'");
        }

        codeBuilder.last().appendln("    }");

        writeDeprecationComment("    ", field, codeBuilder);
        if (hasInterface) {
            codeBuilder.last().appendln("    @Override");
        }
        codeBuilder.last().appendln(
            "    " + finalModifier + "public " + javaPrimitive + "[] " + fieldGetterMethodName(field) + "EmptyIfNull() {"
        );
        if (generateArrayGetterEmptyIfNull) {
            codeBuilder.last().appendln("        final " + javaPrimitive + "[] val = " + fieldGetterMethodName(field) + "Core();");
        } else {
            codeBuilder.last().appendln("        final " + javaPrimitive + "[] val = " + fieldGetterMethodName(field) + "();");
        }
        switch(fieldType.getType()) {
            case Byte:
                codeBuilder.last().appendln("        return val != null ? val : %{com.prilavia.adm.runtime.AdmRuntime}.EMPTY_BYTE_ARRAY;");
                break;
            case Char:
                codeBuilder.last().appendln("        return val != null ? val : %{com.prilavia.adm.runtime.AdmRuntime}.EMPTY_CHAR_ARRAY;");
                break;
            case Short:
                codeBuilder.last().appendln("        return val != null ? val : %{com.prilavia.adm.runtime.AdmRuntime}.EMPTY_SHORT_ARRAY;");
                break;
            case Integer:
                codeBuilder.last().appendln("        return val != null ? val : %{com.prilavia.adm.runtime.AdmRuntime}.EMPTY_INT_ARRAY;");
                break;
            case Long:
                codeBuilder.last().appendln("        return val != null ? val : %{com.prilavia.adm.runtime.AdmRuntime}.EMPTY_LONG_ARRAY;");
                break;
            case Float:
                codeBuilder.last().appendln("        return val != null ? val : %{com.prilavia.adm.runtime.AdmRuntime}.EMPTY_FLOAT_ARRAY;");
                break;
            case Double:
                codeBuilder.last().appendln("        return val != null ? val : %{com.prilavia.adm.runtime.AdmRuntime}.EMPTY_DOUBLE_ARRAY;");
                break;
            case Boolean:
                codeBuilder.last().appendln("        return val != null ? val : %{com.prilavia.adm.runtime.AdmRuntime}.EMPTY_BOOLEAN_ARRAY;");
                break;
            case Date:
                codeBuilder.last().appendln("        return val != null ? val : %{com.prilavia.adm.runtime.AdmRuntime}.EMPTY_DATE_ARRAY;");
                break;
            case String:
                codeBuilder.last().appendln("        return val != null ? val : %{com.prilavia.adm.runtime.AdmRuntime}.EMPTY_STRING_ARRAY;");
                break;
            case Currency:
                codeBuilder.last().appendln("        return val != null ? val : %{com.prilavia.adm.runtime.AdmRuntime}.EMPTY_CURRENCY_ARRAY;");
                break;
            case UUID:
                codeBuilder.last().appendln("        return val != null ? val : %{com.prilavia.adm.runtime.AdmRuntime}.EMPTY_UUID_ARRAY;");
                break;
            default:
                throw new IllegalStateException("Unsupported primitive array type '" + fieldType.getType() + "'");
        }
        codeBuilder.last().appendln("    }");

        codeBuilder.newCodeSegment();
        writeDeprecationComment("    ", field, codeBuilder);
        if (hasInterface) {
            codeBuilder.last().appendln("    @Override");
        }
        codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
        codeBuilder.last().appendln(
            "    " + finalModifier + "public " + zgIteratorType + " " + fieldGetterMethodName(field) + "Iterator() {"
        );
        codeBuilder.last().appendln("        return pojo()." + fieldGetterMethodName(field) + "Iterator();");
        codeBuilder.last().appendln("    }");

        if (fieldType.getType() == AdmPrimitive.Type.Byte) {
            codeBuilder.newCodeSegment();
            writeDeprecationComment("    ", field, codeBuilder);
            if (hasInterface) {
                codeBuilder.last().appendln("    @Override");
            }
            codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
            codeBuilder.last().appendln(
                "    " + finalModifier + "public void " + fieldGetterMethodName(field) + "To(final %{com.prilavia.io.IOBuffer} val, final int offset) {"
            );
            codeBuilder.last().appendln("        pojo()." + fieldGetterMethodName(field) + "To(val, offset);");
            codeBuilder.last().appendln("    }");
        }

        writeOptionalGetterMethods(entity, field, codeBuilder);

        codeBuilder.newCodeSegment();
        writeDeprecationComment("    ", field, codeBuilder);
        if (hasInterface) {
            codeBuilder.last().appendln("    @Override");
        }
        codeBuilder.last().appendln(
            "    " + finalModifier + "public void " + fieldClearerMethodName(field) + "() {"
        );
        codeBuilder.last().appendln("        pojo()." + fieldClearerMethodName(field) + "();");
        codeBuilder.last().appendln("    }");
    }


    private final void writeUserEntityArrayFieldMethods (final AdmEntity entity, final AdmField field, boolean generateArrayGetterEmptyIfNull, final AdmSourceCodeBuilder codeBuilder) {
        AdmEntityArray fieldType = (AdmEntityArray) field.getType();
        boolean hasInterface = !entity.isEmbedded() || entity.getGenerateEmbeddedEntityInterfaces();
        String finalModifier = fieldAccessorFinalModifier(entity);

        // set <Field>
        codeBuilder.newCodeSegment();
        writeDeprecationComment("    ", field, codeBuilder);
        if (hasInterface) {
            codeBuilder.last().appendln("    @Override");
        }
        writeJsonSetterAnnotations(field, codeBuilder);
        codeBuilder.last().appendln("    " + finalModifier + "public void " + fieldSetterMethodName(field) + "(final " + fieldType.getTemplatedJavaTypeName() + " val) {");
        if (entity.getNullEntityArrayElementPolicy() == AdmEntity.NullArrayElementPolicy.Throw) {
            codeBuilder.last().appendln("        if (val != null) {");
            codeBuilder.last().appendln("            for (int i = 0; i < val.length; i++) {");
            codeBuilder.last().appendln("                if (val[i] == null) {");
            codeBuilder.last().appendln("                    throw new NullPointerException(\"Can't set array field with a null value at index '\" + i + \"'\");");
            codeBuilder.last().appendln("                }");
            codeBuilder.last().appendln("            }");
            codeBuilder.last().appendln("        }");
        }
        if (!entity.isEmbedded() && entity.isTransactional()) {
            writeReadOnlyValidator(entity, codeBuilder);
            codeBuilder.last().appendln("        recordFieldUpdate(" + fieldFidVarName(field) + ", " + fieldGetterMethodName(field) + "());");
        }
        codeBuilder.last().appendln("        pojo()." + fieldClearerMethodName(field) + "();");
        codeBuilder.last().appendln("        if (val != null) {");
        codeBuilder.last().appendln("            for (int i = 0; i < val.length; i++) {");
        codeBuilder.last().appendln("                if (val[i] != null) {");
        codeBuilder.last().appendln("                    pojo()." + fieldAdderToMethodName(field) + "(val[i]);");
        codeBuilder.last().appendln("                }");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("    }");

        // lend <Field>
        codeBuilder.newCodeSegment();
        writeDeprecationComment("    ", field, codeBuilder);
        if (hasInterface) {
            codeBuilder.last().appendln("    @Override");
        }
        codeBuilder.last().appendln("    " + finalModifier + "public void " + fieldLenderMethodName(field) + "(final " + fieldType.getTemplatedJavaTypeName() + " val) {");
        if (entity.getNullEntityArrayElementPolicy() == AdmEntity.NullArrayElementPolicy.Throw) {
            codeBuilder.last().appendln("        if (val != null) {");
            codeBuilder.last().appendln("            for (int i = 0; i < val.length; i++) {");
            codeBuilder.last().appendln("                if (val[i] == null) {");
            codeBuilder.last().appendln("                    throw new NullPointerException(\"Can't set array field with a null value at index '\" + i + \"'\");");
            codeBuilder.last().appendln("                }");
            codeBuilder.last().appendln("            }");
            codeBuilder.last().appendln("        }");
        }
        if (!entity.isEmbedded() && entity.isTransactional()) {
            writeReadOnlyValidator(entity, codeBuilder);
            codeBuilder.last().appendln("        recordFieldUpdate(" + fieldFidVarName(field) + ", " + fieldGetterMethodName(field) + "());");
        }
        codeBuilder.last().appendln("        pojo()." + fieldClearerMethodName(field) + "();");
        codeBuilder.last().appendln("        if (val != null) {");
        codeBuilder.last().appendln("            for (int i = 0; i < val.length; i++) {");
        codeBuilder.last().appendln("                if (val[i] != null) {");
        codeBuilder.last().appendln("                    pojo()." + fieldLenderToMethodName(field) + "(val[i]);");
        codeBuilder.last().appendln("                }");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("    }");

        // set <Field> from iterator
        codeBuilder.newCodeSegment();
        writeDeprecationComment("    ", field, codeBuilder);
        if (hasInterface) {
            codeBuilder.last().appendln("    @Override");
        }
        codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
        codeBuilder.last().appendln("    " + finalModifier + "public void " + fieldSetterFromMethodName(field) + "(final %{com.prilavia.lang.XIterator}<" + fieldType.getType().getTemplatedJavaTypeName() + "> val) {");
        if (entity.getNullEntityArrayElementPolicy() == AdmEntity.NullArrayElementPolicy.Throw) {
            codeBuilder.last().appendln("        if (val != null && val.toFirst().hasNext()) {");
            codeBuilder.last().appendln("            int i = 0;");
            codeBuilder.last().appendln("            while (val.hasNext()) {");
            codeBuilder.last().appendln("                if (val.next() == null) {");
            codeBuilder.last().appendln("                    throw new NullPointerException(\"Can't set array field with a null value.\");");
            codeBuilder.last().appendln("                }");
            codeBuilder.last().appendln("            }");
            codeBuilder.last().appendln("        }");
        }
        if (!entity.isEmbedded() && entity.isTransactional()) {
            writeReadOnlyValidator(entity, codeBuilder);
            codeBuilder.last().appendln("        recordFieldUpdate(" + fieldFidVarName(field) + ", " + fieldGetterMethodName(field) + "());");
        }
        codeBuilder.last().appendln("        pojo()." + fieldClearerMethodName(field) + "();");
        codeBuilder.last().appendln("        if (val != null && val.toFirst().hasNext()) {");
        codeBuilder.last().appendln("            while (val.hasNext()) {");
        codeBuilder.last().appendln("                final " + fieldType.getType().getTemplatedJavaTypeName() + " v = val.next();");
        codeBuilder.last().appendln("                if (v != null) {");
        codeBuilder.last().appendln("                    pojo()." + fieldAdderToMethodName(field) + "(v);");
        codeBuilder.last().appendln("                }");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("    }");

        // lend <Field> from iterator
        codeBuilder.newCodeSegment();
        writeDeprecationComment("    ", field, codeBuilder);
        if (hasInterface) {
            codeBuilder.last().appendln("    @Override");
        }
        codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
        codeBuilder.last().appendln("    " + finalModifier + "public void " + fieldLenderMethodName(field) + "From(final %{com.prilavia.lang.XIterator}<" + fieldType.getType().getTemplatedJavaTypeName() + "> val) {");
        if (entity.getNullEntityArrayElementPolicy() == AdmEntity.NullArrayElementPolicy.Throw) {
            codeBuilder.last().appendln("        if (val != null && val.toFirst().hasNext()) {");
            codeBuilder.last().appendln("            int i = 0;");
            codeBuilder.last().appendln("            while (val.hasNext()) {");
            codeBuilder.last().appendln("                if (val.next() == null) {");
            codeBuilder.last().appendln("                    throw new NullPointerException(\"Can't set array field with a null value.\");");
            codeBuilder.last().appendln("                }");
            codeBuilder.last().appendln("            }");
            codeBuilder.last().appendln("        }");
        }
        if (!entity.isEmbedded() && entity.isTransactional()) {
            writeReadOnlyValidator(entity, codeBuilder);
            codeBuilder.last().appendln("        recordFieldUpdate(" + fieldFidVarName(field) + ", " + fieldGetterMethodName(field) + "());");
        }
        codeBuilder.last().appendln("        pojo()." + fieldClearerMethodName(field) + "();");
        codeBuilder.last().appendln("        if (val != null && val.toFirst().hasNext()) {");
        codeBuilder.last().appendln("            while(val.hasNext()) {");
        codeBuilder.last().appendln("                final " + fieldType.getType().getTemplatedJavaTypeName() + " v = val.next();");
        codeBuilder.last().appendln("                if (v != null) {");
        codeBuilder.last().appendln("                    pojo()." + fieldLenderToMethodName(field) + "(v);");
        codeBuilder.last().appendln("                }");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("    }");

        // add <Field>
        codeBuilder.newCodeSegment();
        writeDeprecationComment("    ", field, codeBuilder);
        if (hasInterface) {
            codeBuilder.last().appendln("    @Override");
        }
        writeJsonSetterAnnotations(field, codeBuilder);
        codeBuilder.last().appendln("    " + finalModifier + "public void " + fieldAdderMethodName(field) + "(final " + fieldType.getType().getTemplatedJavaTypeName() + " val) {");
        if (entity.getNullEntityArrayElementPolicy() == AdmEntity.NullArrayElementPolicy.Throw) {
            codeBuilder.last().appendln("        if (val == null) {");
            codeBuilder.last().appendln("            throw new NullPointerException(\"Can't set array field with a null value.\");");
            codeBuilder.last().appendln("        }");
        }
        if (!entity.isEmbedded() && entity.isTransactional()) {
            writeReadOnlyValidator(entity, codeBuilder);
            codeBuilder.last().appendln("        recordFieldUpdate(" + fieldFidVarName(field) + ", " + fieldGetterMethodName(field) + "());");
        }
        codeBuilder.last().appendln("        pojo()." + fieldAdderToMethodName(field) + "(val);");
        codeBuilder.last().appendln("    }");

        // lend <Field>
        codeBuilder.newCodeSegment();
        writeDeprecationComment("    ", field, codeBuilder);
        if (hasInterface) {
            codeBuilder.last().appendln("    @Override");
        }
        writeJsonSetterAnnotations(field, codeBuilder);
        codeBuilder.last().appendln("    " + finalModifier + "public void " + fieldLenderMethodName(field) + "(final " + fieldType.getType().getTemplatedJavaTypeName() + " val) {");
        if (entity.getNullEntityArrayElementPolicy() == AdmEntity.NullArrayElementPolicy.Throw) {
            codeBuilder.last().appendln("        if (val == null) {");
            codeBuilder.last().appendln("            throw new NullPointerException(\"Can't set array field with a null value.\");");
            codeBuilder.last().appendln("        }");
        }
        if (!entity.isEmbedded() && entity.isTransactional()) {
            writeReadOnlyValidator(entity, codeBuilder);
            codeBuilder.last().appendln("        recordFieldUpdate(" + fieldFidVarName(field) + ", " + fieldGetterMethodName(field) + "());");
        }
        codeBuilder.last().appendln("        pojo()." + fieldLenderToMethodName(field) + "(val);");
        codeBuilder.last().appendln("    }");

        // fluent methods
        writeFieldFluentMethods(entity, field, codeBuilder);

        // get <Field>
        codeBuilder.newCodeSegment();
        writeDeprecationComment("    ", field, codeBuilder);
        if (hasInterface) {
            codeBuilder.last().appendln("    @Override");
        }
        writeJsonGetterAnnotations(field, codeBuilder);
        codeBuilder.last().appendln("    " + finalModifier + "public " + fieldType.getTemplatedJavaTypeName() + " " + fieldGetterMethodName(field) + "() {");
        if (generateArrayGetterEmptyIfNull) {
            codeBuilder.last().appendln("        return " + fieldGetterMethodName(field) + "EmptyIfNull();");
            codeBuilder.last().appendln("    }");
            codeBuilder.last().appendln("    final private " + fieldType.getTemplatedJavaTypeName() + " " + fieldGetterMethodName(field) + "Core() {");
        }
        codeBuilder.last().appendln("        final int count = pojo()." + fieldGetterMethodName(field) + "Count();");
        codeBuilder.last().appendln("        if (count > 0) {");
        codeBuilder.last().appendln("            final " + fieldType.getTemplatedJavaTypeName() + " val = new " + fieldType.getType().getTemplatedJavaTypeName() + "[count];");
        codeBuilder.last().appendln("            final %{com.prilavia.lang.XIterator}<" + fieldType.getType().getTemplatedJavaTypeName() + "> iterator = pojo()." + fieldGetterMethodName(field) + "Iterator();");
        codeBuilder.last().appendln("            for (int i = 0 ; i < count ; i++) {");
        codeBuilder.last().appendln("                val[i] = iterator.next();");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("            return val;");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        else {");
        codeBuilder.last().appendln("            return null;");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("    }");

        // get <Field>EmptyIfNull
        codeBuilder.newCodeSegment();
        writeDeprecationComment("    ", field, codeBuilder);
        if (hasInterface) {
            codeBuilder.last().appendln("    @Override");
        }
        codeBuilder.last().appendln("    " + finalModifier + "public " + fieldType.getTemplatedJavaTypeName() + " " + fieldGetterMethodName(field) + "EmptyIfNull() {");
        if (generateArrayGetterEmptyIfNull) {
            codeBuilder.last().appendln("        final " + fieldType.getTemplatedJavaTypeName() + " val = " + fieldGetterMethodName(field) + "Core();");
        } else {
            codeBuilder.last().appendln("        final " + fieldType.getTemplatedJavaTypeName() + " val = " + fieldGetterMethodName(field) + "();");
        }
        codeBuilder.last().appendln("        return val != null ? val : " + fieldType.getType().getTemplatedJavaTypeName() + ".EMPTY_ARRAY;");
        codeBuilder.last().appendln("    }");


        // get <Field>Count
        codeBuilder.newCodeSegment();
        writeDeprecationComment("    ", field, codeBuilder);
        if (hasInterface) {
            codeBuilder.last().appendln("    @Override");
        }
        codeBuilder.last().appendln("    " + finalModifier + "public int " + fieldGetterMethodName(field) + "Count() {");
        codeBuilder.last().appendln("        return pojo()." + fieldGetterMethodName(field) + "Count();");
        codeBuilder.last().appendln("    }");

        // get <Field>At
        codeBuilder.newCodeSegment();
        writeDeprecationComment("    ", field, codeBuilder);
        if (hasInterface) {
            codeBuilder.last().appendln("    @Override");
        }
        codeBuilder.last().appendln("    " + finalModifier + "public " + fieldType.getType().getTemplatedJavaTypeName() + " " + fieldGetterMethodName(field) + "At(final int index) {");
        codeBuilder.last().appendln("        return pojo()." + fieldGetterMethodName(field) + "At(index);");
        codeBuilder.last().appendln("    }");

        // get <Field>Iterator
        codeBuilder.newCodeSegment();
        writeDeprecationComment("    ", field, codeBuilder);
        if (hasInterface) {
            codeBuilder.last().appendln("    @Override");
        }
        codeBuilder.last().appendln("    " + finalModifier + "public %{com.prilavia.lang.XIterator}<" + fieldType.getType().getTemplatedJavaTypeName() + "> " + fieldGetterMethodName(field) + "Iterator() {");
        codeBuilder.last().appendln("        return pojo()." + fieldGetterMethodName(field) + "Iterator();");
        codeBuilder.last().appendln("    }");

        // take <Field>
        codeBuilder.newCodeSegment();
        writeDeprecationComment("    ", field, codeBuilder);
        if (hasInterface) {
            codeBuilder.last().appendln("    @Override");
        }
        codeBuilder.last().appendln("    " + finalModifier + "public " + fieldType.getTemplatedJavaTypeName() + " " + fieldTakerMethodName(field) + "() {");
        codeBuilder.last().appendln("        final int count = pojo()." + fieldGetterMethodName(field) + "Count();");
        codeBuilder.last().appendln("        if (count > 0) {");
        codeBuilder.last().appendln("            final " + fieldType.getTemplatedJavaTypeName() + " val = new " + fieldType.getType().getTemplatedJavaTypeName() + "[count];");
        codeBuilder.last().appendln("            final %{com.prilavia.lang.XIterator}<" + fieldType.getType().getTemplatedJavaTypeName() + "> iterator = pojo()." + fieldGetterMethodName(field) + "Iterator();");
        codeBuilder.last().appendln("            for (int i = 0 ; i < count ; i++) {");
        codeBuilder.last().appendln("                (val[i] = iterator.next()).acquire();");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("            return val;");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        else {");
        codeBuilder.last().appendln("            return null;");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("    }");

        // optional getters
        codeBuilder.newCodeSegment();
        writeOptionalGetterMethods(entity, field, codeBuilder);

        // clear <Field>
        codeBuilder.newCodeSegment();
        writeDeprecationComment("    ", field, codeBuilder);
        if (hasInterface) {
            codeBuilder.last().appendln("    @Override");
        }
        codeBuilder.last().appendln("    " + finalModifier + "public void " + fieldClearerMethodName(field) + "() {");
        codeBuilder.last().appendln("        pojo()." + fieldClearerMethodName(field) + "();");
        codeBuilder.last().appendln("    }");
    }


	private final void writeUserEnumerationArrayFieldMethods(AdmEntity entity, AdmField field, boolean generateArrayGetterEmptyIfNull,  AdmSourceCodeBuilder codeBuilder) {
        AdmEnumerationArray fieldType = (AdmEnumerationArray) field.getType();
        boolean hasInterface = !entity.isEmbedded() || entity.getGenerateEmbeddedEntityInterfaces();
        final String finalModifier = fieldAccessorFinalModifier(entity);

        codeBuilder.newCodeSegment();
        writeDeprecationComment("    ", field, codeBuilder);
        if (hasInterface) codeBuilder.last().appendln("    @Override");
        writeJsonSetterAnnotations(field, codeBuilder);
        codeBuilder.last().appendln("    " + finalModifier + "public void " + fieldSetterMethodName(field) + "(final " + fieldType.getTemplatedJavaTypeName() + " val) {");
        if (!entity.isEmbedded() && entity.isTransactional()) {
        	writeReadOnlyValidator(entity, codeBuilder);
        	codeBuilder.last().appendln("        recordFieldUpdate(" + fieldFidVarName(field) + ", " + fieldGetterMethodName(field) + "());");
        }
        codeBuilder.last().appendln("        pojo()." + fieldSetterFromMethodName(field) + "(val, 0, val == null ? 0 : val.length);");
        codeBuilder.last().appendln("    }");

        codeBuilder.newCodeSegment();
        writeDeprecationComment("    ", field, codeBuilder);
        if (hasInterface) codeBuilder.last().appendln("    @Override");
        codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
        codeBuilder.last().appendln("    " + finalModifier + "public void " + fieldSetterFromMethodName(field) + "(final %{com.prilavia.lang.XIterator}<" + fieldType.getType().getTemplatedJavaTypeName() + "> val) {");
        if (!entity.isEmbedded() && entity.isTransactional()) {
        	writeReadOnlyValidator(entity, codeBuilder);
        	codeBuilder.last().appendln("        recordFieldUpdate(" + fieldFidVarName(field) + ", " + fieldGetterMethodName(field) + "());");
        }
        codeBuilder.last().appendln("        pojo()." + fieldSetterFromMethodName(field) + "(val);");
        codeBuilder.last().appendln("    }");

        codeBuilder.newCodeSegment();
        writeDeprecationComment("    ", field, codeBuilder);
        if (hasInterface) codeBuilder.last().appendln("    @Override");
        writeJsonSetterAnnotations(field, codeBuilder);
        codeBuilder.last().appendln("    " + finalModifier + "public void " + fieldAdderMethodName(field) + "(final " + fieldType.getType().getTemplatedJavaTypeName() + " val) {");
        if (!entity.isEmbedded() && entity.isTransactional()) {
        	writeReadOnlyValidator(entity, codeBuilder);
        	codeBuilder.last().appendln("        recordFieldUpdate(" + fieldFidVarName(field) + ", " + fieldGetterMethodName(field) + "());");
        }
        codeBuilder.last().appendln("        pojo()." + fieldAdderToMethodName(field) + "(val);");
        codeBuilder.last().appendln("    }");

        writeFieldFluentMethods(entity, field, codeBuilder);

        codeBuilder.newCodeSegment();
        if (field.isDeprecated()) writeDeprecationComment("    ", field, codeBuilder);
        else codeBuilder.last().appendln("    @Deprecated");
        if (hasInterface) codeBuilder.last().appendln("    @Override");
        codeBuilder.newCodeSegment();
        codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
        codeBuilder.last().appendln("    " + finalModifier + "public void " + fieldSetterMethodName(field) + "List(final %{java.util.List}<" + fieldType.getType().getTemplatedJavaTypeName() + "> val) {");
        if (!entity.isEmbedded() && entity.isTransactional()) {
        	writeReadOnlyValidator(entity, codeBuilder);
        	codeBuilder.last().appendln("        recordFieldUpdate(" + fieldFidVarName(field) + ", " + fieldGetterMethodName(field) + "());");
        }
        codeBuilder.last().appendln("        " + fieldClearerMethodName(field) + "();");
        codeBuilder.last().appendln("        if (val != null && val.size() > 0) {");
        codeBuilder.last().appendln("            for (int i = 0; i < val.size(); i++) {");
        codeBuilder.last().appendln("                pojo()." + fieldAdderToMethodName(field) + "(val.get(i));");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("    }");

        codeBuilder.newCodeSegment();
        writeDeprecationComment("    ", field, codeBuilder);
        if (hasInterface) codeBuilder.last().appendln("    @Override");
        writeJsonGetterAnnotations(field, codeBuilder);
        codeBuilder.last().appendln("    " + finalModifier + "public " + fieldType.getTemplatedJavaTypeName() + " " + fieldGetterMethodName(field) + "() {");
        if (generateArrayGetterEmptyIfNull) {
        	codeBuilder.last().appendln("        return " + fieldGetterMethodName(field) + "EmptyIfNull();");
        	codeBuilder.last().appendln("    }");
            codeBuilder.last().appendln("    final private " + fieldType.getTemplatedJavaTypeName() + " " + fieldGetterMethodName(field) + "Core() {");
        }
        codeBuilder.last().appendln("        final int count = pojo()." + fieldGetterMethodName(field) + "Count();");
        codeBuilder.last().appendln("        if (count > 0) {");
        codeBuilder.last().appendln("            final " + fieldType.getType().getTemplatedJavaTypeName() + "[] val = new " + fieldType.getType().getTemplatedJavaTypeName() + "[count];");
        codeBuilder.last().appendln("            pojo()." + fieldGetterToMethodName(field) + "(val, 0);");
        codeBuilder.last().appendln("            return val;");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        else {");
        codeBuilder.last().appendln("            return null;");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("    }");

        codeBuilder.newCodeSegment();
        writeDeprecationComment("    ", field, codeBuilder);
        if (hasInterface) codeBuilder.last().appendln("    @Override");
        codeBuilder.last().appendln("    " + finalModifier + "public " + fieldType.getTemplatedJavaTypeName() + " " + fieldGetterMethodName(field) + "EmptyIfNull() {");
        if (generateArrayGetterEmptyIfNull) codeBuilder.last().appendln("        final " + fieldType.getTemplatedJavaTypeName() + " val = " + fieldGetterMethodName(field) + "Core();");
        else codeBuilder.last().appendln("        final " + fieldType.getTemplatedJavaTypeName() + " val = " + fieldGetterMethodName(field) + "();");
        codeBuilder.last().appendln("        return val != null ? val : " + fieldType.getType().getTemplatedJavaTypeName() + ".EMPTY_ARRAY;");
        codeBuilder.last().appendln("    }");

        codeBuilder.newCodeSegment();
        writeDeprecationComment("    ", field, codeBuilder);
        if (hasInterface) codeBuilder.last().appendln("    @Override");
        codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
        codeBuilder.last().appendln("    " + finalModifier + "public %{com.prilavia.lang.XIndexedList}<" + fieldType.getType().getTemplatedJavaTypeName() + "> " + fieldGetterMethodName(field) + "List() {");
        codeBuilder.last().appendln("        final %{com.prilavia.lang.XIndexedList}<" + fieldType.getType().getTemplatedJavaTypeName() + "> rc = new %{com.prilavia.lang.XIndexedList}<" + fieldType.getType().getTemplatedJavaTypeName() + ">();");
        codeBuilder.last().appendln("        final %{com.prilavia.lang.XIterator}<" + fieldType.getType().getTemplatedJavaTypeName() + "> it = pojo()." + fieldGetterMethodName(field) + "Iterator();");
        codeBuilder.last().appendln("        while (it.hasNext()) {");
        codeBuilder.last().appendln("           rc.add(it.next());");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        return rc;");
        codeBuilder.last().appendln("    }");

        codeBuilder.newCodeSegment();
        writeDeprecationComment("    ", field, codeBuilder);
        if (hasInterface) codeBuilder.last().appendln("    @Override");
        codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
        codeBuilder.last().appendln("    " + finalModifier + "public %{com.prilavia.lang.XIterator}<" + fieldType.getType().getTemplatedJavaTypeName() + "> " + fieldGetterMethodName(field) + "Iterator() {");
        codeBuilder.last().appendln("        return pojo()." + fieldGetterMethodName(field) + "Iterator();");
        codeBuilder.last().appendln("    }");

        writeOptionalGetterMethods(entity, field, codeBuilder);

        codeBuilder.newCodeSegment();
        writeDeprecationComment("    ", field, codeBuilder);
        if (hasInterface) codeBuilder.last().appendln("    @Override");
        codeBuilder.last().appendln("    " + finalModifier + "public void " + fieldClearerMethodName(field) + "() {");
        codeBuilder.last().appendln("        pojo()." + fieldClearerMethodName(field) + "();");
        codeBuilder.last().appendln("    }");
    }

	private final void writeUserEnumerationFieldMethods(AdmEntity entity, AdmField field, AdmSourceCodeBuilder codeBuilder) {
        AdmEnumeration fieldType = (AdmEnumeration) field.getType();
        boolean hasInterface = !entity.isEmbedded() || entity.getGenerateEmbeddedEntityInterfaces();
        final String finalModifier = fieldAccessorFinalModifier(entity);

        codeBuilder.newCodeSegment();
        writeDeprecationComment("    ", field, codeBuilder);
        if (hasInterface) codeBuilder.last().appendln("    @Override");
        writeJsonSetterAnnotations(field, codeBuilder);
        codeBuilder.last().appendln("    " + finalModifier + "public void " + fieldSetterMethodName(field) + "(final " + fieldType.getTemplatedJavaTypeName() + " val) {");
        if (!entity.isEmbedded() && entity.isTransactional()) {
        	writeReadOnlyValidator(entity, codeBuilder);
        	codeBuilder.last().appendln("        recordFieldUpdate(" + fieldReflectorVarName(field) + ", " + fieldGetterMethodName(field) + "(), val);");
        }
        codeBuilder.last().appendln("        pojo()." + fieldSetterMethodName(field) + "(val);");
        codeBuilder.last().appendln("    }");

        writeFieldFluentMethods(entity, field, codeBuilder);

        codeBuilder.newCodeSegment();
        writeDeprecationComment("    ", field, codeBuilder);
        if (hasInterface) codeBuilder.last().appendln("    @Override");
        writeJsonGetterAnnotations(field, codeBuilder);
        codeBuilder.last().appendln("    " + finalModifier + "public " + fieldType.getTemplatedJavaTypeName() + " " + fieldGetterMethodName(field) + "() {");
        codeBuilder.last().appendln("        return pojo()." + fieldGetterMethodName(field) + "();");
        codeBuilder.last().appendln("    }");

        writeOptionalGetterMethods(entity, field, codeBuilder);

        codeBuilder.newCodeSegment();
        writeDeprecationComment("    ", field, codeBuilder);
        if (hasInterface) codeBuilder.last().appendln("    @Override");
        codeBuilder.last().appendln("    " + finalModifier + "public boolean " + fieldCheckerMethodName(field) + "() {");
        codeBuilder.last().appendln("        return pojo()." + fieldCheckerMethodName(field) + "();");
        codeBuilder.last().appendln("    }");

        codeBuilder.newCodeSegment();
        writeDeprecationComment("    ", field, codeBuilder);
        if (hasInterface) codeBuilder.last().appendln("    @Override");
        codeBuilder.last().appendln("    " + finalModifier + "public void " + fieldClearerMethodName(field) + "() {");
        codeBuilder.last().appendln("        pojo()." + fieldClearerMethodName(field) + "();");
        codeBuilder.last().appendln("    }");
        
    }

    private final void writeUserEntityFieldMethods(AdmEntity entity, AdmField field, AdmSourceCodeBuilder codeBuilder) {
        AdmEntity fieldType = (AdmEntity) field.getType();
        boolean hasInterface = !entity.isEmbedded() || entity.getGenerateEmbeddedEntityInterfaces();
        final String finalModifier = fieldAccessorFinalModifier(entity);

        // When both the entity and the field type are non-embedded, the field is managed as a child
        // held in a local field rather than mapped to a protobuf message field.
        if (entity.isEmbedded() || fieldType.isEmbedded()) {

        	codeBuilder.newCodeSegment();
            writeDeprecationComment("    ", field, codeBuilder);
            if (hasInterface) codeBuilder.last().appendln("    @Override");
            writeJsonSetterAnnotations(field, codeBuilder);
            codeBuilder.last().appendln("    " + finalModifier + "public void " + fieldSetterMethodName(field) + "(final " + fieldType.getTemplatedJavaTypeName() + " val) {");
            if (!entity.isEmbedded() && entity.isTransactional()) {
            	writeReadOnlyValidator(entity, codeBuilder);
            	codeBuilder.last().appendln("        recordFieldUpdate(" + fieldReflectorVarName(field) + ", " + fieldGetterMethodName(field) + "(), val);");
            }
            codeBuilder.last().appendln("        pojo()." + fieldSetterMethodName(field) + "(val);");
            codeBuilder.last().appendln("    }");

            codeBuilder.newCodeSegment();
            writeDeprecationComment("    ", field, codeBuilder);
            if (hasInterface) codeBuilder.last().appendln("    @Override");
            codeBuilder.last().appendln("    " + finalModifier + "public void " + fieldLenderMethodName(field) + "(final " + fieldType.getTemplatedJavaTypeName() + " val) {");
            if (!entity.isEmbedded() && entity.isTransactional()) {
            	writeReadOnlyValidator(entity, codeBuilder);
            	codeBuilder.last().appendln("        recordFieldUpdate(" + fieldReflectorVarName(field) + ", " + fieldGetterMethodName(field) + "(), val);");
            }
            codeBuilder.last().appendln("        pojo()." + fieldLenderMethodName(field) + "(val);");
            codeBuilder.last().appendln("    }");

            writeFieldFluentMethods(entity, field, codeBuilder);

            codeBuilder.newCodeSegment();
            writeDeprecationComment("    ", field, codeBuilder);
            if (hasInterface) codeBuilder.last().appendln("    @Override");
            writeJsonGetterAnnotations(field, codeBuilder);
            codeBuilder.last().appendln("    " + finalModifier + "public " + fieldType.getTemplatedJavaTypeName() + " " + fieldGetterMethodName(field) + "() {");
            codeBuilder.last().appendln("        return pojo()." + fieldGetterMethodName(field) + "();");
            codeBuilder.last().appendln("    }");

            codeBuilder.newCodeSegment();
            writeDeprecationComment("    ", field, codeBuilder);
            if (hasInterface) codeBuilder.last().appendln("    @Override");
            codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
            codeBuilder.last().appendln("    " + finalModifier + "public void " + fieldGetterToMethodName(field) + "(final " + fieldType.getTemplatedJavaTypeName() + " to) {");
            codeBuilder.last().appendln("        pojo()." + fieldGetterToMethodName(field) + "(to);");
            codeBuilder.last().appendln("    }");

            codeBuilder.newCodeSegment();
            writeDeprecationComment("    ", field, codeBuilder);
            if (hasInterface) codeBuilder.last().appendln("    @Override");
            codeBuilder.last().appendln("    " + finalModifier + "public " + fieldType.getTemplatedJavaTypeName() + " " + fieldTakerMethodName(field) + "() {");
            codeBuilder.last().appendln("        return pojo()." + fieldTakerMethodName(field) + "();");
            codeBuilder.last().appendln("    }");

            writeOptionalGetterMethods(entity, field, codeBuilder);

            codeBuilder.newCodeSegment();
            writeDeprecationComment("    ", field, codeBuilder);
            if (hasInterface) codeBuilder.last().appendln("    @Override");
            codeBuilder.last().appendln("    " + finalModifier + "public boolean " + fieldCheckerMethodName(field) + "() {");
            codeBuilder.last().appendln("        return pojo()." + fieldCheckerMethodName(field) + "();");
            codeBuilder.last().appendln("    }");

            codeBuilder.newCodeSegment();
            writeDeprecationComment("    ", field, codeBuilder);
            if (hasInterface) codeBuilder.last().appendln("    @Override");
            codeBuilder.last().appendln("    " + finalModifier + "public void " + fieldClearerMethodName(field) + "() {");
            codeBuilder.last().appendln("        pojo()." + fieldClearerMethodName(field) + "();");
            codeBuilder.last().appendln("    }");
        }
        else {
            codeBuilder.newCodeSegment();
            writeDeprecationComment("    ", field, codeBuilder);
            if (hasInterface) codeBuilder.last().appendln("    @Override");
            writeJsonSetterAnnotations(field, codeBuilder);
            codeBuilder.last().appendln("    " + finalModifier + "public void " + fieldSetterMethodName(field) + "(final " + fieldType.getTemplatedJavaTypeName() + " val) {");
    		writeReadOnlyValidator(entity, codeBuilder);
            codeBuilder.last().appendln("        if (val != " + fieldGetterMethodName(field) + "()) {");
            codeBuilder.last().appendln("            assertSingleParent(val);");
            codeBuilder.last().appendln("            if (" + fieldValueVarName(field) + " != null) {");
            codeBuilder.last().appendln("                removeChild(" + fieldFidVarName(field) + ", " + fieldValueVarName(field) + ");");
            codeBuilder.last().appendln("                " + fieldValueVarName(field) + ".dispose();");
            codeBuilder.last().appendln("            }");
            codeBuilder.last().appendln("            if (val != null) {");
            codeBuilder.last().appendln("                addChild(" + fieldFidVarName(field) + ", val);");
            codeBuilder.last().appendln("            }");
            codeBuilder.last().appendln("            " + fieldValueVarName(field) + " = val;");
            codeBuilder.last().appendln("        }");
            codeBuilder.last().appendln("    }");

            writeFieldFluentMethods(entity, field, codeBuilder);

            codeBuilder.newCodeSegment();
            writeDeprecationComment("    ", field, codeBuilder);
            if (hasInterface) codeBuilder.last().appendln("    @Override");
            writeJsonGetterAnnotations(field, codeBuilder);
            codeBuilder.last().appendln("    " + finalModifier + "public " + fieldType.getTemplatedJavaTypeName() + " " + fieldGetterMethodName(field) + "() {");
            codeBuilder.last().appendln("        return " + fieldValueVarName(field) + ";");
            codeBuilder.last().appendln("    }");

            writeOptionalGetterMethods(entity, field, codeBuilder);

            codeBuilder.newCodeSegment();
            writeDeprecationComment("    ", field, codeBuilder);
            if (hasInterface) codeBuilder.last().appendln("    @Override");
            codeBuilder.last().appendln("    " + finalModifier + "public boolean " + fieldCheckerMethodName(field) + "() {");
            codeBuilder.last().appendln("        return " + fieldValueVarName(field) + " != null;");
            codeBuilder.last().appendln("    }");

            codeBuilder.newCodeSegment();
            writeDeprecationComment("    ", field, codeBuilder);
            if (hasInterface) codeBuilder.last().appendln("    @Override");
            codeBuilder.last().appendln("    " + finalModifier + "public void " + fieldClearerMethodName(field) + "() {");
            codeBuilder.last().appendln("        " + fieldSetterMethodName(field) + "(null);");
            codeBuilder.last().appendln("    }");
        }
        
    }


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
    
    private final void writeUserFieldMethods(AdmEntity entity, AdmField field, boolean generateArrayGetterEmptyIfNull, AdmSourceCodeBuilder codeBuilder)
    {
        AdmType fieldType = field.getType();
        
        codeBuilder.last().appendln();        
        codeBuilder.last().appendln("    // -----'" + field.getName() + "' -----");        
        
        writeFieldIdMethods(entity, field, codeBuilder);
        if (fieldType instanceof AdmPrimitive) {
            writeUserPrimitiveFieldMethods(entity, field, codeBuilder);
        } else if (fieldType instanceof AdmArray) {
            if (fieldType instanceof AdmPrimitiveArray) {
                writeUserPrimitiveArrayFieldMethods(entity, field, generateArrayGetterEmptyIfNull, codeBuilder);
            } else if (fieldType instanceof AdmEntityArray) {
                writeUserEntityArrayFieldMethods(entity, field, generateArrayGetterEmptyIfNull, codeBuilder);
            } else if (fieldType instanceof AdmEnumerationArray) {
                writeUserEnumerationArrayFieldMethods(entity, field, generateArrayGetterEmptyIfNull, codeBuilder);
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
        
    private final void writeFieldMethods(AdmEntity entity, List<AdmField> fields, boolean generateArrayGetterEmptyIfNull, AdmSourceCodeBuilder codeBuilder)
    {
        codeBuilder.last().appendln("    // ----- field getter/setter methods -----");
        writeContainedEntityCollectionElementMethods(entity, codeBuilder);

        Iterator<AdmField> fieldIterator = fields.iterator();
        while (fieldIterator.hasNext()) {
            writeUserFieldMethods(entity, fieldIterator.next(), generateArrayGetterEmptyIfNull, codeBuilder);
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


    final void generateClass(
        final AdmCollection collection,
        final String encodingType,
        final AdmSourceCodeBuilder codeBuilder) throws Exception
    {
        final List<AdmField> fields = new ArrayList<AdmField>();
        codeBuilder.last().appendln("");
        writeClassDeclaration(
            collection,
            encodingType,
            codeBuilder);
        switch (collection.getType()) {
            case List:
            case Queue:
                break;
            default:
                writeKeyDeserializerClassDeclaration(
                    collection,
                    codeBuilder);
                codeBuilder.last().appendln("");
                writeKeyDeserializerVariableDeclaration(
                    collection,
                    codeBuilder);
                codeBuilder.last().appendln("");
                break;
        }
        writeMemoryStatsVariableDeclarations(codeBuilder);
        codeBuilder.last().appendln("");
        writeConstructors(
            collection,
            codeBuilder);
        switch (collection.getType()) {
            case List:
            case Queue:
                break;
            default:
                codeBuilder.last().appendln("");
                writeOverridenParentMapClassMethods(
                    collection,
                    codeBuilder);
                break;
        }
        codeBuilder.last().appendln("");
        writeDelegatedKeyAccessorMethods(
            collection,
            codeBuilder);
        codeBuilder.last().appendln("");
        writeImplementedIStoreObjectMethods(
            collection,
            fields,
            true,
            codeBuilder);
        codeBuilder.last().appendln("");
        writeToJsonStringMethod(codeBuilder);
        codeBuilder.last().appendln("");
        writeToStringMethod(
            fields,
            true,
            codeBuilder);
        codeBuilder.last().appendln("}");
    }

    @Override
    final protected void writeIRogStringMapElementMethods(
        final AdmEntity entity,
        final AdmSourceCodeBuilder codeBuilder)
    {
        super.writeIRogStringMapElementMethods(
            entity,
            codeBuilder);

        final AdmField keyField = entity.findKey(AdmString.class);
        final String keyFieldName = (keyField != null ? keyField.getName() : "xRogStrKey");
        final String keyFieldVariableName = fieldCollectionKeyVarName(keyFieldName);

        codeBuilder.newCodeSegment();
        codeBuilder.last().appendln("    final private %{com.prilavia.lang.XString} " + keyFieldVariableName + " = %{com.prilavia.lang.XString}.create();");
        codeBuilder.last().appendln("    @Override");
        codeBuilder.last().appendln("    final public void cacheXStringMapKeyFrom(final %{com.prilavia.lang.XStringDeserializer} keyContents) {");
        codeBuilder.last().appendln("        keyContents.getTo(" + keyFieldVariableName + ");");
        codeBuilder.last().appendln("    }");
        codeBuilder.last().appendln("    @Override");
        codeBuilder.last().appendln("    final public void setXStringMapKey(final %{com.prilavia.lang.XString} key) {");
        codeBuilder.last().appendln("        " + keyFieldVariableName + ".clear(false);");
        codeBuilder.last().appendln("        pojo()." + fieldSetterFromMethodName(keyFieldName) + "(key);");
        codeBuilder.last().appendln("    }");
        codeBuilder.last().appendln("    @Override");
        codeBuilder.last().appendln("    final public void setXStringMapKey(final %{java.lang.CharSequence} key) {");
        codeBuilder.last().appendln("        " + keyFieldVariableName + ".clear(false);");
        codeBuilder.last().appendln("        pojo()." + fieldSetterFromMethodName(keyFieldName) + "(key);");
        codeBuilder.last().appendln("    }");
        codeBuilder.last().appendln("    @Override");
        codeBuilder.last().appendln("    final public void setXStringMapKey(final String key) {");
        codeBuilder.last().appendln("        " + keyFieldVariableName + ".clear(false);");
        codeBuilder.last().appendln("        pojo()." + fieldSetterFromMethodName(keyFieldName) + "(key);");
        codeBuilder.last().appendln("    }");
        codeBuilder.last().appendln("    @Override");
        codeBuilder.last().appendln("    final public %{com.prilavia.lang.XString} getXStringMapKey() {");
        codeBuilder.last().appendln("        if (!" + keyFieldVariableName + ".hasValue()) {");
        codeBuilder.last().appendln("           " + keyFieldVariableName + ".setFrom(pojo()." + fieldGetterMethodName(keyFieldName) + "());");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        return " + keyFieldVariableName + ";");
        codeBuilder.last().appendln("    }");
        codeBuilder.last().appendln("    @Override");
        codeBuilder.last().appendln("    final public void clearXStringMapKey() {");
        codeBuilder.last().appendln("        " + keyFieldVariableName + ".clear(false);");
        codeBuilder.last().appendln("    }");
    }

    final protected void writeReflectorFieldValueResolutionSupportClasses(
        final AdmEntity entity,
        final AdmFieldBlock block,
        final AdmField field,
        final AdmSourceCodeBuilder codeBuilder)
    {
        if (block != null) {
            throw new InternalError("field blocks are not used in protobuf encoding");
        }
        final AdmType fieldType = field.getType();
        final String fieldDeserializerClassName = toFirstLetterUppercase(field.getName()) + "Deserializer";

        codeBuilder.last().appendln("    final private static class " + fieldDeserializerClassName + " extends " + entity.getTemplatedJavaTypeName() + ".Deserializer.AbstractCallbackImpl {");
        codeBuilder.last().appendln("        final private static byte FLG_WASRUN = (byte)0x01;");
        codeBuilder.last().appendln("        final private static byte FLG_WASSET = (byte)0x02;");
        if (fieldType instanceof AdmPrimitive) {
            final AdmPrimitive.Type primitiveType = ((AdmPrimitive) fieldType).getType();
            switch (primitiveType) {
                case Byte:
                case Char:
                case Short:
                case Integer:
                case Long:
                case Float:
                case Double:
                case Boolean:
                    codeBuilder.last().appendln("        private " + fieldType.getPrimitiveTypeName() + " _value;");
                    break;
                case Date:
                    codeBuilder.last().appendln("        private long _value;");
                    break;
                case String:
                    codeBuilder.last().appendln("        final private %{com.prilavia.lang.XString} _value = %{com.prilavia.lang.XString}.create();");
                    break;
                case Currency:
                case UUID:
                    break;
                default:
                    throw new IllegalArgumentException("Unknown primitive field type ['" + primitiveType + "]");
            }
        }
        else if (fieldType instanceof AdmEnumeration) {
            codeBuilder.last().appendln("        private " + fieldType.getTemplatedJavaTypeName() + " _value;");
        }
        else if (fieldType instanceof AdmEntity && ((AdmEntity) fieldType).isEmbedded()) {
            codeBuilder.last().appendln("        final private " + fieldType.getTemplatedJavaTypeName() + " _value = " + fieldType.getTemplatedJavaTypeName() + ".create();");
        }
        else {
            throw new IllegalArgumentException("Field of type '" + fieldType.getName() + " is not supported for reflection");
        }
        codeBuilder.last().appendln("        private " + entity.getTemplatedJavaTypeName() + ".Deserializer _deserializer;");
        codeBuilder.last().appendln("        private byte _flags;");
        codeBuilder.last().appendln("");
        codeBuilder.last().appendln("        final private void setWasRun() {"); 
        codeBuilder.last().appendln("            _flags |= FLG_WASRUN;");      
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        final private void setWasSet() {"); 
        codeBuilder.last().appendln("            _flags |= FLG_WASSET;");       
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("");
        codeBuilder.last().appendln("        final void run(final " + entity.getTemplatedJavaTypeName() + ".Deserializer deserializer) {");
        codeBuilder.last().appendln("            _flags = 0;");
        codeBuilder.last().appendln("            (_deserializer = deserializer).run(this);");
        codeBuilder.last().appendln("            setWasRun();");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        final boolean wasRun() {"); 
        codeBuilder.last().appendln("            return (_flags & FLG_WASRUN) != 0;");      
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        final boolean wasSet() {"); 
        codeBuilder.last().appendln("            return (_flags & FLG_WASSET) != 0;");       
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("");

        if (fieldType instanceof AdmPrimitive) {
            final AdmPrimitive.Type primitiveType = ((AdmPrimitive) fieldType).getType();
            switch (primitiveType) {
                case Byte:
                case Char:
                case Short:
                case Integer:
                case Long:
                case Float:
                case Double:
                case Boolean:
                    codeBuilder.last().appendln("        @Override");
                    codeBuilder.last().appendln("        final public void " + fieldDeserializerCallbackMethodName(field) + "(final " + fieldType.getPrimitiveTypeName() + " val) {");
                    codeBuilder.last().appendln("            _value = val;");
                    codeBuilder.last().appendln("            setWasSet();");
                    codeBuilder.last().appendln("            _deserializer.stop();");
                    codeBuilder.last().appendln("        }");
                    break;
                case Date:
                    codeBuilder.last().appendln("        @Override");
                    codeBuilder.last().appendln("        final public void " + fieldDeserializerCallbackMethodName(field) + "(final long val) {");
                    codeBuilder.last().appendln("            _value = val;");
                    codeBuilder.last().appendln("            setWasSet();");
                    codeBuilder.last().appendln("            _deserializer.stop();");
                    codeBuilder.last().appendln("        }");
                    break;
                case String:
                    codeBuilder.last().appendln("        @Override");
                    codeBuilder.last().appendln("        final public void " + fieldDeserializerCallbackMethodName(field) + "(%{com.prilavia.lang.XStringDeserializer} val) {");
                    codeBuilder.last().appendln("            val.getTo(_value);");
                    codeBuilder.last().appendln("            setWasSet();");
                    codeBuilder.last().appendln("            _deserializer.stop();");
                    codeBuilder.last().appendln("        }");
                    break;
                case Currency:
                case UUID:
                    break;
                default:
                    throw new IllegalArgumentException("Unknown primitive field type ['" + primitiveType + "]");
            }
        }
        else if (fieldType instanceof AdmEnumeration) {
            codeBuilder.last().appendln("        @Override");
            codeBuilder.last().appendln("        final public void " + fieldDeserializerCallbackMethodName(field) + "(" + fieldType.getTemplatedJavaTypeName() + " val) {");
            codeBuilder.last().appendln("            _value = val;");
            codeBuilder.last().appendln("            setWasSet();");
            codeBuilder.last().appendln("            _deserializer.stop();");
            codeBuilder.last().appendln("        }");
        }
        else if (fieldType instanceof AdmEntity && ((AdmEntity) fieldType).isEmbedded()) {
            codeBuilder.last().appendln("        @Override");
            codeBuilder.last().appendln("        final public void " + fieldDeserializerCallbackMethodName(field) + "(" + ((AdmEntity) fieldType).getTemplatedJavaTypeName() + ".Deserializer val) {");
            codeBuilder.last().appendln("            _value.deserializeFrom(val);");
            codeBuilder.last().appendln("            setWasSet();");
            codeBuilder.last().appendln("            _deserializer.stop();");
            codeBuilder.last().appendln("        }");
        }
        else {
            throw new IllegalArgumentException("Field of type '" + fieldType.getName() + " is not supported for reflection");
        }
        codeBuilder.last().appendln("    }");
    }

    final protected void writeReflectorFieldValueResolutionSupportVariablesAndMethods(
        final AdmEntity entity,
        final AdmField field,
        final AdmSourceCodeBuilder codeBuilder)
    {
        final String fieldDeserializerClassName = toFirstLetterUppercase(field.getName()) + "Deserializer"; 
        codeBuilder.last().appendln("        final private ThreadLocal<" + fieldDeserializerClassName + "> _fieldDeserializer= new ThreadLocal<" + fieldDeserializerClassName + ">();");
        codeBuilder.last().appendln("");
        codeBuilder.last().appendln("        final private " + fieldDeserializerClassName + " getFieldDeserializer() {");
        codeBuilder.last().appendln("            " + fieldDeserializerClassName + " fieldDeserializer = _fieldDeserializer.get();");
        codeBuilder.last().appendln("            if (fieldDeserializer == null) {");
        codeBuilder.last().appendln("               _fieldDeserializer.set(fieldDeserializer = new " + fieldDeserializerClassName + "());");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("            return fieldDeserializer;");
        codeBuilder.last().appendln("        }");
    }

    @Override
    final protected void writeReflectorFieldResolveFieldValueMethodImpl(
        final AdmEntity entity,
        final AdmField field,
        final AdmSourceCodeBuilder codeBuilder,
        final String prefix)
    {
        final String fieldDeserializerClassName = toFirstLetterUppercase(field.getName()) + "Deserializer"; 
        codeBuilder.last().appendln("            if (node.hasPojo()) {");
        super.writeReflectorFieldResolveFieldValueMethodImpl(
            entity,
            field,
            codeBuilder,
            "    ");        
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("            else {");
        codeBuilder.last().appendln("                final " + entity.getTemplatedJavaTypeName() + ".Deserializer entityDeserializer = node.deserializer(true);");
        codeBuilder.last().appendln("                try {");
        codeBuilder.last().appendln("                   final " + fieldDeserializerClassName + " fieldDeserializer = getFieldDeserializer();");
        codeBuilder.last().appendln("                   fieldDeserializer.run(entityDeserializer);");
        codeBuilder.last().appendln("                   return fieldDeserializer.wasSet();");
        codeBuilder.last().appendln("                }");
        codeBuilder.last().appendln("                finally {");
        codeBuilder.last().appendln("                   node.disposeDeserializer();");
        codeBuilder.last().appendln("                }");
        codeBuilder.last().appendln("            }");
    }

    @Override
    final protected void writeReflectorFieldGetResolvedFieldValueMethodImpl(
        final AdmEntity entity,
        final AdmField field,
        final AdmSourceCodeBuilder codeBuilder,
        final String prefix)
    {
        codeBuilder.last().appendln("            if (node.hasPojo()) {");
        super.writeReflectorFieldGetResolvedFieldValueMethodImpl(
            entity,
            field, 
            codeBuilder, 
            "    ");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("            else {");
        codeBuilder.last().appendln("                return getFieldDeserializer()._value;");
        codeBuilder.last().appendln("    }");
    }

}
