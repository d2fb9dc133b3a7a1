package com.prilavia.protobuf.adm;

import com.prilavia.adm.AdmArray;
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
import java.util.Iterator;
import java.util.List;

final class ProtobufAdmNodeGenerator extends AdmGenerator {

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
}
