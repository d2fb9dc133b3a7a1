// Stand-in for the Rumi ADM code generator's model class com.prilavia.adm.AdmString (the maker's host,
// served by no registry): the String primitive type.
package com.prilavia.adm;

public class AdmString extends AdmPrimitive {

    public AdmString() {
        super(Type.String);
    }
}
