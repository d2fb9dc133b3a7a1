// Stand-in for the Rumi ADM code generator's model class com.prilavia.adm.AdmField (the maker's host,
// served by no registry): a field of a type, with its name, id, index and type.
package com.prilavia.adm;

public class AdmField {

    private final String name;
    private int id;
    private final int index;
    private final AdmType type;

    public AdmField(String name, int id, int index, AdmType type) {
        this.name = name;
        this.id = id;
        this.index = index;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIndex() {
        return index;
    }

    public AdmType getType() {
        return type;
    }

    public boolean isDeprecated() {
        return false;
    }
}
