/*
 * Decodes a source with setSource, which builds a Lexer, and then reads its tokens with one of
 * parseUnit, parseMessage or parseTypeRef, always from the lexer's current token forward. The unit
 * field is shared state: parseUnit sets it so that type() stamps each TypeBinding with the unit
 * where its simple name is later resolved, and the other two entry points clear it. The overriding
 * field passes the @Override flag from modifiers() to body. Every error is a SyntaxException
 * spanning the current token, and it ends the parse at the first failure.
 */
package compiler.core;

import compiler.ast.Argument;
import compiler.ast.Bound;
import compiler.ast.CompilationUnit;
import compiler.ast.Environment;
import compiler.ast.FieldBinding;
import compiler.ast.Member;
import compiler.ast.MessageSend;
import compiler.ast.MethodBinding;
import compiler.ast.ParseNode;
import compiler.ast.SourceType;
import compiler.ast.TypeBinding;
import compiler.error.LexException;
import compiler.error.SyntaxException;

import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Parses Java declaration sources: package, imports, classes and interfaces with their super
 * types, fields, methods and constructors. Method bodies, initializers and nested types are
 * skipped. It also parses signatures as buildMethodSignature prints them (a.b.C.m(int,a.b.D[])void,
 * the return type optional) and type references.
 */
public class Parser {
  /**
   * Parallel to MODIFIER_BITS: the index of a word here picks its bit there, and "default" maps to
   * MethodBinding.DEFAULT.
   */
  private static final String[] MODIFIERS = { "public", "private", "protected", "static", "final", "synchronized",
      "volatile", "transient", "native", "abstract", "strictfp", "default" };
  private static final int[] MODIFIER_BITS = { Modifier.PUBLIC, Modifier.PRIVATE, Modifier.PROTECTED,
      Modifier.STATIC, Modifier.FINAL, Modifier.SYNCHRONIZED, Modifier.VOLATILE, Modifier.TRANSIENT, Modifier.NATIVE,
      Modifier.ABSTRACT, Modifier.STRICT, MethodBinding.DEFAULT };

  public Lexer lexer;
  private final AbstractCompiler compiler;
  private CompilationUnit unit;
  /**
   * Every modifiers() call resets this, including the calls for parameters, so body copies it
   * before parsing a member.
   */
  private boolean overriding;

  public Parser(AbstractCompiler compiler) {
    this.compiler = compiler;
  }

  /**
   * Decodes the source in the compiler's encoding and reads its tokens.
   */
  public void setSource(byte[] data, NameTable table, int version, boolean verbose) {
    char[] chars;
    try {
      // Malformed bytes throw instead of being replaced, and that failure becomes a LexException
      // at offset 0.
      chars = Charset.forName(new String(compiler.getEncoding())).newDecoder()
          .onMalformedInput(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(data)).toString().toCharArray();
    } catch (CharacterCodingException e) {
      throw new LexException(0, 0);
    }
    lexer = new Lexer(chars, table);
    if (verbose) {
      System.out.println(lexer.tokenCount() + " tokens, Java " + version);
    }
  }

  /**
   * The unit, or null when it declares no type.
   */
  public CompilationUnit parseUnit() {
    unit = new CompilationUnit(compiler);
    // Annotations before a package declaration are consumed; the modifier bits are not used.
    modifiers();
    if (acceptWord("package")) {
      unit.packageName = qualifiedName();
      expectOperator(';');
    }
    List<char[][]> imports = new ArrayList<>();
    List<Environment> packageImports = new ArrayList<>();
    while (acceptWord("import")) {
      int start = lexer.getStart();
      // The static keyword is dropped, and a static import's parts are stored like those of a type
      // import.
      acceptWord("static");
      List<char[]> parts = new ArrayList<>();
      parts.add(name());
      boolean onDemand = false;
      // The loop stops right after '*': import a.b.*; yields an Environment for [a, b], while
      // import a.b.C; adds [a, b, C] to imports.
      while (!onDemand && acceptOperator('.')) {
        onDemand = acceptOperator('*');
        if (!onDemand) {
          parts.add(name());
        }
      }
      char[][] name = parts.toArray(new char[0][]);
      if (onDemand) {
        // The span starts at the first token after import and ends with the ';' that is still
        // current.
        packageImports.add(new Environment(start, lexer.getEnd(), name));
      } else {
        imports.add(name);
      }
      expectOperator(';');
    }
    unit.imports = imports.toArray(new char[0][][]);
    unit.packageImports = packageImports.toArray(new Environment[0]);
    List<ParseNode> types = new ArrayList<>();
    while (lexer.kind() != Lexer.EOF) {
      // Stray semicolons between type declarations are skipped.
      if (!acceptOperator(';')) {
        types.add(typeDeclaration());
      }
    }
    unit.types = types.toArray(new ParseNode[0]);
    return types.isEmpty() ? null : unit;
  }

