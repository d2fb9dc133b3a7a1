// Stand-in for the Rumi ADM code generator's model class com.prilavia.adm.AdmStringArray (the maker's
// host, served by no registry): an array of Strings.
package com.prilavia.adm;

public class AdmStringArray extends AdmPrimitiveArray {

    public AdmStringArray() {
        super(new AdmString());
    }
}
