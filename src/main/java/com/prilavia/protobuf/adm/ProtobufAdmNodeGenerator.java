package com.prilavia.protobuf.adm;

import com.prilavia.adm.AdmCollection;
import com.prilavia.adm.AdmEntity;
import com.prilavia.adm.AdmFactoryType;
import com.prilavia.adm.AdmField;
import com.prilavia.adm.AdmGenerator;
import com.prilavia.adm.AdmPrimitive;
import com.prilavia.adm.AdmScopedType;
import com.prilavia.adm.AdmSourceCodeBuilder;
import java.util.Iterator;
import java.util.List;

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
                boolean implementedCollectionNodeElement = false;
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

}
