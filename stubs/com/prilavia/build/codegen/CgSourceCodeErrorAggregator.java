// Stand-in for the Rumi build tools' com.prilavia.build.codegen.CgSourceCodeErrorAggregator (the maker's,
// served by no registry): keeps the errors that code generation reports, for its caller to read.
package com.prilavia.build.codegen;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CgSourceCodeErrorAggregator {

    public enum Severity {
        ERROR,
        WARNING
    }

    private final List<String> errors = new ArrayList<String>();

    public void add(String message, Severity severity, File source, Integer line) {
        errors.add(severity + ": " + message);
    }

    public List<String> getErrors() {
        return errors;
    }
}
