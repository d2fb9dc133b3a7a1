package com.prilavia.protobuf.adm;

import com.prilavia.adm.AdmEntity;
import com.prilavia.adm.AdmField;
import com.prilavia.adm.AdmGenerator;
import com.prilavia.adm.AdmPrimitive;
import com.prilavia.adm.AdmSourceCodeBuilder;

final class ProtobufAdmNodeGenerator extends AdmGenerator {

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
            default:
                throw new IllegalArgumentException("Unknown primitive field type ['" + primitiveType + "]");
        }
    }

}
