// Stand-in for the Rumi platform's com.prilavia.util.UtlFile (the maker's, served by no registry): the
// file helpers that the generator calls.
package com.prilavia.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public final class UtlFile {

    public static void copyFile(File source, File target) throws IOException {
        target.getAbsoluteFile().getParentFile().mkdirs();
        Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Deletes a directory and all that it holds; a missing one is fine.
     */
    public static void deleteDirectory(File directory) throws IOException {
        final File[] children = directory.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDirectory(child);
                } else {
                    Files.delete(child.toPath());
                }
            }
        }
        Files.deleteIfExists(directory.toPath());
    }

    public static File newFileWithNamespace(File directory, String namespace, String name) {
        return new File(new File(directory, namespace.replace('.', File.separatorChar)), name);
    }

    public static void copyFileWithNamespaceToDirectory(File file, File directory, String namespace, String name) throws IOException {
        copyFile(file, newFileWithNamespace(directory, namespace, name));
    }
}
