// Stand-in for the Rumi ADM code generator's model class com.prilavia.adm.AdmEntityArray (the maker's
// host, served by no registry): an array of entities.
package com.prilavia.adm;

public class AdmEntityArray extends AdmArray {

    public AdmEntityArray(AdmEntity componentType) {
        super(componentType);
    }

    public AdmEntity getType() {
        return (AdmEntity)getComponentType();
    }
}
