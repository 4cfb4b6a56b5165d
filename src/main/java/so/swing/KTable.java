package so.swing;

import javax.swing.JTable;

/**
 * The library's JTable.
 */
public class KTable extends JTable {
}
