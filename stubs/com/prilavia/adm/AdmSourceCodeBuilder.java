// Stand-in for the Rumi ADM code generator's com.prilavia.adm.AdmSourceCodeBuilder (the maker's host,
// served by no registry): collects a class's source in segments and writes it, turning each
// %{qualified.Name} marker into an import and the simple name.
package com.prilavia.adm;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdmSourceCodeBuilder {

    public static final class CodeSegment {

        private final StringBuilder text = new StringBuilder();

        public CodeSegment append(String code) {
            text.append(code);
            return this;
        }

        public CodeSegment appendln(String code) {
            text.append(code).append('\n');
            return this;
        }

        public CodeSegment appendln() {
            return appendln("");
        }
    }

    private static final Pattern MARKER = Pattern.compile("%\\{([\\w.$]+)\\}");

    private final List<CodeSegment> segments = new ArrayList<CodeSegment>();

    public AdmSourceCodeBuilder() {
        newCodeSegment();
    }

    public CodeSegment last() {
        return segments.get(segments.size() - 1);
    }

    public CodeSegment newCodeSegment() {
        segments.add(new CodeSegment());
        return last();
    }

    /**
     * Writes the class to <outdir>/<namespace path>/<name>.java (absolute: <outdir>/<name>.java).
     */
    File writeClass(File outdir, boolean absolute, String namespace, String name) throws IOException {
        final StringBuilder body = new StringBuilder();
        for (CodeSegment segment : segments) {
            body.append(segment.text);
        }

        // the marker of each distinct type, by the name it is written under
        final Map<String, String> written = new LinkedHashMap<String, String>();
        final Set<String> simpleNames = new HashSet<String>();
        simpleNames.add(name);
        final StringBuilder imports = new StringBuilder();
        final Matcher markers = MARKER.matcher(body);
        while (markers.find()) {
            final String qualified = markers.group(1);
            if (written.containsKey(qualified)) {
                continue;
            }
            final int dot = qualified.lastIndexOf('.');
            final String simpleName = qualified.substring(dot + 1);
            final String pkg = dot < 0 ? "" : qualified.substring(0, dot);
            if (pkg.equals("java.lang") || pkg.equals(namespace == null ? "" : namespace)) {
                written.put(qualified, simpleName);
            } else if (simpleNames.add(simpleName)) {
                imports.append("import ").append(qualified).append(";\n");
                written.put(qualified, simpleName);
            } else {
                written.put(qualified, qualified);
            }
        }
        final StringBuffer code = new StringBuffer();
        markers.reset();
        while (markers.find()) {
            markers.appendReplacement(code, Matcher.quoteReplacement(written.get(markers.group(1))));
        }
        markers.appendTail(code);

        final File file = absolute ? new File(outdir, name + ".java") : AdmModel.resolveAbsoluteClassFile(outdir, namespace, name);
        file.getParentFile().mkdirs();
        final String packageDecl = namespace == null ? "" : "package " + namespace + ";\n\n";
        Files.write(file.toPath(), (packageDecl + imports + (imports.length() > 0 ? "\n" : "") + code).getBytes(StandardCharsets.UTF_8));
        return file;
    }
}
