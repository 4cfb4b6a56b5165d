package so.swing;

import javax.swing.JOptionPane;

/**
 * The library's JOptionPane.
 */
public class KOptionPane extends JOptionPane {
}
