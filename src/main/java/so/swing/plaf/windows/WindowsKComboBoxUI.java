package so.swing.plaf.windows;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

import so.swing.plaf.basic.BasicKComboBoxUI;

/**
 * Built on the basic UI, as the JDK's Windows look and feel exists only on Windows.
 */
public class WindowsKComboBoxUI extends BasicKComboBoxUI {

  public static ComponentUI createUI(JComponent c) {
    return new WindowsKComboBoxUI();
  }
}
