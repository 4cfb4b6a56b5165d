/*
 * Gives Swing's UI lookup, through createUI, a new basic combo box UI for each component.
 */
package so.swing.plaf.basic;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicComboBoxUI;

public class BasicKComboBoxUI extends BasicComboBoxUI {

  public static ComponentUI createUI(JComponent c) {
    return new BasicKComboBoxUI();
  }
}
