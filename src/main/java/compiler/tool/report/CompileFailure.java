package compiler.tool.report;

/**
 * A failure of the compilation, with its message and its start and end offsets in the source text.
 */
public class CompileFailure extends RuntimeException {
  public int start;
  public int end;
  protected String message;

  public CompileFailure(String message, int start, int end) {
    this.message = message;
    this.start = start;
    this.end = end;
  }

  @Override
  public String getMessage() {
    return message;
  }

  /**
   * The offset the failure is reported at.
   */
  public int getStart() {
    return start;
  }
}
