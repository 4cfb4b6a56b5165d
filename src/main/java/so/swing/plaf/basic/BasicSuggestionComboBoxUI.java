/*
 * Basic look-and-feel combo box UI whose layout hides the arrow button and gives the editor the
 * whole value area. createUI returns a new instance for each component.
 */
package so.swing.plaf.basic;

import java.awt.Container;
import java.awt.LayoutManager;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

public class BasicSuggestionComboBoxUI extends BasicKComboBoxUI {

  public static ComponentUI createUI(final JComponent c) {
    return new BasicSuggestionComboBoxUI();
  }

  @Override
  protected LayoutManager createLayoutManager() {
    return new SuggestComboLayoutManager();
  }


  public class SuggestComboLayoutManager extends BasicKComboBoxUI.ComboBoxLayoutManager {

    @Override
    public void layoutContainer(final Container parent) {
      if (arrowButton != null) {
        // A zero-size bounds keeps the button in the component but makes it invisible and
        // unclickable.
        arrowButton.setBounds(-1, -1, 0, 0);
      }
      if (editor != null) {
        // The editor takes the rectangle the base UI computes for the current value.
        editor.setBounds(rectangleForCurrentValue());
      }
    }
  }
}
