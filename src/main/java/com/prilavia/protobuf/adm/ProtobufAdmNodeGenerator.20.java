package com.prilavia.protobuf.adm;

import com.prilavia.adm.AdmEntity;
import com.prilavia.adm.AdmEnumeration;
import com.prilavia.adm.AdmEnumerationArray;
import com.prilavia.adm.AdmField;
import com.prilavia.adm.AdmGenerator;
import com.prilavia.adm.AdmSourceCodeBuilder;

// This file is an excerpt of a larger class. It holds the code that writes the accessor
// methods (setters, adders, getters, checkers, clearers and iterators) for user-defined
// fields of entity, enumeration and enumeration-array types. The class uses the members below,
// which are declared in other parts of the class:
//
// String fieldAccessorFinalModifier(AdmEntity entity)
// void writeDeprecationComment(String indent, AdmField field, AdmSourceCodeBuilder codeBuilder)
// void writeJsonSetterAnnotations(AdmField field, AdmSourceCodeBuilder codeBuilder)
// void writeJsonGetterAnnotations(AdmField field, AdmSourceCodeBuilder codeBuilder)
// void writeReadOnlyValidator(AdmEntity entity, AdmSourceCodeBuilder codeBuilder)
// void writeFieldFluentMethods(AdmEntity entity, AdmField field, AdmSourceCodeBuilder codeBuilder)
// void writeOptionalGetterMethods(AdmEntity entity, AdmField field, AdmSourceCodeBuilder codeBuilder)
// String fieldSetterMethodName(AdmField field)
// String fieldSetterFromMethodName(AdmField field)
// String fieldAdderMethodName(AdmField field)
// String fieldAdderToMethodName(AdmField field)
// String fieldGetterMethodName(AdmField field)
// String fieldGetterToMethodName(AdmField field)
// String fieldTakerMethodName(AdmField field)
// String fieldLenderMethodName(AdmField field)
// String fieldCheckerMethodName(AdmField field)
// String fieldClearerMethodName(AdmField field)
// String fieldFidVarName(AdmField field)
// String fieldReflectorVarName(AdmField field)
// String fieldValueVarName(AdmField field)
final class ProtobufAdmNodeGenerator extends AdmGenerator {

