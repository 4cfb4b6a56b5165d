/*
 * Contract for checking one string value, answering true or false.
 */
package so.swing.treelist;

public interface ListValueValidator {

  public boolean validate(String value);
}
