/*
 * Builds a coverage model for each method from compiled classes and a text trace, and keeps an
 * overall score. analyze first reads the trace into a map: internal class name, then method name
 * plus descriptor, then an int array holding the invocation count followed by covered block
 * numbers. It then reads every .class file under each class dir with ASM's tree API. For each
 * method with instructions, analyzeMethod numbers its blocks, passes the traced block numbers to
 * markCovered, and adds one row per instruction and one row per source line. coveredCount and
 * instructionCount grow with every analyzed method and are never reset, so getScore reflects every
 * analyze call made so far.
 */
package com.privevel.codeCoverage.analysis;

import com.privevel.codeCoverage.core.Logger;
import com.privevel.codeCoverage.data.CoverageData;
import com.privevel.codeCoverage.data.CoverageSummary;
import com.privevel.codeCoverage.html.HtmlReportWriter2;
import com.privevel.codeCoverage.model.ClassCoverage;
import com.privevel.codeCoverage.model.PackageCoverage;
import com.privevel.codeCoverage.reports.CoverageNode;
import com.privevel.codeCoverage.reports.source.SourceFileLocator;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.IincInsnNode;
import org.objectweb.asm.tree.IntInsnNode;
import org.objectweb.asm.tree.InvokeDynamicInsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.LineNumberNode;
import org.objectweb.asm.tree.LookupSwitchInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.MultiANewArrayInsnNode;
import org.objectweb.asm.tree.TableSwitchInsnNode;
import org.objectweb.asm.tree.TryCatchBlockNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;
import org.objectweb.asm.util.Printer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The coverage report program: reads the classes under the class dirs and the trace of a run,
 * builds the coverage model and writes the HTML report.
 * Usage: CoverageAnalyzer &lt;trace file&gt; &lt;output dir&gt; &lt;class dir&gt;...
 */
public class CoverageAnalyzer {
    /**
     * main prints this step count once the HTML writer's generate has returned.
     */
    public final Progress progress = new Progress();
    private final Logger logger = new Logger();
    /**
     * Totals over every method analyzed by this instance; analyzeMethod adds to them and nothing
     * resets them.
     */
    private int coveredCount;
    private int instructionCount;

    /**
     * Counts the files the report writes.
     */
    public static class Progress {
        private int steps;

        public void step() {
            ++steps;
        }

        public int getSteps() {
            return steps;
        }
    }

    public static void main(final String[] args) throws IOException {
        // Fewer than three arguments exit with status 2; args[1] is the output dir, and every
        // argument from index 2 on is a class dir.
        if (args.length < 3) {
            System.err.println("usage: CoverageAnalyzer <trace file> <output dir> <class dir>...");
            System.exit(2);
        }
        final CoverageAnalyzer analyzer = new CoverageAnalyzer();
        final CoverageData data = analyzer.analyze(Paths.get(args[0]), Arrays.copyOfRange(args, 2, args.length));
        new HtmlReportWriter2(analyzer, data, args[1]).generate();
        System.out.println("Overall score: " + analyzer.getScore() + "%, " + analyzer.progress.getSteps()
            + " files written to " + args[1]);
    }

    /**
     * Covered instructions / instructions over all classes, x 100.
     */
    public float getScore() {
        // With no instructions the score is 0 instead of the NaN that 0 / 0 would give in float;
        // 30 covered of 40 gives 75.0.
        return instructionCount == 0 ? 0 : coveredCount * 100.0f / instructionCount;
    }

