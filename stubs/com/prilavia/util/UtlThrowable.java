// Stand-in for the Rumi platform's com.prilavia.util.UtlThrowable (the maker's, served by no registry):
// the text of a stack trace.
package com.prilavia.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class UtlThrowable {

    public static String prepareStackTrace(Throwable thrown) {
        final StringWriter text = new StringWriter();
        thrown.printStackTrace(new PrintWriter(text));
        return text.toString();
    }
}
