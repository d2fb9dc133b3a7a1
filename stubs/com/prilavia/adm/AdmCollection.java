// Stand-in for the Rumi ADM code generator's model class com.prilavia.adm.AdmCollection (the maker's host,
// served by no registry): a list, queue or map of entities.
package com.prilavia.adm;

public class AdmCollection extends AdmFactoryType {

    public enum Type {
        List,
        Queue,
        CharMap,
        ByteMap,
        ShortMap,
        IntMap,
        LongMap,
        FloatMap,
        DoubleMap,
        StringMap
    }

    private final Type type;
    private final AdmEntity contains;
    private final AdmType keyType;

    public AdmCollection(String name, short id, AdmFactory factory, Type type, AdmEntity contains, AdmType keyType) {
        super(name, id, factory);
        this.type = type;
        this.contains = contains;
        this.keyType = keyType;
    }

    public Type getType() {
        return type;
    }

    public AdmEntity getContains() {
        return contains;
    }

    public AdmType getKeyType() {
        return keyType;
    }
}
