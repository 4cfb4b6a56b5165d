package so.swing.filelist;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * The columns a {@link KFileList} shows of its {@link FileListModel}.
 */
public interface FileListColumnModel
{
  int getColumnCount();

  /**
   * @return the translated name, so the headers follow a language change.
   */
  String getColumnName(int column);

  /**
   * @return the class of the model column, or null for Object.
   */
  Class<?> getColumnClass(int modelIndex);

  int tableToModelIndex(int column);

  /**
   * Sets up a table column when the table builds it.
   */
  void initColumn(int column, TableColumn tableColumn);

  /**
   * @return the editor of the column, or null for the table's one.
   */
  TableCellEditor getOverriderCellEditor(int column);

  /**
   * @return the renderer of the column, or null for the table's one.
   */
  TableCellRenderer getOverriderCellRender(int column);

  /**
   * @return true if the column shows the progress, drawn as a progress bar.
   */
  boolean isProgressColumn(int column);
}
