package com.prilavia.protobuf.adm;

import com.prilavia.adm.AdmEntity;
import com.prilavia.adm.AdmField;
import com.prilavia.adm.AdmGenerator;
import com.prilavia.adm.AdmSourceCodeBuilder;
import com.prilavia.adm.AdmType;

final class ProtobufAdmNodeGenerator extends AdmGenerator {

	/*
	 * Writes the backing variable and the has/get/getTo/take/set/setFrom/lend/clear methods
	 * for an entity-typed field, tracking presence in the generated _fieldBitmask.
	 */
	private final void writeUserEntityFieldPojoMethods(
		AdmEntity entity, 
		AdmField field, 
		AdmSourceCodeBuilder codeBuilder
	) {
		AdmType fieldType = field.getType();
		codeBuilder.last().appendln("");
		codeBuilder.last().appendln("        private " + fieldType.getTemplatedJavaTypeName() + " " + fieldValueVarName(field) + ";"); 
		codeBuilder.last().appendln("        final public boolean " + fieldCheckerMethodName(field) + "() {"); 
 		codeBuilder.last().appendln("            return ((_fieldBitmask[" + (field.getIndex() >> 6) + "] & (1L << " + (field.getIndex() & 0x3F) + ")) != 0);"); 				
 		codeBuilder.last().appendln("        }");
 		codeBuilder.last().appendln("        final public " + fieldType.getTemplatedJavaTypeName() + " " + fieldGetterMethodName(field) + "() {"); 
		codeBuilder.last().appendln("            return " + fieldCheckerMethodName(field) + "() ? " + fieldValueVarName(field) + " : null;"); 
		codeBuilder.last().appendln("        }");
		codeBuilder.last().appendln("        final public void " + fieldGetterToMethodName(field) + "(final " + fieldType.getTemplatedJavaTypeName() + " to) {"); 
 		codeBuilder.last().appendln("            to.clear();"); 
 		codeBuilder.last().appendln("            if (!" + fieldCheckerMethodName(field) + "()) {return;}"); 
 		codeBuilder.last().appendln("            " + fieldValueVarName(field) + ".sync();");
 		codeBuilder.last().appendln("            to.deserializeFrom(" + fieldValueVarName(field) + ".getSerializedBuffer(), 0, " + fieldValueVarName(field) + ".getSerializedBufferLength());"); 
 		codeBuilder.last().appendln("            if (isOnlyPojos()) " + fieldValueVarName(field) + ".pojo(true);"); 
 		codeBuilder.last().appendln("        }");
		codeBuilder.last().appendln("        final public " + fieldType.getTemplatedJavaTypeName() + " " + fieldTakerMethodName(field) + "() {"); 
		codeBuilder.last().appendln("            if (" + fieldValueVarName(field) + " != null) {" + fieldValueVarName(field) + ".acquire();}"); 		
		codeBuilder.last().appendln("            return " + fieldValueVarName(field) + ";"); 
		codeBuilder.last().appendln("        }");
 		codeBuilder.last().appendln("        final public void " + fieldSetterMethodName(field) + "(final " + fieldType.getTemplatedJavaTypeName() + " val) {"); 
 		codeBuilder.last().appendln("            if (_readonly) {throw new IllegalStateException(\"node is read only\");}"); 
 		codeBuilder.last().appendln("            if (" + fieldValueVarName(field) + " == val) {return;}"); 
 		codeBuilder.last().appendln("            if (val == null) {" + fieldClearerMethodName(field) + "();return;}"); 
 		codeBuilder.last().appendln("            if (" + fieldValueVarName(field) + " != null) {" + fieldValueVarName(field) + ".clear();}"); 
 		codeBuilder.last().appendln("            " + fieldValueVarName(field) + " = val;"); 
 		codeBuilder.last().appendln("            if (isOnlyPojos()) " + fieldValueVarName(field) + ".pojo(true);"); 
 		codeBuilder.last().appendln("            _fieldBitmask[" + (field.getIndex() >> 6) + "] |= (1L << " + (field.getIndex() & 0x3F) + ");"); 				
 		codeBuilder.last().appendln("            _dirty = true;"); 
 		codeBuilder.last().appendln("            return;"); 
 		codeBuilder.last().appendln("        }");
 		codeBuilder.last().appendln("        final public void " + fieldSetterFromMethodName(field) + "(final " + fieldType.getTemplatedJavaTypeName() + ".Deserializer deserializer) {"); 
 		codeBuilder.last().appendln("            if (_readonly) {throw new IllegalStateException(\"node is read only\");}"); 
 		codeBuilder.last().appendln("            if (deserializer == null) {" + fieldClearerMethodName(field) + "();return;}"); 
 		codeBuilder.last().appendln("            if (" + fieldValueVarName(field) + " != null) {" + fieldValueVarName(field) + ".clear();}"); 
 		codeBuilder.last().appendln("            " + fieldValueVarName(field) + " = " + fieldType.getTemplatedJavaTypeName() + ".create();"); 
 		codeBuilder.last().appendln("            if (deserializer.getSerializedLength() > 0) {");
 		codeBuilder.last().appendln("                " + fieldValueVarName(field) + ".deserializeFrom(deserializer);");
 		codeBuilder.last().appendln("            }");
 		codeBuilder.last().appendln("            if (isOnlyPojos()) " + fieldValueVarName(field) + ".pojo(true);"); 
 		codeBuilder.last().appendln("            _fieldBitmask[" + (field.getIndex() >> 6) + "] |= (1L << " + (field.getIndex() & 0x3F) + ");"); 				
 		codeBuilder.last().appendln("            _dirty = true;"); 
 		codeBuilder.last().appendln("            return;"); 
 		codeBuilder.last().appendln("        }");
 		codeBuilder.last().appendln("        final public void " + fieldLenderMethodName(field)+ "(final " + fieldType.getTemplatedJavaTypeName() + " val) {"); 
 		codeBuilder.last().appendln("            if (_readonly) {throw new IllegalStateException(\"node is read only\");}"); 
 		codeBuilder.last().appendln("            if (" + fieldValueVarName(field) + " == val) {return;}"); 
 		codeBuilder.last().appendln("            if (val == null) {" + fieldClearerMethodName(field) + "();return;}"); 
 		codeBuilder.last().appendln("            if (" + fieldValueVarName(field) + " != null) {" + fieldValueVarName(field) + ".clear();}"); 
 		codeBuilder.last().appendln("            val.acquire();"); 
 		codeBuilder.last().appendln("            " + fieldValueVarName(field) + " = val;"); 
 		codeBuilder.last().appendln("            // we don't force to pojos here since ownership of this entity is with the caller;");
 		codeBuilder.last().appendln("            _fieldBitmask[" + (field.getIndex() >> 6) + "] |= (1L << " + (field.getIndex() & 0x3F) + ");"); 				
 		codeBuilder.last().appendln("            _dirty = true;"); 
 		codeBuilder.last().appendln("            return;"); 
 		codeBuilder.last().appendln("        }");
 		codeBuilder.last().appendln("        final public void " + fieldClearerMethodName(field) + "() {"); 
 		codeBuilder.last().appendln("            if (_readonly) {throw new IllegalStateException(\"node is read only\");}"); 
 		codeBuilder.last().appendln("            if (!" + fieldCheckerMethodName(field) + "()) {return;}"); 
 		codeBuilder.last().appendln("            " + fieldValueVarName(field) + ".dispose();"); 
 		codeBuilder.last().appendln("            " + fieldValueVarName(field) + " = null;"); 
 		codeBuilder.last().appendln("            _fieldBitmask[" + (field.getIndex() >> 6) + "] &= ~(1L << " + (field.getIndex() & 0x3F) + ");"); 				
 		codeBuilder.last().appendln("            _dirty = true;"); 
 		codeBuilder.last().appendln("        }");
	}
}
