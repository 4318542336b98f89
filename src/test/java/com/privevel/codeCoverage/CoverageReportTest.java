/*
 * Tests the coverage report both end to end and one part at a time. The end-to-end tests copy and
 * compile the demo sources into a temporary directory, analyze a trace against the class files and
 * check the written HTML pages for exact fragments. The other tests call the analyzer, node,
 * package, link and source-locator code directly to pin how block, line and package statuses, page
 * names and source paths are derived. Each test gets a fresh directory, so compileDemo must run in
 * the test that uses its output.
 */
package com.privevel.codeCoverage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.privevel.codeCoverage.analysis.CoverageAnalyzer;
import com.privevel.codeCoverage.data.CoverageData;
import com.privevel.codeCoverage.data.CoverageSummary;
import com.privevel.codeCoverage.html.HtmlReportWriter2;
import com.privevel.codeCoverage.model.ClassCoverage;
import com.privevel.codeCoverage.model.PackageCoverage;
import com.privevel.codeCoverage.reports.CoverageNode;
import com.privevel.codeCoverage.reports.source.SourceFileLocator;
import com.privevel.codeCoverage.core.Logger;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CoverageReportTest {
    /**
     * JUnit creates a new empty directory for each test and deletes it afterwards; every file the
     * tests write resolves under it.
     */
    @TempDir
    Path dir;

    /** Copies the demo sources to dir/src and compiles them to dir/bin, where the locator finds the sources. */
    private Path compileDemo() throws IOException {
        // The sources are copied rather than compiled in place, so a test can edit its copy
        // without touching stubs/src.
        final Path src = dir.resolve("src");
        final List<String> args;
        try (Stream<Path> walk = Files.walk(Path.of("stubs/src"))) {
            args = walk.filter(p -> p.toString().endsWith(".java")).map(p -> {
                // relativize keeps the package folders, so stubs/src/demo/util/Counter.java is
                // copied to dir/src/demo/util/Counter.java.
                final Path copy = src.resolve(Path.of("stubs/src").relativize(p));
                try {
                    Files.createDirectories(copy.getParent());
                    return Files.copy(p, copy).toString();
                }
                catch (IOException e) {
                    // Files.copy throws a checked exception, which a lambda passed to map cannot
                    // throw, so it is rethrown unchecked; without REPLACE_EXISTING a second call
                    // in the same test fails here because the copies already exist.
                    throw new IllegalStateException(e);
                }
            }).collect(Collectors.toList());
        }
        // -g writes the debug tables, line numbers included, into the class files, and -d puts
        // them under dir/bin; both go before the file names.
        args.addAll(0, List.of("-g", "-d", dir.resolve("bin").toString()));
        // run returns 0 only when compilation succeeds, and the null streams fall back to the
        // standard ones; getSystemJavaCompiler returns null on a runtime without a compiler, and
        // this line then throws.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])));
        return dir.resolve("bin");
    }

    private String read(final Path out, final String page) throws IOException {
        return Files.readString(out.resolve(page));
    }

    @Test
    void writesTheReportOfTheDemoTrace() throws IOException {
        final Path bin = compileDemo();
        final Path shapes = dir.resolve("src/demo/Shapes.java");
        // Puts non-ASCII characters into a comment of the copied source so the source-page check
        // below can see them come through. If the searched text no longer matches Shapes.java
        // exactly, replace changes nothing and that check fails.
        Files.writeString(shapes, Files.readString(shapes).replace("if (side < 0) {", "if (side < 0) { // n\u00e9gatif \u2192"));
        final Path out = dir.resolve("report");
        // The arguments are the trace, the output directory and the class path, in that order.
        CoverageAnalyzer.main(new String[] { "stubs/demo.trace", out.toString(), bin.toString() });

        final String index = read(out, "index.html");
        // Each second argument prints the whole page when the fragment is missing.
        assertTrue(index.contains("Overall&nbsp;Score:&nbsp;75.94936%"), index);
        // demo/Shapes: 5 methods, 2 covered, 1 partly, 2 uncovered, 40 % of methods, 83% of bytecode
        assertTrue(index.contains("demo/Shapes</a></td><td class=\"stats\">5</td><td class=\"stats\">2</td>"
            + "<td class=\"stats\">1</td><td class=\"stats\">2</td><td class=\"stats\">40 %</td><td class=\"stats\">83%</td>"), index);
        assertTrue(index.contains("id=\"demo/util\""), index);
        assertTrue(index.contains("<meta charset=\"UTF-8\">") && index.contains("width='53' height='80'"), index);

        final String methods = read(out, "methods.html");
        assertTrue(methods.contains("<font color='red'>\n[&nbsp;&nbsp;0&nbsp;%]&nbsp;perimeter(II)I&nbsp;Invoked&nbsp;0&nbsp;times."), methods);
        assertTrue(methods.contains("href=\"sources/source_demo_Shapes.html#demo/Shapes.area(I)I\">[&nbsp;75&nbsp;%]&nbsp;area(I)I&nbsp;Invoked&nbsp;6&nbsp;times."), methods);
        // Pins the order of the entries on the methods page: perimeter, then area, then kind.
        assertTrue(methods.indexOf("perimeter(II)I") < methods.indexOf("area(I)I") && methods.indexOf("area(I)I") < methods.indexOf("kind(I)"));
        assertTrue(read(out, "methods_covered.html").contains("total()I"));
        assertTrue(!read(out, "methods_uncovered.html").contains("total()I"));

        final String source = read(out, "sources/source_demo_Shapes.html");
        assertTrue(source.contains("//&nbsp;n\u00e9gatif&nbsp;\u2192"), source);
        // The return 0 line of area must be shown red and bold; spaces and tabs of the page are
        // matched exactly.
        assertTrue(source.contains("<font color='red'>\n\t\t\t<b>\n\t\t\t\t&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;return&nbsp;0;"), source);
        assertTrue(source.contains("href='../bytecode/bytecode_demo_Shapes.html#demo/Shapes.area(I)I'"), source);
        final String bytecode = read(out, "bytecode/bytecode_demo_util_Counter.html");
        assertTrue(bytecode.contains("<font color='red'>\n\t\t\t<b>\n\t\t\t\taload&nbsp;0"), bytecode);
        assertTrue(bytecode.contains("href='../sources/source_demo_util_Counter.html#demo/util/Counter.add(I)V'"), bytecode);
        assertTrue(read(out, "source.html").contains("href=\"sources/source_demo_Shapes.html\""));

        final String output = read(out, "output.html");
        assertTrue(output.contains("</div><br/>\ndemo/Missing<br/>"), output);
        assertTrue(output.contains(bin.resolve("demo/Shapes.class").toString()), output);
        // Files.size throws if a resource was not copied, and an empty copy fails the check.
        for (final String resource : new String[] { "icons/up.png", "css/cc.css", "sources/icons/Jclass.png", "bytecode/css/cc.css" }) {
            assertTrue(Files.size(out.resolve(resource)) > 0, resource);
        }
        // An existing regular file passed as the output directory makes writing index.html fail;
        // the test expects that as an UncheckedIOException whose message names the page.
        final java.io.UncheckedIOException e = assertThrows(java.io.UncheckedIOException.class,
            () -> CoverageAnalyzer.main(new String[] { "stubs/demo.trace", Files.createFile(dir.resolve("file")).toString(), bin.toString() }));
        assertTrue(e.getMessage().contains("index.html"), e.getMessage());
    }

    @Test
    void aBufferedPageIsWrittenWholeWhenClosed() throws IOException {
        final Path page = dir.resolve("page.html");
        final com.privevel.codeCoverage.reports.html.BufferedHtmlWriter writer =
            new com.privevel.codeCoverage.reports.html.BufferedHtmlWriter("T", page.toString());
        // Closing is what writes the buffer, so the title from the constructor must be in the file
        // even though no body was written.
        writer.close();
        assertTrue(Files.readString(page).contains("<title>T</title>"));
    }

    @Test
    void blocksAndLinesGetTheirStatusFromTheCoveredBlocks() throws IOException {
        final Path bin = compileDemo();
        // A one-line trace for Counter.add only.
        final Path trace = Files.writeString(dir.resolve("t.trace"), "demo/util/Counter add(I)V 2 1 3\n");
        final CoverageData data = new CoverageAnalyzer().analyze(trace, new String[] { bin.toString() });
        // Index 1 is expected to be the demo/util package; the add entry is then found by its
        // short name.
        final PackageCoverage counter = data.getCoverages()[1];
        final ClassCoverage add = java.util.Arrays.stream(counter.allClasses)
            .filter(cc -> cc.shortName.equals("add(I)V")).findFirst().get();
        // blocks: 1 = iload, ifle; 2 = the += branch up to goto; 3 = the -= branch; 4 = return
        final int[] statuses = java.util.Arrays.copyOf(add.methodIds, add.getMethodCount());
        assertEquals("[2, 2, 0, 0, 0, 0, 0, 0, 0, 2, 2, 2, 2, 2, 2, 0]", java.util.Arrays.toString(statuses));
        // getStatus takes a line of Counter.java: 8 is the if, 9 the += branch, 11 the -= branch
        // and 13 the closing brace of add. The values say the else path ran and the += line did
        // not.
        assertEquals(2, add.getStatus(8));
        assertEquals(0, add.getStatus(9));
        assertEquals(2, add.getStatus(10));
        assertEquals(2, add.getStatus(11));
        assertEquals(0, add.getStatus(13));
        assertEquals(50, add.ratio);
        assertEquals(2, add.totalCount);
        assertEquals(2, data.getPackageCount());
        assertEquals(0, data.notFound.length);
    }

    @Test
    void aLineIsPartlyCoveredWhenOnlySomeOfItsInstructionsAre() {
        final int[] lines = { 4, 4, 5, 5 };
        final boolean[] covered = { true, false, true, true };
        assertEquals(1, analyzerLineStatus(4, lines, covered));
        assertEquals(2, analyzerLineStatus(5, lines, covered));
        assertEquals(2, analyzerLineStatus(6, lines, covered));
        assertEquals(0, analyzerLineStatus(4, lines, new boolean[4]));
    }

    private static int analyzerLineStatus(final int line, final int[] lines, final boolean[] covered) {
        try {
            // lineStatus is private and static, so it is reached by reflection with a null
            // receiver; renaming it or changing its parameter types makes this lookup fail, and
            // the failure is rethrown unchecked.
            final java.lang.reflect.Method status = CoverageAnalyzer.class.getDeclaredMethod("lineStatus", int.class, int[].class, boolean[].class);
            status.setAccessible(true);
            return (int) status.invoke(null, line, lines, covered);
        }
        catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    void aMalformedTraceLineIsRejectedWithItsNumber() throws IOException {
        final Path trace = Files.writeString(dir.resolve("bad.trace"), "# comment\n\ndemo/Shapes area(I)I\n");
        final IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
            () -> new CoverageAnalyzer().analyze(trace, new String[0]));
        assertTrue(e.getMessage().contains("bad.trace:3:"), e.getMessage());
    }

    @Test
    void markCoveredFlagsAWholeBlockAndGroupStatusJoinsItsRuns() {
        final CoverageNode node = new CoverageNode("m()V", null);
        for (int i = 0; i < 5; i++) {
            node.addName("nop");
        }
        node.allocate();
        node.trimNames();
        // Nonzero entries open a run and zeros extend it, so group 2 covers indices 2–3 and group
        // 1 has two runs, 0–1 and 4.
        node.groups = new int[] { 1, 0, 2, 0, 1 };
        final CoverageSummary summary = new CoverageSummary(5, 1);
        node.markCovered(2, summary);
        // Marking group 2 flags both of its entries and nothing else.
        assertEquals("[false, false, true, true, false]", java.util.Arrays.toString(summary.covered));
        assertEquals(2, node.groupStatus(2, summary.covered));
        assertEquals(0, node.groupStatus(0, summary.covered));
        summary.covered[4] = true;
        // Once index 4 is covered, group 1 is partly covered (1), because its run 0–1 is still
        // uncovered.
        assertEquals(1, node.groupStatus(0, summary.covered));
    }

    @Test
    void packageCountsKindsAndPercentages() {
        final PackageCoverage pc = new PackageCoverage("a/b/C");
        final int[] kinds = { 0, 1, 2, 2, 7 };
        // Only kinds above 0 mark the single name covered.
        for (final int kind : kinds) {
            final CoverageNode node = new CoverageNode("m()V", null);
            node.names = new String[4];
            final CoverageSummary summary = new CoverageSummary(4, 1);
            summary.covered[0] = kind > 0;
            pc.addClass(new ClassCoverage("a/b/C.m()V", node, summary), kind);
        }
        pc.compute();
        assertEquals(5, pc.getClassCount());
        assertEquals(1, pc.getUncoveredClassCount());
        assertEquals(1, pc.getCoveredClassCount());
        assertEquals(2, pc.getNoSourceClassCount());
        assertEquals(2, pc.getClassesWithCoverageCount());
        // With five methods, 40 and 20 are two and one in five.
        assertEquals(40, pc.methodCoveragePercent);
        assertEquals(20, pc.lineCoveragePercent);
        // == compares references, so packageName must be the interned "a/b" instance, not just an
        // equal string.
        assertTrue(pc.packageName == "a/b");
        // A name without a slash gets DEFAULT_PACKAGE from compute, even with no classes added.
        final PackageCoverage top = new PackageCoverage("Main");
        top.compute();
        assertEquals(PackageCoverage.DEFAULT_PACKAGE, top.packageName);
    }

    @Test
    void theSourceIsLookedUpBesideTheClassThenInSrcTreesThenInSiblingDirectories() throws IOException {
        // The class only needs its internal name and a SourceFile attribute naming C.java; the
        // locator reads both from these bytes.
        final org.objectweb.asm.ClassWriter writer = new org.objectweb.asm.ClassWriter(0);
        writer.visit(org.objectweb.asm.Opcodes.V17, 0, "a/b/C", null, "java/lang/Object", null);
        writer.visitSource("C.java", null);
        final byte[] bytes = writer.toByteArray();
        final String classFile = dir.resolve("bin/a/b/C.class").toString();
        final Path mapped = write(dir.resolve("src/a/b/C.java"));
        // With only dir/src/a/b/C.java present, a class under bin is mapped to the src tree.
        assertEquals(mapped.toFile(), new SourceFileLocator(new Logger(), bytes, classFile).getSourceFile());
        final Path beside = write(dir.resolve("bin/a/b/C.java"));
        final SourceFileLocator locator = new SourceFileLocator(new Logger(), bytes, classFile);
        assertEquals("a.b.C", locator.getClassName());
        // A source next to the class file wins over the src tree.
        assertEquals(beside.toFile(), locator.getSourceFile());
        Files.delete(beside);

        final String other = dir.resolve("classes/a/b/C.class").toString();
        // A class under classes rather than bin still finds the src tree.
        assertEquals(mapped.toFile(), new SourceFileLocator(new Logger(), bytes, other).getSourceFile());
        Files.delete(mapped);
        final Path sibling = write(dir.resolve("zz/a/b/C.java"));
        // With the src copy gone, a sibling directory that holds a/b/C.java is used, here zz.
        assertEquals(sibling.toFile(), new SourceFileLocator(new Logger(), bytes, other).getSourceFile());
        Files.delete(sibling);
        // With no copy left, getSourceFile returns null.
        assertNull(new SourceFileLocator(new Logger(), bytes, other).getSourceFile());
    }

    private static Path write(final Path file) throws IOException {
        Files.createDirectories(file.getParent());
        return Files.writeString(file, "package a.b;");
    }

    @Test
    void pageNamesAndLinks() {
        // A null node and summary are enough to build links and page names.
        final ClassCoverage cc = new ClassCoverage("a/b/C.m(I)V", null, null);
        assertEquals("sources/source_a_b_C.html#a/b/C.m(I)V", HtmlReportWriter2.sourceLink("a/b/C", cc));
        assertEquals("bytecode/bytecode_a_b_C.html#a/b/C.m(I)V", HtmlReportWriter2.bytecodeLink("a/b/C", cc));
        assertEquals("methods.html", HtmlReportWriter2.pageName(10));
        assertEquals("methods_uncovered.html", HtmlReportWriter2.pageName(12));
        assertEquals("index.html", HtmlReportWriter2.pageName(3));
    }
}
