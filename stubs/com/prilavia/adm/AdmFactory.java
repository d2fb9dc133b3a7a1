// Stand-in for the Rumi ADM code generator's model class com.prilavia.adm.AdmFactory (the maker's host,
// served by no registry): a factory of a model's messages, entities and collections.
package com.prilavia.adm;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AdmFactory {

    private final String name;
    private final short id;
    private final AdmModel model;

    public AdmFactory(String name, short id, AdmModel model) {
        this.name = name;
        this.id = id;
        this.model = model;
    }

    public String getName() {
        return name;
    }

    public short getId() {
        return id;
    }

    public AdmModel getModel() {
        return model;
    }

    /**
     * The model's messages, entities and collections that this factory makes.
     */
    public List<AdmFactoryType> getTypes() {
        final List<AdmFactoryType> types = new ArrayList<AdmFactoryType>();
        types.addAll(model.getMessages());
        types.addAll(model.getEntities());
        types.addAll(model.getCollections());
        types.removeIf(type -> type.getFactory() != this);
        return types;
    }

    public AdmSourceCodeBuilder startClassGeneration(String encodingType, boolean packetTypePerObjectType) {
        return new AdmSourceCodeBuilder();
    }

    public void completeClassGeneration(AdmSourceCodeBuilder codeBuilder, File outdir, boolean absolute) throws Exception {
        codeBuilder.writeClass(outdir, absolute, model.getNamespace(), name);
    }
}
