package com.prilavia.protobuf.adm;
import com.prilavia.adm.AdmEntity;
import com.prilavia.adm.AdmField;
import com.prilavia.adm.AdmGenerator;
import com.prilavia.adm.AdmPrimitive;
import com.prilavia.adm.AdmPrimitiveArray;
import com.prilavia.adm.AdmSourceCodeBuilder;

final class ProtobufAdmNodeGenerator extends AdmGenerator {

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
}
