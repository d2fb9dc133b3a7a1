package com.prilavia.protobuf.adm;

import com.prilavia.adm.AdmEntity;
import com.prilavia.adm.AdmField;
import com.prilavia.adm.AdmGenerator;
import com.prilavia.adm.AdmPrimitive;
import com.prilavia.adm.AdmPrimitiveArray;
import com.prilavia.adm.AdmSourceCodeBuilder;

final class ProtobufAdmNodeGenerator extends AdmGenerator {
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

}
