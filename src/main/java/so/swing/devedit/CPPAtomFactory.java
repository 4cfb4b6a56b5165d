/*
 * Splits one line of C or C++ source at a time into consecutive atoms, each a length and a type
 * byte passed to addAtom, and returns a state byte that the caller passes back in with the next
 * line so block comments and continued preprocessor lines span lines. Words are typed by looking
 * them up in a keyword table. The default constructor uses the static table built here; the
 * protected one lets a subclass supply its own table and turn off '#' handling. markAtomsImpl
 * keeps its scan position in locals, and this class's only instance fields are the two set at
 * construction.
 */
package so.swing.devedit;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.text.Document;
import javax.swing.text.Segment;

/**
 * A atom factory for CPP Files.
 */
public class CPPAtomFactory extends AtomFactory {
    //
    // Keywords
    //
    private static final Map<String, Integer> KEYWORDS = buildKeywords();

    //
    // Instance
    //
    private boolean cpp;
    /**
     * Maps a word to the type byte its atom gets; a word that is absent counts as plain text,
     * because the failed lookup leaves id at 0 in markAtomsImpl.
     */
    private Map<String, Integer> keywords;

    /**
     * Builds the Keyword lookup table.
     * @return Returns the KEYWORDS.
     */
    private static Map<String, Integer> buildKeywords() {
    	// The table is wrapped unmodifiable at the end, so getKeywords can hand out the one shared
    	// instance without callers changing it for every default factory.
    	Map<String, Integer> rval = new HashMap<String, Integer>();
        
    	rval.put("char", 8);
        rval.put("double", 8);
        rval.put("enum", 8);
        rval.put("float", 8);
        rval.put("int", 8);
        rval.put("long", 8);
        rval.put("short", 8);
        rval.put("signed", 8);
        rval.put("struct", 8);
        rval.put("typedef", 8);
        rval.put("union", 8);
        rval.put("unsigned", 8);
        rval.put("void", 8);
        rval.put("auto", 6);
        rval.put("const", 6);
        rval.put("extern", 6);
        rval.put("register", 6);
        rval.put("static", 6);
        rval.put("volatile", 6);
        rval.put("break", 6);
        rval.put("case", 6);
        rval.put("continue", 6);
        rval.put("default", 6);
        rval.put("do", 6);
        rval.put("else", 6);
        rval.put("for", 6);
        rval.put("goto", 6);
        rval.put("if", 6);
        rval.put("return", 6);
        rval.put("sizeof", 6);
        rval.put("switch", 6);
        rval.put("while", 6);
        rval.put("asm", 7);
        rval.put("asmlinkage", 7);
        rval.put("far", 7);
        rval.put("huge", 7);
        rval.put("inline", 7);
        rval.put("near", 7);
        rval.put("pascal", 7);
        rval.put("true", 4);
        rval.put("false", 4);
        rval.put("NULL", 4);
        
        return Collections.unmodifiableMap(rval);
    }

    /**
     * Creates a C++ atomfactory.
     */
    public CPPAtomFactory() {
        // The default factory handles '#' lines and shares the static table, so creating many
        // factories builds no new map.
        this(true, getKeywords());
    }

    /**
     * Creates a CPP Atom Factory with given keywords and CPP specification.
     * @param cpp <code>true</code> then handle preprocessor commands.
     * @param keywords The keywords
     */
    protected CPPAtomFactory(boolean cpp, Map<String, Integer> keywords) {
        super();
        this.cpp = cpp;
        this.keywords = keywords;
    }

    /**
     * Returns the static KEYWORDS map.
     * @return Returns the KEYWORDS as a <code>Map</code> of &lt;String@Integer&gt;.
     */
    public static Map<String, Integer> getKeywords() {
        return KEYWORDS;
    }

