package com.privevel.codeCoverage.core;

/**
 * Prints the analysis messages: warnings to the error stream, the rest to the output stream.
 */
public class Logger {
    public void log(final String message, final boolean warning) {
        (warning ? System.err : System.out).println(message);
    }
}
