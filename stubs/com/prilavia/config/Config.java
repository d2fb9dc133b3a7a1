// Stand-in for the Rumi platform's com.prilavia.config.Config (the maker's, served by no registry):
// settings read from the Java system properties (-Dname=value).
package com.prilavia.config;

public final class Config {

    public static String getValue(String name) {
        return System.getProperty(name);
    }

    public static String getValue(String name, String defaultValue) {
        return System.getProperty(name, defaultValue);
    }
}
