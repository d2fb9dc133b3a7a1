// Stand-in for the Rumi ADM code generator's model class com.prilavia.adm.AdmScopedType (the maker's
// host, served by no registry): a named type of a model with an id and fields.
package com.prilavia.adm;

import java.util.ArrayList;
import java.util.List;

public abstract class AdmScopedType extends AdmType {

    private final short id;
    private final List<AdmField> fields = new ArrayList<AdmField>();

    protected AdmScopedType(String name, short id, AdmModel model) {
        super(name, model);
        this.id = id;
    }

    public short getId() {
        return id;
    }

    public List<AdmField> getFields() {
        return fields;
    }

    public AdmField addField(String name, int id, AdmType type) {
        final AdmField field = new AdmField(name, id, fields.size(), type);
        fields.add(field);
        return field;
    }
}
