// Stand-in for the Rumi ADM code generator's com.prilavia.adm.AdmGenerator (the maker's host, served by
// no registry): the base of an encoding's class generator. Its naming helpers compute real names from a
// field's name. Its shared writers, which the real host fills for every encoding (toString, validators,
// JSON annotations, fid declarations, ...), are not rebuilt: they write nothing, but call the
// encoding's hooks where their names put them.
package com.prilavia.adm;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public abstract class AdmGenerator {

    // ----- naming helpers -----

    protected static String toFirstLetterUppercase(String name) {
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    protected static String toFirstLetterLowercase(String name) {
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }

    protected String fieldGetterMethodName(String fieldName) {
        return "get" + toFirstLetterUppercase(fieldName);
    }

    protected String fieldGetterMethodName(AdmField field) {
        return fieldGetterMethodName(field.getName());
    }

    protected String fieldGetterToMethodName(AdmField field) {
        return fieldGetterMethodName(field) + "To";
    }

    protected String fieldGetterUnsafeMethodName(AdmField field) {
        return fieldGetterMethodName(field) + "Unsafe";
    }

    protected String fieldGetterAsTimestampMethodName(AdmField field) {
        return fieldGetterMethodName(field) + "AsTimestamp";
    }

    protected String fieldGetterAsInstantMethodName(AdmField field) {
        return fieldGetterMethodName(field) + "AsInstant";
    }

    protected String fieldSetterMethodName(AdmField field) {
        return "set" + toFirstLetterUppercase(field.getName());
    }

    protected String fieldSetterFromMethodName(String fieldName) {
        return "set" + toFirstLetterUppercase(fieldName) + "From";
    }

    protected String fieldSetterFromMethodName(AdmField field) {
        return fieldSetterFromMethodName(field.getName());
    }

    protected String fieldSetterAsTimestampMethodName(AdmField field) {
        return fieldSetterMethodName(field) + "AsTimestamp";
    }

    protected String fieldSetterAsInstantMethodName(AdmField field) {
        return fieldSetterMethodName(field) + "AsInstant";
    }

    protected String fieldAdderMethodName(AdmField field) {
        return "add" + toFirstLetterUppercase(field.getName());
    }

    protected String fieldAdderToMethodName(AdmField field) {
        return fieldAdderMethodName(field) + "To";
    }

    protected String fieldTakerMethodName(AdmField field) {
        return "take" + toFirstLetterUppercase(field.getName());
    }

    protected String fieldLenderMethodName(AdmField field) {
        return "lend" + toFirstLetterUppercase(field.getName());
    }

    protected String fieldLenderToMethodName(AdmField field) {
        return fieldLenderMethodName(field) + "To";
    }

    protected String fieldCheckerMethodName(AdmField field) {
        return "has" + toFirstLetterUppercase(field.getName());
    }

    protected String fieldClearerMethodName(AdmField field) {
        return "clear" + toFirstLetterUppercase(field.getName());
    }

    protected String fieldSerializerMethodName(AdmField field) {
        return "write" + toFirstLetterUppercase(field.getName());
    }

    protected String fieldSerializerVarName(AdmField field) {
        return "_" + field.getName() + "Serializer";
    }

    protected String fieldDeserializerCallbackMethodName(AdmField field) {
        return "handle" + toFirstLetterUppercase(field.getName());
    }

    protected String fieldDeserializerClassName(AdmField field) {
        return toFirstLetterUppercase(field.getName()) + "FieldDeserializer";
    }

    protected String fieldDeserializerVarName(AdmField field) {
        return "_" + field.getName() + "Deserializer";
    }

    protected String fieldValueVarName(AdmField field) {
        return "_" + field.getName();
    }

    protected String fieldCollectionKeyVarName(String fieldName) {
        return "_" + fieldName + "Key";
    }

    protected String fieldFidVarName(AdmField field) {
        return "FID_" + field.getName().toUpperCase();
    }

    protected String fieldReflectorVarName(AdmField field) {
        return "_" + field.getName() + "Reflector";
    }

    protected String fieldAccessorFinalModifier(AdmEntity entity) {
        return entity.isFinal() ? "" : "final ";
    }

    protected String interfaceTemplatedTypeName(AdmFactoryType type) {
        return "%{" + type.getModel().getNamespace() + ".I" + type.getName() + "}";
    }

    protected String getMemoryStatsEntityType(AdmEntity entity) {
        return entity.isMessage() ? "Message" : entity.isEmbedded() ? "EmbeddedEntity" : "Entity";
    }

    // ----- model helpers -----

    /**
     * An ADM field id's protobuf field number: number 1 is xRogType's, and protobuf reserves 19000 to 19999.
     */
    protected int protobufFieldId(int id) {
        final int number = id + 1;
        return number < 19000 ? number : number + 1000;
    }

    /**
     * The entity's fields in id order.
     */
    protected List<AdmField> prepareFieldList(AdmScopedType type) {
        final List<AdmField> fields = new ArrayList<AdmField>(type.getFields());
        fields.sort(Comparator.comparingInt(AdmField::getId));
        return fields;
    }

    /**
     * The field of the collection's entity whose type is the collection's key type.
     */
    protected AdmField keyFieldFor(AdmCollection collection) {
        final AdmType keyType = collection.getKeyType();
        for (AdmField field : collection.getContains().getFields()) {
            final AdmType fieldType = field.getType();
            if (fieldType == keyType || (fieldType instanceof AdmPrimitive && keyType instanceof AdmPrimitive && ((AdmPrimitive)fieldType).getType() == ((AdmPrimitive)keyType).getType())) {
                return field;
            }
        }
        return null;
    }

    protected int getDeprecatedFieldCount(AdmType type, List<AdmField> fields, boolean includeContained, boolean includeEmbedded) {
        int count = 0;
        for (AdmField field : fields) {
            if (field.isDeprecated()) {
                count++;
            }
        }
        return count;
    }

    protected int getDeprecatedContainedFieldCount(AdmEntity entity, List<AdmField> fields) {
        int count = 0;
        for (AdmField field : fields) {
            if (field.isDeprecated() && AdmEntity.holdsChild(field)) {
                count++;
            }
        }
        return count;
    }

    protected boolean generateFinalizerMethods(AdmEntity entity) {
        return false;
    }

    protected boolean useIOBufferAsBackingStorage(AdmEntity entity) {
        return true;
    }

    protected boolean isMessageReflectorImpl(AdmEntity entity) {
        return entity.isMessage();
    }

    /**
     * Whether a field's value can be resolved by the message reflector: primitives, enumerations and
     * embedded entities.
     */
    private static boolean isResolvable(AdmField field) {
        final AdmType type = field.getType();
        return type instanceof AdmPrimitive || type instanceof AdmEnumeration || (type instanceof AdmEntity && ((AdmEntity)type).isEmbedded());
    }

    // ----- shared writers (not rebuilt: they write nothing but call the encoding's hooks) -----

    public static void writeAdmGeneratedAnnotations(Class<?> generator, String encodingType, AdmModel model, AdmSourceCodeBuilder codeBuilder) {
    }

    public static void writeFactoryTypeInfoAnnotation(AdmFactoryType type, AdmSourceCodeBuilder codeBuilder) {
    }

    public static void writeJsonPropertyOrderAnnotation(AdmEntity entity, List<AdmField> fields, boolean includeXRogFields, AdmSourceCodeBuilder codeBuilder) {
    }

    protected void writeJavadocTypeComment(String indent, AdmEntity entity, AdmSourceCodeBuilder codeBuilder) {
    }

    protected void writeDeprecationComment(String indent, AdmField field, AdmSourceCodeBuilder codeBuilder) {
    }

    protected void writeJsonGetterAnnotations(AdmField field, AdmSourceCodeBuilder codeBuilder) {
    }

    protected void writeJsonSetterAnnotations(AdmField field, AdmSourceCodeBuilder codeBuilder) {
    }

    protected void writeReadOnlyFieldDeclaration(AdmEntity entity, AdmSourceCodeBuilder codeBuilder) {
    }

    protected void writeReadOnlyValidator(AdmEntity entity, AdmSourceCodeBuilder codeBuilder) {
    }

    protected void writeFieldIdMethods(AdmEntity entity, AdmField field, AdmSourceCodeBuilder codeBuilder) {
    }

    protected void writeFieldFluentMethods(AdmEntity entity, AdmField field, AdmSourceCodeBuilder codeBuilder) {
    }

    protected void writeOptionalGetterMethods(AdmEntity entity, AdmField field, AdmSourceCodeBuilder codeBuilder) {
    }

    protected void writeFieldReflectorGetters(AdmEntity entity, AdmSourceCodeBuilder codeBuilder) {
    }

    protected void writeImplementedIRogPojoShadowNodeMethods(AdmEntity entity, AdmSourceCodeBuilder codeBuilder) {
    }

    protected void writeImplementedIdxMappableMethods(AdmEntity entity, AdmSourceCodeBuilder codeBuilder) {
    }

    protected void writeVisitFieldsMethod(List<AdmField> fields, AdmSourceCodeBuilder codeBuilder) {
    }

    protected void writeCloneMethod(AdmEntity entity, List<AdmField> fields, AdmSourceCodeBuilder codeBuilder) {
    }

    protected void writeValidatorMethods(AdmEntity entity, List<AdmField> fields, AdmSourceCodeBuilder codeBuilder) {
    }

    protected void writeToJsonStringMethod(AdmSourceCodeBuilder codeBuilder) {
    }

    protected void writeToStringMethod(List<AdmField> fields, boolean includeXRogFields, AdmSourceCodeBuilder codeBuilder) {
    }

    /**
     * Writes nothing; gives the fid variable name of the last field, or null without fields.
     */
    protected String writeFieldFidDeclarations(AdmEntity entity, List<AdmField> fields, AdmSourceCodeBuilder codeBuilder) {
        return fields.isEmpty() ? null : fieldFidVarName(fields.get(fields.size() - 1));
    }

    protected void writeContainedEntityCollectionElementMethods(AdmEntity entity, AdmSourceCodeBuilder codeBuilder) {
        if (entity.containedInSet().contains(AdmCollection.Type.StringMap)) {
            writeIRogStringMapElementMethods(entity, codeBuilder);
        }
    }

    protected void writeFieldReflectorDeclarations(AdmEntity entity, AdmFieldBlock block, List<AdmField> fields, AdmSourceCodeBuilder codeBuilder) {
        for (AdmField field : fields) {
            if (isResolvable(field)) {
                writeReflectorFieldValueResolutionSupportClasses(entity, block, field, codeBuilder);
                writeReflectorFieldValueResolutionSupportVariablesAndMethods(entity, field, codeBuilder);
            }
        }
    }

    /**
     * Writes, for each resolvable field, the frame of the reflector's two resolution methods around
     * the encoding's bodies of them.
     */
    protected void writeRogMessageReflectorMethods(AdmEntity entity, List<AdmField> fields, AdmSourceCodeBuilder codeBuilder) {
        for (AdmField field : fields) {
            if (isResolvable(field)) {
                codeBuilder.last().appendln("    final private boolean resolve" + toFirstLetterUppercase(field.getName()) + "FieldValue(final " + entity.getTemplatedJavaTypeName() + " node) {");
                writeReflectorFieldResolveFieldValueMethodImpl(entity, field, codeBuilder, "");
                codeBuilder.last().appendln("    }");
                codeBuilder.last().appendln("    final private Object getResolved" + toFirstLetterUppercase(field.getName()) + "FieldValue(final " + entity.getTemplatedJavaTypeName() + " node) {");
                writeReflectorFieldGetResolvedFieldValueMethodImpl(entity, field, codeBuilder, "");
                codeBuilder.last().appendln("    }");
            }
        }
    }

    // ----- hooks that an encoding overrides -----

    protected void writeIRogStringMapElementMethods(AdmEntity entity, AdmSourceCodeBuilder codeBuilder) {
    }

    protected void writeReflectorFieldValueResolutionSupportClasses(AdmEntity entity, AdmFieldBlock block, AdmField field, AdmSourceCodeBuilder codeBuilder) {
    }

    protected void writeReflectorFieldValueResolutionSupportVariablesAndMethods(AdmEntity entity, AdmField field, AdmSourceCodeBuilder codeBuilder) {
    }

    protected void writeReflectorFieldResolveFieldValueMethodImpl(AdmEntity entity, AdmField field, AdmSourceCodeBuilder codeBuilder, String prefix) {
    }

    protected void writeReflectorFieldGetResolvedFieldValueMethodImpl(AdmEntity entity, AdmField field, AdmSourceCodeBuilder codeBuilder, String prefix) {
    }
}