	private final void writeUserEnumerationArrayFieldMethods(AdmEntity entity, AdmField field, boolean generateArrayGetterEmptyIfNull,  AdmSourceCodeBuilder codeBuilder) {
        AdmEnumerationArray fieldType = (AdmEnumerationArray) (Object) field.getType();
        boolean hasInterface = !entity.isEmbedded() || entity.getGenerateEmbeddedEntityInterfaces();
        final String finalModifier = fieldAccessorFinalModifier(entity);

        codeBuilder.newCodeSegment();
        writeDeprecationComment("    ", field, codeBuilder);
        if (hasInterface) codeBuilder.last().appendln("    @Override");
        writeJsonSetterAnnotations(field, codeBuilder);
        codeBuilder.last().appendln("    " + finalModifier + "public void " + fieldSetterMethodName(field) + "(final " + fieldType.getTemplatedJavaTypeName() + " val) {");
        if (!entity.isEmbedded() && entity.isTransactional()) {
        	writeReadOnlyValidator(entity, codeBuilder);
        	codeBuilder.last().appendln("        recordFieldUpdate(" + fieldFidVarName(field) + ", " + fieldGetterMethodName(field) + "());");
        }
        codeBuilder.last().appendln("        pojo()." + fieldSetterFromMethodName(field) + "(val, 0, val == null ? 0 : val.length);");
        codeBuilder.last().appendln("    }");

        codeBuilder.newCodeSegment();
        writeDeprecationComment("    ", field, codeBuilder);
        if (hasInterface) codeBuilder.last().appendln("    @Override");
        codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
        codeBuilder.last().appendln("    " + finalModifier + "public void " + fieldSetterFromMethodName(field) + "(final %{com.prilavia.lang.XIterator}<" + fieldType.getType().getTemplatedJavaTypeName() + "> val) {");
        if (!entity.isEmbedded() && entity.isTransactional()) {
        	writeReadOnlyValidator(entity, codeBuilder);
        	codeBuilder.last().appendln("        recordFieldUpdate(" + fieldFidVarName(field) + ", " + fieldGetterMethodName(field) + "());");
        }
        codeBuilder.last().appendln("        pojo()." + fieldSetterFromMethodName(field) + "(val);");
        codeBuilder.last().appendln("    }");

        codeBuilder.newCodeSegment();
        writeDeprecationComment("    ", field, codeBuilder);
        if (hasInterface) codeBuilder.last().appendln("    @Override");
        writeJsonSetterAnnotations(field, codeBuilder);
        codeBuilder.last().appendln("    " + finalModifier + "public void " + fieldAdderMethodName(field) + "(final " + fieldType.getType().getTemplatedJavaTypeName() + " val) {");
        if (!entity.isEmbedded() && entity.isTransactional()) {
        	writeReadOnlyValidator(entity, codeBuilder);
        	codeBuilder.last().appendln("        recordFieldUpdate(" + fieldFidVarName(field) + ", " + fieldGetterMethodName(field) + "());");
        }
        codeBuilder.last().appendln("        pojo()." + fieldAdderToMethodName(field) + "(val);");
        codeBuilder.last().appendln("    }");

        writeFieldFluentMethods(entity, field, codeBuilder);

        codeBuilder.newCodeSegment();
        if (field.isDeprecated()) writeDeprecationComment("    ", field, codeBuilder);
        else codeBuilder.last().appendln("    @Deprecated");
        if (hasInterface) codeBuilder.last().appendln("    @Override");
        codeBuilder.newCodeSegment();
        codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
        codeBuilder.last().appendln("    " + finalModifier + "public void " + fieldSetterMethodName(field) + "List(final %{java.util.List}<" + fieldType.getType().getTemplatedJavaTypeName() + "> val) {");
        if (!entity.isEmbedded() && entity.isTransactional()) {
        	writeReadOnlyValidator(entity, codeBuilder);
        	codeBuilder.last().appendln("        recordFieldUpdate(" + fieldFidVarName(field) + ", " + fieldGetterMethodName(field) + "());");
        }
        codeBuilder.last().appendln("        " + fieldClearerMethodName(field) + "();");
        codeBuilder.last().appendln("        if (val != null && val.size() > 0) {");
        codeBuilder.last().appendln("            for (int i = 0; i < val.size(); i++) {");
        codeBuilder.last().appendln("                pojo()." + fieldAdderToMethodName(field) + "(val.get(i));");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("    }");

        codeBuilder.newCodeSegment();
        writeDeprecationComment("    ", field, codeBuilder);
        if (hasInterface) codeBuilder.last().appendln("    @Override");
        writeJsonGetterAnnotations(field, codeBuilder);
        codeBuilder.last().appendln("    " + finalModifier + "public " + fieldType.getTemplatedJavaTypeName() + " " + fieldGetterMethodName(field) + "() {");
        if (generateArrayGetterEmptyIfNull) {
        	codeBuilder.last().appendln("        return " + fieldGetterMethodName(field) + "EmptyIfNull();");
        	codeBuilder.last().appendln("    }");
            codeBuilder.last().appendln("    final private " + fieldType.getTemplatedJavaTypeName() + " " + fieldGetterMethodName(field) + "Core() {");
        }
        codeBuilder.last().appendln("        final int count = pojo()." + fieldGetterMethodName(field) + "Count();");
        codeBuilder.last().appendln("        if (count > 0) {");
        codeBuilder.last().appendln("            final " + fieldType.getType().getTemplatedJavaTypeName() + "[] val = new " + fieldType.getType().getTemplatedJavaTypeName() + "[count];");
        codeBuilder.last().appendln("            pojo()." + fieldGetterToMethodName(field) + "(val, 0);");
        codeBuilder.last().appendln("            return val;");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        else {");
        codeBuilder.last().appendln("            return null;");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("    }");

        codeBuilder.newCodeSegment();
        writeDeprecationComment("    ", field, codeBuilder);
        if (hasInterface) codeBuilder.last().appendln("    @Override");
        codeBuilder.last().appendln("    " + finalModifier + "public " + fieldType.getTemplatedJavaTypeName() + " " + fieldGetterMethodName(field) + "EmptyIfNull() {");
        if (generateArrayGetterEmptyIfNull) codeBuilder.last().appendln("        final " + fieldType.getTemplatedJavaTypeName() + " val = " + fieldGetterMethodName(field) + "Core();");
        else codeBuilder.last().appendln("        final " + fieldType.getTemplatedJavaTypeName() + " val = " + fieldGetterMethodName(field) + "();");
        codeBuilder.last().appendln("        return val != null ? val : " + fieldType.getType().getTemplatedJavaTypeName() + ".EMPTY_ARRAY;");
        codeBuilder.last().appendln("    }");

        codeBuilder.newCodeSegment();
        writeDeprecationComment("    ", field, codeBuilder);
        if (hasInterface) codeBuilder.last().appendln("    @Override");
        codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
        codeBuilder.last().appendln("    " + finalModifier + "public %{com.prilavia.lang.XIndexedList}<" + fieldType.getType().getTemplatedJavaTypeName() + "> " + fieldGetterMethodName(field) + "List() {");
        codeBuilder.last().appendln("        final %{com.prilavia.lang.XIndexedList}<" + fieldType.getType().getTemplatedJavaTypeName() + "> rc = new %{com.prilavia.lang.XIndexedList}<" + fieldType.getType().getTemplatedJavaTypeName() + ">();");
        codeBuilder.last().appendln("        final %{com.prilavia.lang.XIterator}<" + fieldType.getType().getTemplatedJavaTypeName() + "> it = pojo()." + fieldGetterMethodName(field) + "Iterator();");
        codeBuilder.last().appendln("        while (it.hasNext()) {");
        codeBuilder.last().appendln("           rc.add(it.next());");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        return rc;");
        codeBuilder.last().appendln("    }");

        codeBuilder.newCodeSegment();
        writeDeprecationComment("    ", field, codeBuilder);
        if (hasInterface) codeBuilder.last().appendln("    @Override");
        codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
        codeBuilder.last().appendln("    " + finalModifier + "public %{com.prilavia.lang.XIterator}<" + fieldType.getType().getTemplatedJavaTypeName() + "> " + fieldGetterMethodName(field) + "Iterator() {");
        codeBuilder.last().appendln("        return pojo()." + fieldGetterMethodName(field) + "Iterator();");
        codeBuilder.last().appendln("    }");

        writeOptionalGetterMethods(entity, field, codeBuilder);

        codeBuilder.newCodeSegment();
        writeDeprecationComment("    ", field, codeBuilder);
        if (hasInterface) codeBuilder.last().appendln("    @Override");
        codeBuilder.last().appendln("    " + finalModifier + "public void " + fieldClearerMethodName(field) + "() {");
        codeBuilder.last().appendln("        pojo()." + fieldClearerMethodName(field) + "();");
        codeBuilder.last().appendln("    }");
    }

	private final void writeUserEnumerationFieldMethods(AdmEntity entity, AdmField field, AdmSourceCodeBuilder codeBuilder) {
        AdmEnumeration fieldType = (AdmEnumeration) (Object) field.getType();
        boolean hasInterface = !entity.isEmbedded() || entity.getGenerateEmbeddedEntityInterfaces();
        final String finalModifier = fieldAccessorFinalModifier(entity);

        codeBuilder.newCodeSegment();
        writeDeprecationComment("    ", field, codeBuilder);
        if (hasInterface) codeBuilder.last().appendln("    @Override");
        writeJsonSetterAnnotations(field, codeBuilder);
        codeBuilder.last().appendln("    " + finalModifier + "public void " + fieldSetterMethodName(field) + "(final " + fieldType.getTemplatedJavaTypeName() + " val) {");
        if (!entity.isEmbedded() && entity.isTransactional()) {
        	writeReadOnlyValidator(entity, codeBuilder);
        	codeBuilder.last().appendln("        recordFieldUpdate(" + fieldReflectorVarName(field) + ", " + fieldGetterMethodName(field) + "(), val);");
        }
        codeBuilder.last().appendln("        pojo()." + fieldSetterMethodName(field) + "(val);");
        codeBuilder.last().appendln("    }");

        writeFieldFluentMethods(entity, field, codeBuilder);

        codeBuilder.newCodeSegment();
        writeDeprecationComment("    ", field, codeBuilder);
        if (hasInterface) codeBuilder.last().appendln("    @Override");
        writeJsonGetterAnnotations(field, codeBuilder);
        codeBuilder.last().appendln("    " + finalModifier + "public " + fieldType.getTemplatedJavaTypeName() + " " + fieldGetterMethodName(field) + "() {");
        codeBuilder.last().appendln("        return pojo()." + fieldGetterMethodName(field) + "();");
        codeBuilder.last().appendln("    }");

        writeOptionalGetterMethods(entity, field, codeBuilder);

        codeBuilder.newCodeSegment();
        writeDeprecationComment("    ", field, codeBuilder);
        if (hasInterface) codeBuilder.last().appendln("    @Override");
        codeBuilder.last().appendln("    " + finalModifier + "public boolean " + fieldCheckerMethodName(field) + "() {");
        codeBuilder.last().appendln("        return pojo()." + fieldCheckerMethodName(field) + "();");
        codeBuilder.last().appendln("    }");

        codeBuilder.newCodeSegment();
        writeDeprecationComment("    ", field, codeBuilder);
        if (hasInterface) codeBuilder.last().appendln("    @Override");
        codeBuilder.last().appendln("    " + finalModifier + "public void " + fieldClearerMethodName(field) + "() {");
        codeBuilder.last().appendln("        pojo()." + fieldClearerMethodName(field) + "();");
        codeBuilder.last().appendln("    }");
        
    }

    private final void writeUserEntityFieldMethods(AdmEntity entity, AdmField field, AdmSourceCodeBuilder codeBuilder) {
        AdmEntity fieldType = (AdmEntity) field.getType();
        boolean hasInterface = !entity.isEmbedded() || entity.getGenerateEmbeddedEntityInterfaces();
        final String finalModifier = fieldAccessorFinalModifier(entity);

        // When both the entity and the field type are non-embedded, the field is managed as a child
        // held in a local field rather than mapped to a protobuf message field.
        if (entity.isEmbedded() || fieldType.isEmbedded()) {

        	codeBuilder.newCodeSegment();
            writeDeprecationComment("    ", field, codeBuilder);
            if (hasInterface) codeBuilder.last().appendln("    @Override");
            writeJsonSetterAnnotations(field, codeBuilder);
            codeBuilder.last().appendln("    " + finalModifier + "public void " + fieldSetterMethodName(field) + "(final " + fieldType.getTemplatedJavaTypeName() + " val) {");
            if (!entity.isEmbedded() && entity.isTransactional()) {
            	writeReadOnlyValidator(entity, codeBuilder);
            	codeBuilder.last().appendln("        recordFieldUpdate(" + fieldReflectorVarName(field) + ", " + fieldGetterMethodName(field) + "(), val);");
            }
            codeBuilder.last().appendln("        pojo()." + fieldSetterMethodName(field) + "(val);");
            codeBuilder.last().appendln("    }");

            codeBuilder.newCodeSegment();
            writeDeprecationComment("    ", field, codeBuilder);
            if (hasInterface) codeBuilder.last().appendln("    @Override");
            codeBuilder.last().appendln("    " + finalModifier + "public void " + fieldLenderMethodName(field) + "(final " + fieldType.getTemplatedJavaTypeName() + " val) {");
            if (!entity.isEmbedded() && entity.isTransactional()) {
            	writeReadOnlyValidator(entity, codeBuilder);
            	codeBuilder.last().appendln("        recordFieldUpdate(" + fieldReflectorVarName(field) + ", " + fieldGetterMethodName(field) + "(), val);");
            }
            codeBuilder.last().appendln("        pojo()." + fieldLenderMethodName(field) + "(val);");
            codeBuilder.last().appendln("    }");

            writeFieldFluentMethods(entity, field, codeBuilder);

            codeBuilder.newCodeSegment();
            writeDeprecationComment("    ", field, codeBuilder);
            if (hasInterface) codeBuilder.last().appendln("    @Override");
            writeJsonGetterAnnotations(field, codeBuilder);
            codeBuilder.last().appendln("    " + finalModifier + "public " + fieldType.getTemplatedJavaTypeName() + " " + fieldGetterMethodName(field) + "() {");
            codeBuilder.last().appendln("        return pojo()." + fieldGetterMethodName(field) + "();");
            codeBuilder.last().appendln("    }");

            codeBuilder.newCodeSegment();
            writeDeprecationComment("    ", field, codeBuilder);
            if (hasInterface) codeBuilder.last().appendln("    @Override");
            codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
            codeBuilder.last().appendln("    " + finalModifier + "public void " + fieldGetterToMethodName(field) + "(final " + fieldType.getTemplatedJavaTypeName() + " to) {");
            codeBuilder.last().appendln("        pojo()." + fieldGetterToMethodName(field) + "(to);");
            codeBuilder.last().appendln("    }");

            codeBuilder.newCodeSegment();
            writeDeprecationComment("    ", field, codeBuilder);
            if (hasInterface) codeBuilder.last().appendln("    @Override");
            codeBuilder.last().appendln("    " + finalModifier + "public " + fieldType.getTemplatedJavaTypeName() + " " + fieldTakerMethodName(field) + "() {");
            codeBuilder.last().appendln("        return pojo()." + fieldTakerMethodName(field) + "();");
            codeBuilder.last().appendln("    }");

            writeOptionalGetterMethods(entity, field, codeBuilder);

            codeBuilder.newCodeSegment();
            writeDeprecationComment("    ", field, codeBuilder);
            if (hasInterface) codeBuilder.last().appendln("    @Override");
            codeBuilder.last().appendln("    " + finalModifier + "public boolean " + fieldCheckerMethodName(field) + "() {");
            codeBuilder.last().appendln("        return pojo()." + fieldCheckerMethodName(field) + "();");
            codeBuilder.last().appendln("    }");

            codeBuilder.newCodeSegment();
            writeDeprecationComment("    ", field, codeBuilder);
            if (hasInterface) codeBuilder.last().appendln("    @Override");
            codeBuilder.last().appendln("    " + finalModifier + "public void " + fieldClearerMethodName(field) + "() {");
            codeBuilder.last().appendln("        pojo()." + fieldClearerMethodName(field) + "();");
            codeBuilder.last().appendln("    }");
        }
        else {
            codeBuilder.newCodeSegment();
            writeDeprecationComment("    ", field, codeBuilder);
            if (hasInterface) codeBuilder.last().appendln("    @Override");
            writeJsonSetterAnnotations(field, codeBuilder);
            codeBuilder.last().appendln("    " + finalModifier + "public void " + fieldSetterMethodName(field) + "(final " + fieldType.getTemplatedJavaTypeName() + " val) {");
    		writeReadOnlyValidator(entity, codeBuilder);
            codeBuilder.last().appendln("        if (val != " + fieldGetterMethodName(field) + "()) {");
            codeBuilder.last().appendln("            assertSingleParent(val);");
            codeBuilder.last().appendln("            if (" + fieldValueVarName(field) + " != null) {");
            codeBuilder.last().appendln("                removeChild(" + fieldFidVarName(field) + ", " + fieldValueVarName(field) + ");");
            codeBuilder.last().appendln("                " + fieldValueVarName(field) + ".dispose();");
            codeBuilder.last().appendln("            }");
            codeBuilder.last().appendln("            if (val != null) {");
            codeBuilder.last().appendln("                addChild(" + fieldFidVarName(field) + ", val);");
            codeBuilder.last().appendln("            }");
            codeBuilder.last().appendln("            " + fieldValueVarName(field) + " = val;");
            codeBuilder.last().appendln("        }");
            codeBuilder.last().appendln("    }");

            writeFieldFluentMethods(entity, field, codeBuilder);

            codeBuilder.newCodeSegment();
            writeDeprecationComment("    ", field, codeBuilder);
            if (hasInterface) codeBuilder.last().appendln("    @Override");
            writeJsonGetterAnnotations(field, codeBuilder);
            codeBuilder.last().appendln("    " + finalModifier + "public " + fieldType.getTemplatedJavaTypeName() + " " + fieldGetterMethodName(field) + "() {");
            codeBuilder.last().appendln("        return " + fieldValueVarName(field) + ";");
            codeBuilder.last().appendln("    }");

            writeOptionalGetterMethods(entity, field, codeBuilder);

            codeBuilder.newCodeSegment();
            writeDeprecationComment("    ", field, codeBuilder);
            if (hasInterface) codeBuilder.last().appendln("    @Override");
            codeBuilder.last().appendln("    " + finalModifier + "public boolean " + fieldCheckerMethodName(field) + "() {");
            codeBuilder.last().appendln("        return " + fieldValueVarName(field) + " != null;");
            codeBuilder.last().appendln("    }");

            codeBuilder.newCodeSegment();
            writeDeprecationComment("    ", field, codeBuilder);
            if (hasInterface) codeBuilder.last().appendln("    @Override");
            codeBuilder.last().appendln("    " + finalModifier + "public void " + fieldClearerMethodName(field) + "() {");
            codeBuilder.last().appendln("        " + fieldSetterMethodName(field) + "(null);");
            codeBuilder.last().appendln("    }");
        }
        
    }
}
