package compiler.core;

import compiler.ast.Argument;
import compiler.ast.Bound;
import compiler.ast.CompilationUnit;
import compiler.ast.Environment;
import compiler.ast.ErrorInfo;
import compiler.ast.FieldBinding;
import compiler.ast.Member;
import compiler.ast.MessageSend;
import compiler.ast.MethodBinding;
import compiler.ast.ParseNode;
import compiler.ast.Scope;
import compiler.ast.SourceSpan;
import compiler.ast.SourceType;
import compiler.ast.TypeBinding;
import compiler.ast.io.ByteReader;
import compiler.ast.output.OutputSource;
import compiler.ast.output.OutputUnit;
import compiler.core.setup.Defaults;
import compiler.error.FileException;
import compiler.error.LexException;
import compiler.error.ResolveException;
import compiler.error.SyntaxException;
import compiler.error.WrappedException;
import compiler.tool.Tool;
import compiler.tool.ToolOptions;
import compiler.tool.report.CompileFailure;
import compiler.tool.report.Report;

import com.app.text.model.SourceContext;
import com.base.util.CharArrays;
import com.base.util.KeyMap;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public abstract class AbstractCompiler extends Tool {

  // Core engine
  public ParseEnvironment environment;
  private Environment rootEnvironment;
  public Names names;
  public NameTable nameTable;
  public Parser parser;
  public BindingContext bindingContext;
  public Scheduler scheduler;
  public Options options;

  // Type resolution
  public TypeBinding[] typeSlots;
  public TypeBinding[] builtinTypes;

  // Unit processing
  private KeyMap resultCache;
  public UnitEntry[] unitStack;
  public int unitStackTop;
  public UnitEntry rootEntry;
  public UnitEntry[] doneStack;
  public int doneStackTop;
  public int entryCount = 0;
  private KeyMap entryMap;

  // Builtin indices
  public static int nullIndex = 0;
  public static int selfIndex = 1;
  public static int superIndex = 2;
  public static int outerIndex = 3;

  // Flags
  protected boolean verbose = false;

  // Cached values
  private String generatedHeader;

  public AbstractCompiler() {
    this.environment = createEnvironment();
    this.unitStack = new UnitEntry[100];
    this.unitStackTop = -1;
    this.rootEntry = null;
    this.doneStack = new UnitEntry[100];
    this.doneStackTop = -1;
    this.scheduler = new Scheduler(this);
    this.resultCache = new KeyMap();
    this.entryMap = new KeyMap();
  }

  @Override
  public void initialize() {
    int slotCount = 12;
    this.typeSlots = new TypeBinding[slotCount];
    initOptions();
    initSources();
    for (int i = 0; i < slotCount; i++) {
      typeSlots[i] = new TypeBinding(i);
    }
    initBuiltins();
    parser = createScanner();
    bindingContext = new BindingContext(this);
  }

  public Scope[] getEnvironmentArray() {
    return new Scope[] { getRootEnv() };
  }

  public boolean consumeDefault(ParseNode node) {
    if (CharArrays.sameName(node.tokens, names.booleanName)) {
      TypeBinding.objectTag = 12;
      node.kind = 12;
      markAsBoolean(node);
      return true;
    }
    return false;
  }

  public boolean consumeFirst(ParseNode node) {
    return consumeDefault(node);
  }

  public void dispatch(ParseNode node) {
    dispatchToken(node);
  }

  public void dispatchToken(ParseNode node) {
    char[][] tokens = node.tokens;

    if (tokens.length != 3) {
      return;
    }

    Names n = this.names;

    // Try each check in order; first match wins
    if (consumeFirst(node))
      return;
    if (CharArrays.sameName(tokens, n.thisName)) {
      markAsThis(node);
      node.kind = 16;
      node.setDepth(1);
      return;
    }
    if (CharArrays.sameName(tokens, n.superName)) {
      node.kind = 13;
      return;
    }
    if (CharArrays.sameName(tokens, n.enumName)) {
      node.kind = 17;
      return;
    }
    if (CharArrays.sameName(tokens, n.objectName)) {
      markAsObject(node);
      node.kind = 11;
      return;
    }
    if (CharArrays.sameName(tokens, n.nullName)) {
      markAsNull(node);
      node.kind = 14;
      return;
    }
    if (CharArrays.sameName(tokens, n.stringName)) {
      markAsString(node);
      node.kind = 15;
      return;
    }
  }

  // --- Static utilities ---

  public static void clearStatics() {
  }

  public static int[] encodeUtf8(char[] input) {
    int[] buffer = new int[input.length * 3];
    int pos = -1;

    int len = input.length;
    for (int i = -1; ++i < len;) {
      char val = input[i];
      if (val <= 0x7F) {
        buffer[++pos] = val;
        // NUL is written in its two-byte form C0 80
        if (val == '\u0000') {
          buffer[pos] = 0xC0;
          buffer[++pos] = 0x80;
        }
      } else if (val <= 0x7FF) {
        buffer[++pos] = (val >> 6) | 0xC0;
        buffer[++pos] = (val & 0x3F) | 0x80;
      } else {
        buffer[++pos] = (val >> 12) | 0xE0;
        buffer[++pos] = ((val >> 6) & 0x3F) | 0x80;
        buffer[++pos] = (val & 0x3F) | 0x80;
      }
    }

    int[] result = new int[++pos];
    System.arraycopy(buffer, 0, result, 0, pos);
    return result;
  }

  // --- Environment ---

  public Environment getRootEnv() {
    if (rootEnvironment == null) {
      rootEnvironment = new Environment(0, 0, new char[][] { names.javaPkg, names.langPkg });
    }
    return rootEnvironment;
  }

  // --- Unit processing ---

  public void initSources() {
    registerNames(getDefaultPaths());
  }

  private void registerNames(String[] paths) {
    int len = paths.length;
    for (int i = -1; ++i < len;) {
      char[] ch = paths[i].toCharArray();
      nameTable.internRange(ch, 0, ch.length);
    }
    names.reset();
  }

  public int getBuiltinCount() {
    return 4;
  }

  public void processUnit(UnitEntry entry) {
    entryCount++;
    scheduler.schedule(entry);

    ParseNode[] types = entry.unit.types;
    int len = types.length;
    while (--len >= 0) {
      entryMap.put(types[len], entry);
    }

    if (rootEntry == null)
      rootEntry = entry;
    int start = unitStackTop + 1;
    boolean success = true;

    try {
      entry.unit.process(entry);
    } catch (CompileFailure e) {
      Diagnostics.setLocation(entry.file, entry.path);
      Diagnostics.report(e);
      success = false;
    }
    if (!success) {
      if (rootEntry == entry)
        rootEntry = null;
      return;
    }

    try {
      unitStack[++unitStackTop] = entry;
    } catch (ArrayIndexOutOfBoundsException e) {
      System
          .arraycopy(unitStack, 0, unitStack = new UnitEntry[unitStackTop + 100],
              0, unitStackTop);
      unitStack[unitStackTop] = entry;
    }

    if (rootEntry != entry)
      return;

    int groupStart = start;
    int groupEnd = unitStackTop;
    int index = groupStart;
    boolean[] results = new boolean[groupEnd - groupStart + 1];

    rootEntry = null;
    do {
      success = true;
      try {
        unitStack[index].unit.resolve();
      } catch (CompileFailure fail) {
        Diagnostics.setLocation(unitStack[index].file, unitStack[index].path);
        Diagnostics.report(fail);
        success = false;
      }
      results[groupEnd - index] = success;
      scheduler.record(unitStack[index].unit, success, index);
    } while (++index <= groupEnd);

    int resultIndex = -1;
    int pos = groupEnd + 1;

    while (--pos >= groupStart) {
      resultIndex++;
      if (results[resultIndex]) {
        try {
          doneStack[++doneStackTop] = unitStack[pos];
        } catch (ArrayIndexOutOfBoundsException arrayErr) {
          System.arraycopy(doneStack, 0, doneStack = new UnitEntry[doneStackTop + 100], 0, doneStackTop);
          doneStack[doneStackTop] = unitStack[pos];
        }
      }
    }
  }

  // --- Cache ---

  public void resetCache() {
    resultCache = new KeyMap();
  }

  public Member[] findMethods(ParseNode node) {
    if (node.isUnresolved())
      return new Member[0];

    Object result = resultCache.get(node);
    if (result == null) {
      result = collectMethods((SourceType) node, 12);
      resultCache.put(node, result);
    }
    return (Member[]) result;
  }

  public Member[] collectMethods(SourceType unit, int depth) {
    Member[] result = new Member[50];
    SourceType current = unit;
    int[] counter = { -1 };

    try {
      while (current.kind != depth) {
        if (current.needsBuild()) {
          current.build();
        }
        Member[] methods = current.methods;

        if (methods != null) {
          int len = methods.length;
          while (--len >= 0) {
            Member m = methods[len];
            if (m.cache == null) {
              m.compute();
            }
            if (!m.isSkipped() && !m.isOverridden()) {
              try {
                result[++counter[0]] = m;
              } catch (IndexOutOfBoundsException resizeErr) {
                System.arraycopy(result, 0, result = new Member[counter[0] + 1], 0, counter[0]);
                result[counter[0]] = m;
              }
            }
          }
        }

        TypeBinding superType = current.superType;
        if (superType.declaration == null) {
          superType.resolveShallow(bindingContext);
        }
        current = (SourceType) superType.declaration;
      }

      System.arraycopy(result, 0, result = new Member[++counter[0]], 0, counter[0]);
    } catch (ResolveException error) {
      throw new WrappedException(unit, error);
    }
    return result;
  }

  // --- Factories ---

  @Override
  public ToolOptions createOptions() {
    return options = createConfig();
  }

  public abstract Options createConfig();

  public ParseEnvironment createEnvironment() {
    return new DefaultEnvironment(this);
  }

  public abstract Parser createScanner();

  public ByteReader createReader(byte[] data) {
    return new ByteReader(data, names);
  }

  public abstract OutputUnit createOutput(OutputSource source);

  public boolean hasOptionFlag() {
    return options.optionFlag;
  }

  public int getTargetVersion() {
    return Defaults.targetVersion();
  }

  public String[] getDefaultPaths() {
    return Defaults.defaultPaths();
  }

  // --- Parsing ---

  public CompilationUnit parseCompilationUnit(byte[] data, String path) {
    try {
      parser.setSource(data, nameTable, getTargetVersion(), verbose);
    } catch (LexException e) {
      Diagnostics.report(e);
      return null;
    }

    Diagnostics.setLocation(parser.lexer.source, path);
    if (parser.lexer.isFailed()) {
      Diagnostics.report(new LexException(0, 0).toError());
    }

    CompilationUnit unit = null;
    try {
      unit = parser.parseUnit();
      if (unit == null) {
        throw new SyntaxException(
            new String[] { "package", "import", "public", "private", "class", "interface", ";", "EOF" });
      }
    } catch (SyntaxException syntax) {
      syntax.start = parser.lexer.getStart();
      syntax.end = parser.lexer.getEnd();
      int lastIdx = parser.lexer.source.length - 1;
      if (syntax.start > lastIdx)
        syntax.start = lastIdx;
      if (syntax.end > lastIdx)
        syntax.end = lastIdx;
      Diagnostics.report(syntax);
    } catch (CompileFailure fail) {
      Diagnostics.report(fail);
    }

    return unit;
  }

  // --- Builtin types ---

  public void initBuiltins() {
    builtinTypes = new TypeBinding[getBuiltinCount()];
    (builtinTypes[nullIndex] = new TypeBinding(0)).compoundName = names.nullName;
    (builtinTypes[selfIndex] = new TypeBinding(0)).compoundName = names.booleanName;
    (builtinTypes[superIndex] = new TypeBinding(0)).compoundName = names.stringName;
    (builtinTypes[outerIndex] = new TypeBinding(0)).compoundName = names.thisName;
    typeSlots[11].compoundName = names.objectName;
  }

  public TypeBinding getStringType() {
    return builtinTypes[superIndex];
  }

  public TypeBinding getBooleanType() {
    return builtinTypes[selfIndex];
  }

  public TypeBinding getObjectType() {
    return typeSlots[11];
  }

  public TypeBinding getNullType() {
    return builtinTypes[nullIndex];
  }

  public TypeBinding getVoidType() {
    return builtinTypes[outerIndex];
  }

  // --- Type markers ---

  public void markAsString(ParseNode node) {
    builtinTypes[superIndex].declaration = node;
    (node.resolvedType = builtinTypes[superIndex]).tag = 15;
    node.superType = getBooleanType();
  }

  public void markAsBoolean(ParseNode node) {
    builtinTypes[selfIndex].declaration = node;
    (node.resolvedType = builtinTypes[selfIndex]).tag = TypeBinding.objectTag;
    if (node.needsBuild())
      return;

    SourceType unit = (SourceType) node;
    if (unit.fields == null)
      return;

    int len = unit.fields.length;
    while (--len >= 0) {
      FieldBinding field = unit.fields[len];
      int newLen = field.bounds.length - 1;
      Bound[] newBounds = new Bound[newLen];
      System.arraycopy(field.bounds, 1, newBounds, 0, newLen);
      field.bounds = newBounds;
    }
  }

  public void markAsObject(ParseNode node) {
    typeSlots[11].declaration = node;
    (node.resolvedType = typeSlots[11]).tag = 11;
    node.superType = getBooleanType();
  }

  public void markAsNull(ParseNode node) {
    builtinTypes[nullIndex].declaration = node;
    (node.resolvedType = builtinTypes[nullIndex]).tag = 14;
    node.superType = getBooleanType();
  }

  public void markAsThis(ParseNode node) {
    builtinTypes[outerIndex].declaration = node;
    (node.resolvedType = builtinTypes[outerIndex]).tag = 16;
    node.superType = getBooleanType();
  }

  public char[] getSimpleName(MessageSend send) {
    if (send.isImplicitReceiver())
      return names.implicitName;
    return send.selector;
  }

  public void reportFieldProblem(MessageSend node) {
    reportEntryProblem(node.receiver);
  }

  public char[] getQualifiedName(MessageSend node) {
    return concatQualified(CharArrays.join(node.receiver.tokens, '/'), getSimpleName(node),
        getMethodDescriptor(node));
  }

  public char[] concatQualified(char[] owner, char[] name, char[] descriptor) {
    char[] result = new char[owner.length + name.length + 1 + descriptor.length];
    int start = 0;
    System.arraycopy(owner, 0, result, start, owner.length);
    int next = start + owner.length;
    result[next++] = '.';
    System.arraycopy(name, 0, result, next, name.length);
    System.arraycopy(descriptor, 0, result, next + name.length, descriptor.length);
    return nameTable.internRange(result, 0, result.length);
  }

  public char[] getMethodDescriptor(MessageSend node) {
    if (node.descriptor != null)
      return node.descriptor;
    return buildMethodDescriptor(node);
  }

  public char[] buildMethodDescriptor(MessageSend node) {
    int size = 512;
    char[] buffer;
    int[] pos = { 0 };
    while (true) {
      try {
        buffer = new char[size];
        pos[0] = 0;
        buffer[pos[0]] = '(';
        Argument[] args = node.getArguments();
        if (args != null) {
          int li = args.length;
          for (int argIndex = 0; argIndex < li; argIndex++) {
            int dims = args[argIndex].type.dims;
            while (--dims >= 0)
              buffer[++pos[0]] = '[';
            switch (args[argIndex].type.tag) {
            case 1:
              buffer[++pos[0]] = 'Z';
              break;
            case 2:
              buffer[++pos[0]] = 'B';
              break;
            case 3:
              buffer[++pos[0]] = 'S';
              break;
            case 4:
              buffer[++pos[0]] = 'I';
              break;
            case 5:
              buffer[++pos[0]] = 'J';
              break;
            case 6:
              buffer[++pos[0]] = 'C';
              break;
            case 7:
              buffer[++pos[0]] = 'F';
              break;
            case 8:
              buffer[++pos[0]] = 'D';
              break;
            default:
              buffer[++pos[0]] = 'L';
              TypeBinding argType = args[argIndex].type;
              char[][] parts = (argType.declaration != null) ? argType.declaration.tokens : argType.compoundName;
              int partCount = parts.length;
              int partLen;
              System.arraycopy(parts[0], 0, buffer, pos[0] + 1, partLen = parts[0].length);
              pos[0] += partLen;
              int pi = 0;
              while (++pi < partCount) {
                buffer[++pos[0]] = '/';
                System.arraycopy(parts[pi], 0, buffer, pos[0] + 1, partLen = parts[pi].length);
                pos[0] += partLen;
              }
              buffer[++pos[0]] = ';';
            }
          }
        }
        buffer[++pos[0]] = ')';
        int retDims = node.returnType.dims;
        while (--retDims >= 0)
          buffer[++pos[0]] = '[';
        switch (node.returnType.tag) {
        case 1:
          buffer[++pos[0]] = 'Z';
          break;
        case 2:
          buffer[++pos[0]] = 'B';
          break;
        case 3:
          buffer[++pos[0]] = 'S';
          break;
        case 4:
          buffer[++pos[0]] = 'I';
          break;
        case 5:
          buffer[++pos[0]] = 'J';
          break;
        case 6:
          buffer[++pos[0]] = 'C';
          break;
        case 7:
          buffer[++pos[0]] = 'F';
          break;
        case 8:
          buffer[++pos[0]] = 'D';
          break;
        case 9:
          buffer[++pos[0]] = 'V';
          break;
        default:
          buffer[++pos[0]] = 'L';
          char[][] retParts = (node.returnType.declaration != null) ? node.returnType.declaration.tokens
              : node.returnType.compoundName;
          int retCount = retParts.length;
          int retLen;
          System.arraycopy(retParts[0], 0, buffer, pos[0] + 1, retLen = retParts[0].length);
          pos[0] += retLen;
          int retIdx = 0;
          while (++retIdx < retCount) {
            buffer[++pos[0]] = '/';
            System.arraycopy(retParts[retIdx], 0, buffer, pos[0] + 1, retLen = retParts[retIdx].length);
            pos[0] += retLen;
          }
          buffer[++pos[0]] = ';';
        }
        break;
      } catch (ArrayIndexOutOfBoundsException outOfBounds) {
        size += 1000;
      }
    }
    return node.descriptor = internRange(buffer, 0, pos[0] + 1);
  }

  public char[] internName(char[] name) {
    return nameTable.internRange(name, 0, name.length);
  }

  public char[] internRange(char[] chars, int start, int end) {
    return nameTable.internRange(chars, start, end);
  }

  public char[] getTypeName(ParseNode node) {
    StringBuffer sb = new StringBuffer();
    sb = appendTypeName(sb, node.resolvedType);
    return internName(sb.toString().toCharArray());
  }

  public char[] buildTypeDescriptor(TypeBinding type) {
    int size = 255;
    char[] buffer;
    int[] pos = { -1 };
    while (true) {
      try {
        buffer = new char[size];
        pos[0] = -1;
        int dims = type.dims;
        while (--dims >= 0)
          buffer[++pos[0]] = '[';
        switch (type.tag) {
        case 1:
          buffer[++pos[0]] = 'Z';
          break;
        case 2:
          buffer[++pos[0]] = 'B';
          break;
        case 3:
          buffer[++pos[0]] = 'S';
          break;
        case 4:
          buffer[++pos[0]] = 'I';
          break;
        case 5:
          buffer[++pos[0]] = 'J';
          break;
        case 6:
          buffer[++pos[0]] = 'C';
          break;
        case 7:
          buffer[++pos[0]] = 'F';
          break;
        case 8:
          buffer[++pos[0]] = 'D';
          break;
        case 9:
          buffer[++pos[0]] = 'V';
          break;
        case 11:
          buffer[++pos[0]] = 'L';
          buffer[++pos[0]] = 'j';
          buffer[++pos[0]] = 'a';
          buffer[++pos[0]] = 'v';
          buffer[++pos[0]] = 'a';
          buffer[++pos[0]] = '/';
          buffer[++pos[0]] = 'l';
          buffer[++pos[0]] = 'a';
          buffer[++pos[0]] = 'n';
          buffer[++pos[0]] = 'g';
          buffer[++pos[0]] = '/';
          buffer[++pos[0]] = 'S';
          buffer[++pos[0]] = 't';
          buffer[++pos[0]] = 'r';
          buffer[++pos[0]] = 'i';
          buffer[++pos[0]] = 'n';
          buffer[++pos[0]] = 'g';
          buffer[++pos[0]] = ';';
          break;
        case 12:
          buffer[++pos[0]] = 'L';
          buffer[++pos[0]] = 'j';
          buffer[++pos[0]] = 'a';
          buffer[++pos[0]] = 'v';
          buffer[++pos[0]] = 'a';
          buffer[++pos[0]] = '/';
          buffer[++pos[0]] = 'l';
          buffer[++pos[0]] = 'a';
          buffer[++pos[0]] = 'n';
          buffer[++pos[0]] = 'g';
          buffer[++pos[0]] = '/';
          buffer[++pos[0]] = 'O';
          buffer[++pos[0]] = 'b';
          buffer[++pos[0]] = 'j';
          buffer[++pos[0]] = 'e';
          buffer[++pos[0]] = 'c';
          buffer[++pos[0]] = 't';
          buffer[++pos[0]] = ';';
          break;
        default:
          buffer[++pos[0]] = 'L';
          char[] desc = buildClassDescriptor(type);
          System.arraycopy(desc, 0, buffer, pos[0] + 1, desc.length);
          pos[0] += desc.length;
          buffer[++pos[0]] = ';';
          break;
        }
        break;
      } catch (ArrayIndexOutOfBoundsException outOfBounds) {
        size += 1000;
      }
    }
    return internRange(buffer, 0, pos[0] + 1);
  }

  public char[] buildClassDescriptor(TypeBinding type) {
    ParseNode node = type.declaration;
    if (node.descriptor != null)
      return node.descriptor;

    int size = 255;
    char[] buffer;
    int[] pos = { -1 };
    while (true) {
      try {
        buffer = new char[size];
        pos[0] = -1;
        char[][] parts = type.declaration.tokens;
        int partCount = parts.length;
        int partLen;
        System.arraycopy(parts[0], 0, buffer, pos[0] + 1, partLen = parts[0].length);
        pos[0] += partLen;
        int pi = 0;
        while (++pi < partCount) {
          buffer[++pos[0]] = '/';
          System.arraycopy(parts[pi], 0, buffer, pos[0] + 1, partLen = parts[pi].length);
          pos[0] += partLen;
        }
        break;
      } catch (ArrayIndexOutOfBoundsException outOfBounds) {
        size += 1000;
      }
    }
    return node.descriptor = internRange(buffer, 0, pos[0] + 1);
  }

  public String getClassName() {
    return getName();
  }

  public MethodBinding findExplicitType(ParseNode type) {
    char[] selector = nameTable.internRange(new char[] {}, 0, 4);
    MethodBinding[] methods = type.getMethodsNamed(selector);
    if (methods == null)
      return null;

    int len = methods.length;
    while (--len >= 0) {
      MethodBinding m = methods[len];
      if (m.isDefault())
        return m;
    }
    return null;
  }

  public byte[] readFile(String filePath) {
    filePath = resolvePath(filePath);
    File file = new File(filePath);
    if (!file.exists() || file.isDirectory()) {
      throw new FileException().notFound(filePath);
    }

    DataInputStream stream = null;
    byte[] data = null;
    try {
      stream = new DataInputStream(new FileInputStream(filePath));
      data = new byte[stream.available()];
      stream.readFully(data);
    } catch (FileNotFoundException e) {
      throw new FileException().notFound(filePath);
    } catch (IOException ioError) {
      throw new FileException().warnRead(filePath);
    } finally {
      if (stream != null) {
        try {
          stream.close();
        } catch (IOException e) {
        }
      }
    }
    return data;
  }

  String resolvePath(String path) {
    if (!new File(path).isAbsolute()) {
      path = options.basePath + File.separator + path;
    }
    return path;
  }

  // --- Options init ---

  public void initOptions() {
    initCompiler();
  }

  public void initCompiler() {
    names = new Names();
    BindingContext.setExtensions(".java", ".class");
    nameTable = names.table;
  }

  public void initCompilerAlt() {
    names = new Names(new char[][] {}, new char[] {});
    BindingContext.setExtensions("", ".class");
    nameTable = names.table;
  }

  // --- Error reporting ---

  public void reportProblem(CompileFailure error, ParseNode origin) {
    char[] savedFile = Diagnostics.saveFile();
    String savedPath = Diagnostics.saveLocation();
    UnitEntry entry = getEntry(origin);
    if (entry == null) {
      Diagnostics.setLocation(null, null);
    } else {
      Diagnostics.setLocation(entry.file, entry.path);
    }
    Diagnostics.report(error);
    Diagnostics.setLocation(savedFile, savedPath);
  }

  public UnitEntry getEntry(ParseNode origin) {
    return (UnitEntry) entryMap.get(origin);
  }

  public void reportEntryProblem(ParseNode origin) {
    UnitEntry entry = getEntry(origin);
    Diagnostics.setLocation(entry.file, entry.path);
  }

  // --- Compilation ---

  public void compileSources(String[] files) {
    compile(files);
  }

  @Override
  public void finish() {
    scheduler.finish();
  }

  public boolean isMainMethod(MethodBinding method) {
    if (!method.isVisible())
      return false;
    char[] selector = method.selector;
    return selector != null && selector == names.mainName;
  }

  // --- Main run ---

  @Override
  public void run() {
    if (options.verboseLevel > 0) {
      scheduler = new VerboseScheduler(this, System.out, options.verboseLevel);
    }

    try {
      if (!shouldContinue()) {
        Diagnostics.reset();
        cleanup();
      }
    } catch (RuntimeException re) {
      cleanup();
      throw re;
    } catch (Error error) {
      cleanup();
      throw error;
    }

    scheduler.finish();
  }

  public abstract boolean shouldContinue();

  // --- Misc ---

  public void reportException(CompileFailure e) {
    if (!options.silent) {
      Diagnostics.report(e);
    }
  }

  @Override
  public Report createReport() {
    return new Report();
  }

  public TypeBinding getSlot(int index) {
    return typeSlots[index];
  }

  // --- Type lookup ---

  public MessageSend lookupType(String signature) {
    return resolveMessageSend(null, signature);
  }

  public MessageSend resolveMessageSend(SourceContext context, String signature) {
    Parser scanner = createScanner();
    scanner.setSource(signature.getBytes(), nameTable, getTargetVersion(), false);

    MessageSend send;
    try {
      send = scanner.parseMessage();
    } catch (SyntaxException syntax) {
      if (context != null) {
        syntax.start += context.start;
        syntax.end += context.start;
        Diagnostics.reportAt(context.file, context.path, syntax);
      }
      return null;
    }

    TypeBinding receiverType = send.receiver.resolvedType;
    try {
      receiverType.resolve(bindingContext);
    } catch (ResolveException error) {
      if (context != null) {
        ErrorInfo info = error.info;
        info.start = context.start;
        info.end = context.end;
        Diagnostics.reportAt(context.file, context.path, error);
      }
      return null;
    }

    Argument[] args = send.arguments;
    int li = args.length;
    while (--li >= 0) {
      Argument arg = args[li];
      if (!arg.type.isBaseType()) {
        try {
          arg.type.resolve(bindingContext);
        } catch (ResolveException error) {
          if (context != null) {
            ErrorInfo info = error.info;
            info.start = context.start + arg.start;
            info.end = context.start + arg.end;
            Diagnostics.reportAt(context.file, context.path, error);
          }
          return null;
        }
      }
    }

    if (send.returnType != null && !send.returnType.isBaseType()) {
      try {
        send.returnType.resolve(bindingContext);
      } catch (ResolveException error) {
        if (context != null) {
          ErrorInfo info = error.info;
          info.start = context.start;
          info.end = context.end;
          Diagnostics.reportAt(context.file, context.path, error);
        }
        return null;
      }
    }

    MethodBinding[] methods = receiverType.declaration.getMethodsNamed(send.selector);
    if (methods != null) {
      int len = methods.length;
      while (--len >= 0) {
        MethodBinding m = methods[len];
        if (m.matches(send)) {
          if (send.returnType == null || send.returnType.isSameType(m.returnType)) {
            return methods[len];
          }
        }
      }
    }

    boolean hasFields = send.selector == receiverType.declaration.selectorName
        && !receiverType.declaration.isUnresolved();
    if (hasFields) {
      FieldBinding[] fields = ((SourceType) receiverType.declaration).fields;
      int len = fields.length;
      while (--len >= 0) {
        if (fields[len].matches(send))
          return fields[len];
      }
    }

    if (context != null) {
      ResolveException error = new ResolveException(new SourceSpan(context.start, context.end))
          .withDetails(receiverType, send.selector, send.getArgTypes());
      Diagnostics.reportAt(context.file, context.path, error);
    }
    return null;
  }

  public char[] buildMethodSignature(MessageSend send) {
    StringBuffer sb = new StringBuffer();
    appendTypeName(sb, send.receiver.resolvedType).append('.').append(send.selector).append('(');
    Argument[] args = send.arguments;
    int len = args.length;
    for (int i = -1; ++i < len;) {
      appendTypeName(sb, args[i].type);
      if (i < len - 1)
        sb.append(',');
    }
    sb.append(')');
    appendTypeName(sb, send.returnType);
    return internName(sb.toString().toCharArray());
  }

  public char[] getMemberName(Member method) {
    StringBuffer sb = new StringBuffer();
    appendTypeName(sb, method.declaringType.resolvedType).append('.').append(method.name);
    return internName(sb.toString().toCharArray());
  }

  public StringBuffer appendTypeName(StringBuffer buf, TypeBinding type) {
    if (type.isBaseType()) {
      char[] name;
      switch (type.tag) {
      case 1:
        name = names.boolName;
        break;
      case 2:
        name = names.byteName;
        break;
      case 3:
        name = names.shortName;
        break;
      case 4:
        name = names.intName;
        break;
      case 5:
        name = names.longName;
        break;
      case 6:
        name = names.charName;
        break;
      case 7:
        name = names.floatName;
        break;
      case 8:
        name = names.doubleName;
        break;
      case 9:
        name = names.voidName;
        break;
      default:
        throw new AssertionError();
      }
      buf.append(name);
    } else {
      buf.append(CharArrays.join(type.declaration.tokens, '.'));
    }

    if (type.hasDims()) {
      int dims = type.dims;
      for (int i = -1; ++i < dims;) {
        buf.append('[');
        int dim = type.getDim(i);
        if (dim != TypeBinding.NO_DIM) {
          buf.append(TypeBinding.dimToString(dim));
        }
        buf.append(']');
      }
    }

    return buf;
  }

  public static boolean isMethodSignature(String s) {
    return s.indexOf('(') != -1;
  }

  public String getOwnerName(String signature) {
    String s = signature.substring(0, signature.indexOf('('));
    s = s.substring(0, s.lastIndexOf('.'));
    return s;
  }

  public ParseNode parseType(String signature) {
    return parseTypeSignature(null, signature);
  }

  public ParseNode parseTypeSignature(SourceContext context, String signature) {
    Parser scanner = createScanner();
    scanner.setSource(signature.getBytes(), nameTable, getTargetVersion(), false);

    TypeBinding type;
    try {
      type = scanner.parseTypeRef();
      if (type == null) {
        throw new SyntaxException(new String[] { "type" });
      }
    } catch (SyntaxException syntax) {
      if (context != null) {
        syntax.start += context.start;
        syntax.end += context.start;
        Diagnostics.reportAt(context.file, context.path, syntax);
      }
      return null;
    }

    try {
      type.resolve(bindingContext);
    } catch (ResolveException error) {
      if (context != null) {
        ErrorInfo info = error.info;
        info.start = context.start;
        info.end = context.end;
        Diagnostics.reportAt(context.file, context.path, error);
      }
      return null;
    }

    return type.declaration;
  }

  // --- Line separator ---

  public String getLineSeparator() {
    return System.getProperty("line.separator");
  }

  // --- Cleanup ---

  public void cleanup() {
  }

  // --- Header ---

  public String getHeaderComment() {
    if (generatedHeader == null) {
      return generatedHeader = new StringBuffer().append("AUTOGENERATED by ").append(getName())
          .append(" - DO NOT EDIT IT").toString();
    }
    return generatedHeader;
  }

  // --- Encoding (accessed via options) ---

  public char[] getEncoding() {
    return options.encoding;
  }
}
