package com.analysis.classfile.reader;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

/**
 * Reads one class file: its name, its internal name and the name of its source file. The parsing
 * is ASM's.
 */
public class ClassFileReader {
    private final byte[] bytes;
    private String internalName;
    private String sourceFileName;

    public ClassFileReader(final byte[] bytes) {
        this.bytes = bytes;
    }

    public void parse() {
        new ClassReader(bytes).accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public void visit(final int version, final int access, final String name, final String signature,
                    final String superName, final String[] interfaces) {
                internalName = name;
            }

            @Override
            public void visitSource(final String source, final String debug) {
                sourceFileName = source;
            }
        }, ClassReader.SKIP_CODE);
    }

    public String getInternalName() {
        return internalName;
    }

    public String getSourceFileName() {
        return sourceFileName;
    }

    /**
     * The class name with dots, as in the source: "a.b.C".
     */
    @Override
    public String toString() {
        return internalName.replace('/', '.');
    }
}
