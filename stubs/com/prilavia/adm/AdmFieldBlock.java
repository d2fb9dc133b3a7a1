// Stand-in for the Rumi ADM code generator's model class com.prilavia.adm.AdmFieldBlock (the maker's host,
// served by no registry): a block of fields, which the protobuf encoding does not use.
package com.prilavia.adm;

public class AdmFieldBlock {
}
