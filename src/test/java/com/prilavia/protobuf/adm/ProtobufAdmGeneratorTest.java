/*
 * Runs the protobuf ADM generator on the example orders model and checks the factory, the protobuf
 * IDL, protoc runs through the bundled or an external compiler, the generated Java classes, and
 * the models it refuses. The static helpers are shared with ProtobufAdmGeneratorOutputTest.
 * generate creates the generator by name and calls generateClasses, and idlOnly turns off protobuf
 * class generation so protoc is not run. orders locates a file under the com/example/orders
 * directory, read returns a file's UTF-8 text after asserting it exists, parse syntax-checks a
 * Java source and count counts occurrences. Each test builds a fresh model and writes into its own
 * temporary folder.
 */
package com.prilavia.protobuf.adm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Stream;

import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.github.os72.protocjar.Protoc;
import com.prilavia.adm.AdmCollection;
import com.prilavia.adm.AdmEntity;
import com.prilavia.adm.AdmFactory;
import com.prilavia.adm.AdmModel;
import com.prilavia.adm.AdmPrimitive;
import com.prilavia.adm.IAdmGenerator;
import com.prilavia.protobuf.adm.example.ProtobufAdmGeneratorExample;
import com.sun.source.util.JavacTask;

public class ProtobufAdmGeneratorTest {

    /**
     * System property naming the directory of a protoc executable; the test that sets it clears it
     * in finally so other tests see the default.
     */
    static final String PROTOC_PATH = "nvx.adm.codegen.protoc.path";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Returns the same model after setting the directive, so it can wrap a freshly built model
     * inline.
     */
    static AdmModel idlOnly(AdmModel model) {
        model.getDirectives().setValue("generateProtobufClasses", false);
        return model;
    }

    /**
     * absolute and emptyIfNull go straight to generateClasses; the absolute-output and
     * empty-if-null tests show their effect.
     */
    static void generate(AdmModel model, File outdir, boolean absolute, boolean emptyIfNull) throws Exception {
        ProtobufAdmGenerator.create(ProtobufAdmGenerator.NAME).generateClasses(model, outdir, absolute, emptyIfNull);
    }

    static File orders(File outdir, String file) {
        return new File(outdir, "com/example/orders/" + file);
    }

