package so.swing;

import javax.swing.JPanel;

/**
 * The library's JPanel.
 */
public class KPanel extends JPanel {
}
