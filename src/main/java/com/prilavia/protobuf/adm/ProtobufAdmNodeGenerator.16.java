package com.prilavia.protobuf.adm;

import com.prilavia.adm.AdmCollection;
import com.prilavia.adm.AdmEntity;
import com.prilavia.adm.AdmField;
import com.prilavia.adm.AdmGenerator;
import com.prilavia.adm.AdmSourceCodeBuilder;
import com.prilavia.adm.AdmType;
import java.util.Iterator;
import java.util.List;

final class ProtobufAdmNodeGenerator extends AdmGenerator {
    private final void writeUndisposeMethod(AdmEntity entity, AdmSourceCodeBuilder codeBuilder) {
        codeBuilder.newCodeSegment();
        codeBuilder.last().appendln("    @Override");
        codeBuilder.last().appendln("    public void undispose(final %{com.eaio.uuid.UUID} id) {");
        codeBuilder.last().appendln("        super.undispose(id);");
        codeBuilder.last().appendln("        _memstats.onEntityAllocated(" + entity.getFullName() + ".class, MemoryStats.EntityType." + getMemoryStatsEntityType(entity) + ", true);");
        codeBuilder.last().appendln("    }");
    }    
    
    private final void writeOverridenRogNodeMethods(AdmEntity entity, List<AdmField> fields, AdmSourceCodeBuilder codeBuilder, String last_fid) {
        codeBuilder.last().appendln("    // ----- RogNode methods -----");
        writeGetLastFidMethod(codeBuilder, last_fid);
        if (!entity.isEmbedded()) {
            writeVisitFieldsMethod(fields, codeBuilder);
        }
        writeSetAsReadOnlyMethod(entity, codeBuilder);
        writeSaveMemoryMethod(entity, codeBuilder);
        writeDisposeMethod(entity, fields, codeBuilder);
        writeUndisposeMethod(entity, codeBuilder);
        codeBuilder.last().appendln("    // ----- RogNode methods -----");
    }

    private final void writeAddChildrenToStoreMethod(AdmEntity entity, List<AdmField> fields, AdmSourceCodeBuilder codeBuilder) {
        if (getDeprecatedContainedFieldCount(entity, fields) > 0) {
            codeBuilder.last().appendln("    @SuppressWarnings(\"deprecation\")");
        }
        codeBuilder.last().appendln("    @Override");
        codeBuilder.newCodeSegment();
        codeBuilder.last().appendln("    final protected void addChildrenToStore() {");
        for (Iterator<AdmField> fieldIterator = fields.iterator(); fieldIterator.hasNext();) {
            AdmField field = fieldIterator.next();
            AdmType fieldType = field.getType();
            if (fieldType instanceof AdmEntity && !((AdmEntity)fieldType).isEmbedded() || fieldType instanceof AdmCollection) {
                codeBuilder.last().appendln("        if (" + fieldValueVarName(field) + " != null) addNodeToStore(" + fieldFidVarName(field) + ", " + fieldValueVarName(field) + ");");
            }
        }
        codeBuilder.last().appendln("    }");
    }
    private final void writeRemoveChildrenFromStoreMethod(AdmEntity entity, List<AdmField> fields, AdmSourceCodeBuilder codeBuilder) {
        if (getDeprecatedContainedFieldCount(entity, fields) > 0) {
            codeBuilder.last().appendln("    @SuppressWarnings(\"deprecation\")");
        }
        codeBuilder.last().appendln("    @Override");
        codeBuilder.newCodeSegment();
        codeBuilder.last().appendln("    final protected void removeChildrenFromStore() {");
        for (Iterator<AdmField> fieldIterator = fields.iterator(); fieldIterator.hasNext();) {
            AdmField field = fieldIterator.next();
            AdmType fieldType = field.getType();
            if (fieldType instanceof AdmEntity && !((AdmEntity)fieldType).isEmbedded() || fieldType instanceof AdmCollection) {
                codeBuilder.last().appendln("        if (" + fieldValueVarName(field) + " != null) removeNodeFromStore(" + fieldFidVarName(field) + ", " + fieldValueVarName(field) + ");");
            }
        }
        codeBuilder.last().appendln("    }");
    }

