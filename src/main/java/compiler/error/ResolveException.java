/*
 * Reports a name that does not resolve at the offsets of the ErrorInfo it keeps; withDetails swaps
 * the default message for one naming the missing member and its signature.
 */
package compiler.error;

import compiler.ast.ErrorInfo;
import compiler.ast.TypeBinding;
import compiler.tool.report.CompileFailure;

/**
 * A name that does not resolve: an unknown type or member. It is reported at its info's offsets.
 */
public class ResolveException extends CompileFailure {
  public ErrorInfo info;

  public ResolveException(ErrorInfo info) {
    this(info, "cannot resolve");
  }

  public ResolveException(ErrorInfo info, String message) {
    super(message, info.start, info.end);
    this.info = info;
  }

  /**
   * With selector f, argument types int and String and receiver R, the message becomes "no member
   * f(int,String) in R".
   */
  public ResolveException withDetails(TypeBinding receiver, char[] selector, TypeBinding[] argTypes) {
    StringBuilder sb = new StringBuilder("no member ").append(selector).append('(');
    for (int i = 0; i < argTypes.length; i++) {
      sb.append(i > 0 ? "," : "").append(argTypes[i].getName());
    }
    message = sb.append(") in ").append(receiver.getName()).toString();
    return this;
  }

  /**
   * Reads the public info field on each call, so reassigning info moves the reported offset.
   */
  @Override
  public int getStart() {
    return info.start;
  }
}
