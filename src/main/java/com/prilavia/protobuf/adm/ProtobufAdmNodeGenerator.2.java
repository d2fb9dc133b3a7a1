package com.prilavia.protobuf.adm;

import com.prilavia.adm.AdmEntity;
import com.prilavia.adm.AdmEntityArray;
import com.prilavia.adm.AdmField;
import com.prilavia.adm.AdmGenerator;
import com.prilavia.adm.AdmPrimitive;
import com.prilavia.adm.AdmSourceCodeBuilder;

final class ProtobufAdmNodeGenerator extends AdmGenerator {

    private final void writeUserEntityOrEntityArrayFieldSerializerMethods(final AdmField field,
            final AdmSourceCodeBuilder codeBuilder) {
        final String entityName = field.getType() instanceof AdmEntityArray
                ? ((AdmEntityArray) field.getType()).getType().getTemplatedJavaTypeName()
                : ((AdmEntity) field.getType()).getTemplatedJavaTypeName();
        codeBuilder.last().appendln(
                "        final public Serializer " + fieldSerializerMethodName(field) + "(final " + entityName  + " val) {");
        codeBuilder.last().appendln("            if (!isInitialized()) throw new IllegalStateException(\"not initialized\");");
        codeBuilder.last().appendln("            if (val == null) return this;");
        codeBuilder.last().appendln("            val.sync();");
        codeBuilder.last().appendln("            final int serializedEntityLength = val.getSerializedBufferLength();");
        codeBuilder.last()
                .appendln("            if (hasSizer()) ensureCapacity(_len + %{com.prilavia.protobuf.ProtobufUtil}.varlenFieldSerializedLength(" + field.getId() + ", serializedEntityLength));");
        codeBuilder.last().appendln("            _len += %{com.prilavia.io.IOBuffer}.putVarint32(_addr, _len, (" + field.getId() + " << 3) | 0x02);");
        codeBuilder.last().appendln("            _len += %{com.prilavia.io.IOBuffer}.putVarint32(_addr, _len, serializedEntityLength);");
        codeBuilder.last().appendln("            val.serializeTo(_addr, _len);");
        codeBuilder.last().appendln("            _len += serializedEntityLength;");
        codeBuilder.last().appendln("            return this;");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        final public Serializer " + fieldSerializerMethodName(field) + "(final " + entityName +  ".Serializer val) {");
        codeBuilder.last().appendln("            if (!isInitialized()) throw new IllegalStateException(\"not initialized\");");
        codeBuilder.last().appendln("            if (val == null) return this;");
        codeBuilder.last()
                .appendln("            if (hasSizer()) ensureCapacity(_len + %{com.prilavia.protobuf.ProtobufUtil}.varlenFieldSerializedLength(" + field.getId() + ", val.getSerializedLength()));");
        codeBuilder.last().appendln("            _len += %{com.prilavia.io.IOBuffer}.putVarint32(_addr, _len, (" + field.getId() + " << 3) | 0x02);");
        codeBuilder.last().appendln("            _len += %{com.prilavia.io.IOBuffer}.putVarint32(_addr, _len, val.getSerializedLength());");
        codeBuilder.last().appendln("            _len += val.getTo(_addr, _len);");
        codeBuilder.last().appendln("            return this;");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        final public Serializer " + fieldSerializerMethodName(field) + "(final " + entityName +  ".Deserializer val) {");
        codeBuilder.last().appendln("            if (!isInitialized()) throw new IllegalStateException(\"not initialized\");");
        codeBuilder.last().appendln("            if (val == null) return this;");
        codeBuilder.last()
                .appendln("            if (hasSizer()) ensureCapacity(_len + %{com.prilavia.protobuf.ProtobufUtil}.varlenFieldSerializedLength(" + field.getId() + ", val.getSerializedLength()));");
        codeBuilder.last().appendln("            _len += %{com.prilavia.io.IOBuffer}.putVarint32(_addr, _len, (" + field.getId() + " << 3) | 0x02);");
        codeBuilder.last().appendln("            _len += %{com.prilavia.io.IOBuffer}.putVarint32(_addr, _len, val.getSerializedLength());");
        codeBuilder.last().appendln("            _len += val.getTo(_addr, _len);");
        codeBuilder.last().appendln("            return this;");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        final public Serializer " + fieldSerializerMethodName(field) + "(final %{com.prilavia.io.IOBuffer} val, final int offset, final int len) {");
        codeBuilder.last().appendln("            if (!isInitialized()) throw new IllegalStateException(\"not initialized\");");
        codeBuilder.last().appendln(
                "            if (val == null && (offset > 0 || len > 0)) throw new IllegalArgumentException(\"null buffer can only be specified with offset=0 and len=0 (to serialize an empty entity))\");");
        codeBuilder.last()
                .appendln("            if (hasSizer()) ensureCapacity(_len + %{com.prilavia.protobuf.ProtobufUtil}.varlenFieldSerializedLength(" + field.getId() + ", len));");
        codeBuilder.last().appendln("            _len += %{com.prilavia.io.IOBuffer}.putVarint32(_addr, _len, (" + field.getId() + " << 3) | 0x02);");
        codeBuilder.last().appendln("            _len += %{com.prilavia.io.IOBuffer}.putVarint32(_addr, _len, len);");
        codeBuilder.last().appendln("            if (val != null) val.getTo(offset, _addr, _len, len);");
        codeBuilder.last().appendln("            _len += len;");
        codeBuilder.last().appendln("            return this;");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        final public Serializer " + fieldSerializerMethodName(field) + "(final long addr, final int offset, final int len) {");
        codeBuilder.last().appendln("            if (!isInitialized()) throw new IllegalStateException(\"not initialized\");");
        codeBuilder.last().appendln(
                "            if (addr == 0l && (offset > 0 || len > 0)) throw new IllegalArgumentException(\"null buffer can only be specified with offset=0 and len=0 (to serialize an empty entity))\");");
        codeBuilder.last()
                .appendln("            if (hasSizer()) ensureCapacity(_len + %{com.prilavia.protobuf.ProtobufUtil}.varlenFieldSerializedLength(" + field.getId() + ", len));");
        codeBuilder.last().appendln("            _len += %{com.prilavia.io.IOBuffer}.putVarint32(_addr, _len, (" + field.getId() + " << 3) | 0x02);");
        codeBuilder.last().appendln("            _len += %{com.prilavia.io.IOBuffer}.putVarint32(_addr, _len, len);");
        codeBuilder.last().appendln("            if (addr != 0l) %{com.prilavia.io.IOBuffer}.copy(addr, offset, _addr, _len, len);");
        codeBuilder.last().appendln("            _len += len;");
        codeBuilder.last().appendln("            return this;");
        codeBuilder.last().appendln("        }");
    }

    private final void writeUserPrimitiveFieldSerializerMethods(final AdmEntity entity, final AdmField field,
            final AdmSourceCodeBuilder codeBuilder) {
        writeUserPrimitiveOrPrimitiveArrayFieldSerializerMethods(entity, field, ((AdmPrimitive) field.getType()).getType(),
                codeBuilder);
    }

    private final void writeUserPrimitiveOrPrimitiveArrayFieldSerializerMethods(final AdmEntity entity,
            final AdmField field, final AdmPrimitive.Type primitiveType, final AdmSourceCodeBuilder codeBuilder) {
        switch (primitiveType) {
        case Boolean:
            codeBuilder.last()
                    .appendln("        final public Serializer " + fieldSerializerMethodName(field) + "(final boolean val) {");
            codeBuilder.last().appendln("            if (!isInitialized()) throw new IllegalStateException(\"not initialized\");");
            codeBuilder.last()
                    .appendln("            if (hasSizer()) ensureCapacity(_len + %{com.prilavia.protobuf.ProtobufUtil}.primitiveFieldSerializedLength(" + field.getId() + ", val));");
            codeBuilder.last().appendln("            _len += %{com.prilavia.io.IOBuffer}.putVarint32(_addr, _len, (" + field.getId() + " << 3) | 0x00);");
            codeBuilder.last().appendln("            _len += %{com.prilavia.io.IOBuffer}.putVarint32(_addr, _len, val ? 1 : 0);");
            codeBuilder.last().appendln("            return this;");
            codeBuilder.last().appendln("        }");
            break;

        case Byte:
        case Char:
        case Short:
        case Integer: {
            codeBuilder.last().appendln("        final public Serializer " + fieldSerializerMethodName(field) + "(final " + primitiveType.getPrimitiveTypeName() + " val) {");
            codeBuilder.last().appendln("            if (!isInitialized()) throw new IllegalStateException(\"not initialized\");");
            codeBuilder.last()
                    .appendln("            if (hasSizer()) ensureCapacity(_len + %{com.prilavia.protobuf.ProtobufUtil}.primitiveFieldSerializedLength(" + field.getId() + ", val));");
            codeBuilder.last().appendln("            _len += %{com.prilavia.io.IOBuffer}.putVarint32(_addr, _len, (" + field.getId() + " << 3) | 0x00);");
            codeBuilder.last().appendln("            _len += %{com.prilavia.io.IOBuffer}.putVarint32(_addr, _len, val);");
            codeBuilder.last().appendln("            return this;");
            codeBuilder.last().appendln("        }");
            break;
        }

        case Long:
            codeBuilder.last().appendln("        final public Serializer " + fieldSerializerMethodName(field) + "(final long val) {");
            codeBuilder.last().appendln("            if (!isInitialized()) throw new IllegalStateException(\"not initialized\");");
            codeBuilder.last()
                    .appendln("            if (hasSizer()) ensureCapacity(_len + %{com.prilavia.protobuf.ProtobufUtil}.primitiveFieldSerializedLength(" + field.getId() + ", val));");
            codeBuilder.last().appendln("            _len += %{com.prilavia.io.IOBuffer}.putVarint32(_addr, _len, (" + field.getId() + " << 3) | 0x00);");
            codeBuilder.last().appendln("            _len += %{com.prilavia.io.IOBuffer}.putVarint64(_addr, _len, val);");
            codeBuilder.last().appendln("            return this;");
            codeBuilder.last().appendln("        }");
            break;

        case Float:
            codeBuilder.last().appendln("        final public Serializer " + fieldSerializerMethodName(field) + "(final float val) {");
            codeBuilder.last().appendln("            if (!isInitialized()) throw new IllegalStateException(\"not initialized\");");
            codeBuilder.last()
                    .appendln("            if (hasSizer()) ensureCapacity(_len + %{com.prilavia.protobuf.ProtobufUtil}.primitiveFieldSerializedLength(" + field.getId() + ", val));");
            codeBuilder.last().appendln("            _len += %{com.prilavia.io.IOBuffer}.putVarint32(_addr, _len, (" + field.getId() + " << 3) | 0x05);");
            codeBuilder.last().appendln("            %{com.prilavia.io.IOBuffer}.putFloat(_addr, _len, val);");
            codeBuilder.last().appendln("            _len += 4;");
            codeBuilder.last().appendln("            return this;");
            codeBuilder.last().appendln("        }");
            break;

        case Double:
            codeBuilder.last().appendln("        final public Serializer " + fieldSerializerMethodName(field) + "(final double val) {");
            codeBuilder.last().appendln("            if (!isInitialized()) throw new IllegalStateException(\"not initialized\");");
            codeBuilder.last()
                    .appendln("            if (hasSizer()) ensureCapacity(_len + %{com.prilavia.protobuf.ProtobufUtil}.primitiveFieldSerializedLength(" + field.getId() + ", val));");
            codeBuilder.last().appendln("            _len += %{com.prilavia.io.IOBuffer}.putVarint32(_addr, _len, (" + field.getId() + " << 3) | 0x01);");
            codeBuilder.last().appendln("            %{com.prilavia.io.IOBuffer}.putDouble(_addr, _len, val);");
            codeBuilder.last().appendln("            _len += 8;");
            codeBuilder.last().appendln("            return this;");
            codeBuilder.last().appendln("        }");
            break;

        case Currency:
            break;

        case Date:
            codeBuilder.last().appendln("        final public Serializer " + fieldSerializerMethodName(field) + "(final long val) {");
            codeBuilder.last().appendln("            if (!isInitialized()) throw new IllegalStateException(\"not initialized\");");
            codeBuilder.last()
                    .appendln("            if (hasSizer()) ensureCapacity(_len + %{com.prilavia.protobuf.ProtobufUtil}.primitiveFieldSerializedLength(" + field.getId() + ", val));");
            codeBuilder.last().appendln("            _len += %{com.prilavia.io.IOBuffer}.putVarint32(_addr, _len, (" + field.getId() + " << 3) | 0x00);");
            codeBuilder.last().appendln("            _len += %{com.prilavia.io.IOBuffer}.putVarint64(_addr, _len, val);");
            codeBuilder.last().appendln("            return this;");
            codeBuilder.last().appendln("        }");
            break;

        case String:
            codeBuilder.last().appendln("        final public Serializer " + fieldSerializerMethodName(field) + "(final String val) {");
            codeBuilder.last().appendln("            if (!isInitialized()) throw new IllegalStateException(\"not initialized\");");
            codeBuilder.last().appendln("            if (val == null) return this;");
            codeBuilder.last()
                    .appendln("            if (hasSizer()) ensureCapacity(_len + %{com.prilavia.protobuf.ProtobufUtil}.varlenFieldSerializedLength(" + field.getId() + ", val.length()));");
            codeBuilder.last().appendln("            _len += %{com.prilavia.io.IOBuffer}.putVarint32(_addr, _len, (" + field.getId() + " << 3) | 0x02);");
            codeBuilder.last().appendln("            _len += %{com.prilavia.io.IOBuffer}.putVarint32(_addr, _len, val.length());");
            codeBuilder.last().appendln("            _len += %{com.prilavia.io.IOBuffer}.putUTF8CharSequence(_addr, _len, val);");
            codeBuilder.last().appendln("            return this;");
            codeBuilder.last().appendln("        }");
            codeBuilder.last().appendln("        final public Serializer " + fieldSerializerMethodName(field) + "(final %{com.prilavia.lang.XString} val) {");
            codeBuilder.last().appendln("            if (!isInitialized()) throw new IllegalStateException(\"not initialized\");");
            codeBuilder.last().appendln("            if (val == null || val.isNull()) return this;");
            codeBuilder.last()
                    .appendln("            if (hasSizer()) ensureCapacity(_len + %{com.prilavia.protobuf.ProtobufUtil}.varlenFieldSerializedLength(" + field.getId() + ", val.serializedLength()));");
            codeBuilder.last().appendln("            _len += %{com.prilavia.io.IOBuffer}.putVarint32(_addr, _len, (" + field.getId() + " << 3) | 0x02);");
            codeBuilder.last().appendln("            _len += %{com.prilavia.io.IOBuffer}.putVarint32(_addr, _len, val.serializedLength());");
            codeBuilder.last().appendln("            _len += val.getTo(_addr, _len);");
            codeBuilder.last().appendln("            return this;");
            codeBuilder.last().appendln("        }");
            codeBuilder.last().appendln("        final public Serializer " + fieldSerializerMethodName(field)
                    + "(final byte[] val, final int offset, final int len) {");
            codeBuilder.last().appendln("            if (!isInitialized()) throw new IllegalStateException(\"not initialized\");");
            codeBuilder.last().appendln("            if (val == null) return this;");
            codeBuilder.last()
                    .appendln("            if (hasSizer()) ensureCapacity(_len + %{com.prilavia.protobuf.ProtobufUtil}.varlenFieldSerializedLength(" + field.getId() + ", len));");
            codeBuilder.last().appendln("            _len += %{com.prilavia.io.IOBuffer}.putVarint32(_addr, _len, (" + field.getId() + " << 3) | 0x02);");
            codeBuilder.last().appendln("            _len += %{com.prilavia.io.IOBuffer}.putVarint32(_addr, _len, len);");
            codeBuilder.last().appendln("            %{com.prilavia.io.IOBuffer}.putFrom(_addr, _len, val, offset, len);");
            codeBuilder.last().appendln("            _len += len;");
            codeBuilder.last().appendln("            return this;");
            codeBuilder.last().appendln("        }");
            codeBuilder.last().appendln("        final public Serializer " + fieldSerializerMethodName(field) + "(final byte[] val) {");
            codeBuilder.last().appendln("            return " + fieldSerializerMethodName(field) + "(val, 0, val.length);");
            codeBuilder.last().appendln("        }");
            codeBuilder.last().appendln("        final public Serializer " + fieldSerializerMethodName(field) + "(final %{com.prilavia.lang.XStringDeserializer} val) {");
            codeBuilder.last().appendln("            if (!isInitialized()) throw new IllegalStateException(\"not initialized\");");
            codeBuilder.last().appendln("            if (val == null) return this;");
            codeBuilder.last()
                    .appendln("            if (hasSizer()) ensureCapacity(_len + %{com.prilavia.protobuf.ProtobufUtil}.varlenFieldSerializedLength(" + field.getId() + ", val.serializedLength()));");
            codeBuilder.last().appendln("            _len += %{com.prilavia.io.IOBuffer}.putVarint32(_addr, _len, (" + field.getId() + " << 3) | 0x02);");
            codeBuilder.last().appendln("            _len += %{com.prilavia.io.IOBuffer}.putVarint32(_addr, _len, val.serializedLength());");
            codeBuilder.last().appendln("            _len += val.getTo(_addr, _len);");
            codeBuilder.last().appendln("            return this;");
            codeBuilder.last().appendln("        }");
            codeBuilder.last().appendln("        final public Serializer " + fieldSerializerMethodName(field)
                    + "(final %{com.prilavia.io.IOBuffer} val, final int offset, final int len) {");
            codeBuilder.last().appendln("            if (!isInitialized()) throw new IllegalStateException(\"not initialized\");");
            codeBuilder.last().appendln("            if (val == null) return this;");
            codeBuilder.last()
                    .appendln("            if (hasSizer()) ensureCapacity(_len + %{com.prilavia.protobuf.ProtobufUtil}.varlenFieldSerializedLength(" + field.getId() + ", len));");
            codeBuilder.last().appendln("            _len += %{com.prilavia.io.IOBuffer}.putVarint32(_addr, _len, (" + field.getId() + " << 3) | 0x02);");
            codeBuilder.last().appendln("            _len += %{com.prilavia.io.IOBuffer}.putVarint32(_addr, _len, len);");
            codeBuilder.last().appendln("            val.getTo(offset, _addr, _len, len);");
            codeBuilder.last().appendln("            _len += len;");
            codeBuilder.last().appendln("            return this;");
            codeBuilder.last().appendln("        }");
            break;

        case UUID:
            break;

        default:
            throw new IllegalArgumentException("Unknown primitive field type ['" + primitiveType + "]");
        }
    }

    private final void writeUserEnumerationOrEnumerationArrayFieldSerializerMethods(final AdmEntity entity,
            final AdmField field, final String fieldTypeTemplatedJavaTypeName, final AdmSourceCodeBuilder codeBuilder) {
        codeBuilder.last().appendln("        final public Serializer " + fieldSerializerMethodName(field) + "(final "
                + fieldTypeTemplatedJavaTypeName + " val) {");
        codeBuilder.last().appendln("            if (!isInitialized()) throw new IllegalStateException(\"not initialized\");");
        codeBuilder.last().appendln("            if (val == null) return this;");
        codeBuilder.last()
                .appendln("            if (hasSizer()) ensureCapacity(_len + %{com.prilavia.protobuf.ProtobufUtil}.primitiveFieldSerializedLength(" + field.getId() + ", val.val));");
        codeBuilder.last().appendln("            _len += %{com.prilavia.io.IOBuffer}.putVarint32(_addr, _len, (" + field.getId() + " << 3) | 0x00);");
        codeBuilder.last().appendln("            _len += %{com.prilavia.io.IOBuffer}.putVarint32(_addr, _len, val.val);");
        codeBuilder.last().appendln("            return this;");
        codeBuilder.last().appendln("        }");
    }
}