    private final void writeAddChildMethod(AdmEntity entity, List<AdmField> fields, AdmSourceCodeBuilder codeBuilder) {
        if (getDeprecatedContainedFieldCount(entity, fields) > 0) {
            codeBuilder.last().appendln("    @SuppressWarnings(\"deprecation\")");
        }
        codeBuilder.last().appendln("    @Override");
        codeBuilder.newCodeSegment();
        codeBuilder.last().appendln("    final public void addChild(final %{com.prilavia.rog.IRogNode} node) {");

        boolean first = true;
        for (Iterator<AdmField> fieldIterator = fields.iterator(); fieldIterator.hasNext();) {
            final AdmField field = fieldIterator.next();
            final AdmType fieldType = field.getType();
            if (fieldType instanceof AdmEntity && !((AdmEntity)fieldType).isEmbedded() || fieldType instanceof AdmCollection) {
                codeBuilder.last().appendln("        " + (first ? "" : "else ") + "if (node instanceof " + fieldType.getTemplatedJavaTypeName() + ") {");
                codeBuilder.last().appendln("            " + fieldSetterMethodName(field) + "((" + fieldType.getTemplatedJavaTypeName() + ")node);");
                codeBuilder.last().appendln("        }");
                first = false;
            }
        }

        if (first) {
            codeBuilder.last().appendln("        throw new IllegalArgumentException(\"node '\" + node + \"' is not a child of this object\");");
        } else {
            codeBuilder.last().appendln("        else {");
            codeBuilder.last().appendln("            throw new IllegalArgumentException(\"node '\" + node + \"' is not a child of this object\");");
            codeBuilder.last().appendln("        }");
        }

        codeBuilder.last().appendln("    }");
    }

    private final void writeRemoveChildMethod(AdmEntity entity, List<AdmField> fields, AdmSourceCodeBuilder codeBuilder) {
        if (getDeprecatedContainedFieldCount(entity, fields) > 0) {
            codeBuilder.last().appendln("    @SuppressWarnings(\"deprecation\")");
        }
        codeBuilder.last().appendln("    @Override");
        codeBuilder.newCodeSegment();
        codeBuilder.last().appendln("    final public void removeChild(final %{com.prilavia.rog.IRogNode} node) {");

        boolean first = true;
        for (Iterator<AdmField> fieldIterator = fields.iterator(); fieldIterator.hasNext();) {
            final AdmField field = fieldIterator.next();
            final AdmType fieldType = field.getType();
            if (fieldType instanceof AdmEntity && !((AdmEntity)fieldType).isEmbedded() || fieldType instanceof AdmCollection) {
                codeBuilder.last().appendln("        " + (first ? "" : "else ") + "if (node instanceof " + fieldType.getTemplatedJavaTypeName() + ") {");
                codeBuilder.last().appendln("            " + fieldClearerMethodName(field) + "();");
                codeBuilder.last().appendln("        }");
                first = false;
            }
        }

        if (first) {
            codeBuilder.last().appendln("        throw new IllegalArgumentException(\"node '\" + node + \"' is not a child of this object\");");
        } else {
            codeBuilder.last().appendln("        else {");
            codeBuilder.last().appendln("            throw new IllegalArgumentException(\"node '\" + node + \"' is not a child of this object\");");
            codeBuilder.last().appendln("        }");
        }

        codeBuilder.last().appendln("    }");
    }

    private final void writeGetNumChildrenMethod(AdmEntity entity, List<AdmField> fields, AdmSourceCodeBuilder codeBuilder) {
        if (getDeprecatedContainedFieldCount(entity, fields) > 0) {
            codeBuilder.last().appendln("    @SuppressWarnings(\"deprecation\")");
        }
        codeBuilder.last().appendln("    @Override");
        codeBuilder.newCodeSegment();
        codeBuilder.last().appendln("    final public int getNumChildren() {");

        int count = 0;
        for (Iterator<AdmField> fieldIterator = fields.iterator(); fieldIterator.hasNext();) {
            final AdmField field = fieldIterator.next();
            final AdmType fieldType = field.getType();
            if (fieldType instanceof AdmEntity && !((AdmEntity)fieldType).isEmbedded() || fieldType instanceof AdmCollection) {
                ++count;
            }
        }
        codeBuilder.last().appendln("        return " + count + ";");
        codeBuilder.last().appendln("    }");
    }

    protected final void writeOverridenRogContainerNodeMethods(AdmEntity entity, List<AdmField> fields, AdmSourceCodeBuilder codeBuilder) {
        codeBuilder.last().appendln("    // ----- RogContainerNode methods -----");
        writeAddChildrenToStoreMethod(entity, fields, codeBuilder);
        writeRemoveChildrenFromStoreMethod(entity, fields, codeBuilder);
        writeAddChildMethod(entity, fields, codeBuilder);
        writeRemoveChildMethod(entity, fields, codeBuilder);
        writeGetNumChildrenMethod(entity, fields, codeBuilder);
        codeBuilder.last().appendln("    // ----- RogContainerNode methods -----");
    }    
}
