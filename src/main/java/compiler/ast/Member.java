package compiler.ast;

/**
 * A member declared in a source type; cache holds its JVM descriptor once computed.
 */
public class Member extends MessageSend {
  public ParseNode declaringType;
  public char[] name;
  public Object cache;
  public int modifiers;
  /** Declared with @Override: the member it overrides stands for it in a type's member list. */
  public boolean overriding;

  public Member(SourceType declaringType, char[] name, Argument[] arguments, TypeBinding returnType) {
    super(declaringType, name, arguments, returnType);
    this.declaringType = declaringType;
    this.name = name;
  }

  public void compute() {
    cache = ((SourceType) declaringType).unit.compiler.buildMethodDescriptor(this);
  }

  /**
   * Constructors are not inherited, so they are left out of member lists.
   */
  public boolean isSkipped() {
    return isImplicitReceiver();
  }

  public boolean isOverridden() {
    return overriding;
  }
}