    static String read(File file) throws Exception {
        // Asserting first turns a missing output into a failure that names the file, instead of an
        // I/O exception.
        assertTrue(file + " is missing", file.isFile());
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    /** Parses the file as Java (no compile: the Rumi runtime is not here) and gives its text. */
    static String parse(File file) throws Exception {
        // Needs a JDK, since the system compiler is not there on a plain runtime. Only the parse
        // phase runs, so unresolved types are no error, but any syntax error fails the test with
        // its file and line.
        final JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
        final DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<>();
        final StandardJavaFileManager files = compiler.getStandardFileManager(diagnostics, null, null);
        ((JavacTask)compiler.getTask(null, files, diagnostics, null, null, files.getJavaFileObjects(file))).parse();
        for (Diagnostic<? extends JavaFileObject> diagnostic : diagnostics.getDiagnostics()) {
            if (diagnostic.getKind() == Diagnostic.Kind.ERROR) {
                fail(file + ":" + diagnostic.getLineNumber() + ": " + diagnostic.getMessage(null));
            }
        }
        return read(file);
    }

    static int count(String text, String part) {
        // With limit -1, split keeps trailing empty pieces, so the piece count is one more than
        // the number of matches. For example, "a,b," split on "," gives 3 pieces, count 2. The
        // part is quoted so it matches literally, not as a regex.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    // ----- the factory -----

    @Test
    public void factoryHoldsTheIdsAndCreateMethodsThatTheClassesCall() throws Exception {
        // idlOnly keeps protoc out, so this test sees only the Java classes and the IDL.
        final File out = temp.newFolder();
        generate(idlOnly(ProtobufAdmGeneratorExample.buildModel()), out, false, false);
        final String factory = parse(orders(out, "OrdersFactory.java"));
        assertTrue(factory.contains("final public class OrdersFactory"));
        // Object and version factory ids, each type's id and packet id, the mapper, and create
        // methods with and without a preset UUID or grid. Order creation goes through its pool and
        // CustomerList creation through new.
        for (String member : new String[] { "OFID = 7;", "VFID = -7;", "ID_Order = 3;", "ID_Customer = 4;", "ID_CustomerList = 5;",
                "PKTID_Order =", "PKTID_Customer =", "PKTID_CustomerList =", " mapper = new ",
                "Order createOrder()", "Order createOrder(final UUID id)", "Customer createCustomer(final int grid)",
                "Customer createCustomer(final int grid, final UUID id)", "CustomerList createCustomerList()",
                "Order._entityPool.get(arg)", "new CustomerList(" }) {
            assertTrue(member, factory.contains(member));
        }
        assertFalse("embedded entities make themselves", factory.contains("createAddress"));
        // what the generated classes call of their factory
        assertTrue(parse(orders(out, "Order.java")).contains("return OrdersFactory.createOrder(id);"));
        assertTrue(parse(orders(out, "Customer.java")).contains("return OrdersFactory.createCustomer(grid, id);"));
        assertTrue(parse(orders(out, "CustomerList.java")).contains("return OrdersFactory.createCustomerList();"));
    }

    // ----- the IDL -----

    @Test
    public void idlHoldsEachTypeAndFieldAndProtocAcceptsIt() throws Exception {
        final File out = temp.newFolder();
        generate(idlOnly(ProtobufAdmGeneratorExample.buildModel()), out, false, false);
        // The expected lines cover each kind of mapping. Ints, long, double, bool and string map
        // to scalar types, created to int64, the UUID to AdmUUID, the enum and the embedded entity
        // to their full names, and the array to repeated.
        final String idl = read(orders(out, "OrdersProtocol.proto"));
        for (String line : new String[] { "package com.example.orders;", "import \"com/prilavia/adm/types/protobuf/AdmTypes.proto\";",
                "enum Color {", "RED = 1;", "message Order {", "optional int32 xRogType = 1;", "optional int32 orderId = 2;",
                "optional int64 quantity = 3;", "optional double price = 4;", "optional bool urgent = 5;", "optional int64 created = 6;",
                "optional string note = 7;", "optional com.prilavia.adm.types.protobuf.AdmUUID ref = 8;",
                "optional com.example.orders.Color color = 9;", "repeated int32 sizes = 10;", "optional com.example.orders.Address address = 11;",
                "message Address {", "message Customer {", "optional string name = 2;", "message CustomerList {", "message CustomersByName {" }) {
            assertTrue(line, idl.contains(line));
        }
        // idlOnly left protoc unrun, so the test runs the bundled protoc itself. target/classes is
        // on the proto path for the imported AdmTypes.proto, and exit code 0 means protoc accepted
        // the IDL.
        assertFalse("protoc ran", orders(out, "OrdersProtocol.java").exists());
        assertEquals(0, Protoc.runProtoc(new String[] { "--java_out=" + temp.newFolder(), "--proto_path=" + out, "--proto_path=target/classes",
                orders(out, "OrdersProtocol.proto").getPath() }));
    }

    // ----- protoc, bundled and external -----

    @Test
    public void bundledProtocWritesTheOuterClass() throws Exception {
        final File out = temp.newFolder();
        // Without idlOnly the generator runs protoc itself, the bundled one by default, and the
        // outer class named after the protocol lands beside the IDL.
        generate(ProtobufAdmGeneratorExample.buildModel(), out, false, false);
        assertTrue(parse(orders(out, "OrdersProtocol.java")).contains("public final class OrdersProtocol"));
    }

    @Test
    public void externalProtocFromThePathWritesTheOuterClass() throws Exception {
        final AdmModel model = ProtobufAdmGeneratorExample.buildModel();
        // Needs a protoc installed on the PATH, since the bundled one is turned off.
        model.setUseBundledProtoc(false);
        final File out = temp.newFolder();
        generate(model, out, false, false);
        assertTrue(parse(orders(out, "OrdersProtocol.java")).contains("public final class OrdersProtocol"));
    }

    @Test
    public void protocPathSettingWinsOverTheBundledProtoc() throws Exception {
        // The first executable named protoc in a PATH directory; the property takes its parent
        // dir.
        final File protoc = Stream.of(System.getenv("PATH").split(File.pathSeparator)).map(dir -> new File(dir, "protoc"))
                .filter(File::canExecute).findFirst().orElseThrow(() -> new AssertionError("no protoc on the PATH"));
        System.setProperty(PROTOC_PATH, protoc.getParent());
        try {
            final File out = temp.newFolder();
            final AdmModel model = ProtobufAdmGeneratorExample.buildModel();
            generate(model, out, false, false);
            assertTrue(orders(out, "OrdersProtocol.java").isFile());
            // protoc failures are collected in the model's error aggregator rather than thrown, as
            // the next test shows, so success is checked there too.
            assertTrue(model.getModelBuildErrorAggregator().getErrors().isEmpty());
        } finally {
            System.clearProperty(PROTOC_PATH);
        }
    }

    @Test
    public void externalProtocFailureIsReported() throws Exception {
        final AdmModel model = ProtobufAdmGeneratorExample.buildModel();
        model.setUseBundledProtoc(false);
        // protoc refuses an enum value used twice
        model.getEnumerations().iterator().next().addConstant("CRIMSON", 1);
        // No exception escapes. The failure must appear as exactly one aggregated error whose text
        // starts with the exit code.
        generate(model, temp.newFolder(), false, false);
        assertEquals(1, model.getModelBuildErrorAggregator().getErrors().size());
        assertTrue(model.getModelBuildErrorAggregator().getErrors().get(0).startsWith("ERROR: protoc generation returned with error code 1."));
    }

    @Test
    public void aSecondRunOfOneGeneratorFindsTheCommonIdlsExtractedFromAJar() throws Exception {
        // the host loads the plug-in from its jar, so the common IDLs are extracted to the generator's temp dir
        final File jar = temp.newFile("protos.jar");
        // Packs the two common IDLs from target/classes into the jar at their import paths.
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            for (String proto : new String[] { "google/protobuf/descriptor.proto", "com/prilavia/adm/types/protobuf/AdmTypes.proto" }) {
                out.putNextEntry(new JarEntry(proto));
                out.write(Files.readAllBytes(new File("target/classes", proto).toPath()));
            }
        }
        // The location of the generator's compiled classes, listed after the jar so the child
        // loader can define them itself.
        final URL classes = ProtobufAdmGenerator.class.getProtectionDomain().getCodeSource().getLocation();
        try (URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL(), classes }, getClass().getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                // Only the generator's package is loaded child-first, and other classes are
                // delegated as usual. findLoadedClass under the class-loading lock keeps a class
                // from being defined twice, which would throw a LinkageError.
                if (!name.startsWith(ProtobufAdmGenerator.class.getPackage().getName() + ".")) return super.loadClass(name, resolve);
                synchronized (getClassLoadingLock(name)) {
                    final Class<?> loaded = findLoadedClass(name);
                    return loaded != null ? loaded : findClass(name);
                }
            }

            @Override
            public URL getResource(String name) {
                // The loader's own URLs are searched before the parent's, so the IDLs come from
                // the jar as jar: URLs rather than from target/classes on the test classpath.
                final URL url = findResource(name);
                return url != null ? url : super.getResource(name);
            }
        }) {
            // The instance is created reflectively, so it is the child loader's copy of the
            // generator. It casts to IAdmGenerator because that interface lies outside the
            // child-first package and is shared with the parent.
            final IAdmGenerator generator = (IAdmGenerator)loader.loadClass(ProtobufAdmGenerator.class.getName()).getMethod("create", String.class).invoke(null, ProtobufAdmGenerator.NAME);
            // Two runs on one generator instance, so whatever the first run leaves in its temp dir
            // must still serve the second.
            for (int run = 0; run < 2; run++) {
                final AdmModel model = ProtobufAdmGeneratorExample.buildModel();
                final File out = temp.newFolder();
                generator.generateClasses(model, out, false, false);
                assertTrue("run " + run, orders(out, "OrdersProtocol.java").isFile());
                assertTrue("run " + run, model.getModelBuildErrorAggregator().getErrors().isEmpty());
            }
        }
    }

    // ----- the classes -----

    @Test
    public void generatedClassesParseAndHoldTheirFieldsSerializersAndDeserializers() throws Exception {
        final File out = temp.newFolder();
        generate(idlOnly(ProtobufAdmGeneratorExample.buildModel()), out, false, false);
        final List<File> sources = new ArrayList<>();
        // The seven classes expected for the example model. With idlOnly the only other file
        // written is the IDL, hence the count plus one.
        for (String name : new String[] { "OrdersFactory", "Color", "CustomerList", "CustomersByName", "Order", "Customer", "Address" }) {
            sources.add(orders(out, name + ".java"));
        }
        try (Stream<java.nio.file.Path> written = Files.walk(out.toPath())) {
            assertEquals(sources.size() + 1, written.filter(Files::isRegularFile).count());
        }
        for (File source : sources) {
            parse(source);
        }
        final String order = read(orders(out, "Order.java"));
        // Each listed Order field needs a write method on the serializer and a handle method on
        // the deserializer.
        for (String field : new String[] { "OrderId", "Quantity", "Price", "Urgent", "Created", "Note", "Color", "Sizes", "Address" }) {
            assertTrue(field, order.contains("public Serializer write" + field + "("));
            assertTrue(field, order.contains("public void handle" + field + "("));
        }
        assertTrue(order.contains("final public static class Serializer"));
        assertTrue(order.contains("final public static class Deserializer"));
        // emptyIfNull was false here, so array getters must not route through the EmptyIfNull
        // variant; the next test sets it.
        assertFalse(order.contains("return getSizesEmptyIfNull();"));
        final String map = read(orders(out, "CustomersByName.java"));
        // A string-keyed map collection extends the string map base and needs its entity to expose
        // its key.
        assertTrue(map.contains("extends RogXStringMap<Customer>"));
        assertTrue(read(orders(out, "Customer.java")).contains("public XString getXStringMapKey()"));
    }

    @Test
    public void arrayGettersGoThroughEmptyIfNullWhenAsked() throws Exception {
        final File out = temp.newFolder();
        // The last argument, emptyIfNull, is true here.
        generate(idlOnly(ProtobufAdmGeneratorExample.buildModel()), out, false, true);
        assertTrue(parse(orders(out, "Order.java")).contains("return getSizesEmptyIfNull();"));
    }

    // ----- what the generator refuses -----

    @Test
    public void refusesAFieldWithoutId() throws Exception {
        final AdmModel model = idlOnly(ProtobufAdmGeneratorExample.buildModel());
        // A field id of 0 must be refused with an IllegalStateException.
        model.getMessages().iterator().next().addField("unset", 0, new AdmPrimitive(AdmPrimitive.Type.Integer));
        try {
            generate(model, temp.newFolder(), false, false);
            fail();
        } catch (IllegalStateException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("field id must be set to a value > 0"));
        }
    }

    @Test
    public void refusesAMapWhoseEntityHasNoFieldOfItsKeyType() throws Exception {
        final AdmModel model = idlOnly(ProtobufAdmGeneratorExample.buildModel());
        final AdmFactory factory = model.getFactories().iterator().next();
        // The root entity, which the expected message names as Customer.
        final AdmEntity customer = model.getEntities().stream().filter(AdmEntity::isRoot).findFirst().get();
        // A LongMap needs a Long field in the entity it holds to use as its key. Customer has
        // none, so generation must fail.
        model.add(new AdmCollection("CustomersById", (short)8, factory, AdmCollection.Type.LongMap, customer, new AdmPrimitive(AdmPrimitive.Type.Long)));
        try {
            generate(model, temp.newFolder(), false, false);
            fail();
        } catch (IllegalStateException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("No key field of type 'Long' in entity 'com.example.orders.Customer'"));
        }
    }
}
