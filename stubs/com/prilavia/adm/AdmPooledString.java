// Stand-in for the Rumi ADM code generator's model class com.prilavia.adm.AdmPooledString (the maker's
// host, served by no registry): a String primitive type whose values are pooled.
package com.prilavia.adm;

public class AdmPooledString extends AdmPrimitive {

    public AdmPooledString() {
        super(Type.String);
    }
}
