package com.prilavia.protobuf.adm;

import com.prilavia.adm.AdmEntity;
import com.prilavia.adm.AdmEntityArray;
import com.prilavia.adm.AdmField;
import com.prilavia.adm.AdmGenerator;
import com.prilavia.adm.AdmSourceCodeBuilder;

final class ProtobufAdmNodeGenerator extends AdmGenerator {

    private final void writeUserEntityArrayFieldMethods (final AdmEntity entity, final AdmField field, boolean generatArrayFieldsEmptyIfNull, final AdmSourceCodeBuilder codeBuilder) {
        AdmEntityArray fieldType = (AdmEntityArray) field.getType();
        boolean hasInterface = !entity.isEmbedded() || entity.getGenerateEmbeddedEntityInterfaces();
        String finalModifier = fieldAccessorFinalModifier(entity);

        // set <Field>
        codeBuilder.newCodeSegment();
        writeDeprecationComment("    ", field, codeBuilder);
        if (hasInterface) {
            codeBuilder.last().appendln("    @Override");
        }
        writeJsonSetterAnnotations(field, codeBuilder);
        codeBuilder.last().appendln("    " + finalModifier + "public void " + fieldSetterMethodName(field) + "(final " + fieldType.getTemplatedJavaTypeName() + " val) {");
        if (entity.getNullEntityArrayElementPolicy() == AdmEntity.NullArrayElementPolicy.Throw) {
            codeBuilder.last().appendln("        if (val != null) {");
            codeBuilder.last().appendln("            for (int i = 0; i < val.length; i++) {");
            codeBuilder.last().appendln("                if (val[i] == null) {");
            codeBuilder.last().appendln("                    throw new NullPointerException(\"Can't set array field with a null value at index '\" + i + \"'\");");
            codeBuilder.last().appendln("                }");
            codeBuilder.last().appendln("            }");
            codeBuilder.last().appendln("        }");
        }
        if (!entity.isEmbedded() && entity.isTransactional()) {
            writeReadOnlyValidator(entity, codeBuilder);
            codeBuilder.last().appendln("        recordFieldUpdate(" + fieldFidVarName(field) + ", " + fieldGetterMethodName(field) + "());");
        }
        codeBuilder.last().appendln("        pojo()." + fieldClearerMethodName(field) + "();");
        codeBuilder.last().appendln("        if (val != null) {");
        codeBuilder.last().appendln("            for (int i = 0; i < val.length; i++) {");
        codeBuilder.last().appendln("                if (val[i] != null) {");
        codeBuilder.last().appendln("                    pojo()." + fieldAdderToMethodName(field) + "(val[i]);");
        codeBuilder.last().appendln("                }");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("    }");

        // lend <Field>
        codeBuilder.newCodeSegment();
        writeDeprecationComment("    ", field, codeBuilder);
        if (hasInterface) {
            codeBuilder.last().appendln("    @Override");
        }
        codeBuilder.last().appendln("    " + finalModifier + "public void " + fieldLenderMethodName(field) + "(final " + fieldType.getTemplatedJavaTypeName() + " val) {");
        if (entity.getNullEntityArrayElementPolicy() == AdmEntity.NullArrayElementPolicy.Throw) {
            codeBuilder.last().appendln("        if (val != null) {");
            codeBuilder.last().appendln("            for (int i = 0; i < val.length; i++) {");
            codeBuilder.last().appendln("                if (val[i] == null) {");
            codeBuilder.last().appendln("                    throw new NullPointerException(\"Can't set array field with a null value at index '\" + i + \"'\");");
            codeBuilder.last().appendln("                }");
            codeBuilder.last().appendln("            }");
            codeBuilder.last().appendln("        }");
        }
        if (!entity.isEmbedded() && entity.isTransactional()) {
            writeReadOnlyValidator(entity, codeBuilder);
            codeBuilder.last().appendln("        recordFieldUpdate(" + fieldFidVarName(field) + ", " + fieldGetterMethodName(field) + "());");
        }
        codeBuilder.last().appendln("        pojo()." + fieldClearerMethodName(field) + "();");
        codeBuilder.last().appendln("        if (val != null) {");
        codeBuilder.last().appendln("            for (int i = 0; i < val.length; i++) {");
        codeBuilder.last().appendln("                if (val[i] != null) {");
        codeBuilder.last().appendln("                    pojo()." + fieldLenderToMethodName(field) + "(val[i]);");
        codeBuilder.last().appendln("                }");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("    }");

        // set <Field> from iterator
        codeBuilder.newCodeSegment();
        writeDeprecationComment("    ", field, codeBuilder);
        if (hasInterface) {
            codeBuilder.last().appendln("    @Override");
        }
        codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
        codeBuilder.last().appendln("    " + finalModifier + "public void " + fieldSetterFromMethodName(field) + "(final %{com.prilavia.lang.XIterator}<" + fieldType.getType().getTemplatedJavaTypeName() + "> val) {");
        if (entity.getNullEntityArrayElementPolicy() == AdmEntity.NullArrayElementPolicy.Throw) {
            codeBuilder.last().appendln("        if (val != null && val.toFirst().hasNext()) {");
            codeBuilder.last().appendln("            int i = 0;");
            codeBuilder.last().appendln("            while (val.hasNext()) {");
            codeBuilder.last().appendln("                if (val.next() == null) {");
            codeBuilder.last().appendln("                    throw new NullPointerException(\"Can't set array field with a null value.\");");
            codeBuilder.last().appendln("                }");
            codeBuilder.last().appendln("            }");
            codeBuilder.last().appendln("        }");
        }
        if (!entity.isEmbedded() && entity.isTransactional()) {
            writeReadOnlyValidator(entity, codeBuilder);
            codeBuilder.last().appendln("        recordFieldUpdate(" + fieldFidVarName(field) + ", " + fieldGetterMethodName(field) + "());");
        }
        codeBuilder.last().appendln("        pojo()." + fieldClearerMethodName(field) + "();");
        codeBuilder.last().appendln("        if (val != null && val.toFirst().hasNext()) {");
        codeBuilder.last().appendln("            while (val.hasNext()) {");
        codeBuilder.last().appendln("                final " + fieldType.getType().getTemplatedJavaTypeName() + " v = val.next();");
        codeBuilder.last().appendln("                if (v != null) {");
        codeBuilder.last().appendln("                    pojo()." + fieldAdderToMethodName(field) + "(v);");
        codeBuilder.last().appendln("                }");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("    }");

        // lend <Field> from iterator
        codeBuilder.newCodeSegment();
        writeDeprecationComment("    ", field, codeBuilder);
        if (hasInterface) {
            codeBuilder.last().appendln("    @Override");
        }
        codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
        codeBuilder.last().appendln("    " + finalModifier + "public void " + fieldLenderMethodName(field) + "From(final %{com.prilavia.lang.XIterator}<" + fieldType.getType().getTemplatedJavaTypeName() + "> val) {");
        if (entity.getNullEntityArrayElementPolicy() == AdmEntity.NullArrayElementPolicy.Throw) {
            codeBuilder.last().appendln("        if (val != null && val.toFirst().hasNext()) {");
            codeBuilder.last().appendln("            int i = 0;");
            codeBuilder.last().appendln("            while (val.hasNext()) {");
            codeBuilder.last().appendln("                if (val.next() == null) {");
            codeBuilder.last().appendln("                    throw new NullPointerException(\"Can't set array field with a null value.\");");
            codeBuilder.last().appendln("                }");
            codeBuilder.last().appendln("            }");
            codeBuilder.last().appendln("        }");
        }
        if (!entity.isEmbedded() && entity.isTransactional()) {
            writeReadOnlyValidator(entity, codeBuilder);
            codeBuilder.last().appendln("        recordFieldUpdate(" + fieldFidVarName(field) + ", " + fieldGetterMethodName(field) + "());");
        }
        codeBuilder.last().appendln("        pojo()." + fieldClearerMethodName(field) + "();");
        codeBuilder.last().appendln("        if (val != null && val.toFirst().hasNext()) {");
        codeBuilder.last().appendln("            while(val.hasNext()) {");
        codeBuilder.last().appendln("                final " + fieldType.getType().getTemplatedJavaTypeName() + " v = val.next();");
        codeBuilder.last().appendln("                if (v != null) {");
        codeBuilder.last().appendln("                    pojo()." + fieldLenderToMethodName(field) + "(v);");
        codeBuilder.last().appendln("                }");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("    }");

        // add <Field>
        codeBuilder.newCodeSegment();
        writeDeprecationComment("    ", field, codeBuilder);
        if (hasInterface) {
            codeBuilder.last().appendln("    @Override");
        }
        writeJsonSetterAnnotations(field, codeBuilder);
        codeBuilder.last().appendln("    " + finalModifier + "public void " + fieldAdderMethodName(field) + "(final " + fieldType.getType().getTemplatedJavaTypeName() + " val) {");
        if (entity.getNullEntityArrayElementPolicy() == AdmEntity.NullArrayElementPolicy.Throw) {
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

        // lend <Field>
        codeBuilder.newCodeSegment();
        writeDeprecationComment("    ", field, codeBuilder);
        if (hasInterface) {
            codeBuilder.last().appendln("    @Override");
        }
        writeJsonSetterAnnotations(field, codeBuilder);
        codeBuilder.last().appendln("    " + finalModifier + "public void " + fieldLenderMethodName(field) + "(final " + fieldType.getType().getTemplatedJavaTypeName() + " val) {");
        if (entity.getNullEntityArrayElementPolicy() == AdmEntity.NullArrayElementPolicy.Throw) {
            codeBuilder.last().appendln("        if (val == null) {");
            codeBuilder.last().appendln("            throw new NullPointerException(\"Can't set array field with a null value.\");");
            codeBuilder.last().appendln("        }");
        }
        if (!entity.isEmbedded() && entity.isTransactional()) {
            writeReadOnlyValidator(entity, codeBuilder);
            codeBuilder.last().appendln("        recordFieldUpdate(" + fieldFidVarName(field) + ", " + fieldGetterMethodName(field) + "());");
        }
        codeBuilder.last().appendln("        pojo()." + fieldLenderToMethodName(field) + "(val);");
        codeBuilder.last().appendln("    }");

        // fluent methods
        writeFieldFluentMethods(entity, field, codeBuilder);

        // get <Field>
        codeBuilder.newCodeSegment();
        writeDeprecationComment("    ", field, codeBuilder);
        if (hasInterface) {
            codeBuilder.last().appendln("    @Override");
        }
        writeJsonGetterAnnotations(field, codeBuilder);
        codeBuilder.last().appendln("    " + finalModifier + "public " + fieldType.getTemplatedJavaTypeName() + " " + fieldGetterMethodName(field) + "() {");
        if (generatArrayFieldsEmptyIfNull) {
            codeBuilder.last().appendln("        return " + fieldGetterMethodName(field) + "EmptyIfNull();");
            codeBuilder.last().appendln("    }");
            codeBuilder.last().appendln("    final private " + fieldType.getTemplatedJavaTypeName() + " " + fieldGetterMethodName(field) + "Core() {");
        }
        codeBuilder.last().appendln("        final int count = pojo()." + fieldGetterMethodName(field) + "Count();");
        codeBuilder.last().appendln("        if (count > 0) {");
        codeBuilder.last().appendln("            final " + fieldType.getTemplatedJavaTypeName() + " val = new " + fieldType.getType().getTemplatedJavaTypeName() + "[count];");
        codeBuilder.last().appendln("            final %{com.prilavia.lang.XIterator}<" + fieldType.getType().getTemplatedJavaTypeName() + "> iterator = pojo()." + fieldGetterMethodName(field) + "Iterator();");
        codeBuilder.last().appendln("            for (int i = 0 ; i < count ; i++) {");
        codeBuilder.last().appendln("                val[i] = iterator.next();");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("            return val;");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        else {");
        codeBuilder.last().appendln("            return null;");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("    }");

        // get <Field>EmptyIfNull
        codeBuilder.newCodeSegment();
        writeDeprecationComment("    ", field, codeBuilder);
        if (hasInterface) {
            codeBuilder.last().appendln("    @Override");
        }
        codeBuilder.last().appendln("    " + finalModifier + "public " + fieldType.getTemplatedJavaTypeName() + " " + fieldGetterMethodName(field) + "EmptyIfNull() {");
        if (generatArrayFieldsEmptyIfNull) {
            codeBuilder.last().appendln("        final " + fieldType.getTemplatedJavaTypeName() + " val = " + fieldGetterMethodName(field) + "Core();");
        } else {
            codeBuilder.last().appendln("        final " + fieldType.getTemplatedJavaTypeName() + " val = " + fieldGetterMethodName(field) + "();");
        }
        codeBuilder.last().appendln("        return val != null ? val : " + fieldType.getType().getTemplatedJavaTypeName() + ".EMPTY_ARRAY;");
        codeBuilder.last().appendln("    }");


        // get <Field>Count
        codeBuilder.newCodeSegment();
        writeDeprecationComment("    ", field, codeBuilder);
        if (hasInterface) {
            codeBuilder.last().appendln("    @Override");
        }
        codeBuilder.last().appendln("    " + finalModifier + "public int " + fieldGetterMethodName(field) + "Count() {");
        codeBuilder.last().appendln("        return pojo()." + fieldGetterMethodName(field) + "Count();");
        codeBuilder.last().appendln("    }");

        // get <Field>At
        codeBuilder.newCodeSegment();
        writeDeprecationComment("    ", field, codeBuilder);
        if (hasInterface) {
            codeBuilder.last().appendln("    @Override");
        }
        codeBuilder.last().appendln("    " + finalModifier + "public " + fieldType.getType().getTemplatedJavaTypeName() + " " + fieldGetterMethodName(field) + "At(final int index) {");
        codeBuilder.last().appendln("        return pojo()." + fieldGetterMethodName(field) + "At(index);");
        codeBuilder.last().appendln("    }");

        // get <Field>Iterator
        codeBuilder.newCodeSegment();
        writeDeprecationComment("    ", field, codeBuilder);
        if (hasInterface) {
            codeBuilder.last().appendln("    @Override");
        }
        codeBuilder.last().appendln("    " + finalModifier + "public %{com.prilavia.lang.XIterator}<" + fieldType.getType().getTemplatedJavaTypeName() + "> " + fieldGetterMethodName(field) + "Iterator() {");
        codeBuilder.last().appendln("        return pojo()." + fieldGetterMethodName(field) + "Iterator();");
        codeBuilder.last().appendln("    }");

        // take <Field>
        codeBuilder.newCodeSegment();
        writeDeprecationComment("    ", field, codeBuilder);
        if (hasInterface) {
            codeBuilder.last().appendln("    @Override");
        }
        codeBuilder.last().appendln("    " + finalModifier + "public " + fieldType.getTemplatedJavaTypeName() + " " + fieldTakerMethodName(field) + "() {");
        codeBuilder.last().appendln("        final int count = pojo()." + fieldGetterMethodName(field) + "Count();");
        codeBuilder.last().appendln("        if (count > 0) {");
        codeBuilder.last().appendln("            final " + fieldType.getTemplatedJavaTypeName() + " val = new " + fieldType.getType().getTemplatedJavaTypeName() + "[count];");
        codeBuilder.last().appendln("            final %{com.prilavia.lang.XIterator}<" + fieldType.getType().getTemplatedJavaTypeName() + "> iterator = pojo()." + fieldGetterMethodName(field) + "Iterator();");
        codeBuilder.last().appendln("            for (int i = 0 ; i < count ; i++) {");
        codeBuilder.last().appendln("                (val[i] = iterator.next()).acquire();");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("            return val;");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        else {");
        codeBuilder.last().appendln("            return null;");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("    }");

        // optional getters
        codeBuilder.newCodeSegment();
        writeOptionalGetterMethods(entity, field, codeBuilder);

        // clear <Field>
        codeBuilder.newCodeSegment();
        writeDeprecationComment("    ", field, codeBuilder);
        if (hasInterface) {
            codeBuilder.last().appendln("    @Override");
        }
        codeBuilder.last().appendln("    " + finalModifier + "public void " + fieldClearerMethodName(field) + "() {");
        codeBuilder.last().appendln("        pojo()." + fieldClearerMethodName(field) + "();");
        codeBuilder.last().appendln("    }");
    }
}
