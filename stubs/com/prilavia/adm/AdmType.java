// Stand-in for the Rumi ADM code generator's model class com.prilavia.adm.AdmType (the maker's host,
// served by no registry): the base of every model type, with only what this plug-in calls.
package com.prilavia.adm;

public abstract class AdmType {

    private final String name;
    private final AdmModel model;

    protected AdmType(String name, AdmModel model) {
        this.name = name;
        this.model = model;
    }

    public String getName() {
        return name;
    }

    public AdmModel getModel() {
        return model;
    }

    public String getFullName() {
        return model == null || model.getNamespace() == null ? name : model.getNamespace() + "." + name;
    }

    public String getQualifiedName(AdmModel relativeTo) {
        return getFullName();
    }

    public String getJavaTypeName() {
        return getFullName();
    }

    public String getPrimitiveTypeName() {
        return getJavaTypeName();
    }

    public String getTemplatedJavaTypeName() {
        return "%{" + getJavaTypeName() + "}";
    }

    public boolean isDeprecated() {
        return false;
    }
}
