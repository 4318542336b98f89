package compiler.core;

import compiler.tool.report.CompileFailure;

/**
 * Prints failures as path:line: message, at the current location: the source text and its path.
 * It counts what it printed until reset.
 */
public class Diagnostics {
  private static char[] file;
  private static String path;
  private static int errorCount;

  public static void setLocation(char[] file, String path) {
    Diagnostics.file = file;
    Diagnostics.path = path;
  }

  public static char[] saveFile() {
    return file;
  }

  public static String saveLocation() {
    return path;
  }

  public static void report(CompileFailure failure) {
    reportAt(file, path, failure);
  }

  public static void reportAt(char[] file, String path, CompileFailure failure) {
    errorCount++;
    StringBuilder sb = new StringBuilder();
    if (path != null) {
      sb.append(path).append(':');
      if (file != null) {
        sb.append(lineOf(file, failure.getStart())).append(':');
      }
      sb.append(' ');
    }
    System.err.println(sb.append(failure.getMessage()));
  }

  /**
   * The 1-based line of the offset in the text.
   */
  public static int lineOf(char[] text, int offset) {
    int line = 1;
    int end = Math.min(offset, text.length);
    for (int i = 0; i < end; i++) {
      if (text[i] == '\n') {
        line++;
      }
    }
    return line;
  }

  public static int getErrorCount() {
    return errorCount;
  }

  public static void reset() {
    errorCount = 0;
  }
}