  /**
   * A signature: the receiver type's qualified name, the selector, the argument types in
   * parentheses and an optional return type.
   */
  public MessageSend parseMessage() {
    // With no unit, type() leaves TypeBinding.unit null, so names here resolve through the root
    // environment only.
    unit = null;
    int start = lexer.getStart();
    char[][] name = qualifiedName();
    // At least a receiver and a selector are needed: m(int) is rejected, and a.C.m() gives
    // receiver [a, C] and selector m.
    if (name.length < 2) {
      throw expected(".");
    }
    char[][] receiverName = Arrays.copyOf(name, name.length - 1);
    ParseNode receiver = new ParseNode(receiverName, start, lexer.getPreviousEnd());
    // Tag 0 marks the receiver type as not resolved yet.
    receiver.resolvedType = new TypeBinding(0);
    receiver.resolvedType.compoundName = receiverName;
    receiver.resolvedType.start = start;
    receiver.resolvedType.end = lexer.getPreviousEnd();
    List<Argument> arguments = new ArrayList<>();
    expectOperator('(');
    if (!acceptOperator(')')) {
      do {
        int argStart = lexer.getStart();
        arguments.add(new Argument(type(), null, argStart, lexer.getPreviousEnd()));
      } while (acceptOperator(','));
      expectOperator(')');
    }
    // The return type is optional: in a.C.m(int), EOF follows ')' and the return type is null.
    TypeBinding returnType = lexer.kind() == Lexer.EOF ? null : type();
    // Any token left after the signature is an error.
    expectEnd();
    return new MessageSend(receiver, name[name.length - 1], arguments.toArray(new Argument[0]), returnType);
  }

  /**
   * A type reference, or null for an empty text.
   */
  public TypeBinding parseTypeRef() {
    unit = null;
    if (lexer.kind() == Lexer.EOF) {
      return null;
    }
    TypeBinding type = type();
    expectEnd();
    return type;
  }

  private SourceType typeDeclaration() {
    int start = lexer.getStart();
    int modifiers = modifiers();
    boolean isInterface = acceptWord("interface");
    if (!isInterface && !acceptWord("class")) {
      throw expected("class", "interface");
    }
    char[] simpleName = name();
    // The type's name is its package followed by its simple name: package a.b; class C gives [a,
    // b, C].
    char[][] tokens = Arrays.copyOf(unit.packageName, unit.packageName.length + 1);
    tokens[unit.packageName.length] = simpleName;
    SourceType type = new SourceType(unit, tokens, start, lexer.getPreviousEnd());
    type.modifiers = modifiers;
    type.isInterface = isInterface;
    skipAngles();
    // Starts empty so that build can loop over it when no supertypes are written.
    type.interfaces = new TypeBinding[0];
    if (acceptWord("extends")) {
      // An interface's extends list fills interfaces, while a class takes a single type into
      // superRef.
      if (isInterface) {
        type.interfaces = typeList();
      } else {
        type.superRef = type();
      }
    }
    if (acceptWord("implements")) {
      type.interfaces = typeList();
    }
    body(type);
    return type;
  }

  private void body(SourceType type) {
    List<FieldBinding> fields = new ArrayList<>();
    List<Member> methods = new ArrayList<>();
    expectOperator('{');
    while (!acceptOperator('}')) {
      if (lexer.kind() == Lexer.EOF) {
        throw expected("}");
      }
      if (acceptOperator(';')) {
        continue;
      }
      int modifiers = modifiers();
      // Captured now, before any later modifiers() call resets the flag.
      boolean overrides = overriding;
      // Initializer blocks are skipped; a static keyword before one was already consumed as a
      // modifier.
      if (isOperator('{')) {
        skipBalanced('{', '}');
      } else if (isWord("class") || isWord("interface") || isWord("enum") || isWord("record")) {
        // A nested type's header is skipped up to its '{', and then its body is skipped.
        while (!isOperator('{')) {
          next();
        }
        skipBalanced('{', '}');
      } else {
        // Type parameters of a generic method or constructor are skipped.
        skipAngles();
        Member member;
        // A constructor is recognised by the type's simple name (the same interned array) followed
        // by '('. Its return type is tag 9, void.
        if (lexer.text() == type.selectorName && nextIsOperator('(')) {
          member = method(type, new TypeBinding(9), name());
        } else {
          int typeStart = lexer.getStart();
          TypeBinding memberType = type();
          int typeEnd = lexer.getPreviousEnd();
          int nameStart = lexer.getStart();
          char[] name = name();
          if (isOperator('(')) {
            member = method(type, memberType, name);
          } else {
            member = null;
            while (true) {
              // Each declarator may add its own brackets: in int a, b[]; a is int and b is int[].
              TypeBinding fieldType = withDims(memberType, dims());
              // Two bounds are kept: the span of the shared type and the span of this declarator's
              // name, including its brackets.
              FieldBinding field = new FieldBinding(type, name, fieldType, new Bound[] {
                  new Bound(typeStart, typeEnd), new Bound(nameStart, lexer.getPreviousEnd()) });
              field.modifiers = modifiers;
              fields.add(field);
              if (acceptOperator('=')) {
                skipInitializer();
              }
              if (!acceptOperator(',')) {
                break;
              }
              // Later declarators keep the first declarator's typeStart and typeEnd.
              nameStart = lexer.getStart();
              name = name();
            }
            expectOperator(';');
          }
        }
        if (member != null) {
          member.modifiers = modifiers;
          member.overriding = overrides;
          methods.add(member);
        }
      }
    }
    type.fields = fields.toArray(new FieldBinding[0]);
    type.methods = methods.toArray(new Member[0]);
  }

