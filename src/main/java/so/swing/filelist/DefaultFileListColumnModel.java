/*
 * Defines three fixed columns. Each header is looked up through the controler's translate on every
 * call, so headers follow the current language. Table and model indexes are the same, and the
 * table's own editor and renderer are used.
 */
package so.swing.filelist;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * The name, size and progress columns of a {@link DefaultFileListModel}, named by the controler's
 * translation.
 */
public class DefaultFileListColumnModel implements FileListColumnModel
{
  /**
   * NAMES, CLASSES and DefaultFileListModel's NAME, SIZE and PROGRESS constants share the order 0,
   * 1, 2; changing one needs the same change in the others.
   */
  private static final String[]   NAMES   = { "Name", "Size", "Progress" };

  private static final Class<?>[] CLASSES = { String.class, Long.class, Integer.class };

  private final FileListControler controler;

  public DefaultFileListColumnModel(FileListControler controler)
  {
    this.controler = controler;
  }

  @Override
  public int getColumnCount()
  {
    return NAMES.length;
  }

  @Override
  public String getColumnName(int column)
  {
    return controler.translate(NAMES[tableToModelIndex(column)]);
  }

  @Override
  public Class<?> getColumnClass(int modelIndex)
  {
    return CLASSES[modelIndex];
  }

  @Override
  public int tableToModelIndex(int column)
  {
    return column;
  }

  /**
   * The default columns need nothing more.
   */
  @Override
  public void initColumn(int column, TableColumn tableColumn)
  {
  }

  @Override
  public TableCellEditor getOverriderCellEditor(int column)
  {
    return null;
  }

  @Override
  public TableCellRenderer getOverriderCellRender(int column)
  {
    return null;
  }

  @Override
  public boolean isProgressColumn(int column)
  {
    // Only table column 2 counts as the progress column, which the list draws as a progress bar.
    return tableToModelIndex(column) == DefaultFileListModel.PROGRESS;
  }
}
