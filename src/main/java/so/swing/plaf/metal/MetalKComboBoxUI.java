/*
 * Gives Swing's UI lookup, through createUI, a new Metal combo box UI for each component.
 */
package so.swing.plaf.metal;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalComboBoxUI;

public class MetalKComboBoxUI extends MetalComboBoxUI {

  public static ComponentUI createUI(JComponent c) {
    return new MetalKComboBoxUI();
  }
}