  private MethodBinding method(SourceType type, TypeBinding returnType, char[] name) {
    List<Argument> arguments = new ArrayList<>();
    expectOperator('(');
    if (!acceptOperator(')')) {
      do {
        // Parameter annotations and final are skipped; this call resets overriding, which body
        // already saved.
        modifiers();
        int start = lexer.getStart();
        TypeBinding argType = type();
        // A varargs parameter adds one dimension, and brackets after the name add more: String...
        // a gives String[], and int a[] gives int[].
        int extra = acceptOperator("...") ? 1 : 0;
        char[] argName = name();
        arguments.add(new Argument(withDims(argType, extra + dims()), argName, start, lexer.getPreviousEnd()));
      } while (acceptOperator(','));
      expectOperator(')');
    }
    MethodBinding method = new MethodBinding(type, name, arguments.toArray(new Argument[0]),
        withDims(returnType, dims()));
    if (acceptWord("throws")) {
      // Thrown types are parsed only to skip them.
      typeList();
    }
    if (isOperator('{')) {
      skipBalanced('{', '}');
    } else {
      // The default value of an annotation element is skipped up to the ';'.
      if (acceptWord("default")) {
        skipInitializer();
      }
      expectOperator(';');
    }
    return method;
  }

  private TypeBinding[] typeList() {
    List<TypeBinding> types = new ArrayList<>();
    do {
      types.add(type());
    } while (acceptOperator(','));
    return types.toArray(new TypeBinding[0]);
  }

  /**
   * A primitive type or a class name, with its type arguments skipped and its array dimensions.
   */
  private TypeBinding type() {
    int start = lexer.getStart();
    // primitiveTag matches by identity, which works because the lexer interned the name. Any other
    // token gives tag 0 and is read as a qualified name.
    TypeBinding type = new TypeBinding(primitiveTag(lexer.text()));
    if (type.tag > 0) {
      next();
    } else {
      type.compoundName = qualifiedName();
      type.unit = unit;
      skipAngles();
    }
    List<Integer> sizes = new ArrayList<>();
    boolean sized = false;
    // Sizes are recorded per bracket: int[3][] gives dims 2 and dimSizes [3, NO_DIM], while
    // int[][] leaves dimSizes null.
    while (acceptOperator('[')) {
      int size = TypeBinding.NO_DIM;
      if (lexer.kind() == Lexer.NUMBER) {
        size = Integer.parseInt(new String(lexer.text()));
        sized = true;
        next();
      }
      sizes.add(size);
      expectOperator(']');
    }
    type.dims = sizes.size();
    if (sized) {
      type.dimSizes = sizes.stream().mapToInt(Integer::intValue).toArray();
    }
    type.start = start;
    type.end = lexer.getPreviousEnd();
    return type;
  }

  /**
   * The tags 1 to 9 follow the order boolean to void that TypeBinding uses.
   */
  private int primitiveTag(char[] text) {
    Names n = compiler.names;
    char[][] primitives = { n.boolName, n.byteName, n.shortName, n.intName, n.longName, n.charName, n.floatName,
        n.doubleName, n.voidName };
    for (int i = 0; i < primitives.length; i++) {
      if (text == primitives[i]) {
        return i + 1;
      }
    }
    return 0;
  }

  /**
   * The copy carries the tag, name, unit and span with the added dimensions; when extra is 0, the
   * same object is returned.
   */
  private TypeBinding withDims(TypeBinding type, int extra) {
    if (extra == 0) {
      return type;
    }
    TypeBinding copy = new TypeBinding(type.tag);
    copy.compoundName = type.compoundName;
    copy.unit = type.unit;
    copy.dims = type.dims + extra;
    copy.start = type.start;
    copy.end = type.end;
    return copy;
  }

