// Example of a compiler tool built on the compiler core (compiler.core.AbstractCompiler): it reads
// Java declaration sources, resolves their types and prints each type's members with their JVM
// descriptors, then looks members and types up by signature.
// Usage: DeclarationCompiler [-base DIR] [-verbose N] [-silent] [-lookup SIGNATURE]... FILE...
package example;

import compiler.ast.CompilationUnit;
import compiler.ast.FieldBinding;
import compiler.ast.Member;
import compiler.ast.MessageSend;
import compiler.ast.MethodBinding;
import compiler.ast.ParseNode;
import compiler.ast.SourceType;
import compiler.ast.output.OutputSource;
import compiler.ast.output.OutputUnit;
import compiler.core.AbstractCompiler;
import compiler.core.Diagnostics;
import compiler.core.Options;
import compiler.core.Parser;
import compiler.core.UnitEntry;
import compiler.error.FileException;
import compiler.tool.report.Report;

import com.app.text.model.SourceContext;

import java.util.ArrayList;
import java.util.List;

/**
 * The single compiler instance that main configures and runs.
 */
public class DeclarationCompiler extends AbstractCompiler {
  /**
   * createConfig returns this same object, so it carries the flags that main writes before compile
   * is called.
   */
  private final Options config = new Options();

  public static void main(String[] args) {
    DeclarationCompiler compiler = new DeclarationCompiler();
    List<String> files = new ArrayList<>();
    List<String> lookups = new ArrayList<>();
    // A flag that takes a value consumes the next argument through ++i. A flag at the end of args
    // throws ArrayIndexOutOfBoundsException, and a non-numeric -verbose value throws
    // NumberFormatException. Any other argument, an unknown flag included, is taken as a file.
    for (int i = 0; i < args.length; i++) {
      switch (args[i]) {
      case "-base":
        compiler.config.basePath = args[++i];
        break;
      case "-verbose":
        compiler.config.verboseLevel = Integer.parseInt(args[++i]);
        break;
      case "-silent":
        compiler.config.silent = true;
        break;
      case "-lookup":
        lookups.add(args[++i]);
        break;
      default:
        files.add(args[i]);
      }
    }
    // The lookups run only after compile has returned and its error count has been printed.
    Report report = compiler.compile(files.toArray(new String[0]));
    System.out.println(report.errorCount + " error(s)");
    for (String signature : lookups) {
      compiler.lookup(signature);
    }
    // The exit status comes from Diagnostics' count, not from report.errorCount: 1 when it is
    // above zero, otherwise 0.
    System.exit(Diagnostics.getErrorCount() > 0 ? 1 : 0);
  }

  @Override
  public Options createConfig() {
    return config;
  }

  @Override
  public Parser createScanner() {
    return new Parser(this);
  }

  @Override
  public boolean shouldContinue() {
    // files here is an array field, not main's local list; when it is empty the usage line is
    // printed and false is returned.
    if (files.length == 0) {
      System.err.println("usage: DeclarationCompiler [-base DIR] [-verbose N] [-silent] [-lookup SIGNATURE]... FILE...");
      return false;
    }
    System.out.println("// " + getHeaderComment() + ", " + new String(getEncoding()));
    for (String file : files) {
      // A file for which markLoaded returns false is skipped without being read.
      if (!bindingContext.markLoaded(file)) {
        continue;
      }
      try {
        // A null unit is skipped without a message. A FileException is reported with the location
        // set to the file and no position, and the loop goes on to the next file.
        CompilationUnit unit = parseCompilationUnit(readFile(file), file);
        if (unit != null) {
          // The parser's lexer source is read right after this file's parse, before the next file
          // is read.
          processUnit(new UnitEntry(unit, parser.lexer.source, file));
        }
      } catch (FileException e) {
        Diagnostics.setLocation(null, file);
        reportException(e);
      }
    }
    return true;
  }

  @Override
  public OutputUnit createOutput(OutputSource source) {
    // The returned output prints nothing until it runs. It casts source to CompilationUnit and
    // each type to SourceType, and prints the extends clause only when superType is set.
    return () -> {
      for (ParseNode type : ((CompilationUnit) source).types) {
        System.out.println("type " + new String(getTypeName(type)) + " " + new String(buildTypeDescriptor(type.resolvedType))
            + (type.superType == null ? "" : " extends " + appendTypeName(new StringBuffer(), type.superType)));
        for (FieldBinding field : ((SourceType) type).fields) {
          System.out.println("  field " + new String(getMemberName(field)) + " " + new String(buildTypeDescriptor(field.returnType)));
        }
        for (Member method : findMethods(type)) {
          // Each method is cast to MethodBinding for the main test and marked "(main)" when
          // isMainMethod accepts it.
          System.out.println("  method " + new String(buildMethodSignature(method)) + "  " + new String(getQualifiedName(method))
              + (isMainMethod((MethodBinding) method) ? "  (main)" : ""));
        }
      }
    };
  }

  /**
   * Looks a member (a.b.C.m(int)void) or a type (a.b.C) up and prints what it finds; a failure is
   * reported at the signature.
   */
  public void lookup(String signature) {
    // Offsets 0 to length cover the whole signature string, which serves as the text under the
    // path "lookup".
    SourceContext context = new SourceContext(signature.toCharArray(), "lookup", 0, signature.length());
    if (isMethodSignature(signature)) {
      MessageSend found = resolveMessageSend(context, signature);
      // A null result prints nothing here, and the same holds for the type branch.
      if (found != null) {
        System.out.println("lookup " + signature + " -> " + new String(getQualifiedName(found)) + " in " + getOwnerName(signature));
      }
    } else {
      ParseNode type = parseTypeSignature(context, signature);
      if (type != null) {
        System.out.println("lookup " + signature + " -> " + new String(buildClassDescriptor(type.resolvedType)));
      }
    }
  }
}
