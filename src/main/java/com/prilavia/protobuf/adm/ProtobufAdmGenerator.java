/*
 * Turns an ADM model into Java sources by way of Protocol Buffers. It writes a .proto IDL for the
 * model and, when the generateProtobufClasses directive is set, runs protoc on it, either as an
 * external process or through the bundled protoc-jar runner; it then drives the factory,
 * enumeration, collection, message and entity class generators. The IDL files of imported models
 * are searched for on the class path, in external proto dirs, in a per-instance temp folder and in
 * the output dir. IDL files found inside jars are extracted to disk so protoc can read them, and
 * the package root of each one becomes a --proto_path entry. The locations of the descriptor and
 * AdmTypes IDL files are cached in fields: generateClasses resolves them first, then clears them
 * and deletes the temp folder in its finally block.
 */
package com.prilavia.protobuf.adm;

import com.github.os72.protocjar.Protoc;
import com.prilavia.adm.AdmCollection;
import com.prilavia.adm.AdmEntity;
import com.prilavia.adm.AdmEnumeration;
import com.prilavia.adm.AdmFactory;
import com.prilavia.adm.AdmMessage;
import com.prilavia.adm.AdmModel;
import com.prilavia.adm.AdmModelImport;
import com.prilavia.adm.AdmSourceCodeBuilder;
import com.prilavia.adm.EAdmException;
import com.prilavia.adm.IAdmGenerator;
import com.prilavia.build.codegen.CgSourceCodeErrorAggregator;
import com.prilavia.config.Config;
import com.prilavia.trace.Tracer;
import com.prilavia.util.UtlFile;
import com.prilavia.util.UtlThrowable;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.UUID;

/**
 * Instances come only from create. The cached common-IDL fields and the temp folder make an
 * instance stateful for the length of one generateClasses call.
 */
public final class ProtobufAdmGenerator implements IAdmGenerator {

	private final String name;
	private final Tracer tracer;
	/**
	 * A random UUID subfolder under the user home, so separate instances use separate folders.
	 * resolveImportedIdl searches it as a lookup location, and the common IDL files are extracted
	 * into it. It is deleted at the end of every generateClasses call.
	 */
	private final File resolvedIdlTempDir;

	/**
	 * Returned by doProtobufIDLGeneration. importIdlTempFolder is set only when a temp folder was
	 * actually created, so deleteImportIdlTempFolder does nothing when imported IDLs went to the
	 * main output dir.
	 */
	private final class ProtobufIDLGenerationInfo {
		File importIdlTempFolder;
		File importedIdlOutputFolder;
		String idlFullFilename;

		// delete the temp folder of the imported IDLs if we used one
		void deleteImportIdlTempFolder() throws IOException {
			if (importIdlTempFolder != null && importIdlTempFolder.exists()) {
				UtlFile.deleteDirectory(importIdlTempFolder);
			}
		}
	}

	/**
	 * A line-based scan of a .proto file that reads only the package and import statements. It
	 * expects each statement on its own line ending in a semicolon, since the last character is
	 * dropped. For example, the file C.proto containing "package a.b;" gives packageName a.b and
	 * qualifiedName a.b.C.
	 */
	private final class IdlParser {
		String qualifiedName;
		String packageName;
		String modelName;
		HashSet<String> imports = new HashSet<>();

		public IdlParser(File idlFile) throws IOException {
			modelName = idlFile.getName();
			if (modelName.endsWith(".proto")) {
				// The .proto suffix is stripped so that modelName lines up with the outer class
				// names used in resolveImportedIdl paths.
				modelName = modelName.substring(0, modelName.length() - ".proto".length());
			}

			BufferedReader reader = new BufferedReader(new FileReader(idlFile));
			try {
				String line = null;
				while ((line = reader.readLine()) != null) {
					line = line.trim();

					// parse the package
					if (line.startsWith("package")) {
						packageName = line.substring("package".length());
						packageName = packageName.trim();
						// Drops the trailing semicolon, so "package a.b;" becomes "a.b".
						packageName = packageName.substring(0, packageName.length() - 1);
					} 

					// parse imports
					else if (line.startsWith("import")) {
						String importName = line.substring("import".length());
						importName = importName.trim();
						// For the line import "x/Y.proto"; this leaves "x/Y.proto" with its
						// quotes, and the loop below strips matching quote pairs to give
						// x/Y.proto.
						importName = importName.substring(0, importName.length() - 1);

						// clean up string quotes
						while (importName.startsWith("\"") && importName.endsWith("\"")) {
							importName = importName.substring(1, importName.length() - 1);
						}

						// add it
						imports.add(importName);
					}
				}
			} finally {
				reader.close();
			}

			// With no package statement, packageName is the empty string rather than null.
			// getBaseDirFromResourceDirectory then counts zero levels and returns the file's own
			// directory.
			if (packageName == null) {
				packageName = "";
				qualifiedName = modelName; 
			} else {
				qualifiedName = packageName + "." + modelName;
			}
			tracer.log("Parsed import idl '" + idlFile + "' qualifiedName: " + qualifiedName+ ", imports: " + imports, Tracer.Level.DEBUG);
		}
	}

