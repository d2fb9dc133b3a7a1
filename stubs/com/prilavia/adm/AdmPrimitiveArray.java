// Stand-in for the Rumi ADM code generator's model class com.prilavia.adm.AdmPrimitiveArray (the maker's
// host, served by no registry): an array of a primitive type.
package com.prilavia.adm;

public class AdmPrimitiveArray extends AdmArray {

    public AdmPrimitiveArray(AdmPrimitive componentType) {
        super(componentType);
    }

    public AdmPrimitive.Type getType() {
        return ((AdmPrimitive)getComponentType()).getType();
    }

    @Override
    public String getTemplatedJavaTypeName() {
        return getType().getTemplatedPrimitiveTypeName() + "[]";
    }
}
