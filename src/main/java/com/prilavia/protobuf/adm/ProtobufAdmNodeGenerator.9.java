package com.prilavia.protobuf.adm;

import com.prilavia.adm.AdmEntity;
import com.prilavia.adm.AdmEntityArray;
import com.prilavia.adm.AdmEnumerationArray;
import com.prilavia.adm.AdmField;
import com.prilavia.adm.AdmGenerator;
import com.prilavia.adm.AdmSourceCodeBuilder;
import com.prilavia.adm.AdmType;

final class ProtobufAdmNodeGenerator extends AdmGenerator {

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

}
