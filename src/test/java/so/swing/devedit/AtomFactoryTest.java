/*
 * Checks how the C++ and Java atom factories split one line into atoms with ids, and the state
 * each passes on to the next line. Each result is rendered as bracketed text with its id, then the
 * final state after ">".
 */
package so.swing.devedit;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.text.Segment;

import org.junit.jupiter.api.Test;

class AtomFactoryTest {
    /**
     * State returned for one line and passed into the next call, so comments and continued
     * directives carry over; a new test instance starts at 0.
     */
    private byte state;

    /** Marks a line set at an offset in its array, with the state of the line before, as "[text]id ... >state". */
    private String mark(AtomFactory f, String line) {
        // Padding puts the line at offset 2 of a longer array, so the factory must keep to the
        // segment's offset and count.
        char[] a = ("@@" + line + "@").toCharArray();
        state = f.markAtoms(state, new Segment(a, 2, line.length()), 0, null);
        StringBuilder sb = new StringBuilder();
        int pos = 0;
        for (AtomFactory.Atom atom : f.getAtoms()) {
            sb.append('[').append(line, pos, pos += atom.getLength()).append(']').append(atom.getId());
        }
        // Atom lengths must add up to the line length, so no character is skipped or counted
        // twice.
        assertEquals(line.length(), pos, "atoms cover " + line);
        return sb.append(" >").append(state).toString();
    }

    @Test
    void cppTokens() {
        CPPAtomFactory f = new CPPAtomFactory();
        // For example, "unsigned" is id 8, the text after it id 0, "NULL" and "true" id 4, "if"
        // and "return" id 6, and ">0" means nothing stays open.
        assertEquals("[unsigned]8[ x = ]0[NULL]4[; ]0[if]6[ (y) ]0[return]6[ ]0[true]4 >0",
                mark(f, "unsigned x = NULL; if (y) return true"));
        assertEquals("[s = ]0[\"a\\\"'b\"]3[; c = ]0['\\'']3[;]0 >0", mark(f, "s = \"a\\\"'b\"; c = '\\'';"));
        assertEquals("[end:]5[ x ? y : z;]0 >0", mark(f, "end: x ? y : z;"));
        // An unclosed string or character literal gets id 10 but still ends with state 0, so it
        // does not continue onto the next line.
        assertEquals("[s = ]0[\"open]10 >0", mark(f, "s = \"open"));
        assertEquals("[c = ]0['x]10 >0", mark(f, "c = 'x"));
    }

    @Test
    void cppStateCarriedToNextLine() {
        CPPAtomFactory f = new CPPAtomFactory();
        assertEquals("[x; ]0[// a /* \"b]1 >0", mark(f, "x; // a /* \"b"));
        assertEquals("[a ]0[/* \"b]1 >1", mark(f, "a /* \"b"));
        assertEquals("[int */]1[ ]0[int]8[ y;]0 >0", mark(f, "int */ int y;"));
        assertEquals("[/** a]2 >2", mark(f, "/** a"));
        assertEquals("[*/]2[ a]0 >0", mark(f, "*/ a"));
        assertEquals("[#define A(x) \\]7 >7", mark(f, "#define A(x) \\"));
        // A trailing backslash carries the directive on with state 7; an escaped pair of
        // backslashes at the end does not.
        assertEquals("[  (x) \\\\]7 >0", mark(f, "  (x) \\\\"));
        assertEquals("[int]8[ ]0[#if]7 >0", mark(f, "int #if"));
    }

    @Test
    void javaKeywordsWithoutPreprocessor() {
        JavaAtomFactory f = new JavaAtomFactory();
        assertEquals("[package]7[ a.b;]0 >0", mark(f, "package a.b;"));
        assertEquals("[import]7[ a.B;]0 >0", mark(f, "import a.B;"));
        // Java has no preprocessor, so "#define" is plain text, while package and import take id
        // 7.
        assertEquals("[#define A ]0[null]4 >0", mark(f, "#define A null"));
        assertEquals("[public]6[ ]0[boolean]8[ b;]0 >0", mark(f, "public boolean b;"));
    }
}
