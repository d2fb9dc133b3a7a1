// Stand-in for the Rumi ADM code generator's model class com.prilavia.adm.AdmModel (the maker's host,
// served by no registry): what a model says (namespace, protobuf outer class name, directives, imports,
// factories, types and protobuf options), and answers from it.
package com.prilavia.adm;

import com.prilavia.build.codegen.CgSourceCodeErrorAggregator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AdmModel {

    public static final class Directives {

        private final Map<String, Object> values = new HashMap<String, Object>();

        public Object getValue(String name) {
            return values.get(name);
        }

        public Directives setValue(String name, Object value) {
            values.put(name, value);
            return this;
        }
    }

    private final String namespace;
    private final String protobufOuterClassName;
    private final Directives directives = new Directives();
    private final List<AdmModelImport> modelImports = new ArrayList<AdmModelImport>();
    private final List<AdmFactory> factories = new ArrayList<AdmFactory>();
    private final List<AdmEnumeration> enumerations = new ArrayList<AdmEnumeration>();
    private final List<AdmMessage> messages = new ArrayList<AdmMessage>();
    private final List<AdmEntity> entities = new ArrayList<AdmEntity>();
    private final List<AdmCollection> collections = new ArrayList<AdmCollection>();
    private final List<File> externalProtoDirs = new ArrayList<File>();
    private final CgSourceCodeErrorAggregator modelBuildErrorAggregator = new CgSourceCodeErrorAggregator();
    private File protobufIDLOutputDir;
    private boolean copyImportedProtosToOutputDir;
    private boolean useBundledProtoc = true;

    public AdmModel(String namespace, String protobufOuterClassName) {
        this.namespace = namespace;
        this.protobufOuterClassName = protobufOuterClassName;
    }

    public static File resolveAbsoluteClassFile(File dir, String namespace, String name) {
        return namespace == null ? new File(dir, name + ".java") : new File(new File(dir, namespace.replace('.', File.separatorChar)), name + ".java");
    }

    public String getNamespace() {
        return namespace;
    }

    public String getProtobufOuterClassName() {
        return protobufOuterClassName;
    }

    public Directives getDirectives() {
        return directives;
    }

    public boolean getBooleanDirective(String name) {
        final Object value = directives.getValue(name);
        return value != null && Boolean.parseBoolean(value.toString());
    }

    public String getStringDirective(String name) {
        final Object value = directives.getValue(name);
        return value == null ? null : value.toString();
    }

    /**
     * Adds a factory, enumeration, message, entity or collection to the model.
     */
    public <T> T add(T element) {
        if (element instanceof AdmFactory) {
            factories.add((AdmFactory)element);
        } else if (element instanceof AdmEnumeration) {
            enumerations.add((AdmEnumeration)element);
        } else if (element instanceof AdmMessage) {
            messages.add((AdmMessage)element);
        } else if (element instanceof AdmEntity) {
            entities.add((AdmEntity)element);
        } else if (element instanceof AdmCollection) {
            collections.add((AdmCollection)element);
        } else if (element instanceof AdmModelImport) {
            modelImports.add((AdmModelImport)element);
        } else {
            throw new IllegalArgumentException("not a model element: " + element);
        }
        return element;
    }

    public Collection<AdmModelImport> getModelImports() {
        return modelImports;
    }

    /**
     * The models of the types that this model's fields use from other models, by namespace.
     */
    public Map<String, AdmModelImport> getTransitiveFieldImportModels() {
        final Map<String, AdmModelImport> imports = new LinkedHashMap<String, AdmModelImport>();
        final List<AdmEntity> types = new ArrayList<AdmEntity>(messages);
        types.addAll(entities);
        for (AdmEntity type : types) {
            for (AdmField field : type.getFields()) {
                final AdmType fieldType = field.getType() instanceof AdmArray ? ((AdmArray)field.getType()).getComponentType() : field.getType();
                final AdmModel fieldModel = fieldType.getModel();
                if (fieldModel != null && fieldModel != this && !imports.containsKey(fieldModel.getNamespace())) {
                    imports.put(fieldModel.getNamespace(), new AdmModelImport(fieldModel));
                }
            }
        }
        return imports;
    }

    public Collection<AdmFactory> getFactories() {
        return factories;
    }

    public Collection<AdmEnumeration> getEnumerations() {
        return enumerations;
    }

    public Collection<AdmMessage> getMessages() {
        return messages;
    }

    public Collection<AdmEntity> getEntities() {
        return entities;
    }

    public Collection<AdmCollection> getCollections() {
        return collections;
    }

    public List<File> getExternalProtoDirs() {
        return externalProtoDirs;
    }

    public File getProtobufIDLOutputDir() {
        return protobufIDLOutputDir;
    }

    public void setProtobufIDLOutputDir(File protobufIDLOutputDir) {
        this.protobufIDLOutputDir = protobufIDLOutputDir;
    }

    public boolean isCopyImportedProtosToOutputDir() {
        return copyImportedProtosToOutputDir;
    }

    public void setCopyImportedProtosToOutputDir(boolean copyImportedProtosToOutputDir) {
        this.copyImportedProtosToOutputDir = copyImportedProtosToOutputDir;
    }

    public boolean isUseBundledProtoc() {
        return useBundledProtoc;
    }

    public void setUseBundledProtoc(boolean useBundledProtoc) {
        this.useBundledProtoc = useBundledProtoc;
    }

    public CgSourceCodeErrorAggregator getModelBuildErrorAggregator() {
        return modelBuildErrorAggregator;
    }

    public File getCodeSource() {
        return null;
    }
}
