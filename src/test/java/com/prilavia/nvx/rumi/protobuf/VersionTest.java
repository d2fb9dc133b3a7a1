/*
 * Runs Version.main with captured standard output. Without arguments it must print the component
 * string, and with -forbuild the two build properties. Any other argument list, including
 * -forbuild twice, must throw a RuntimeException carrying the usage marker.
 */
package com.prilavia.nvx.rumi.protobuf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class VersionTest {

    private static String run(String... args) {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            Version.main(args);
        } finally {
            // System.out is put back in finally, so a main that throws, as in the rejection test,
            // does not leave later tests writing into the buffer.
            System.setOut(out);
        }
        // Carriage returns are stripped so the expected strings hold on systems whose line
        // separator is CRLF.
        return buffer.toString().replace("\r", "");
    }

    @Test
    public void printsComponentString() {
        assertEquals("nvx-rumi-protobuf v4.0 (build 579)\n", run());
    }

    @Test
    public void printsBuildPropertiesForBuild() {
        assertEquals("build.version=4.0.579\nbuild.releaseversion=4.0\n", run("-forbuild"));
    }

    @Test
    public void rejectsOtherArguments() {
        for (String[] args : new String[][] { { "-other" }, { "-forbuild", "-forbuild" } }) {
            try {
                run(args);
                fail("accepted " + String.join(" ", args));
            } catch (RuntimeException e) {
                assertTrue(e.getMessage(), e.getMessage().startsWith("[Incorrect usage]"));
            }
        }
    }
}
