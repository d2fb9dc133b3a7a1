package com.prilavia.protobuf.adm;

import com.prilavia.adm.AdmCollection;
import com.prilavia.adm.AdmEntity;
import com.prilavia.adm.AdmField;
import com.prilavia.adm.AdmGenerator;
import com.prilavia.adm.AdmSourceCodeBuilder;
import com.prilavia.adm.AdmType;
import java.util.Iterator;
import java.util.List;

final class ProtobufAdmNodeGenerator extends AdmGenerator
{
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

}
