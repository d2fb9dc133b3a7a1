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
import java.util.Iterator;
import java.util.List;

final class ProtobufAdmNodeGenerator extends AdmGenerator {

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

}
