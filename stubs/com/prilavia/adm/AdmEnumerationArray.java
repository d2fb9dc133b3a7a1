// Stand-in for the Rumi ADM code generator's model class com.prilavia.adm.AdmEnumerationArray (the maker's
// host, served by no registry): an array of an enumeration.
package com.prilavia.adm;

public class AdmEnumerationArray extends AdmArray {

    public AdmEnumerationArray(AdmEnumeration componentType) {
        super(componentType);
    }

    public AdmEnumeration getType() {
        return (AdmEnumeration)getComponentType();
    }
}
