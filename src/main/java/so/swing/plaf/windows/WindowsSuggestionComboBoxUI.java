/*
 * Windows look-and-feel combo box UI that hides the arrow button and gives the editor the value
 * area. It does this with a layout manager built on the Basic one, not a Windows-specific one.
 */
package so.swing.plaf.windows;

import java.awt.Container;
import java.awt.LayoutManager;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

import so.swing.plaf.basic.BasicKComboBoxUI;

public class WindowsSuggestionComboBoxUI extends WindowsKComboBoxUI {

  public static ComponentUI createUI(JComponent c) {
    return new WindowsSuggestionComboBoxUI();
  }

  @Override
  protected LayoutManager createLayoutManager() {
    return new SuggestComboLayoutManager();
  }

  public class SuggestComboLayoutManager extends BasicKComboBoxUI.ComboBoxLayoutManager {

    @Override
    public void layoutContainer(final Container parent) {
      if (arrowButton != null) {
        // A zero-size bounds keeps the button but makes it invisible and unclickable.
        arrowButton.setBounds(-1, -1, 0, 0);
      }
      if (editor != null) {
        editor.setBounds(rectangleForCurrentValue());
      }
    }
  }
}
