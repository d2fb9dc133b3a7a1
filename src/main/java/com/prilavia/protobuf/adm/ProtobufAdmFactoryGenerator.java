/*
 * Writes the Java source of a model's factory class as text, appending every line to the buffer
 * returned by codeBuilder.last(). generateClass is the entry point: it opens the class, then
 * writes the id constants, a shared Jackson ObjectMapper and one create section per type, in the
 * order factory.getTypes() returns them. Collections get a single create method that constructs
 * the collection directly. Non-embedded entities get two overloads backed by the entity's pool.
 * Embedded entities get no create method.
 */
package com.prilavia.protobuf.adm;

import com.prilavia.adm.AdmCollection;
import com.prilavia.adm.AdmEntity;
import com.prilavia.adm.AdmFactory;
import com.prilavia.adm.AdmFactoryType;
import com.prilavia.adm.AdmSourceCodeBuilder;

/**
 * Writes a model's factory: the ids, packet ids and create methods that the generated classes call
 * through their factory, and the JSON mapper of their JSON methods.
 */
final class ProtobufAdmFactoryGenerator {

	/**
	 * OFID is the factory id and VFID is the same number with a literal minus prefixed, so id 7
	 * gives VFID = -7. Each PKTID puts OFID in the upper 16 bits and the type id in the lower
	 * bits.
	 */
	private final void writeIdDeclarations(AdmFactory factory, AdmSourceCodeBuilder codeBuilder) {
		codeBuilder.last().appendln("    // ----- ids -----");
		codeBuilder.last().appendln("    final public static short OFID = " + factory.getId() + ";");
		codeBuilder.last().appendln("    final public static short VFID = -" + factory.getId() + ";");
		for (AdmFactoryType type : factory.getTypes()) {
			codeBuilder.last().appendln("    final public static short ID_" + type.getName() + " = " + type.getId() + ";");
			codeBuilder.last().appendln("    final public static int PKTID_" + type.getName() + " = (OFID << 16) | ID_" + type.getName() + ";");
		}
		codeBuilder.last().appendln("    // ----- ids -----");
	}

	/**
	 * The id overload looks the entity up in its _entityPool. When arg.wasCreated is false, an
	 * existing instance was handed back and is reinitialised with undispose(id). The no-id
	 * overload delegates with a fresh UUID.
	 */
	private final void writeEntityCreateMethods(AdmEntity entity, AdmSourceCodeBuilder codeBuilder) {
		final String name = entity.getName();
		final String gridParameter = entity.isRoot() ? "final int grid, " : "";
		final String gridArgument = entity.isRoot() ? "grid, " : "";
		codeBuilder.last().appendln("    final public static " + name + " create" + name + "(" + gridParameter + "final %{com.eaio.uuid.UUID} id) {");
		codeBuilder.last().appendln("        final " + name + "." + name + "PoolFactoryItemCreateArgument arg = new " + name + "." + name + "PoolFactoryItemCreateArgument().init(id);");
		codeBuilder.last().appendln("        final " + name + " entity = " + name + "._entityPool.get(arg);");
		codeBuilder.last().appendln("        if (!arg.wasCreated) {");
		codeBuilder.last().appendln("            entity.undispose(id);");
		codeBuilder.last().appendln("        }");
		codeBuilder.last().appendln("        return entity;");
		codeBuilder.last().appendln("    }");
		// Removing ", " turns "final int grid, " into "final int grid" for root entities, or
		// leaves "" otherwise, so the signature has no trailing separator.
		codeBuilder.last().appendln("    final public static " + name + " create" + name + "(" + gridParameter.replace(", ", "") + ") {");
		codeBuilder.last().appendln("        return create" + name + "(" + gridArgument + "new %{com.eaio.uuid.UUID}());");
		codeBuilder.last().appendln("    }");
	}

	/**
	 * Collections bypass any pool and are constructed with a new UUID on each call.
	 */
	private final void writeCollectionCreateMethod(AdmCollection collection, AdmSourceCodeBuilder codeBuilder) {
		codeBuilder.last().appendln("    final public static " + collection.getName() + " create" + collection.getName() + "() {");
		codeBuilder.last().appendln("        return new " + collection.getName() + "(new %{com.eaio.uuid.UUID}());");
		codeBuilder.last().appendln("    }");
	}

	final void generateClass(AdmFactory factory, AdmSourceCodeBuilder codeBuilder) throws Exception {
		codeBuilder.last().appendln("");
		codeBuilder.last().appendln("final public class " + factory.getName() + " {");
		writeIdDeclarations(factory, codeBuilder);
		codeBuilder.last().appendln("");
		codeBuilder.last().appendln("    // ----- json -----");
		// One static mapper is shared by every caller of the factory.
		codeBuilder.last().appendln("    final public static %{com.fasterxml.jackson.databind.ObjectMapper} mapper = new %{com.fasterxml.jackson.databind.ObjectMapper}();");
		codeBuilder.last().appendln("    // ----- json -----");
		codeBuilder.last().appendln("");
		codeBuilder.last().appendln("    // ----- create methods -----");
		// Any type that is not an AdmCollection must be an AdmEntity, or the cast below throws
		// ClassCastException.
		for (AdmFactoryType type : factory.getTypes()) {
			if (type instanceof AdmCollection) {
				writeCollectionCreateMethod((AdmCollection)type, codeBuilder);
			} else if (!((AdmEntity)type).isEmbedded()) {
				writeEntityCreateMethods((AdmEntity)type, codeBuilder);
			}
		}
		codeBuilder.last().appendln("    // ----- create methods -----");
		codeBuilder.last().appendln("}");
	}
}
