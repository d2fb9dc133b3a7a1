// Stand-in for the Rumi ADM code generator's model class com.prilavia.adm.AdmArray (the maker's host,
// served by no registry): an array field type of some component type.
package com.prilavia.adm;

public abstract class AdmArray extends AdmType {

    private final AdmType componentType;

    protected AdmArray(AdmType componentType) {
        super(componentType.getName() + "[]", componentType.getModel());
        this.componentType = componentType;
    }

    public AdmType getComponentType() {
        return componentType;
    }

    @Override
    public String getFullName() {
        return componentType.getFullName() + "[]";
    }

    @Override
    public String getTemplatedJavaTypeName() {
        return componentType.getTemplatedJavaTypeName() + "[]";
    }
}