    public CoverageData analyze(final Path trace, final String[] classDirs) throws IOException {
        final Map<String, Map<String, int[]>> traced = readTrace(trace);
        final List<PackageCoverage> coverages = new ArrayList<>();
        final List<String> loaded = new ArrayList<>();
        for (final String dir : classDirs) {
            final List<Path> files;
            // try-with-resources closes the directory walk; sorting the paths makes the classes of
            // one dir come in lexicographic path order.
            try (Stream<Path> walk = Files.walk(Paths.get(dir))) {
                files = walk.filter(p -> p.toString().endsWith(".class")).sorted().collect(Collectors.toList());
            }
            for (final Path file : files) {
                coverages.add(analyzeClass(file, traced));
                // loaded holds each analyzed file's path, in visiting order.
                loaded.add(file.toString());
            }
        }
        // Trace classes that equal no analyzed coverage's name; the TreeSet keeps them sorted.
        final Set<String> notFound = new TreeSet<>(traced.keySet());
        coverages.forEach(pc -> notFound.remove(pc.name));
        // Sorting by packageName, then name, keeps each package's classes adjacent, and
        // CoverageData counts packages as runs of consecutive classes.
        coverages.sort(Comparator.comparing((PackageCoverage pc) -> pc.packageName).thenComparing(pc -> pc.name));
        return new CoverageData(coverages.toArray(new PackageCoverage[0]), notFound.toArray(new String[0]),
            loaded.toArray(new String[0]), classDirs);
    }

    /**
     * One line per executed method: internal class name, method name with descriptor, invocations,
     * covered block numbers. '#' starts a comment line.
     */
    static Map<String, Map<String, int[]>> readTrace(final Path trace) throws IOException {
        final Map<String, Map<String, int[]>> traced = new HashMap<>();
        int number = 0;
        // number counts every physical line, blank and comment lines included, so an error message
        // gives the file's real line number.
        for (final String raw : Files.readAllLines(trace, StandardCharsets.UTF_8)) {
            ++number;
            final String line = raw.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            // For "a/b/C m(I)V 3 1 2" values is {3, 1, 2}: 3 invocations, blocks 1 and 2. A
            // non-integer field throws NumberFormatException, and a repeated class and method pair
            // replaces the earlier line's values.
            final String[] parts = line.split("\\s+");
            if (parts.length < 3) {
                throw new IllegalArgumentException(trace + ":" + number + ": expected <class> <method> <invocations> <block>...");
            }
            final int[] values = new int[parts.length - 2];
            for (int k = 2; k < parts.length; ++k) {
                values[k - 2] = Integer.parseInt(parts[k]);
            }
            traced.computeIfAbsent(parts[0], k -> new HashMap<>()).put(parts[1], values);
        }
        return traced;
    }

    private PackageCoverage analyzeClass(final Path file, final Map<String, Map<String, int[]>> traced) throws IOException {
        final byte[] bytes = Files.readAllBytes(file);
        final SourceFileLocator locator = new SourceFileLocator(logger, bytes, file.toString());
        // The locator's dotted name is turned back into slash form so that it matches the trace
        // keys.
        final String name = locator.getClassName().replace('.', '/');
        final PackageCoverage pc = new PackageCoverage(name);
        pc.sourceName = file.toString();
        final File source = locator.getSourceFile();
        pc.source = source == null ? null : source.getPath();
        // Without a located source file the list is empty, and every line row gets empty text.
        final List<String> sourceLines = source == null ? List.of() : Files.readAllLines(source.toPath());
        // A class absent from the trace gets an empty map, so each of its methods is analyzed with
        // a null trace and no coverage.
        final Map<String, int[]> methods = traced.getOrDefault(name, Map.of());
        final ClassNode classNode = new ClassNode();
        new ClassReader(bytes).accept(classNode, 0);
        for (final MethodNode method : classNode.methods) {
            // Abstract and native methods have an empty instruction list and get no row.
            if (method.instructions.size() > 0) {
                analyzeMethod(pc, method, methods.get(method.name + method.desc), sourceLines);
            }
        }
        // compute runs only after every method of the class has been added.
        pc.compute();
        return pc;
    }

