// Stand-in for the Rumi ADM code generator's com.prilavia.adm.IAdmGenerator (the maker's host, served by
// no registry): the interface of an encoding's generator plug-in.
package com.prilavia.adm;

import java.io.File;

public interface IAdmGenerator {

    public String getName();

    public short getMaxFieldId();

    public void generateClasses(AdmModel model, File outdir, boolean absolute, boolean generateArrayGetterEmptyIfNull) throws Exception;
}
