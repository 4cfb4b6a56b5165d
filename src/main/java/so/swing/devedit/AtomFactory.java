package so.swing.devedit;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.Document;
import javax.swing.text.Segment;

/**
 * Splits one line of text into atoms for highlighting.
 */
public abstract class AtomFactory {
    /**
     * A run of a line: its length and its highlighting id.
     */
    public static class Atom {
        private final int length;
        private final byte id;

        Atom(int length, byte id) {
            this.length = length;
            this.id = id;
        }

        /**
         * @return Returns the length.
         */
        public int getLength() {
            return length;
        }

        /**
         * @return Returns the id.
         */
        public byte getId() {
            return id;
        }
    }

    private final List<Atom> atoms = new ArrayList<Atom>();

    /**
     * Marks the atoms of a line.
     * @param token The state handed on from the previous line.
     * @param line The line.
     * @param lineIndex The index of the line.
     * @param doc The document.
     * @return Returns the state for the next line.
     */
    public byte markAtoms(byte token, Segment line, int lineIndex, Document doc) {
        atoms.clear();
        return markAtomsImpl(token, line, lineIndex, doc);
    }

    /**
     * @return Returns the atoms of the last line marked.
     */
    public List<Atom> getAtoms() {
        return atoms;
    }

    /**
     * Splits the line into atoms with addAtom.
     * @param token The state handed on from the previous line.
     * @param line The line.
     * @param lineIndex The index of the line.
     * @param doc The document.
     * @return Returns the state for the next line.
     */
    public abstract byte markAtomsImpl(byte token, Segment line, int lineIndex, Document doc);

    /**
     * Adds an atom; a length of 0 adds nothing.
     * @param length The length.
     * @param id The id.
     */
    protected void addAtom(int length, byte id) {
        if (length != 0) {
            atoms.add(new Atom(length, id));
        }
    }
}