    private void analyzeMethod(final PackageCoverage pc, final MethodNode method, final int[] trace, final List<String> sourceLines) {
        final CoverageNode node = new CoverageNode(method.name + method.desc, pc.source);
        // Block starts: the try-catch handler labels here, plus the jump and switch targets the
        // first pass adds.
        final Set<LabelNode> targets = new HashSet<>();
        for (final TryCatchBlockNode handler : method.tryCatchBlocks) {
            targets.add(handler.handler);
        }
        // the instruction index each label stands before
        final Map<LabelNode, Integer> labelIndex = new HashMap<>();
        // Only real instructions are counted; ASM gives labels, line numbers and frames opcode -1,
        // so they take no index.
        int count = 0;
        for (final AbstractInsnNode insn : method.instructions) {
            if (insn instanceof LabelNode) {
                // A label maps to the index of the next real instruction; text uses this to print
                // jump targets as indexes.
                labelIndex.put((LabelNode) insn, count);
            }
            else if (insn.getOpcode() >= 0) {
                ++count;
            }
            targets.addAll(jumpTargets(insn));
        }
        final int[] starts = new int[count];
        final int[] lines = new int[count];
        // line stays -1 until the first LineNumberNode, so instructions before it belong to no
        // source line.
        int line = -1;
        int block = 0;
        // Starting true makes the first instruction open block 1.
        boolean startBlock = true;
        for (final AbstractInsnNode insn : method.instructions) {
            if (insn instanceof LineNumberNode) {
                line = ((LineNumberNode) insn).line;
            }
            else if (insn instanceof LabelNode) {
                // |= keeps a pending start: a label that is not a target does not cancel a start
                // set after a jump or return.
                startBlock |= targets.contains(insn);
            }
            else if (insn.getOpcode() >= 0) {
                // The row index is read from the node before addName adds this instruction's name;
                // starts and lines use the same index.
                final int i = node.nameIndex + 1;
                node.addName(text(insn, labelIndex));
                // Block starts get 1, 2, 3 and so on; other instructions get 0, which the later
                // loop reads as a continuation of the current block.
                starts[i] = startBlock ? ++block : 0;
                lines[i] = line;
                final int op = insn.getOpcode();
                // A block ends after any jump or switch, IRETURN through RETURN, ATHROW or RET.
                // For iload, ifeq L, iinc, return, L:, iload this gives block 1 (iload, ifeq),
                // block 2 (iinc, return) and block 3 (iload).
                startBlock = !jumpTargets(insn).isEmpty() || op >= Opcodes.IRETURN && op <= Opcodes.RETURN
                    || op == Opcodes.ATHROW || op == Opcodes.RET;
            }
        }
        // The copy below needs node.groups to hold at least count entries.
        node.allocate();
        node.trimNames();
        System.arraycopy(starts, 0, node.groups, 0, count);

        // One flag per instruction; the invocation total is trace[0], or 0 for a method the trace
        // does not name.
        final CoverageSummary summary = new CoverageSummary(count, trace == null ? 0 : trace[0]);
        if (trace != null) {
            for (int k = 1; k < trace.length; ++k) {
                // Each block number after the invocation count is handed to markCovered together
                // with the summary.
                node.markCovered(trace[k], summary);
            }
        }
        final ClassCoverage cc = new ClassCoverage(pc.name + "." + method.name + method.desc, node, summary);
        int blockStart = 0;
        // first starts at MAX_VALUE and last at -1, so a method with no line numbers adds no line
        // rows.
        int first = Integer.MAX_VALUE;
        int last = -1;
        for (int i = 0; i < count; ++i) {
            // A non-zero entry marks a block start; blockStart carries forward, so each
            // instruction gets the status of the block it belongs to.
            if (node.groups[i] != 0) {
                blockStart = i;
            }
            cc.addMethod(node.names[i], node.groupStatus(blockStart, summary.covered), lines[i]);
            if (lines[i] > 0) {
                first = Math.min(first, lines[i]);
                last = Math.max(last, lines[i]);
            }
        }
        for (int number = first; number <= last; ++number) {
            // Line numbers past the end of the source, or with no source at all, give empty text.
            final String text = number <= sourceLines.size() ? sourceLines.get(number - 1) : "";
            cc.addLine(text, lineStatus(number, lines, summary.covered), number);
        }
        cc.compute();
        final int covered = summary.getCoveredCount();
        // A method with no covered instruction gets 0, one with every instruction covered gets 2,
        // any other gets 1.
        pc.addClass(cc, covered == 0 ? 0 : covered == count ? 2 : 1);
        coveredCount += covered;
        instructionCount += count;
    }

