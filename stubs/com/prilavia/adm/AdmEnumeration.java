// Stand-in for the Rumi ADM code generator's model class com.prilavia.adm.AdmEnumeration (the maker's
// host, served by no registry): an enumeration of named int constants, which writes its own protobuf
// enum and its own plain Java enum.
package com.prilavia.adm;

import java.io.File;
import java.io.PrintWriter;
import java.util.LinkedHashMap;
import java.util.Map;

public class AdmEnumeration extends AdmScopedType {

    private final Map<String, Integer> constants = new LinkedHashMap<String, Integer>();

    public AdmEnumeration(String name, short id, AdmModel model) {
        super(name, id, model);
    }

    public AdmEnumeration addConstant(String name, int value) {
        constants.put(name, value);
        return this;
    }

    public void generateProtobufIDL(PrintWriter writer) {
        writer.println("enum " + getName() + " {");
        for (Map.Entry<String, Integer> constant : constants.entrySet()) {
            writer.println("   " + constant.getKey() + " = " + constant.getValue() + ";");
        }
        writer.println("}");
    }

    public void generateClass(File outdir, boolean absolute) throws Exception {
        final AdmSourceCodeBuilder codeBuilder = new AdmSourceCodeBuilder();
        codeBuilder.last().appendln("public enum " + getName() + " {");
        codeBuilder.last().appendln("    " + String.join(",\n    ", constants.keySet()) + ";");
        codeBuilder.last().appendln("}");
        codeBuilder.writeClass(outdir, absolute, getModel().getNamespace(), getName());
    }
}
