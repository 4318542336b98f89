package compiler.core;

/**
 * The well-known names, interned in the compiler's name table. The compound names are the
 * java.lang types that the compiler recognises, with the root package's parts before them.
 */
public class Names {
  public final NameTable table = new NameTable();
  private final char[][] rootPackage;
  private final char[] constructorName;

  public char[] javaPkg;
  public char[] langPkg;
  public char[] implicitName;
  public char[] mainName;

  public char[][] booleanName;
  public char[][] objectName;
  public char[][] stringName;
  public char[][] thisName;
  public char[][] superName;
  public char[][] enumName;
  public char[][] nullName;

  public char[] boolName;
  public char[] byteName;
  public char[] shortName;
  public char[] intName;
  public char[] longName;
  public char[] charName;
  public char[] floatName;
  public char[] doubleName;
  public char[] voidName;

  public Names() {
    this(new char[][] { "java".toCharArray(), "lang".toCharArray() }, "<init>".toCharArray());
  }

  /**
   * rootPackage: the package of the recognised types; constructorName: the JVM name of constructors.
   */
  public Names(char[][] rootPackage, char[] constructorName) {
    this.rootPackage = rootPackage;
    this.constructorName = constructorName;
    reset();
  }

  /**
   * Interns every name again, so that each is the table's shared array.
   */
  public void reset() {
    javaPkg = name("java");
    langPkg = name("lang");
    implicitName = table.internRange(constructorName, 0, constructorName.length);
    mainName = name("main");
    booleanName = type("Object");
    objectName = type("String");
    stringName = type("StringBuilder");
    thisName = type("Class");
    superName = type("Throwable");
    enumName = type("Enum");
    nullName = type("Void");
    boolName = name("boolean");
    byteName = name("byte");
    shortName = name("short");
    intName = name("int");
    longName = name("long");
    charName = name("char");
    floatName = name("float");
    doubleName = name("double");
    voidName = name("void");
  }

  private char[] name(String text) {
    char[] chars = text.toCharArray();
    return table.internRange(chars, 0, chars.length);
  }

  private char[][] type(String simpleName) {
    char[][] compound = new char[rootPackage.length + 1][];
    for (int i = 0; i < rootPackage.length; i++) {
      compound[i] = table.internRange(rootPackage[i], 0, rootPackage[i].length);
    }
    compound[rootPackage.length] = name(simpleName);
    return compound;
  }
}