    /**
     * 2 when every instruction on the line is covered (or it has none), 0 when none is, 1
     * otherwise.
     */
    static int lineStatus(final int number, final int[] lines, final boolean[] covered) {
        boolean all = true;
        boolean none = true;
        for (int i = 0; i < lines.length; ++i) {
            if (lines[i] == number) {
                all &= covered[i];
                none &= !covered[i];
            }
        }
        return all ? 2 : none ? 0 : 1;
    }

    private static List<LabelNode> jumpTargets(final AbstractInsnNode insn) {
        final List<LabelNode> labels = new ArrayList<>();
        // Only jumps and both kinds of switch have targets; for a switch the default label comes
        // first, then the case labels in order.
        if (insn instanceof JumpInsnNode) {
            labels.add(((JumpInsnNode) insn).label);
        }
        else if (insn instanceof TableSwitchInsnNode) {
            labels.add(((TableSwitchInsnNode) insn).dflt);
            labels.addAll(((TableSwitchInsnNode) insn).labels);
        }
        else if (insn instanceof LookupSwitchInsnNode) {
            labels.add(((LookupSwitchInsnNode) insn).dflt);
            labels.addAll(((LookupSwitchInsnNode) insn).labels);
        }
        return labels;
    }

    /**
     * The mnemonic and operands of one instruction; a jump names the index of its target.
     */
    private static String text(final AbstractInsnNode insn, final Map<LabelNode, Integer> labelIndex) {
        // The opcode indexes Printer.OPCODES, so only a real instruction can be passed;
        // analyzeMethod calls this only when the opcode is 0 or more.
        final StringBuilder text = new StringBuilder(Printer.OPCODES[insn.getOpcode()].toLowerCase());
        if (insn instanceof IntInsnNode) {
            text.append(' ').append(((IntInsnNode) insn).operand);
        }
        else if (insn instanceof VarInsnNode) {
            text.append(' ').append(((VarInsnNode) insn).var);
        }
        else if (insn instanceof IincInsnNode) {
            text.append(' ').append(((IincInsnNode) insn).var).append(' ').append(((IincInsnNode) insn).incr);
        }
        else if (insn instanceof TypeInsnNode) {
            text.append(' ').append(((TypeInsnNode) insn).desc);
        }
        else if (insn instanceof LdcInsnNode) {
            // The ldc constant is appended through its string form.
            text.append(' ').append(((LdcInsnNode) insn).cst);
        }
        else if (insn instanceof FieldInsnNode) {
            final FieldInsnNode field = (FieldInsnNode) insn;
            text.append(' ').append(field.owner).append('.').append(field.name).append(' ').append(field.desc);
        }
        else if (insn instanceof MethodInsnNode) {
            final MethodInsnNode call = (MethodInsnNode) insn;
            text.append(' ').append(call.owner).append('.').append(call.name).append(call.desc);
        }
        else if (insn instanceof InvokeDynamicInsnNode) {
            text.append(' ').append(((InvokeDynamicInsnNode) insn).name).append(((InvokeDynamicInsnNode) insn).desc);
        }
        else if (insn instanceof MultiANewArrayInsnNode) {
            text.append(' ').append(((MultiANewArrayInsnNode) insn).desc).append(' ').append(((MultiANewArrayInsnNode) insn).dims);
        }
        for (final LabelNode label : jumpTargets(insn)) {
            // A goto to the label that stands before the fifth instruction prints as "goto 4".
            text.append(' ').append(labelIndex.get(label));
        }
        return text.toString();
    }
}
