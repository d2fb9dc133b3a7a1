// Stand-in for the Rumi ADM code generator's model class com.prilavia.adm.AdmMessage (the maker's host,
// served by no registry): a message, which is a non-embedded entity.
package com.prilavia.adm;

public class AdmMessage extends AdmEntity {

    public AdmMessage(String name, short id, AdmFactory factory) {
        super(name, id, factory, false);
    }

    @Override
    public boolean isMessage() {
        return true;
    }
}
