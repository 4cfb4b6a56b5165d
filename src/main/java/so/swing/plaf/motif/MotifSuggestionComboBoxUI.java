/*
 * Motif combo box UI that reports a zero icon area width, leaving no space for the arrow.
 */
package so.swing.plaf.motif;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

public class MotifSuggestionComboBoxUI extends MotifKComboBoxUI {

  public static ComponentUI createUI(JComponent c) {
    return new MotifSuggestionComboBoxUI();
  }

  @Override
  public int iconAreaWidth() {
    return 0;
  }
}