  private int dims() {
    int dims = 0;
    while (acceptOperator('[')) {
      expectOperator(']');
      dims++;
    }
    return dims;
  }

  /**
   * Modifiers and annotations; an @Override annotation is remembered in overriding.
   */
  private int modifiers() {
    int modifiers = 0;
    overriding = false;
    while (true) {
      if (acceptOperator('@')) {
        char[][] annotation = qualifiedName();
        // Only the last part is checked, so both Override and java.lang.Override set the flag.
        overriding |= new String(annotation[annotation.length - 1]).equals("Override");
        if (isOperator('(')) {
          skipBalanced('(', ')');
        }
        continue;
      }
      // Only NAME tokens can be modifiers; the first word not in MODIFIERS ends the loop without
      // being consumed.
      int index = lexer.kind() == Lexer.NAME ? Arrays.asList(MODIFIERS).indexOf(new String(lexer.text())) : -1;
      if (index < 0) {
        return modifiers;
      }
      modifiers |= MODIFIER_BITS[index];
      next();
    }
  }

  private char[][] qualifiedName() {
    List<char[]> parts = new ArrayList<>();
    parts.add(name());
    // A '.' not followed by a name is left in place, so the '.' before '*' in an import stays for
    // the import loop.
    while (isOperator('.') && nextIsName()) {
      next();
      parts.add(name());
    }
    return parts.toArray(new char[0][]);
  }

  private char[] name() {
    if (lexer.kind() != Lexer.NAME) {
      throw expected("identifier");
    }
    char[] name = lexer.text();
    next();
    return name;
  }

  private void skipAngles() {
    if (isOperator('<')) {
      skipBalanced('<', '>');
    }
  }

  /**
   * Starts at the opening token and stops after its matching close. Because the lexer makes every
   * operator a single character, >> comes as two '>' tokens, so List<Map<A, B>> balances.
   */
  private void skipBalanced(char open, char close) {
    int depth = 0;
    do {
      if (lexer.kind() == Lexer.EOF) {
        throw expected(String.valueOf(close));
      }
      if (isOperator(open)) {
        depth++;
      } else if (isOperator(close)) {
        depth--;
      }
      next();
    } while (depth > 0);
  }

  /**
   * Skips an initializer or default value up to the ',' or ';' that ends it.
   */
  private void skipInitializer() {
    int depth = 0;
    // Stops before a ',' or ';' at depth 0 without consuming it: in int a = f(1, 2), b; the comma
    // inside the call is skipped, and the scan ends at the comma before b.
    while (depth > 0 || !(isOperator(',') || isOperator(';'))) {
      if (lexer.kind() == Lexer.EOF) {
        throw expected(";");
      }
      if (isOperator('(') || isOperator('[') || isOperator('{')) {
        depth++;
      } else if (isOperator(')') || isOperator(']') || isOperator('}')) {
        depth--;
      }
      next();
    }
  }

  private void next() {
    lexer.next();
  }

  private boolean isOperator(char c) {
    // Only one-character operators match, so the "..." token never counts as '.'.
    return lexer.kind() == Lexer.OPERATOR && lexer.text().length == 1 && lexer.text()[0] == c;
  }

  private boolean nextIsOperator(char c) {
    char[] text = lexer.peekText();
    return lexer.peekKind() == Lexer.OPERATOR && text.length == 1 && text[0] == c;
  }

  private boolean nextIsName() {
    return lexer.peekKind() == Lexer.NAME;
  }

  private boolean acceptOperator(char c) {
    boolean is = isOperator(c);
    if (is) {
      next();
    }
    return is;
  }

  private boolean acceptOperator(String operator) {
    // The String form is used for multi-character operators such as "...".
    boolean is = lexer.kind() == Lexer.OPERATOR && new String(lexer.text()).equals(operator);
    if (is) {
      next();
    }
    return is;
  }

  private void expectOperator(char c) {
    if (!acceptOperator(c)) {
      throw expected(String.valueOf(c));
    }
  }

  private void expectEnd() {
    if (lexer.kind() != Lexer.EOF) {
      throw expected("EOF");
    }
  }

  private boolean isWord(String word) {
    return lexer.kind() == Lexer.NAME && new String(lexer.text()).equals(word);
  }

  private boolean acceptWord(String word) {
    boolean is = isWord(word);
    if (is) {
      next();
    }
    return is;
  }

  private SyntaxException expected(String... tokens) {
    SyntaxException syntax = new SyntaxException(tokens);
    // The error spans the token where parsing stopped.
    syntax.start = lexer.getStart();
    syntax.end = lexer.getEnd();
    return syntax;
  }
}
