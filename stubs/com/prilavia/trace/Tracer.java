// Stand-in for the Rumi platform's com.prilavia.trace.Tracer (the maker's, served by no registry): logs
// to the console at or above the level that the system property nv.trace.level sets (INFO when unset).
package com.prilavia.trace;

public final class Tracer {

    public enum Level {
        DEBUG,
        INFO,
        WARNING,
        SEVERE
    }

    private final String name;
    private final Level level;
    public final boolean debug;

    private Tracer(String name, Level level) {
        this.name = name;
        this.level = level;
        this.debug = level == Level.DEBUG;
    }

    public static Tracer get(String name) {
        return new Tracer(name, Level.valueOf(System.getProperty("nv.trace.level", "INFO").toUpperCase()));
    }

    public void log(String message, Level level) {
        if (level.compareTo(this.level) >= 0) {
            System.out.println("[" + name + "] " + level + ": " + message);
        }
    }
}
