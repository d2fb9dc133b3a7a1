package com.prilavia.protobuf.adm;

import com.prilavia.adm.AdmArray;
import com.prilavia.adm.AdmEntity;
import com.prilavia.adm.AdmEntityArray;
import com.prilavia.adm.AdmEnumeration;
import com.prilavia.adm.AdmEnumerationArray;
import com.prilavia.adm.AdmField;
import com.prilavia.adm.AdmGenerator;
import com.prilavia.adm.AdmPooledString;
import com.prilavia.adm.AdmPrimitive;
import com.prilavia.adm.AdmPrimitiveArray;
import com.prilavia.adm.AdmSourceCodeBuilder;
import com.prilavia.adm.AdmString;
import com.prilavia.adm.AdmStringArray;
import com.prilavia.adm.AdmType;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

final class ProtobufAdmNodeGenerator extends AdmGenerator {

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

}
