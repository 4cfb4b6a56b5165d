/*
 * Metal look-and-feel combo box UI that hides the arrow button, lays the editor over the value
 * area, and measures its minimum size without the editor's border.
 */
package so.swing.plaf.metal;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;

public class MetalSuggestionComboBoxUI extends MetalKComboBoxUI {

  @Override
  protected LayoutManager createLayoutManager() {
    return new SuggestComboLayoutManager();
  }

  public static ComponentUI createUI(final JComponent c) {
    return new MetalSuggestionComboBoxUI();
  }

  @Override
  public Dimension getMinimumSize(JComponent c) {
    final JComponent editorComponent = (JComponent) comboBox.getEditor().getEditorComponent();
    final Border border = editorComponent.getBorder();
    // The editor's border is cleared only while the superclass computes the minimum size, so its
    // insets are not counted. The finally block restores the original border even if super throws.
    try {
      if (border != null) {
        editorComponent.setBorder(null);
      }
      return super.getMinimumSize(c);
    } finally {
      editorComponent.setBorder(border);
    }
  }

  public class SuggestComboLayoutManager extends MetalKComboBoxUI.MetalComboBoxLayoutManager {

    @Override
    public void layoutContainer(Container parent) {
      if (arrowButton != null) {
        // A zero-size bounds hides the arrow button while keeping it in the component.
        arrowButton.setBounds(-1, -1, 0, 0);
      }
      if (editor != null) {
        editor.setBounds(rectangleForCurrentValue());
      }
    }
  }
}
