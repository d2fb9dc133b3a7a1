// Stand-in for the Rumi ADM code generator's model class com.prilavia.adm.AdmModelImport (the maker's
// host, served by no registry): the import of another model.
package com.prilavia.adm;

public class AdmModelImport {

    private final AdmModel model;

    public AdmModelImport(AdmModel model) {
        this.model = model;
    }

    public AdmModel getModel() {
        return model;
    }
}
