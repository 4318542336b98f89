package compiler.ast;

/**
 * A member by signature: receiver type, selector, argument types and return type. A selector that
 * is the receiver's simple name names a constructor.
 */
public class MessageSend extends SourceSpan {
  public ParseNode receiver;
  public char[] selector;
  public Argument[] arguments;
  public TypeBinding returnType;
  public char[] descriptor;

  public MessageSend(ParseNode receiver, char[] selector, Argument[] arguments, TypeBinding returnType) {
    super(0, 0);
    this.receiver = receiver;
    this.selector = selector;
    this.arguments = arguments;
    this.returnType = returnType;
  }

  public Argument[] getArguments() {
    return arguments;
  }

  public TypeBinding[] getArgTypes() {
    TypeBinding[] types = new TypeBinding[arguments.length];
    for (int i = 0; i < types.length; i++) {
      types[i] = arguments[i].type;
    }
    return types;
  }

  public boolean isImplicitReceiver() {
    return receiver != null && selector == receiver.selectorName;
  }
}
