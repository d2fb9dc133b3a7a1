package com.prilavia.protobuf.adm;
import com.prilavia.adm.AdmCollection;
import com.prilavia.adm.AdmEntity;
import com.prilavia.adm.AdmEnumeration;
import com.prilavia.adm.AdmField;
import com.prilavia.adm.AdmFieldBlock;
import com.prilavia.adm.AdmGenerator;
import com.prilavia.adm.AdmPrimitive;
import com.prilavia.adm.AdmSourceCodeBuilder;
import com.prilavia.adm.AdmString;
import com.prilavia.adm.AdmType;
import java.util.ArrayList;
import java.util.List;

final class ProtobufAdmNodeGenerator extends AdmGenerator
{
    final void generateClass(
        final AdmCollection collection,
        final String encodingType,
        final AdmSourceCodeBuilder codeBuilder) throws Exception
    {
        final List<AdmField> fields = new ArrayList<AdmField>();
        codeBuilder.last().appendln("");
        writeClassDeclaration(
            collection,
            encodingType,
            codeBuilder);
        switch (collection.getType()) {
            case List:
            case Queue:
                break;
            default:
                writeKeyDeserializerClassDeclaration(
                    collection,
                    codeBuilder);
                codeBuilder.last().appendln("");
                writeKeyDeserializerVariableDeclaration(
                    collection,
                    codeBuilder);
                codeBuilder.last().appendln("");
                break;
        }
        writeMemoryStatsVariableDeclarations(codeBuilder);
        codeBuilder.last().appendln("");
        writeConstructors(
            collection,
            codeBuilder);
        switch (collection.getType()) {
            case List:
            case Queue:
                break;
            default:
                codeBuilder.last().appendln("");
                writeOverridenParentMapClassMethods(
                    collection,
                    codeBuilder);
                break;
        }
        codeBuilder.last().appendln("");
        writeDelegatedKeyAccessorMethods(
            collection,
            codeBuilder);
        codeBuilder.last().appendln("");
        writeImplementedIStoreObjectMethods(
            collection,
            fields,
            true,
            codeBuilder);
        codeBuilder.last().appendln("");
        writeToJsonStringMethod(codeBuilder);
        codeBuilder.last().appendln("");
        writeToStringMethod(
            fields,
            true,
            codeBuilder);
    }

    @Override
    final protected void writeIRogStringMapElementMethods(
        final AdmEntity entity,
        final AdmSourceCodeBuilder codeBuilder)
    {
        super.writeIRogStringMapElementMethods(
            entity,
            codeBuilder);

        final AdmField keyField = entity.findKey(AdmString.class);
        final String keyFieldName = (keyField != null ? keyField.getName() : "xRogStrKey");
        final String keyFieldVariableName = fieldCollectionKeyVarName(keyFieldName);

        codeBuilder.newCodeSegment();
        codeBuilder.last().appendln("    final private %{com.prilavia.lang.XString} " + keyFieldVariableName + " = %{com.prilavia.lang.XString}.create();");
        codeBuilder.last().appendln("    @Override");
        codeBuilder.last().appendln("    final public void cacheXStringMapKeyFrom(final %{com.prilavia.lang.XStringDeserializer} keyContents) {");
        codeBuilder.last().appendln("        keyContents.getTo(" + keyFieldVariableName + ");");
        codeBuilder.last().appendln("    }");
        codeBuilder.last().appendln("    @Override");
        codeBuilder.last().appendln("    final public void setXStringMapKey(final %{com.prilavia.lang.XString} key) {");
        codeBuilder.last().appendln("        " + keyFieldVariableName + ".clear(false);");
        codeBuilder.last().appendln("        pojo()." + fieldSetterFromMethodName(keyFieldName) + "(key);");
        codeBuilder.last().appendln("    }");
        codeBuilder.last().appendln("    @Override");
        codeBuilder.last().appendln("    final public void setXStringMapKey(final %{java.lang.CharSequence} key) {");
        codeBuilder.last().appendln("        " + keyFieldVariableName + ".clear(false);");
        codeBuilder.last().appendln("        pojo()." + fieldSetterFromMethodName(keyFieldName) + "(key);");
        codeBuilder.last().appendln("    }");
        codeBuilder.last().appendln("    @Override");
        codeBuilder.last().appendln("    final public void setXStringMapKey(final String key) {");
        codeBuilder.last().appendln("        " + keyFieldVariableName + ".clear(false);");
        codeBuilder.last().appendln("        pojo()." + fieldSetterFromMethodName(keyFieldName) + "(key);");
        codeBuilder.last().appendln("    }");
        codeBuilder.last().appendln("    @Override");
        codeBuilder.last().appendln("    final public %{com.prilavia.lang.XString} getXStringMapKey() {");
        codeBuilder.last().appendln("        if (!" + keyFieldVariableName + ".hasValue()) {");
        codeBuilder.last().appendln("           " + keyFieldVariableName + ".setFrom(pojo()." + fieldGetterMethodName(keyFieldName) + "());");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        return " + keyFieldVariableName + ";");
        codeBuilder.last().appendln("    }");
        codeBuilder.last().appendln("    @Override");
        codeBuilder.last().appendln("    final public void clearXStringMapKey() {");
        codeBuilder.last().appendln("        " + keyFieldVariableName + ".clear(false);");
        codeBuilder.last().appendln("    }");
    }

