// Stand-in for the Rumi ADM code generator's model class com.prilavia.adm.AdmFactoryType (the maker's
// host, served by no registry): a type that a factory makes and whose class the generator writes.
package com.prilavia.adm;

import java.io.File;

public abstract class AdmFactoryType extends AdmScopedType {

    private final AdmFactory factory;

    protected AdmFactoryType(String name, short id, AdmFactory factory) {
        super(name, id, factory.getModel());
        this.factory = factory;
    }

    public AdmFactory getFactory() {
        return factory;
    }

    public boolean isTransactional() {
        return false;
    }

    public AdmSourceCodeBuilder startClassGeneration() {
        return new AdmSourceCodeBuilder();
    }

    public void completeClassGeneration(AdmSourceCodeBuilder codeBuilder, File outdir, boolean absolute) throws Exception {
        codeBuilder.writeClass(outdir, absolute, getModel().getNamespace(), getName());
    }
}
