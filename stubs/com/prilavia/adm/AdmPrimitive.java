// Stand-in for the Rumi ADM code generator's model class com.prilavia.adm.AdmPrimitive (the maker's host,
// served by no registry): a primitive field type, with the Java names that the generator writes for it.
package com.prilavia.adm;

public class AdmPrimitive extends AdmType {

    public enum Type {
        Boolean("boolean", "java.lang.Boolean", "Boolean", 1, "false"),
        Byte("byte", "java.lang.Byte", "Byte", 1, "(byte)0"),
        Char("char", "java.lang.Character", "Char", 2, "(char)0"),
        Short("short", "java.lang.Short", "Short", 2, "(short)0"),
        Integer("int", "java.lang.Integer", "Int", 4, "0"),
        Long("long", "java.lang.Long", "Long", 8, "0l"),
        Float("float", "java.lang.Float", "Float", 4, "0f"),
        Double("double", "java.lang.Double", "Double", 8, "0d"),
        Date("Date", "java.util.Date", "Date", 8, "null"),
        String("String", "java.lang.String", "String", 0, "null"),
        Currency("Currency", "java.util.Currency", "Currency", 0, "null"),
        UUID("UUID", "com.eaio.uuid.UUID", "UUID", 16, "null");

        private final String primitiveTypeName;
        private final String javaTypeName;
        private final String iteratorName;
        private final int serializedLength;
        private final String defaultValueLiteral;

        private Type(String primitiveTypeName, String javaTypeName, String iteratorName, int serializedLength, String defaultValueLiteral) {
            this.primitiveTypeName = primitiveTypeName;
            this.javaTypeName = javaTypeName;
            this.iteratorName = iteratorName;
            this.serializedLength = serializedLength;
            this.defaultValueLiteral = defaultValueLiteral;
        }

        public String getPrimitiveTypeName() {
            return primitiveTypeName;
        }

        public String getTemplatedPrimitiveTypeName() {
            return primitiveTypeName.equals(javaTypeName.substring(javaTypeName.lastIndexOf('.') + 1)) ? "%{" + javaTypeName + "}" : primitiveTypeName;
        }

        public String getJavaTypeName() {
            return javaTypeName;
        }

        public String getTemplatedXIteratorType() {
            return "%{com.prilavia.lang.X" + iteratorName + "Iterator}";
        }

        public String getTemplatedZGXIteratorType() {
            return "%{com.prilavia.lang.ZGX" + iteratorName + "Iterator}";
        }

        /**
         * The number of bytes of a value of a fixed-length type, 0 for a variable-length one.
         */
        public int getSerializedLength() {
            return serializedLength;
        }

        public boolean hasRawValue() {
            return this == String;
        }

        public String getRawValueType() {
            return this == String ? "com.prilavia.lang.XString" : javaTypeName;
        }
    }

    private final Type type;

    public AdmPrimitive(Type type) {
        super(type.name(), null);
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    @Override
    public String getFullName() {
        return type.getJavaTypeName();
    }

    @Override
    public String getPrimitiveTypeName() {
        return type.getPrimitiveTypeName();
    }

    public String getTemplatedPrimitiveTypeName() {
        return type.getTemplatedPrimitiveTypeName();
    }

    public String getDefaultValueLiteral() {
        return type.defaultValueLiteral;
    }

    public boolean isNullable() {
        return type.serializedLength == 0 || type == Type.Date || type == Type.UUID;
    }
}
