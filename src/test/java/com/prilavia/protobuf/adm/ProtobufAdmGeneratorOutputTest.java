/*
 * Runs the protobuf ADM generator through the helpers of ProtobufAdmGeneratorTest and checks how
 * imports are resolved and where files are written. A base model in com.example.base with one
 * enumeration is imported by the example model, whose first message gains a field of that enum.
 * The generator must then write the base IDL, import it once and let protoc compile the result.
 * When the base IDL already sits in an external proto dir, it is only resolved there. Further
 * tests cover the IDL copy dir, the model bundle dir with the common IDLs, and absolute output,
 * whose directory must match the namespace.
 */
package com.prilavia.protobuf.adm;

import static com.prilavia.protobuf.adm.ProtobufAdmGeneratorTest.count;
import static com.prilavia.protobuf.adm.ProtobufAdmGeneratorTest.generate;
import static com.prilavia.protobuf.adm.ProtobufAdmGeneratorTest.idlOnly;
import static com.prilavia.protobuf.adm.ProtobufAdmGeneratorTest.orders;
import static com.prilavia.protobuf.adm.ProtobufAdmGeneratorTest.parse;
import static com.prilavia.protobuf.adm.ProtobufAdmGeneratorTest.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.prilavia.adm.AdmEnumeration;
import com.prilavia.adm.AdmModel;
import com.prilavia.adm.AdmModelImport;
import com.prilavia.adm.EAdmException;
import com.prilavia.protobuf.adm.example.ProtobufAdmGeneratorExample;

/**
 * Imported models, external proto dirs and the places that the generator writes to.
 */
public class ProtobufAdmGeneratorOutputTest {

    /**
     * The import path follows the base model's namespace and name.
     */
    static final String IMPORT = "import \"com/example/base/BaseProtocol.proto\";";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * A base model with the protobuf encoding directive and one enumeration, Side, with BUY 1 and
     * SELL 2.
     */
    static AdmModel baseModel() {
        final AdmModel base = new AdmModel("com.example.base", "BaseProtocol");
        base.getDirectives().setValue("encodingType", "protobuf");
        base.add(new AdmEnumeration("Side", (short)1, base)).addConstant("BUY", 1).addConstant("SELL", 2);
        return base;
    }

    /** The example's model, importing the base model and using its enumeration in a field. */
    static AdmModel importingModel(AdmModel base) {
        final AdmModel model = ProtobufAdmGeneratorExample.buildModel();
        model.add(new AdmModelImport(base));
        // The IDL checked below expects this field at tag 12 even though 11 is passed here, with
        // tag 1 in the example taken by xRogType.
        model.getMessages().iterator().next().addField("side", 11, base.getEnumerations().iterator().next());
        return model;
    }

    @Test
    public void importedModelIsGeneratedImportedOnceAndReachesProtoc() throws Exception {
        final File out = temp.newFolder();
        generate(importingModel(baseModel()), out, false, false);
        final String idl = read(orders(out, "OrdersProtocol.proto"));
        // The occurrences are counted rather than tested with contains, so an import written twice
        // fails. The Java check confirms that protoc compiled the IDL against the base IDL
        // generated beside it.
        assertEquals(1, count(idl, IMPORT));
        assertTrue(idl.contains("optional com.example.base.Side side = 12;"));
        assertTrue(read(new File(out, "com/example/base/BaseProtocol.proto")).contains("enum Side {"));
        assertTrue(parse(orders(out, "OrdersProtocol.java")).contains("com.example.base.BaseProtocol"));
    }

    @Test
    public void externalProtoDirResolvesAnImportForProtoc() throws Exception {
        final File external = temp.newFolder();
        final AdmModel base = baseModel();
        // Writes only the base IDL into the external dir, for the second run to find.
        generate(idlOnly(base), external, false, false);
        final AdmModel model = importingModel(base);
        // the host gives every model that it loads the same external proto dirs
        model.getExternalProtoDirs().add(external);
        base.getExternalProtoDirs().add(external);
        final File out = temp.newFolder();
        generate(model, out, false, false);
        // out holds only what the importing model needs generated, so a base IDL there would mean
        // the external copy went unused.
        assertFalse("resolved, not generated", new File(out, "com/example/base/BaseProtocol.proto").exists());
        assertTrue(orders(out, "OrdersProtocol.java").isFile());
    }

    @Test
    public void externalProtoDirMustBeADirectory() throws Exception {
        final AdmModel model = ProtobufAdmGeneratorExample.buildModel();
        final File file = temp.newFile();
        // A regular file, which the generator must refuse with an IllegalArgumentException naming
        // it.
        model.getExternalProtoDirs().add(file);
        try {
            generate(model, temp.newFolder(), false, false);
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("External protodir '" + file + "' is not a directory", e.getMessage());
        }
    }

    @Test
    public void idlIsCopiedToTheProtobufIdlOutputDir() throws Exception {
        final AdmModel model = idlOnly(ProtobufAdmGeneratorExample.buildModel());
        final File idlDir = temp.newFolder();
        model.setProtobufIDLOutputDir(idlDir);
        final File out = temp.newFolder();
        generate(model, out, false, false);
        // The copied IDL must have exactly the text of the IDL under the normal output dir.
        assertEquals(read(orders(out, "OrdersProtocol.proto")), read(orders(idlDir, "OrdersProtocol.proto")));
    }

    @Test
    public void modelBundleDirGetsTheIdlAndTheCommonIdls() throws Exception {
        final AdmModel model = idlOnly(ProtobufAdmGeneratorExample.buildModel());
        final File bundle = temp.newFolder();
        // The directive takes the File itself. The bundle must then hold the model IDL plus
        // descriptor.proto and AdmTypes.proto at their import paths.
        model.getDirectives().setValue("modelBundleOutputDir", bundle);
        generate(model, temp.newFolder(), false, false);
        assertTrue(read(orders(bundle, "OrdersProtocol.proto")).contains("message Order {"));
        assertTrue(read(new File(bundle, "google/protobuf/descriptor.proto")).contains("message FileDescriptorProto"));
        assertTrue(read(new File(bundle, "com/prilavia/adm/types/protobuf/AdmTypes.proto")).contains("message AdmUUID"));
    }

    @Test
    public void absoluteOutputGoesIntoTheNamespaceDirectoryItself() throws Exception {
        // With absolute output the given dir is already the namespace directory
        // com/example/orders, and files go straight into it.
        final File out = orders(temp.getRoot(), "");
        generate(ProtobufAdmGeneratorExample.buildModel(), out, true, false);
        assertTrue(new File(out, "OrdersProtocol.proto").isFile());
        assertTrue(parse(new File(out, "Order.java")).startsWith("package com.example.orders;"));
        assertTrue(parse(new File(out, "OrdersProtocol.java")).contains("public final class OrdersProtocol"));
        // No second namespace level may be created under the given dir.
        assertFalse(orders(out, "OrdersProtocol.java").exists());
    }

    @Test
    public void absoluteOutputMustMatchTheNamespace() throws Exception {
        try {
            // A dir that is not the namespace path must be refused with an EAdmException.
            generate(ProtobufAdmGeneratorExample.buildModel(), temp.newFolder("elsewhere"), true, false);
            fail();
        } catch (EAdmException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Output directory does not match namespace"));
        }
    }
}