    final protected void writeReflectorFieldValueResolutionSupportClasses(
        final AdmEntity entity,
        final AdmFieldBlock block,
        final AdmField field,
        final AdmSourceCodeBuilder codeBuilder)
    {
        if (block != null) {
            throw new InternalError("field blocks are not used in protobuf encoding");
        }
        final AdmType fieldType = field.getType();
        final String fieldDeserializerClassName = toFirstLetterUppercase(field.getName()) + "Deserializer";

        codeBuilder.last().appendln("    final private static class " + fieldDeserializerClassName + " extends " + entity.getTemplatedJavaTypeName() + ".Deserializer.AbstractCallbackImpl {");
        codeBuilder.last().appendln("        final private static byte FLG_WASRUN = (byte)0x01;");
        codeBuilder.last().appendln("        final private static byte FLG_WASSET = (byte)0x02;");
        if (fieldType instanceof AdmPrimitive) {
            final AdmPrimitive.Type primitiveType = ((AdmPrimitive) fieldType).getType();
            switch (primitiveType) {
                case Byte:
                case Char:
                case Short:
                case Integer:
                case Long:
                case Float:
                case Double:
                case Boolean:
                    codeBuilder.last().appendln("        private " + fieldType.getPrimitiveTypeName() + " _value;");
                    break;
                case Date:
                    codeBuilder.last().appendln("        private long _value;");
                    break;
                case String:
                    codeBuilder.last().appendln("        final private %{com.prilavia.lang.XString} _value = %{com.prilavia.lang.XString}.create();");
                    break;
                case Currency:
                case UUID:
                    break;
                default:
                    throw new IllegalArgumentException("Unknown primitive field type ['" + primitiveType + "]");
            }
        }
        else if (fieldType instanceof AdmEnumeration) {
            codeBuilder.last().appendln("        private " + fieldType.getTemplatedJavaTypeName() + " _value;");
        }
        else if (fieldType instanceof AdmEntity && ((AdmEntity) fieldType).isEmbedded()) {
            codeBuilder.last().appendln("        final private " + fieldType.getTemplatedJavaTypeName() + " _value = " + fieldType.getTemplatedJavaTypeName() + ".create();");
        }
        else {
            throw new IllegalArgumentException("Field of type '" + fieldType.getName() + " is not supported for reflection");
        }
        codeBuilder.last().appendln("        private " + entity.getTemplatedJavaTypeName() + ".Deserializer _deserializer;");
        codeBuilder.last().appendln("        private byte _flags;");
        codeBuilder.last().appendln("");
        codeBuilder.last().appendln("        final private void setWasRun() {"); 
        codeBuilder.last().appendln("            _flags |= FLG_WASRUN;");      
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        final private void setWasSet() {"); 
        codeBuilder.last().appendln("            _flags |= FLG_WASSET;");       
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("");
        codeBuilder.last().appendln("        final void run(final " + entity.getTemplatedJavaTypeName() + ".Deserializer deserializer) {");
        codeBuilder.last().appendln("            _flags = 0;");
        codeBuilder.last().appendln("            (_deserializer = deserializer).run(this);");
        codeBuilder.last().appendln("            setWasRun();");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        final boolean wasRun() {"); 
        codeBuilder.last().appendln("            return (_flags & FLG_WASRUN) != 0;");      
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        final boolean wasSet() {"); 
        codeBuilder.last().appendln("            return (_flags & FLG_WASSET) != 0;");       
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("");

        if (fieldType instanceof AdmPrimitive) {
            final AdmPrimitive.Type primitiveType = ((AdmPrimitive) fieldType).getType();
            switch (primitiveType) {
                case Byte:
                case Char:
                case Short:
                case Integer:
                case Long:
                case Float:
                case Double:
                case Boolean:
                    codeBuilder.last().appendln("        @Override");
                    codeBuilder.last().appendln("        final public void " + fieldDeserializerCallbackMethodName(field) + "(final " + fieldType.getPrimitiveTypeName() + " val) {");
                    codeBuilder.last().appendln("            _value = val;");
                    codeBuilder.last().appendln("            setWasSet();");
                    codeBuilder.last().appendln("            _deserializer.stop();");
                    codeBuilder.last().appendln("        }");
                    break;
                case Date:
                    codeBuilder.last().appendln("        @Override");
                    codeBuilder.last().appendln("        final public void " + fieldDeserializerCallbackMethodName(field) + "(final long val) {");
                    codeBuilder.last().appendln("            _value = val;");
                    codeBuilder.last().appendln("            setWasSet();");
                    codeBuilder.last().appendln("            _deserializer.stop();");
                    codeBuilder.last().appendln("        }");
                    break;
                case String:
                    codeBuilder.last().appendln("        @Override");
                    codeBuilder.last().appendln("        final public void " + fieldDeserializerCallbackMethodName(field) + "(%{com.prilavia.lang.XStringDeserializer} val) {");
                    codeBuilder.last().appendln("            val.getTo(_value);");
                    codeBuilder.last().appendln("            setWasSet();");
                    codeBuilder.last().appendln("            _deserializer.stop();");
                    codeBuilder.last().appendln("        }");
                    break;
                case Currency:
                case UUID:
                    break;
                default:
                    throw new IllegalArgumentException("Unknown primitive field type ['" + primitiveType + "]");
            }
        }
        else if (fieldType instanceof AdmEnumeration) {
            codeBuilder.last().appendln("        @Override");
            codeBuilder.last().appendln("        final public void " + fieldDeserializerCallbackMethodName(field) + "(" + fieldType.getTemplatedJavaTypeName() + " val) {");
            codeBuilder.last().appendln("            _value = val;");
            codeBuilder.last().appendln("            setWasSet();");
            codeBuilder.last().appendln("            _deserializer.stop();");
            codeBuilder.last().appendln("        }");
        }
        else if (fieldType instanceof AdmEntity && ((AdmEntity) fieldType).isEmbedded()) {
            codeBuilder.last().appendln("        @Override");
            codeBuilder.last().appendln("        final public void " + fieldDeserializerCallbackMethodName(field) + "(" + ((AdmEntity) fieldType).getTemplatedJavaTypeName() + ".Deserializer val) {");
            codeBuilder.last().appendln("            _value.deserializeFrom(val);");
            codeBuilder.last().appendln("            setWasSet();");
            codeBuilder.last().appendln("            _deserializer.stop();");
            codeBuilder.last().appendln("        }");
        }
        else {
            throw new IllegalArgumentException("Field of type '" + fieldType.getName() + " is not supported for reflection");
        }
        codeBuilder.last().appendln("    }");
    }

    final protected void writeReflectorFieldValueResolutionSupportVariablesAndMethods(
        final AdmEntity entity,
        final AdmField field,
        final AdmSourceCodeBuilder codeBuilder)
    {
        field.getType();
        final String fieldDeserializerClassName = toFirstLetterUppercase(field.getName()) + "Deserializer"; 
        codeBuilder.last().appendln("        final private ThreadLocal<" + fieldDeserializerClassName + "> _fieldDeserializer= new ThreadLocal<" + fieldDeserializerClassName + ">();");
        codeBuilder.last().appendln("");
        codeBuilder.last().appendln("        final private " + fieldDeserializerClassName + " getFieldDeserializer() {");
        codeBuilder.last().appendln("            " + fieldDeserializerClassName + " fieldDeserializer = _fieldDeserializer.get();");
        codeBuilder.last().appendln("            if (fieldDeserializer == null) {");
        codeBuilder.last().appendln("               _fieldDeserializer.set(fieldDeserializer = new " + fieldDeserializerClassName + "());");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("            return fieldDeserializer;");
        codeBuilder.last().appendln("        }");
    }

    @Override
    final protected void writeReflectorFieldResolveFieldValueMethodImpl(
        final AdmEntity entity,
        final AdmField field,
        final AdmSourceCodeBuilder codeBuilder,
        final String prefix)
    {
        final String fieldDeserializerClassName = toFirstLetterUppercase(field.getName()) + "Deserializer"; 
        codeBuilder.last().appendln("            if (node.hasPojo()) {");
        super.writeReflectorFieldResolveFieldValueMethodImpl(
            entity,
            field,
            codeBuilder,
            "    ");        
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("            else {");
        codeBuilder.last().appendln("                final " + entity.getTemplatedJavaTypeName() + ".Deserializer entityDeserializer = node.deserializer(true);");
        codeBuilder.last().appendln("                try {");
        codeBuilder.last().appendln("                   final " + fieldDeserializerClassName + " fieldDeserializer = getFieldDeserializer();");
        codeBuilder.last().appendln("                   fieldDeserializer.run(entityDeserializer);");
        codeBuilder.last().appendln("                   return fieldDeserializer.wasSet();");
        codeBuilder.last().appendln("                }");
        codeBuilder.last().appendln("                finally {");
        codeBuilder.last().appendln("                   node.disposeDeserializer();");
        codeBuilder.last().appendln("                }");
        codeBuilder.last().appendln("            }");
    }

    @Override
    final protected void writeReflectorFieldGetResolvedFieldValueMethodImpl(
        final AdmEntity entity,
        final AdmField field,
        final AdmSourceCodeBuilder codeBuilder,
        final String prefix)
    {
        codeBuilder.last().appendln("            if (node.hasPojo()) {");
        super.writeReflectorFieldGetResolvedFieldValueMethodImpl(
            entity,
            field, 
            codeBuilder, 
            "    ");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("            else {");
        codeBuilder.last().appendln("                return getFieldDeserializer()._value;");
        codeBuilder.last().appendln("    }");
    }
}
