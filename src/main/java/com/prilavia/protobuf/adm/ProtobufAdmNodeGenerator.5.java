package com.prilavia.protobuf.adm;

import com.prilavia.adm.AdmEntity;
import com.prilavia.adm.AdmEntityArray;
import com.prilavia.adm.AdmEnumeration;
import com.prilavia.adm.AdmEnumerationArray;
import com.prilavia.adm.AdmField;
import com.prilavia.adm.AdmGenerator;
import com.prilavia.adm.AdmPrimitive;
import com.prilavia.adm.AdmPrimitiveArray;
import com.prilavia.adm.AdmSourceCodeBuilder;
import com.prilavia.adm.AdmType;
import java.util.Iterator;
import java.util.List;

final class ProtobufAdmNodeGenerator extends AdmGenerator
{
    private final void writeDeserializerClassDeclaration(
            AdmEntity entity,
            List<AdmField> fields,
            AdmSourceCodeBuilder codeBuilder)
    {
        codeBuilder.newCodeSegment();
        codeBuilder.last().appendln("    /**");
        codeBuilder.last().appendln("     * The deserializer");
        codeBuilder.last().appendln("     */");
        codeBuilder.last().appendln("    final public static class Deserializer implements %{com.prilavia.util.UtlPool}.Item<Deserializer> {");
        codeBuilder.last().appendln("        public interface Callback {");
        writeDeserializerClassCallbackMethods(fields, codeBuilder);
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("");
        codeBuilder.last().appendln("        abstract public static class AbstractCallbackImpl implements Deserializer.Callback {");
        writeDeserializerClassAbstractCallbackImplMethods(fields, codeBuilder);
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("");
        writeDeserializerClassFieldDeserializerDeclarations(fields, codeBuilder);
        codeBuilder.last().appendln("        final private static byte FLG_CREATED = (byte)0x01;");
        codeBuilder.last().appendln("        final private static byte FLG_POOLED = (byte)0x02;");
        codeBuilder.last().appendln("        final private static byte FLG_PRIVATE = (byte)0x04;");
        codeBuilder.last().appendln("        final private static %{com.prilavia.memory.MemoryStats} _memstats = %{com.prilavia.memory.MemoryStats}.getInstance();");
        codeBuilder.last().appendln("        final private %{com.prilavia.io.IOBuffer}.VarintDeserializeLength _varintDeserializeLength = new %{com.prilavia.io.IOBuffer}.VarintDeserializeLength();");
        codeBuilder.last().appendln("        private long _addr;");
        codeBuilder.last().appendln("        private int _offset;");
        codeBuilder.last().appendln("        private int _len;");
        codeBuilder.last().appendln("        private boolean _stopped;");
        codeBuilder.last().appendln("        private %{com.prilavia.util.UtlPool}<Deserializer> _pool;");
        codeBuilder.last().appendln("        private byte _flags;");
        codeBuilder.last().appendln("");
        codeBuilder.last().appendln("        Deserializer() {");
        codeBuilder.last().appendln("            setCreated();");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("");
        codeBuilder.last().appendln("        final public static Deserializer create(final boolean pvt) {");
        codeBuilder.last().appendln("            final Deserializer deserializer = _entityDeserializerPool.get(null);");
        codeBuilder.last().appendln("            if (pvt) {");
        codeBuilder.last().appendln("                deserializer.setPrivate();");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("            else {");
        codeBuilder.last().appendln("                deserializer.clearPrivate();");
        codeBuilder.last().appendln("                _memstats.onEntityDeserializerAllocated(" + entity.getFullName() +
                ".class, MemoryStats.EntityType." + getMemoryStatsEntityType(entity) + ", !deserializer.isCreated());");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("            return deserializer.clearPooled();");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        final public static Deserializer create() {");
        codeBuilder.last().appendln("            return create(false);");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("");
        codeBuilder.last().appendln("        final private Deserializer setCreated() {");
        codeBuilder.last().appendln("            _flags |= FLG_CREATED;");
        codeBuilder.last().appendln("            return this;");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        final private boolean isCreated() {");
        codeBuilder.last().appendln("            return (_flags & FLG_CREATED) != 0;");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        final private Deserializer clearCreated() {");
        codeBuilder.last().appendln("            _flags &= ~FLG_CREATED;");
        codeBuilder.last().appendln("            return this;");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        final private Deserializer setPooled() {");
        codeBuilder.last().appendln("            _flags |= FLG_POOLED;");
        codeBuilder.last().appendln("            return this;");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        final private boolean isPooled() {");
        codeBuilder.last().appendln("            return (_flags & FLG_POOLED) != 0;");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        final private Deserializer clearPooled() {");
        codeBuilder.last().appendln("            _flags &= ~FLG_POOLED;");
        codeBuilder.last().appendln("            return this;");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        final private Deserializer setPrivate() {");
        codeBuilder.last().appendln("            _flags |= FLG_PRIVATE;");
        codeBuilder.last().appendln("            return this;");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        final private boolean isPrivate() {");
        codeBuilder.last().appendln("            return (_flags & FLG_PRIVATE) != 0;");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        final private Deserializer clearPrivate() {");
        codeBuilder.last().appendln("            _flags &= ~FLG_PRIVATE;");
        codeBuilder.last().appendln("            return this;");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        final public Deserializer init(final long addr, final int offset, final int len) {");
        codeBuilder.last().appendln("            _addr = addr;");
        codeBuilder.last().appendln("            _offset = offset;");
        codeBuilder.last().appendln("            _len = len;");
        codeBuilder.last().appendln("            return this;");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        final public Deserializer init(final %{com.prilavia.io.IOBuffer} buffer, final int offset, final int len) {");
        codeBuilder.last().appendln("            _addr = buffer.getNativeAddress();");
        codeBuilder.last().appendln("            _offset = offset;");
        codeBuilder.last().appendln("            _len = len;");
        codeBuilder.last().appendln("            return this;");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        final public boolean isInitialized() {");
        codeBuilder.last().appendln("            return _addr != 0l;");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        final public int getSerializedLength() {");
        codeBuilder.last().appendln("            if (!isInitialized()) throw new IllegalStateException(\"not initialized\");");
        codeBuilder.last().appendln("            return _len;");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        final public void getTo(final %{com.prilavia.io.IOBuffer} buffer, final int offset) {");
        codeBuilder.last().appendln("            if (!isInitialized()) throw new IllegalStateException(\"not initialized\");");
        codeBuilder.last().appendln("            if ((buffer.getLength() - offset) < _len) {");
        codeBuilder.last().appendln("                throw new IllegalArgumentException(\"not enough space in supplied buffer\");");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("            buffer.putFrom(offset, _addr, _offset, _len);");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        final public int getTo(final long addr, final int offset) {");
        codeBuilder.last().appendln("            if (!isInitialized()) throw new IllegalStateException(\"not initialized\");");
        codeBuilder.last().appendln("            %{com.prilavia.io.IOBuffer}.copy(_addr, _offset, addr, offset, _len);");
        codeBuilder.last().appendln("            return _len;");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        final public void run(final Callback cb) {");
        codeBuilder.last().appendln("            if (!isInitialized()) throw new IllegalStateException(\"not initialized\");");
        codeBuilder.last().appendln("            final long addr = _addr;");
        codeBuilder.last().appendln("            final int lim = _offset + _len;");
        codeBuilder.last().appendln("            int pos = _offset;");
        codeBuilder.last().appendln("            int tlen;");
        codeBuilder.last().appendln("            int flen;");
        codeBuilder.last().appendln("            int eval;");
        codeBuilder.last().appendln("            _stopped = false;");
        codeBuilder.last().appendln("            while (!_stopped && pos < lim) {");
        codeBuilder.last().appendln("                final int ftag = %{com.prilavia.io.IOBuffer}.getVarint32(addr, pos, _varintDeserializeLength);");
        codeBuilder.last().appendln("                final int ftype = (ftag & 0x0007);");
        codeBuilder.last().appendln("                switch (ftag >>> 3) {");
        for (Iterator<AdmField> fieldIterator = fields.iterator(); fieldIterator.hasNext();) {
            AdmField field = fieldIterator.next();
            AdmType fieldType = field.getType();
            codeBuilder.last().appendln("                    case " + field.getId() + " :");
            if (fieldType instanceof AdmPrimitive || fieldType instanceof AdmPrimitiveArray) {
                AdmPrimitive.Type primitiveType =
                        fieldType instanceof AdmPrimitive
                                ? ((AdmPrimitive) fieldType).getType()
                                : ((AdmPrimitiveArray) fieldType).getType();
                switch (primitiveType) {
                    case Char: {
                        codeBuilder.last().appendln("                        if (ftype != 0x00) throw new IllegalStateException(\"field type mismatch (exp=0x00, actual=\" + ftype + \") for field " + field.getId() + "\");");
                        codeBuilder.last().appendln("                        tlen = _varintDeserializeLength.value;");
                        codeBuilder.last().appendln("                        cb." + fieldDeserializerCallbackMethodName(field) + "((char)%{com.prilavia.io.IOBuffer}.getVarint32(addr, pos + tlen, _varintDeserializeLength));");
                        codeBuilder.last().appendln("                        flen = _varintDeserializeLength.value;");
                        break;
                    }
                    case Byte: {
                        codeBuilder.last().appendln("                        if (ftype != 0x00) throw new IllegalStateException(\"field type mismatch (exp=0x00, actual=\" + ftype + \") for field " + field.getId() + "\");");
                        codeBuilder.last().appendln("                        tlen = _varintDeserializeLength.value;");
                        codeBuilder.last().appendln("                        cb." + fieldDeserializerCallbackMethodName(field) + "((byte)%{com.prilavia.io.IOBuffer}.getVarint32(addr, pos + tlen, _varintDeserializeLength));");
                        codeBuilder.last().appendln("                        flen = _varintDeserializeLength.value;");
                        break;
                    }
                    case Short: {
                        codeBuilder.last().appendln("                        if (ftype != 0x00) throw new IllegalStateException(\"field type mismatch (exp=0x00, actual=\" + ftype + \") for field " + field.getId() + "\");");
                        codeBuilder.last().appendln("                        tlen = _varintDeserializeLength.value;");
                        codeBuilder.last().appendln("                        cb." + fieldDeserializerCallbackMethodName(field) + "((short)%{com.prilavia.io.IOBuffer}.getVarint32(addr, pos + tlen, _varintDeserializeLength));");
                        codeBuilder.last().appendln("                        flen = _varintDeserializeLength.value;");
                        break;
                    }
                    case Integer: {
                        codeBuilder.last().appendln("                        if (ftype != 0x00) throw new IllegalStateException(\"field type mismatch (exp=0x00, actual=\" + ftype + \") for field " + field.getId() + "\");");
                        codeBuilder.last().appendln("                        tlen = _varintDeserializeLength.value;");
                        codeBuilder.last().appendln("                        cb." + fieldDeserializerCallbackMethodName(field) + "(%{com.prilavia.io.IOBuffer}.getVarint32(addr, pos + tlen, _varintDeserializeLength));");
                        codeBuilder.last().appendln("                        flen = _varintDeserializeLength.value;");
                        break;
                    }
                    case Long:
                    case Date: {
                        codeBuilder.last().appendln("                        if (ftype != 0x00) throw new IllegalStateException(\"field type mismatch (exp=0x00, actual=\" + ftype + \") for field " + field.getId() + "\");");
                        codeBuilder.last().appendln("                        tlen = _varintDeserializeLength.value;");
                        codeBuilder.last().appendln("                        cb." + fieldDeserializerCallbackMethodName(field) + "(%{com.prilavia.io.IOBuffer}.getVarint64(addr, pos + tlen, _varintDeserializeLength));");
                        codeBuilder.last().appendln("                        flen = _varintDeserializeLength.value;");
                        break;
                    }
                    case Float: {
                        codeBuilder.last().appendln("                        if (ftype != 0x05) throw new IllegalStateException(\"field type mismatch (exp=0x05, actual=\" + ftype + \") for field " + field.getId() + "\");");
                        codeBuilder.last().appendln("                        tlen = _varintDeserializeLength.value;");
                        codeBuilder.last().appendln("                        if (lim - (pos + tlen) < 4) throw new IllegalStateException(\"field length out of bounds (len=4) for field " + field.getId() + "\");");
                        codeBuilder.last().appendln("                        cb." + fieldDeserializerCallbackMethodName(field) + "(%{com.prilavia.io.IOBuffer}.getFloat(addr, pos + tlen));");
                        codeBuilder.last().appendln("                        flen = 4;");
                        break;
                    }
                    case Double: {
                        codeBuilder.last().appendln("                        if (ftype != 0x01) throw new IllegalStateException(\"field type mismatch (exp=0x01, actual=\" + ftype + \") for field " + field.getId() + "\");");
                        codeBuilder.last().appendln("                        tlen = _varintDeserializeLength.value;");
                        codeBuilder.last().appendln("                        if (lim - (pos + tlen) < 8) throw new IllegalStateException(\"field length out of bounds (len=8) for field " + field.getId() + "\");");
                        codeBuilder.last().appendln("                        cb." + fieldDeserializerCallbackMethodName(field) + "(%{com.prilavia.io.IOBuffer}.getDouble(addr, pos + tlen));");
                        codeBuilder.last().appendln("                        flen = 8;");
                        break;
                    }
                    case Boolean: {
                        codeBuilder.last().appendln("                        if (ftype != 0x00) throw new IllegalStateException(\"field type mismatch (exp=0x00, actual=\" + ftype + \") for field " + field.getId() + "\");");
                        codeBuilder.last().appendln("                        tlen = _varintDeserializeLength.value;");
                        codeBuilder.last().appendln("                        cb." + fieldDeserializerCallbackMethodName(field) + "(%{com.prilavia.io.IOBuffer}.getVarint32(addr, pos + tlen, _varintDeserializeLength) > 0);");
                        codeBuilder.last().appendln("                        flen = _varintDeserializeLength.value;");
                        break;
                    }
                    case String: {
                        codeBuilder.last().appendln("                        if (ftype != 0x02) throw new IllegalStateException(\"field type mismatch (exp=0x02, actual=\" + ftype + \") for field " + field.getId() + "\");");
                        codeBuilder.last().appendln("                        tlen = _varintDeserializeLength.value;");
                        codeBuilder.last().appendln("                        flen = %{com.prilavia.io.IOBuffer}.getVarint32(addr, pos + tlen, _varintDeserializeLength);");
                        codeBuilder.last().appendln("                        if (flen < 0 || flen > lim - (pos + tlen + _varintDeserializeLength.value)) throw new IllegalStateException(\"field length out of bounds (len=\" + flen + \") for field " + field.getId() + "\");");
                        codeBuilder.last().appendln("                        cb." + fieldDeserializerCallbackMethodName(field) + "(_stringDeserializer.init(addr, pos + tlen + _varintDeserializeLength.value, flen));");
                        codeBuilder.last().appendln("                        flen += _varintDeserializeLength.value;");
                        break;
                    }
                    case UUID:
                    case Currency:
                        break;
                    default: {
                        throw new IllegalArgumentException("Unknown primitive field type ['"
                                + primitiveType
                                + "]");
                    }
                }
                codeBuilder.last().appendln("                        break;");
                codeBuilder.last().appendln("");
            }
            else if (fieldType instanceof AdmEnumeration || fieldType instanceof AdmEnumerationArray) {
                codeBuilder.last().appendln("                        if (ftype != 0x00) throw new IllegalStateException(\"field type mismatch (exp=0x00, actual=\" + ftype + \") for field " + field.getId() + "\");");
                codeBuilder.last().appendln("                        tlen = _varintDeserializeLength.value;");
                codeBuilder.last().appendln("                        eval = %{com.prilavia.io.IOBuffer}.getVarint32(addr, pos + tlen, _varintDeserializeLength);");
                codeBuilder.last().appendln("                        if (" +
                        (fieldType instanceof AdmEnumeration
                                ? fieldType.getTemplatedJavaTypeName()
                                : ((AdmEnumerationArray) fieldType).getType().getTemplatedJavaTypeName()) +
                        ".hasValue(eval)) {");
                codeBuilder.last().appendln("                            cb." + fieldDeserializerCallbackMethodName(field) + "(" +
                        (fieldType instanceof AdmEnumeration
                                ? fieldType.getTemplatedJavaTypeName()
                                : ((AdmEnumerationArray) fieldType).getType().getTemplatedJavaTypeName()) +
                        ".fromValue(eval));");
                codeBuilder.last().appendln("                        }");
                codeBuilder.last().appendln("                        flen = _varintDeserializeLength.value;");
                codeBuilder.last().appendln("                        break;");
                codeBuilder.last().appendln("");
            }
            else if ((fieldType instanceof AdmEntity && ((AdmEntity) fieldType).isEmbedded())|| fieldType instanceof AdmEntityArray) {
                codeBuilder.last().appendln("                        if (ftype != 0x02) throw new IllegalStateException(\"field type mismatch (exp=0x02, actual=\" + ftype + \") for field " + field.getId() + "\");");
                codeBuilder.last().appendln("                        tlen = _varintDeserializeLength.value;");
                codeBuilder.last().appendln("                        flen = %{com.prilavia.io.IOBuffer}.getVarint32(addr, pos + tlen, _varintDeserializeLength);");
                codeBuilder.last().appendln("                        if (flen < 0 || flen > lim - (pos + tlen + _varintDeserializeLength.value)) throw new IllegalStateException(\"field length out of bounds (len=\" + flen + \") for field " + field.getId() + "\");");
                codeBuilder.last().appendln("                        cb." + fieldDeserializerCallbackMethodName(field) + "(" + fieldDeserializerVarName(field) + ".init(addr, pos + tlen + _varintDeserializeLength.value, flen));");
                codeBuilder.last().appendln("                        flen += _varintDeserializeLength.value;");
                codeBuilder.last().appendln("                        break;");
                codeBuilder.last().appendln("");
            }
        }
        codeBuilder.last().appendln("                    default:");
        codeBuilder.last().appendln("                        // we fetch from buffer again for unidentified field because");
        codeBuilder.last().appendln("                        // resolving the id and len code up front is slower and performance");
        codeBuilder.last().appendln("                        // of handling unknown fields can suffer a bit since its not the core");
        codeBuilder.last().appendln("                        // use case");
        codeBuilder.last().appendln("                        switch (ftype) {");
        codeBuilder.last().appendln("                            case 0:");
        codeBuilder.last().appendln("                                tlen = _varintDeserializeLength.value;");
        codeBuilder.last().appendln("                                %{com.prilavia.io.IOBuffer}.getVarint32(addr, pos + tlen, _varintDeserializeLength);");
        codeBuilder.last().appendln("                                flen = _varintDeserializeLength.value;");
        codeBuilder.last().appendln("                                break;");
        codeBuilder.last().appendln("                            case 1:");
        codeBuilder.last().appendln("                                tlen = _varintDeserializeLength.value;");
        codeBuilder.last().appendln("                                flen = 8;");
        codeBuilder.last().appendln("                                break;");
        codeBuilder.last().appendln("                            case 2:");
        codeBuilder.last().appendln("                                tlen = _varintDeserializeLength.value;");
        codeBuilder.last().appendln("                                flen = %{com.prilavia.io.IOBuffer}.getVarint32(addr, pos + tlen, _varintDeserializeLength);");
        codeBuilder.last().appendln("                                if (flen < 0 || flen > lim - (pos + tlen + _varintDeserializeLength.value)) throw new IllegalStateException(\"field length out of bounds (len=\" + flen + \")\");");
        codeBuilder.last().appendln("                                flen += _varintDeserializeLength.value;");
        codeBuilder.last().appendln("                                break;");
        codeBuilder.last().appendln("                            case 5:");
        codeBuilder.last().appendln("                                tlen = _varintDeserializeLength.value;");
        codeBuilder.last().appendln("                                flen = 4;");
        codeBuilder.last().appendln("                                break;");
        codeBuilder.last().appendln("                            default:");
        codeBuilder.last().appendln("                                throw new IllegalStateException(\"corrupt field - #\" + ((%{com.prilavia.io.IOBuffer}.getVarint32(addr, pos, _varintDeserializeLength)) >>> 3));");
        codeBuilder.last().appendln("                        }");
        codeBuilder.last().appendln("                        break;");
        codeBuilder.last().appendln("                }");
        codeBuilder.last().appendln("                pos += (tlen + flen);");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("        }");
        
        codeBuilder.last().appendln("        final public void stop() {");
        codeBuilder.last().appendln("            _stopped = true;");
        codeBuilder.last().appendln("        }");
        
        codeBuilder.last().appendln("        @Override");
        codeBuilder.last().appendln("        final public Deserializer init() {");
        codeBuilder.last().appendln("            return this;");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        @Override");
        codeBuilder.last().appendln("        final public Deserializer setPool(final %{com.prilavia.util.UtlPool}<Deserializer> pool) {");
        codeBuilder.last().appendln("            _pool = pool;");
        codeBuilder.last().appendln("            return this;");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        @Override");
        codeBuilder.last().appendln("        final public %{com.prilavia.util.UtlPool}<Deserializer> getPool() {");
        codeBuilder.last().appendln("            return _pool;");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        final void dispose() {");
        codeBuilder.last().appendln("            clearCreated();");
        codeBuilder.last().appendln("            if (_pool != null) {");
        codeBuilder.last().appendln("                setPooled();");
        codeBuilder.last().appendln("                _pool.put(this);");
        codeBuilder.last().appendln("                if (!isPrivate()) _memstats.onEntityDeserializerDisposed(" + entity.getFullName() +
                ".class, MemoryStats.EntityType." + getMemoryStatsEntityType(entity) + ", true);");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("        }");
        if (generateFinalizerMethods(entity)) {
            codeBuilder.last().appendln("        @Override");
            codeBuilder.last().appendln("        final public void finalize() {");
            codeBuilder.last().appendln("            if (!isPrivate()) {");
            codeBuilder.last().appendln("                if (isPooled()) {");
            codeBuilder.last().appendln("                    _memstats.onEntityDeserializerLeaked(" + entity.getFullName() +
                    ".class, MemoryStats.EntityType." + getMemoryStatsEntityType(entity) + ");");
            codeBuilder.last().appendln("                }");
            codeBuilder.last().appendln("                else {");
            codeBuilder.last().appendln("                    _memstats.onEntityDeserializerDisposed(" + entity.getFullName() +
                    ".class, MemoryStats.EntityType." + getMemoryStatsEntityType(entity) + ", false);");
            codeBuilder.last().appendln("                }");
            codeBuilder.last().appendln("            }");
            codeBuilder.last().appendln("        }");
        }
        codeBuilder.last().appendln("    }");
    }
}
