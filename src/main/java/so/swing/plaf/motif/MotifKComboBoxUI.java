/*
 * Gives Swing's UI lookup, through createUI, a new combo box UI based on the JDK's Motif one for
 * each component.
 */
package so.swing.plaf.motif;

import com.sun.java.swing.plaf.motif.MotifComboBoxUI;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

public class MotifKComboBoxUI extends MotifComboBoxUI {

  public static ComponentUI createUI(JComponent c) {
    return new MotifKComboBoxUI();
  }
}