	/**
	 * Shared static formatter, used only for the timestamp in the generated IDL header.
	 */
	private static final DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);

	private final ProtobufAdmFactoryGenerator factoryGenerator;
	private final ProtobufAdmNodeGenerator nodeGenerator;

	/**
	 * These four fields cache the common IDL files. A non-null base dir marks that file as already
	 * resolved, and generateClasses resets both base dirs in its finally block.
	 */
	private File googleDescriptorIDLFile;
	private File googleDescriptorIDLFileBaseDir;
	private File admTypesIDLFile;
	private File admTypesIDLFileBaseDir;

	public static final String NAME = "protobuf";

	private ProtobufAdmGenerator(String name) {
		this.name = name;
		this.tracer = Tracer.get("nv.adm");
		this.resolvedIdlTempDir = new File(System.getProperty("user.home") + File.separator + ".nvx" + File.separator + "adm" + File.separator + "protoc" + File.separator + UUID.randomUUID().toString());
		this.factoryGenerator = new ProtobufAdmFactoryGenerator();
		this.nodeGenerator = new ProtobufAdmNodeGenerator();
	}

	public static final IAdmGenerator create(String name) throws EAdmException {
		return new ProtobufAdmGenerator(name);
	}

	/**
	 * Derives the root from the model's own namespace, for directories that hold the model's files
	 * directly.
	 */
	private final File getBaseDirFromAbsolute(AdmModel model, File outdir) throws EAdmException {
		return getBaseDirFromResourceDirectory(model.getNamespace(), outdir);
	}

	/**
	 * Checks that the directory path ends with the namespace written as a path, then walks up one
	 * parent per namespace segment. For example, /out/a/b/c with namespace a.b.c gives 3 tokens
	 * and returns /out. An empty namespace returns the directory unchanged, and a mismatch throws
	 * EAdmException.
	 */
	private final File getBaseDirFromResourceDirectory(String namespace, File directory) throws EAdmException {
		File baseDir = directory.getAbsoluteFile();
		StringTokenizer tok = new StringTokenizer(namespace, ".");
		int packageLevels = tok.countTokens();
		if (!baseDir.getAbsolutePath().endsWith(namespace.replace('.', File.separatorChar))) {
			throw new EAdmException("Output directory does not match namespace: " + baseDir + " doesn't correspond to " + namespace);
		}
		for (int i = 0; i < packageLevels; i++) {
			baseDir = baseDir.getParentFile();
		}
		return baseDir;
	}

	/**
	 * Looks for namespace/outer-class .proto in this order: this class's loader, the context
	 * loader, the external proto dirs, resolvedIdlTempDir, then outDir. The file-based locations
	 * are checked only when the class path misses. The result is null, with a warning, when
	 * nothing is found.
	 */
	private final File resolveImportedIdl(AdmModel model, String namespace, String protobufOuterClassName, File outDir, File resolveDir) throws Exception {
		// For example, namespace a.b and outer class C give "a/b/C.proto". Slashes already in the
		// namespace pass through unchanged.
		String protoResourcePath = namespace.replace('.','/') + "/" + protobufOuterClassName + ".proto";
		if (tracer.debug) {
			tracer.log("Resolving protobuf idl: " + protoResourcePath, Tracer.Level.DEBUG);
		}
		File resolved = null;

		// try resolving from classpath first
		URL url = getClass().getClassLoader().getResource(protoResourcePath);
		// Falls back to the thread context loader when this class's own loader cannot see the
		// resource.
		if (url == null) {
			url = Thread.currentThread().getContextClassLoader().getResource(protoResourcePath);
		}

		// if not found, check to see if we have external proto dirs
		if (url == null && model.getExternalProtoDirs() != null) {
			// The directories are checked in order and the first one holding the file wins. An
			// entry that is not a directory aborts with IllegalArgumentException.
			for (File ext : model.getExternalProtoDirs()) {
				if (!ext.isDirectory()) {
					throw new IllegalArgumentException("External protodir '" + ext + "' is not a directory");
				}
				resolved =  new File(ext, protoResourcePath);
				if (!resolved.exists()) resolved = null;
				else break;
			}
		}

		// try the global resolve dir
		if (resolved == null && url == null && resolvedIdlTempDir.exists() && resolvedIdlTempDir.isDirectory()) {
			// The folder is checked only if it exists yet, since it is created only when something
			// is extracted into it.
			resolved = new File(resolvedIdlTempDir, protoResourcePath);
			if (!resolved.exists()) resolved = null;
		}


		// then the output dir
		if (outDir != null && resolved == null && url == null) {
			resolved = new File(outDir, protoResourcePath);
			if (!resolved.exists()) resolved = null;
		}

		// if we were able to locate on the classpath, decide how to return
		if (url != null) {
			// A class-path hit overrides any file lookup: the later branch either extracts the
			// resource or maps it directly to a file.
			if (tracer.debug) {
				tracer.log("Resolved protobuf idl: " + url, Tracer.Level.DEBUG);
			}

			// if not on filesystem, then extract to the resolve dir
			if (url.toURI().toString().contains(".jar!") || !url.toURI().getScheme().equals("file")) {
				// Resources inside a jar or under any non-file URL scheme cannot be handed to
				// protoc directly, so they are copied out to disk.
				if (tracer.debug) {
					tracer.log("Extracting protobuf idl: " + url + " to " + resolveDir, Tracer.Level.DEBUG);
				}


				// When no resolveDir is given, a packaged resource is not extracted and resolved
				// stays null, so the method returns null.
				if (resolveDir != null) {
					resolved = new File(resolveDir, protoResourcePath);
					try {
						URLConnection connection = url.openConnection();
						// The resource's last-modified time decides whether an existing extracted
						// copy is still current.
						long embeddedTimestamp = connection.getLastModified();
						boolean extract = true;

						if (!resolved.exists()) {
							resolved.getParentFile().mkdirs();
							resolved.createNewFile();
						} else {
							if (tracer.debug) {
								tracer.log("Source idl last modified : " + new Date(embeddedTimestamp), Tracer.Level.DEBUG);
							}
							if (tracer.debug) {
								tracer.log("Target idl last modified : " + new Date(resolved.lastModified()), Tracer.Level.DEBUG);
							}

							// Re-extracts only when the copy on disk is older than the packaged
							// resource. Equal timestamps keep the existing file, because the
							// timestamp is set to match after each extraction.
							if (resolved.lastModified() < embeddedTimestamp) {
								if (tracer.debug) {
									tracer.log("Overwriting stale idl " + resolved.toString() + "(" + new Date(resolved.lastModified()) + " older than " + new Date(embeddedTimestamp), Tracer.Level.DEBUG);
								}
								resolved.delete();
								// If the first delete does not take, retries up to 5 more times
								// with 1 s pauses, so this waits at most about 5 seconds before
								// creating the file again.
								for (int i = 0; resolved.exists() && i < 5; i++) {
									Thread.sleep(1000);
									resolved.delete();
								}
								resolved.createNewFile();
							} else {
								extract = false;
							}
						}

						if (extract) {
							BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(resolved));             
							try {
								BufferedInputStream bis = new BufferedInputStream(url.openStream());
								try {        
									// Copies one byte at a time through buffered streams, flushing
									// when read returns -1 at end of stream.
									while (true) {
										int byteValue = bis.read();
										if (byteValue == -1) {
											bos.flush();
											break;
										}
										bos.write(byteValue);
									}
								} finally {
									bis.close();
								}
							} finally {
								bos.close();
							}
							// Stamps the copy with the resource's time so the staleness check
							// above skips it next time.
							resolved.setLastModified(embeddedTimestamp);
						}
					} catch (IOException ioe) {
						throw new Exception("There was an error extracting proto file '" + url + "': " + ioe.getMessage(), ioe);
					}
				}
			} 

			// otherwise is on filesystem so can just resolve
			else {
				// A plain file URL maps straight to a File. If the file is missing, resolved is
				// null.
				resolved = new File(url.toURI());
				if (!resolved.exists()) resolved = null;
			}
		}

		if (resolved == null) {
			tracer.log("Failed to resolve protobuf idl: " + protoResourcePath, Tracer.Level.WARNING);
		} else if (tracer.debug) {
			tracer.log("Resolved " + resolved, Tracer.Level.DEBUG);
		}
		return resolved;
	}

	/**
	 * Writes the model's IDL in this order: the header, the package, the direct imports, the
	 * transitive imports not already declared, the AdmTypes import, then the enumerations,
	 * messages, entities and collections, each preceded by a blank line. Afterwards it copies the
	 * file to the separate proto output dir and to the bundle dir when these are set.
	 */
	private final File generateProtobufIDL(AdmModel model, File outdir, File importedIdlOutputFolder, File modelBundleOutputDirectory, boolean absolute) throws Exception {
		PrintWriter writer = null;
		String idlFilename = model.getProtobufOuterClassName() + ".proto";
		File idlFile = null;
		try {
			// In absolute mode the IDL goes straight into outdir. Otherwise it goes under the
			// namespace path, so outdir gen with namespace a.b gives gen/a/b/C.proto.
			String idlOutputDir = absolute ? outdir.getAbsolutePath() : outdir + File.separator + model.getNamespace().replace(".", File.separator);
			String idlFullFilename = idlOutputDir + File.separator + idlFilename;
			idlFile = new File(idlFullFilename);
			if (!idlFile.exists()) {
				idlFile.getParentFile().mkdirs();
				idlFile.createNewFile();				
			}
			// PrintWriter truncates any existing file, so the createNewFile above only matters for
			// making the parent directories.
			writer = new PrintWriter(idlFullFilename);
			try {
				writer.println("// ****************************************************************************");
				writer.println("// ******** THIS FILE WAS GENERATED BY RUMI CODE GENERATION TOOLS *************");
				// The date is padded to 56 characters so the closing asterisks line up with the
				// other header lines.
				writer.println("// ******** ON " + String.format("%-56s", dateFormat.format(new Date())) + "***");
				writer.println("// ****************************************************************************");

				if (model.getNamespace() != null) {
					writer.println("package " + model.getNamespace() + ";");
				} 

				// Generate imports (for any imported models).
				Collection<AdmModelImport> imports = model.getModelImports();
				// With no direct imports, the whole block is skipped, including the transitive
				// imports.
				if (imports.size() > 0) {
					HashSet<String> included = new HashSet<>();
					writer.println("");
					for (AdmModelImport modelImport : imports) {
						AdmModel importedModel = modelImport.getModel();
						String importPath = importedModel.getNamespace().replace(".", "/") + "/" + importedModel.getProtobufOuterClassName();
						included.add(importPath);
						if (tracer.debug) tracer.log("Adding import idl " + importPath, Tracer.Level.DEBUG);
						writer.println("import \"" + importPath + ".proto" + "\";");
					}

					// add in transitive imports
					for (AdmModelImport modelImport : model.getTransitiveFieldImportModels().values()) {
						// Transitive imports are declared only when their path is not in the
						// included set, so a model reached both directly and transitively is
						// imported once.
						AdmModel importedModel = modelImport.getModel();
						String importPath = importedModel.getNamespace().replace(".", "/") + "/" + importedModel.getProtobufOuterClassName();

						if (!included.contains(importPath)) {
							if (tracer.debug) tracer.log("Adding transitively imported idl " + importPath, Tracer.Level.INFO);
							writer.println("import \"" + importPath + ".proto" + "\";");
						} else {
							if (tracer.debug) tracer.log("Skipping transitively imported idl " + importPath + " (already declared)", Tracer.Level.INFO);
						}
					}					
				}

				// import the adm types
				writer.println("import \"com/prilavia/adm/types/protobuf/AdmTypes.proto\";");

				// Generate all enumerations.
				Iterator<AdmEnumeration> enumIterator = model.getEnumerations().iterator();
				while (enumIterator.hasNext()) {
					writer.println("");
					enumIterator.next().generateProtobufIDL(writer);
				}

				// Generate all messages.
				Iterator<AdmMessage> messageIterator = model.getMessages().iterator();
				while (messageIterator.hasNext()) {
					writer.println("");
					nodeGenerator.generateProtobufIDL(messageIterator.next(), writer);
				}

				// Generate all entities 
				Iterator<AdmEntity> entityIterator = model.getEntities().iterator();
				while (entityIterator.hasNext()) {
					writer.println("");
					nodeGenerator.generateProtobufIDL(entityIterator.next(), writer);
				}				

				// Generate all collections.
				Iterator<AdmCollection> collIterator = model.getCollections().iterator();
				while (collIterator.hasNext()) {
					writer.println("");
					nodeGenerator.generateProtobufIDL(collIterator.next(), writer);
				}
			} finally {
				// Closing first flushes the writer, so the copies below see the whole file. Being
				// in the finally block, the copies run even when writing threw.
				writer.close();

				// handle separate proto output dir
				if (model.getProtobufIDLOutputDir() != null) {
					// The copy keeps the namespace directory layout under the configured proto
					// output dir and keeps the same file name.
					File target = new File(model.getProtobufIDLOutputDir() + File.separator + model.getNamespace().replace(".", File.separator), idlFile.getName());
					if (!target.getParentFile().exists()) target.getParentFile().mkdirs();
					UtlFile.copyFile(idlFile, target);
				}

				// handle model bundle output
				if (modelBundleOutputDirectory != null) {
					// The bundle directory gets the IDL laid out by namespace under the same file
					// name.
					UtlFile.copyFileWithNamespaceToDirectory(idlFile, modelBundleOutputDirectory, model.getNamespace(), idlFilename);
				}
			}

			return idlFile;
		} catch (IOException e) {
			throw new EAdmException("Failed to create protobuf IDL file '" + idlFilename + "' [" + e.toString() + "]", e);
		}
	}

	/**
	 * The top-level call passes skipExisting=false and skipResolve=true, so the model's IDL is
	 * always generated. The recursive calls for imports pass true and false, so an imported
	 * model's IDL is generated only if resolveImportedIdl finds none. Returns the IDL file of the
	 * model passed in.
	 */
	private final File generateOrResolveProtobufIDL(AdmModel model, File outdir, File importedIdlOutputFolder, File modelBundleOutputDirectory, boolean absolute, boolean skipExisting, boolean skipResolve) throws Exception {
		String idlFilename = model.getProtobufOuterClassName() + ".proto";
		File idlFile = null;
		try {
			// try to resolve the idl (relevant only to imports)
			if (!skipResolve) {
				// Imported IDLs that are extracted from the class path land in
				// importedIdlOutputFolder.
				idlFile = resolveImportedIdl(model, model.getNamespace(), model.getProtobufOuterClassName(), outdir, importedIdlOutputFolder);
			}

			// if not resolved -- or we're regenerating imports then go ahead and generate it
			if (idlFile == null || !skipExisting)  {
				// With a resolved file and skipExisting set, the else branch reuses that file and
				// only copies it into the bundle dir.
				idlFile = generateProtobufIDL(model, outdir, importedIdlOutputFolder, modelBundleOutputDirectory, absolute);
			} else {
				if (modelBundleOutputDirectory != null) {
					// An existing bundle copy is left alone, so a model imported by several others
					// is copied once.
					File target = UtlFile.newFileWithNamespace(modelBundleOutputDirectory, model.getNamespace(), model.getProtobufOuterClassName() + ".proto");
					if (!target.exists()) {
						if (!target.getParentFile().exists()) {
							target.getParentFile().mkdirs();
						}
						UtlFile.copyFile(idlFile, target);
					}
				}
			}

			// recursively handle imports
			for (AdmModelImport modelImport : model.getModelImports()) {
				// Walks imports of imports, with each level resolving before generating.
				generateOrResolveProtobufIDL(modelImport.getModel(), outdir, importedIdlOutputFolder, modelBundleOutputDirectory, absolute, true, false);
			}

			return idlFile;
		} catch (IOException e) {
			throw new EAdmException("Failed to create protobuf IDL file '" + idlFilename + "' [" + e.toString() + "]", e);
		}
	}

	/**
	 * Builds the set of proto root directories a resolved IDL needs, following its import
	 * statements recursively. alreadyResolved holds qualified names: it stops repeat visits and is
	 * shared across the whole walk. A parse or base-dir failure is logged and returns an empty set
	 * instead of throwing.
	 */
	private final Collection<File> recursivelyResolveRawImportedIdl(AdmModel model, File protoImport, File outDir, File targetDir, Set<String> alreadyResolved) {
		HashSet<File> rc = new HashSet<>();
		if (alreadyResolved == null) alreadyResolved = new HashSet<>();

		IdlParser parsed = null;
		try {
			parsed = new IdlParser(protoImport);
			// A file already visited contributes nothing, not even its own base dir, since the
			// first visit added it.
			if (alreadyResolved.contains(parsed.qualifiedName)) {
				return rc;
			}
			alreadyResolved.add(parsed.qualifiedName);

			File importBaseDir = getBaseDirFromResourceDirectory(parsed.packageName, protoImport.getParentFile());
			tracer.log("Resolved raw imported idl from '" + protoImport + "' base: '" + importBaseDir + "'", Tracer.Level.DEBUG);
			rc.add(importBaseDir);
		} catch (Throwable thrown) {
			tracer.log("Failed to parse imported proto for " + protoImport  + ": " + thrown.getMessage() + " " + UtlThrowable.prepareStackTrace(thrown), Tracer.Level.WARNING);
			return rc;
		}

		// add in transitive imports
		for (String nestedImport : parsed.imports) {
			// AdmTypes and descriptor imports are skipped here because their roots are added
			// separately from the cached common-IDL base dirs.
			if (nestedImport == null || 
					nestedImport.startsWith("com/prilavia/adm/types/protobuf/AdmTypes") || 
					nestedImport.startsWith("google/protobuf/descriptor")) continue;

			// parse namespace and model name
			int packageDelim = nestedImport.lastIndexOf("/");
			// Splits at the last slash: "a/b/C.proto" gives namespace "a/b" and model name "C".
			// resolveImportedIdl uses the slash form of the namespace unchanged.
			String importNamespace = "",
					importModelName = "";
			if (packageDelim >= 0) {
				importNamespace = nestedImport.substring(0, packageDelim);
				importModelName = nestedImport.substring(packageDelim + 1);
				if (importModelName.endsWith(".proto")) {
					importModelName = importModelName.substring(0, importModelName.length() - ".proto".length()); 
				}
			} else {
				importModelName = nestedImport;
			}

			// try to resolve it
			try {
				// Each nested import is resolved with the same lookup order as model imports. A
				// failure is logged and the remaining imports still get processed.
				File nestedProto = resolveImportedIdl(model, importNamespace, importModelName, outDir, targetDir);
				if (nestedProto != null) {
					rc.addAll(recursivelyResolveRawImportedIdl(model, nestedProto, outDir, targetDir, alreadyResolved));
				} else {
					tracer.log("Failed to resolve raw imported idl from '" + nestedImport + "'", Tracer.Level.WARNING);
				}
			} catch (Exception e) {
				tracer.log("Failed to resolved nested raw import proto '" + nestedImport  + "': " + e.getMessage() + " " + UtlThrowable.prepareStackTrace(e), Tracer.Level.WARNING);
			}
		}
		return rc;
	}

	/**
	 * Resolves an imported model's IDL and returns its root, computed from the model's namespace,
	 * plus the roots of everything that IDL imports. A missing IDL prints a warning to stderr and
	 * yields an empty set.
	 */
	private final Collection<File> recursivelyResolveImportIdl(AdmModel model, File outDir, File targetDir, Set<String> alreadyResolved) throws Exception {
		HashSet<File> rc = new HashSet<>();
		tracer.log("Resolving imported idl for " + model.getNamespace().replace('.', '/') + "/" + model.getProtobufOuterClassName() + ".proto", Tracer.Level.DEBUG);

		File proto = resolveImportedIdl(model, model.getNamespace(), model.getProtobufOuterClassName(), outDir, targetDir);
		if (proto != null) {
			File importBaseDir = getBaseDirFromAbsolute(model, proto.getParentFile());
			tracer.log("Resolved '" + proto + "' base: '" + importBaseDir + "'", Tracer.Level.DEBUG);
			rc.add(importBaseDir);

			// buildProtocCommand passes one set shared by all imports, so an IDL reached through
			// several imports is walked once.
			if (alreadyResolved == null) alreadyResolved = new HashSet<>();
			rc.addAll(recursivelyResolveRawImportedIdl(model, proto, outDir, targetDir, alreadyResolved));
		} else {
			System.err.println("WARN: Couldn't find imported protobuf file: " + model.getNamespace().replace('.','/') + "/" + model.getProtobufOuterClassName() + ".proto");
		}

		return rc;
	}

	/**
	 * Chooses where imported IDLs are written, then generates the model's own IDL. The path of
	 * that file is returned in the info object, along with any temp folder the caller must delete.
	 */
	private final ProtobufIDLGenerationInfo doProtobufIDLGeneration(AdmModel model, File outdir, boolean absolute) throws Exception {
		if (tracer.debug) {
			tracer.log("Generating protobuf IDL to '" + outdir.getAbsolutePath() + "...", Tracer.Level.DEBUG);
		}

		ProtobufIDLGenerationInfo ret = new ProtobufIDLGenerationInfo();

		// by default, use the main out dir as the place to generate imported protobuf IDLs.
		ret.importedIdlOutputFolder = outdir;

		// but if imported protos should not be copied to the output dir, then
		// we generate the imported IDLs to a temp folder instead.
		if (!model.isCopyImportedProtosToOutputDir()) {
			// The temp file only serves to locate the system temp directory. It is deleted at
			// once, and a sibling folder named with nanoTime is created.
			File tempFile = File.createTempFile("admtemp", Long.toString(System.nanoTime()));
			tempFile.deleteOnExit();
			tempFile.delete();
			ret.importIdlTempFolder = new File(tempFile.getParentFile(), "adm" + Long.toString(System.nanoTime()));
			if (!ret.importIdlTempFolder.mkdirs()) {
				// If the folder cannot be created, imported IDLs fall back to the main output dir
				// and the temp folder is never deleted later.
				tracer.log("Failed to create temporary idl output folder: " + ret.importIdlTempFolder, Tracer.Level.WARNING);
			} else {
				ret.importedIdlOutputFolder = ret.importIdlTempFolder;
			}
		}

		// perform IDL generation
		File modelBundleOutputDirectory = (File)model.getDirectives().getValue("modelBundleOutputDir");
		// The modelBundleOutputDir directive is expected to hold a File. Null means no bundle
		// copies are made.
		ret.idlFullFilename =  generateOrResolveProtobufIDL(model, outdir, ret.importedIdlOutputFolder, modelBundleOutputDirectory, absolute, false, true).getAbsolutePath();
		return ret;
	}

	/**
	 * Resolves descriptor.proto and AdmTypes.proto, extracting packaged copies into
	 * resolvedIdlTempDir. It stores each file with its root directory, two levels up for
	 * google/protobuf/descriptor.proto. Each is resolved only while its base dir is null, and a
	 * missing file throws.
	 */
	private final void resolveCommonIDLFiles(AdmModel model, File outDir) throws Exception {
		if (googleDescriptorIDLFileBaseDir == null) {
			googleDescriptorIDLFile = resolveImportedIdl(model, "google.protobuf", "descriptor", outDir, resolvedIdlTempDir);
			if (googleDescriptorIDLFile == null) {
				throw new Exception("Failed to resolve google.protobuf.descripto.proto");
			}
			googleDescriptorIDLFileBaseDir = getBaseDirFromResourceDirectory("google.protobuf", googleDescriptorIDLFile.getParentFile());
		}

		if (admTypesIDLFileBaseDir == null) {
			admTypesIDLFile = resolveImportedIdl(model, "com.prilavia.adm.types.protobuf", "AdmTypes", outDir, resolvedIdlTempDir);
			if (admTypesIDLFile == null) {
				throw new Exception("Failed to resolve com.prilavia.adm.types.protobuf.AdmTypes.proto");
			}
			admTypesIDLFileBaseDir = getBaseDirFromResourceDirectory("com.prilavia.adm.types.protobuf", admTypesIDLFile.getParentFile());
		}		
	}

	/**
	 * Requires resolveCommonIDLFiles to have run, since it copies from the cached files. It does
	 * nothing without a bundle directive and never overwrites copies already in the bundle.
	 */
	private final void copyCommonIDLFilesToBundleDir(AdmModel model) throws Exception {
		File modelBundleOutputDirectory = (File)model.getDirectives().getValue("modelBundleOutputDir");
		if (modelBundleOutputDirectory != null) {				
			// copy descriptor.proto (if missing in bundle)
			File descriptorTargetIDL = UtlFile.newFileWithNamespace(modelBundleOutputDirectory, "google.protobuf", "descriptor.proto");
			if (!descriptorTargetIDL.exists()) {
				if (!descriptorTargetIDL.getParentFile().exists()) {
					descriptorTargetIDL.getParentFile().mkdirs();
				}
				UtlFile.copyFile(googleDescriptorIDLFile, descriptorTargetIDL);
			}

			// copy AdmTypes.proto (if missing in bundle)			
			File admTypesTargetIDL = UtlFile.newFileWithNamespace(modelBundleOutputDirectory, "com.prilavia.adm.types.protobuf", "AdmTypes.proto");
			if (!admTypesTargetIDL.exists()) {
				if (!admTypesTargetIDL.getParentFile().exists()) {
					admTypesTargetIDL.getParentFile().mkdirs();
				}
				UtlFile.copyFile(admTypesIDLFile, admTypesTargetIDL);
			}
		}
	}

	private final boolean useBundledProtoc(AdmModel model) {
		// the protoc path setting wins over the model's choice of the bundled protoc
		return model.isUseBundledProtoc() && Config.getValue("nvx.adm.codegen.protoc.path") == null;
	}

	private final List<String> buildProtocCommand(AdmModel model, String idlFullFilename, File importedIdlOutputFolder, File baseDir, File outDir, boolean absolute) throws Exception {

		List<String> command = new LinkedList<String>();

		// add protoc itself
		if (!useBundledProtoc(model)) {
			// Without a configured path, the bare name protoc is run. With a configured directory
			// /opt/bin, the command starts with /opt/bin/protoc. In the bundled case no program
			// name is added, because Protoc.runProtoc takes only the arguments.
			String protocPath = Config.getValue("nvx.adm.codegen.protoc.path", null); 
			command.add(protocPath == null ? "protoc" : protocPath + File.separator + "protoc");
		}

		// add java out
		command.add("--java_out=" + outDir.getAbsolutePath());

		// add proto paths
		HashSet<File> pathFiles = new HashSet<>();

		// In absolute mode the IDL sits directly in outdir rather than under its namespace path,
		// so its own directory is added as the first proto path.
		if (absolute) {
			File absOutDir = new File(idlFullFilename).getParentFile();
			command.add("--proto_path=" + absOutDir.getAbsolutePath());
			pathFiles.add(absOutDir);
		} 

		if (!pathFiles.contains(baseDir)) {
			command.add("--proto_path=" + baseDir.getAbsolutePath());
			pathFiles.add(baseDir);
		}

		// resolve and add imports protos dir
		if (!model.getModelImports().isEmpty()) {
			// pathFiles deduplicates the proto paths by File equality, so a root shared by several
			// imports appears once.
			HashSet<String> alreadyResolved = new HashSet<>();
			for (AdmModelImport modelImport : model.getModelImports()) {

				// resolve imported idls
				for (File importDir : recursivelyResolveImportIdl(modelImport.getModel(), outDir, importedIdlOutputFolder, alreadyResolved)) {
					// Import roots come from recursivelyResolveImportIdl, which follows each
					// imported model's IDL and its raw import statements.
					if (!pathFiles.contains(importDir)) {
						command.add("--proto_path=" + importDir);
						pathFiles.add(importDir);
					}
				}
			}
		}

		// handle external protos
		if (model.getExternalProtoDirs() != null) {
			// The external dirs are added after the import roots. As in resolveImportedIdl, a
			// non-directory entry aborts with IllegalArgumentException.
			for (File ext : model.getExternalProtoDirs()) {
				if (!ext.isDirectory()) {
					throw new IllegalArgumentException("External protodir '" + ext + "' is not a directory");
				}
				if (!pathFiles.contains(ext)) {
					command.add("--proto_path=" + ext.getAbsolutePath());
					pathFiles.add(ext);
				}
			}
		}

		// add well-known protos directory
		if (googleDescriptorIDLFileBaseDir != null && !pathFiles.contains(googleDescriptorIDLFileBaseDir)) {
			// The descriptor and AdmTypes roots come last among the paths and are added only once
			// resolveCommonIDLFiles has set them.
			command.add("--proto_path=" + googleDescriptorIDLFileBaseDir.getAbsolutePath());
			pathFiles.add(googleDescriptorIDLFileBaseDir);
		}

		// add admtypes protos directory
		if (admTypesIDLFileBaseDir != null && !pathFiles.contains(admTypesIDLFileBaseDir)) {
			command.add("--proto_path=" + admTypesIDLFileBaseDir.getAbsolutePath());
			pathFiles.add(admTypesIDLFileBaseDir);
		}

		// finally add the idl itself
		command.add(idlFullFilename);

		// The IDL file is the final argument, after all options.
		return command;
	}


	private final void doProtobufGeneration(AdmModel model, File baseDir, File outDir, boolean absolute) throws Exception {
		// check for well known protos and admtype protos and resolve if not yet done so
		if (googleDescriptorIDLFileBaseDir == null || admTypesIDLFileBaseDir == null) {
			// The common files are resolved here only if a base dir is still unset.
			// generateClasses normally resolves them first.
			resolveCommonIDLFiles(model, outDir);
		}

		// gen protobuf idl (also takes care of any copying to the bundle dir)
		ProtobufIDLGenerationInfo idlGenerationInfo = doProtobufIDLGeneration(model, outDir, absolute);
		// The folder chosen for imported IDLs is passed on so the import resolution inside
		// buildProtocCommand extracts into the same place.
		File importedIdlOutputFolder = idlGenerationInfo.importedIdlOutputFolder;
		String idlFullFilename = idlGenerationInfo.idlFullFilename;

		// generate protoc command
		List<String> command = buildProtocCommand(model, idlFullFilename, importedIdlOutputFolder, baseDir, outDir, absolute);

		// useBundledProtoc is consulted again here, so the command layout and the way it is run
		// always agree.
		int exitCode;
		if (!useBundledProtoc(model)) {
			// exec protoc command
			ProcessBuilder pb = new ProcessBuilder(command);
			// Merging stderr into stdout and reading it to the end before waitFor keeps protoc
			// from blocking on a full output pipe. The output is traced only in debug mode.
			pb.redirectErrorStream(true);
			Process process = pb.start();

			// write protoc output if debug enabled
			InputStream is = process.getInputStream();
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);
			try {
				String line;
				while ((line = br.readLine()) != null) {
					if (tracer.debug) tracer.log("[protoc output]" + line, Tracer.Level.DEBUG);
				}
			} finally {
				br.close();
			}
			exitCode = process.waitFor();
		} else {
			// The in-process runner gets the same argument list as the external command, minus the
			// program name.
			exitCode = Protoc.runProtoc(command.toArray(new String[0]));
		}
		// A non-zero exit is logged and, when the model has an aggregator, recorded as an ERROR.
		// It is not thrown, so Java class generation still follows.
		if (exitCode != 0) {
			StringBuilder protocCommand = new StringBuilder();
			for (String part : command) {
				protocCommand.append(part).append(" ");
			}
			tracer.log("protoc generation returned with error code " + exitCode + ". Command issued was:\n" + protocCommand, Tracer.Level.SEVERE);
			if (model.getModelBuildErrorAggregator() != null) {
				model.getModelBuildErrorAggregator().add("protoc generation returned with error code " + exitCode + ". Command issued was:\n" + protocCommand, CgSourceCodeErrorAggregator.Severity.ERROR, model.getCodeSource(), null);
			}
		}

		// if absolute output, move to the root
		if (absolute && model.getNamespace() != null) {
			// In absolute mode protoc still writes the outer class under the namespace
			// directories, so it is copied to the location resolved with no namespace and the
			// namespaced copy is deleted.
			String idlName = model.getProtobufOuterClassName();
			File genFile = AdmModel.resolveAbsoluteClassFile(outDir, model.getNamespace(), idlName);
			UtlFile.copyFile(genFile, AdmModel.resolveAbsoluteClassFile(outDir, null, idlName));
			genFile.delete();
		}

		// delete temp folder if we used one
		idlGenerationInfo.deleteImportIdlTempFolder();
	}

	private final boolean generatePacketTypePerObjectType(String encodingType) {
		// xbuf and xbuf2 both have a packet per object type
		return encodingType.equalsIgnoreCase("xbuf") || encodingType.equalsIgnoreCase("xbuf2");
	}

	@Override
	public final String getName() {
		return this.name;
	}

	@Override
	public final short getMaxFieldId() {
		// Field ids may go up to 32767.
		return Short.MAX_VALUE;
	}

	/**
	 * Runs in this order: resolve the common IDLs; generate the IDL and optionally run protoc;
	 * generate factories, enumerations, collections, messages and entities; copy the common IDLs
	 * into the bundle dir. The finally block always deletes resolvedIdlTempDir and clears the
	 * cached base dirs.
	 */
	@Override
	public final void generateClasses(AdmModel model, File outdir, boolean absolute, boolean generateArrayGetterEmptyIfNull) throws Exception {
		try {
			// resolve the common IDL files first (google well known and adm types protos)
			resolveCommonIDLFiles(model, outdir);

			// gen protobuf classes
			if (model.getBooleanDirective("generateProtobufClasses")) {
				// In absolute mode the proto root is outdir with its namespace stripped, so
				// /gen/a/b with namespace a.b gives /gen, and a mismatch throws EAdmException.
				// Otherwise outdir itself is the root.
				doProtobufGeneration(model, absolute ? getBaseDirFromAbsolute(model, outdir) : outdir, outdir, absolute);
			} 

			// else, just gen protobuf idl
			else {
				// The IDL-only path also removes any temp folder used for imported IDLs.
				doProtobufIDLGeneration(model, outdir, absolute).deleteImportIdlTempFolder();
			}

			// gen classes
			String encodingType = model.getStringDirective("encodingType");
			// Comparison is case-insensitive, so XBUF2 also selects one packet type per object
			// type.
			boolean packetTypePerObjectType = generatePacketTypePerObjectType(encodingType);
			tracer.log("Generating class files (" + getName() + ") to '" + outdir.getAbsolutePath() + "' (absolute=" + absolute + ")...", Tracer.Level.INFO);

			Iterator<AdmFactory> factoryIterator = model.getFactories().iterator();
			while (factoryIterator.hasNext()) {
				AdmFactory factory = factoryIterator.next();
				// Each factory gets its own code builder, and generateClass fills it between start
				// and complete.
				AdmSourceCodeBuilder codeBuilder = factory.startClassGeneration(encodingType, packetTypePerObjectType);
				factoryGenerator.generateClass(factory, codeBuilder);
				factory.completeClassGeneration(codeBuilder, outdir, absolute);
			}

			Iterator<AdmEnumeration> enumIterator = model.getEnumerations().iterator();
			while (enumIterator.hasNext()) {
				enumIterator.next().generateClass(outdir, absolute);
			}

			Iterator<AdmCollection> collIterator = model.getCollections().iterator();
			while (collIterator.hasNext()) {
				AdmCollection collection = collIterator.next();
				AdmSourceCodeBuilder codeBuilder = collection.startClassGeneration();
				nodeGenerator.generateClass(collection, encodingType, codeBuilder);
				collection.completeClassGeneration(codeBuilder, outdir, absolute);
			}

			Iterator<AdmMessage> messageIterator = model.getMessages().iterator();
			while (messageIterator.hasNext()) {
				AdmMessage message = messageIterator.next();
				AdmSourceCodeBuilder codeBuilder = message.startClassGeneration();
				nodeGenerator.generateClass(message, encodingType, generateArrayGetterEmptyIfNull, packetTypePerObjectType, codeBuilder);
				message.completeClassGeneration(codeBuilder, outdir, absolute);
			}

			Iterator<AdmEntity> entityIterator = model.getEntities().iterator();
			while (entityIterator.hasNext()) {
				AdmEntity entity = entityIterator.next();
				AdmSourceCodeBuilder codeBuilder = entity.startClassGeneration();
				nodeGenerator.generateClass(entity, encodingType, generateArrayGetterEmptyIfNull, packetTypePerObjectType, codeBuilder);
				entity.completeClassGeneration(codeBuilder, outdir, absolute);
			}

			// finally, copy common idls to bundle dir if it was specified
			copyCommonIDLFilesToBundleDir(model);
		} finally {
			try {
				// Failures here are logged rather than thrown, so they cannot replace an exception
				// already leaving the try block.
				UtlFile.deleteDirectory(resolvedIdlTempDir);	
			} catch (Throwable e) {
				tracer.log("Failed to delete resolved IDL temp dir (" + resolvedIdlTempDir + "): " + e.getMessage() + " " + UtlThrowable.prepareStackTrace(e), Tracer.Level.WARNING);
			}

			// the common IDL files extracted there go with it: resolve them again on the next call
			googleDescriptorIDLFileBaseDir = null;
			admTypesIDLFileBaseDir = null;
		}
	}
}
