package compiler.error;

import compiler.tool.report.CompileFailure;

/**
 * A source file that cannot be found or read.
 */
public class FileException extends CompileFailure {
  public FileException() {
    super("file error", 0, 0);
  }

  public FileException notFound(String path) {
    message = "file not found: " + path;
    return this;
  }

  public FileException warnRead(String path) {
    message = "cannot read " + path;
    return this;
  }
}