    /**
     * Returns part of a segment as String.
     * @param s The Segment.
     * @param start The start index of the Part.
     * @param len The length of the Part.
     * @return Returns the segment part <code>s</code> as String.
     */
    private String segmentPart(Segment s, int start, int len) {
        // start is an absolute index into s.array, not relative to s.offset, so callers pass
        // lastKeyword directly; toString copies the characters into a new String for the map
        // lookup.
        return new Segment(s.array, start, len).toString();
    }

    /**
     * Token states: 0 none, 1 comment, 2 doc comment, 3 string literal,
     * 4 char literal, 7 preprocessor line.
     * @see so.swing.devedit.AtomFactory#markAtomsImpl(byte, javax.swing.text.Segment, int, javax.swing.text.Document)
     */
    @Override
	public byte markAtomsImpl(byte token, Segment line, int lineIndex, Document doc) {
        // All positions below are absolute indices into line.array: lastOffset marks the first
        // character not yet covered by an atom, and lastKeyword the start of the word being read.
        int offset = line.offset;
        int lastOffset = offset;
        int lastKeyword = offset;
        // length is the exclusive end index, not the count; for a segment at offset 10 with count
        // 5 it is 15.
        int length = line.count + offset;
        // Set by an unpaired backslash and cleared by most following characters, so the quote
        // cases skip an escaped quote and, at line end, a preprocessor line knows whether it
        // continues.
        boolean backslash = false;

        loop: for (int i = offset; i < length; i++) {
            char c = line.array[i];
            switch (c) {
                case '"':
                    if (backslash) {
                        backslash = false;
                    } else {
                        // An opening quote flushes the plain text before it as type 0 and starts
                        // the literal at the quote itself.
                        if (token == 0) {
                            token = 3;
                            addAtom(i - lastOffset, (byte) 0);
                            lastOffset = i;
                            lastKeyword = lastOffset;
                        } else if (token == 3) {
                            // A closing quote ends the atom one past itself, so both quotes belong
                            // to the literal; for "ab" at index 0 the atom has length 4.
                            token = 0;
                            addAtom(i + 1 - lastOffset, (byte) 3);
                            lastOffset = i + 1;
                            lastKeyword = lastOffset;
                        }
                    }
                    continue;
                case '#':
                    backslash = false;
                    if (cpp) {
                        if (token == 0) {
                            // The rest of the line from '#' becomes one type 7 atom at once;
                            // lastOffset jumps to length so nothing more is emitted for this line.
                            token = 7;
                            addAtom(i - lastOffset, (byte) 0);
                            addAtom(length - i, (byte) 7);
                            lastOffset = length;

                            // Scans on to the line end for a trailing backslash.
                            continue;
                        }
                    }
                    continue;
                case '\'':
                    if (backslash) {
                        backslash = false;
                    } else {
                        if (token == 0) {
                            token = 4;
                            addAtom(i - lastOffset, (byte) 0);
                            lastOffset = i;
                            lastKeyword = lastOffset;
                        } else if (token == 4) {
                            token = 0;
                            addAtom(i + 1 - lastOffset, (byte) 3);
                            lastOffset = i + 1;
                            lastKeyword = lastOffset;
                        }
                    }
                    continue;
                case '/':
                    backslash = false;
                    // A '/' needs a following character to start a comment; as the last character
                    // it stays plain text.
                    if (token == 0 && (length - i) > 1) {
                        switch (line.array[i + 1]) {
                            case '*':
                                addAtom(i - lastOffset, token);
                                lastOffset = i;
                                lastKeyword = lastOffset;

                                // A third '*' gives state 2, otherwise state 1; the state is
                                // returned and carried to later lines until a closing star-slash
                                // is seen.
                                if (((length - i) > 2) && (line.array[i + 2] == '*')) {
                                    token = 2;
                                } else {
                                    token = 1;
                                }

                                break;
                            case '/':
                                // A line comment takes the rest of the line as type 1 and stops
                                // scanning, so quotes or keywords after it are ignored and state 0
                                // is returned.
                                addAtom(i - lastOffset, token);
                                addAtom(length - i, (byte) 1);
                                lastOffset = length;
                                lastKeyword = lastOffset;

                                break loop;
                            default:
                                break;
                        }
                    }
                    continue;
                case '*':
                    backslash = false;
                    if ((token == 1) || (token == 2)) {
                        if (((length - i) > 1) && (line.array[i + 1] == '/')) {
                            // Steps past the '/' so the atom ends after it and the slash is not
                            // scanned again as a possible comment start.
                            i++;
                            addAtom((i + 1) - lastOffset, token);
                            token = 0;
                            lastOffset = i + 1;
                            lastKeyword = lastOffset;
                        }
                    }
                    continue;
                case ':':

                    if (token == 0) {
                        // Only the first word of a line can be a label: any earlier separator,
                        // including leading spaces, has moved lastKeyword past offset, so "end:"
                        // at the line start gives one atom of length 4 and type 5, while "  end:"
                        // falls through.
                        if (lastKeyword == offset) {
                            backslash = false;
                            // label
                            addAtom((i + 1) - lastOffset, (byte) 5);
                            lastOffset = i + 1;
                            lastKeyword = lastOffset;
                            continue;
                        }
                    }

                    // fall through
                default:
                    backslash = false;

                    // Digits belong to a word, so "int32" is looked up whole and is not a
                    // keyword.
                    if (token == 0 && !Character.isLetterOrDigit(c) && c != '_') {
                        // Each separator closes the word starting at lastKeyword. For "int x;" at
                        // offset 0, the space at 3 finds "int" as 8, emits (3, 8), sets lastOffset
                        // 3 and lastKeyword 4; ';' at 5 finds nothing for "x", and the final flush
                        // emits " x;" as (3, 0).
                        int len = i - lastKeyword;
                        byte id;
                        
                        try {
                            Integer in = keywords.get(segmentPart(line, lastKeyword, len));
                            // For a word not in the table get returns null, so byteValue throws
                            // and the catch turns that into id 0, meaning plain text.
                            id = in.byteValue();
                        } catch (Exception e) {
                            id = 0;
                        }
                        
                        if (id != 0) {
                            // Plain text between the previous atom and this keyword is flushed
                            // first so the atoms stay contiguous.
                            if (lastKeyword != lastOffset) {
                                addAtom(lastKeyword - lastOffset, (byte) 0);
                            }
                            addAtom(len, id);
                            lastOffset = i;
                        }
                        // The separator is never part of a word, so the next word starts after it
                        // even when no atom was emitted.
                        lastKeyword = i + 1;
                    }
                    continue;
                case '\\':
                    // Toggling makes two backslashes cancel, so a quote after an escaped backslash
                    // still ends the literal.
                    backslash = !backslash;
                    continue;
            }
        }

        // The last word has no separator after it, so it is checked here the same way; a line
        // ending in "return" still gets its keyword atom.
        if (token == 0) {
            int len = length - lastKeyword;
            byte id;
            
            try {
                Integer in = keywords.get(segmentPart(line, lastKeyword, len));
                id = in.byteValue();
            } catch (Exception e) {
                id = 0;
            }
            
            if (id != 0) {
                if (lastKeyword != lastOffset) {
                    addAtom(lastKeyword - lastOffset, (byte) 0);
                }
                addAtom(len, id);
                lastOffset = length;
            }
        }

        // Whatever remains after lastOffset becomes one atom in the current state, such as the
        // body of a block comment that continues onto the next line.
        if (lastOffset != length) {
            if ((token == 3) || (token == 4)) {
                // unterminated literal
                addAtom(length - lastOffset, (byte) 10);
                // Resetting to 0 keeps an unclosed quote from turning the following lines into a
                // literal.
                token = 0;
            } else {
                addAtom(length - lastOffset, token);
            }
        }

        // A preprocessor line carries over only when its last character left backslash set;
        // otherwise the next line starts in state 0.
        if (token == 7 && !backslash) {
            token = 0;
        }

        return token;
    }
}
