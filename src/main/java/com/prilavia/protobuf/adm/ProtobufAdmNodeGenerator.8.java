package com.prilavia.protobuf.adm;

import com.prilavia.adm.AdmEntity;
import com.prilavia.adm.AdmField;
import com.prilavia.adm.AdmGenerator;
import com.prilavia.adm.AdmPrimitive;
import com.prilavia.adm.AdmPrimitiveArray;
import com.prilavia.adm.AdmSourceCodeBuilder;
import com.prilavia.adm.AdmType;

final class ProtobufAdmNodeGenerator extends AdmGenerator {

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

}
