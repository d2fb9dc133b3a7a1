// Stand-in for the Rumi ADM code generator's model class com.prilavia.adm.AdmEntity (the maker's host,
// served by no registry): an entity of a model, with the flags that the generator reads.
package com.prilavia.adm;

import java.util.EnumSet;
import java.util.Set;

public class AdmEntity extends AdmFactoryType {

    public enum NullArrayElementPolicy {
        Throw,
        Ignore
    }

    private final boolean embedded;
    private boolean root;

    public AdmEntity(String name, short id, AdmFactory factory, boolean embedded) {
        super(name, id, factory);
        this.embedded = embedded;
    }

    public boolean isEmbedded() {
        return embedded;
    }

    public boolean isMessage() {
        return false;
    }

    public boolean isRoot() {
        return root;
    }

    public void setRoot(boolean root) {
        this.root = root;
    }

    public boolean isFinal() {
        return true;
    }

    public boolean getGenerateEmbeddedEntityInterfaces() {
        return false;
    }

    public boolean isPojoShadow() {
        return false;
    }

    public NullArrayElementPolicy getNullEntityArrayElementPolicy() {
        return NullArrayElementPolicy.Throw;
    }

    /**
     * Whether a field holds other nodes of the object graph: non-embedded entities or collections.
     */
    public boolean containsChildren() {
        for (AdmField field : getFields()) {
            if (holdsChild(field)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the field holds other nodes: a non-embedded entity (or an array of them) or a collection.
     */
    static boolean holdsChild(AdmField field) {
        final AdmType type = field.getType() instanceof AdmEntityArray ? ((AdmEntityArray)field.getType()).getType() : field.getType();
        return (type instanceof AdmEntity && !((AdmEntity)type).isEmbedded()) || type instanceof AdmCollection;
    }

    /**
     * The types of the model's collections that hold this entity.
     */
    public Set<AdmCollection.Type> containedInSet() {
        final Set<AdmCollection.Type> types = EnumSet.noneOf(AdmCollection.Type.class);
        for (AdmCollection collection : getModel().getCollections()) {
            if (collection.getContains() == this) {
                types.add(collection.getType());
            }
        }
        return types;
    }

    /**
     * The first field whose type is of the given class.
     */
    public AdmField findKey(Class<? extends AdmType> keyClass) {
        for (AdmField field : getFields()) {
            if (keyClass.isInstance(field.getType())) {
                return field;
            }
        }
        return null;
    }
}
