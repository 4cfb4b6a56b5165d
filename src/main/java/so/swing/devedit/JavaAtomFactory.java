package so.swing.devedit;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * This is the atomfactory for java types.
 * <p>
 * A subclass of CPPAtomFactory with different keyword definitions and without preprocessor handling.
 */
public class JavaAtomFactory
    extends CPPAtomFactory
{
    
    /**
     * This field and buildKeywords hide the parent's private members of the same name. They are
     * separate tables, not overrides.
     */
    private static final Map<String, Integer> KEYWORDS = buildKeywords();

    /**
     * Builds the lookup table for Java Keywords.
     * @return the keyword lookup table
     */
    private static Map<String, Integer> buildKeywords() {
        Map<String, Integer> rval = new HashMap<String, Integer>();
        
        // With preprocessor handling off, these words are the only source of id 7 in Java text.
        rval.put("package", 7);
        rval.put("import", 7);
        rval.put("byte", 8);
        rval.put("char", 8);
        rval.put("short", 8);
        rval.put("int", 8);
        rval.put("long", 8);
        rval.put("float", 8);
        rval.put("double", 8);
        rval.put("boolean", 8);
        rval.put("void", 8);
        rval.put("class", 8);
        rval.put("interface", 8);
        rval.put("abstract", 6);
        rval.put("final", 6);
        rval.put("private", 6);
        rval.put("protected", 6);
        rval.put("public", 6);
        rval.put("static", 6);
        rval.put("synchronized", 6);
        rval.put("volatile", 6);
        rval.put("transient", 6);
        rval.put("break", 6);
        rval.put("case", 6);
        rval.put("continue", 6);
        rval.put("default", 6);
        rval.put("do", 6);
        rval.put("else", 6);
        rval.put("for", 6);
        rval.put("if", 6);
        rval.put("instanceof", 6);
        rval.put("new", 6);
        rval.put("return", 6);
        rval.put("switch", 6);
        rval.put("while", 6);
        rval.put("throw", 6);
        rval.put("try", 6);
        rval.put("catch", 6);
        rval.put("extends", 6);
        rval.put("finally", 6);
        rval.put("implements", 6);
        rval.put("throws", 6);
        rval.put("this", 4);
        rval.put("null", 4);
        rval.put("super", 4);
        rval.put("true", 4);
        rval.put("false", 4);
        
        return Collections.unmodifiableMap(rval);        
    }
    
    /**
     * Creates a new atom factory for Java
     */
    public JavaAtomFactory() {
        // Preprocessor handling is off, so '#' never starts a line atom. getKeywords resolves to
        // this class's static method.
        super(false, getKeywords());        
    }
    
    /**
     * Returns the KEYWORDS.
     * @return the KEYWORDS.
     */
    public static Map<String, Integer> getKeywords() {
        // This static method hides CPPAtomFactory.getKeywords rather than overriding it. Calling
        // it through CPPAtomFactory still returns the C++ table.
        return KEYWORDS;
    }
    
}
