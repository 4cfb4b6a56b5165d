/*
 * Keeps the rows in an ArrayList and tells every listener of each change with a one-row
 * FileListModelEvent holding that row's index. Rows are matched with equals, which compares file
 * names, so indexOf and remove find any row with the same name.
 */
package so.swing.filelist;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A list of rows with the columns name, size and progress. Only the progress can be set, by a
 * controler that transfers the files; no cell is editable.
 */
public class DefaultFileListModel implements FileListModel
{
  public static final int                   NAME      = 0;

  public static final int                   SIZE      = 1;

  public static final int                   PROGRESS  = 2;

  private final List<FileListTableRow>      rows      = new ArrayList<FileListTableRow>();

  /**
   * A copy-on-write list lets fire iterate over a snapshot, so a listener can add or remove
   * listeners during a notification without a ConcurrentModificationException.
   */
  private final List<FileListModelListener> listeners = new CopyOnWriteArrayList<FileListModelListener>();

  @Override
  public void add(FileListTableRow row)
  {
    rows.add(row);
    // The new row is always last; adding a third row fires INSERT for index 2.
    fire(FileListModelEvent.INSERT, rows.size() - 1);
  }

  @Override
  public void remove(FileListTableRow row)
  {
    int index = rows.indexOf(row);

    // A row that is not held is ignored and fires no event.
    if (index != -1)
    {
      rows.remove(index);
      fire(FileListModelEvent.DELETE, index);
    }
  }

  @Override
  public void set(int index, FileListTableRow row)
  {
    rows.set(index, row);
    fire(FileListModelEvent.UPDATE, index);
  }

  @Override
  public FileListTableRow get(int index)
  {
    return rows.get(index);
  }

  @Override
  public int indexOf(FileListTableRow row)
  {
    return rows.indexOf(row);
  }

  @Override
  public int getRowCount()
  {
    return rows.size();
  }

  @Override
  public Object getValue(int row, int column)
  {
    FileListTableRow r = rows.get(row);

    switch (column)
    {
      case NAME :
        return r.getName();
      case SIZE :
        return r.getSize();
      // Every column other than 0 and 1 returns the progress.
      default :
        return r.getProgress();
    }
  }

  @Override
  public boolean isCellEditable(int row, int column)
  {
    return false;
  }

  /**
   * Sets the progress, a Number, of a row.
   */
  @Override
  public void setValue(Object value, int row, int column)
  {
    // Writes to any other column are ignored and fire nothing; any Number works here, and a value
    // that is not a Number throws ClassCastException.
    if (column == PROGRESS)
    {
      rows.get(row).setProgress(((Number) value).intValue());
      fire(FileListModelEvent.UPDATE, row);
    }
  }

  @Override
  public void addFileListModelListener(FileListModelListener l)
  {
    listeners.add(l);
  }

  @Override
  public void removeFileListModelListener(FileListModelListener l)
  {
    listeners.remove(l);
  }

  private void fire(int type, int row)
  {
    FileListModelEvent e = new FileListModelEvent(this, type, row, row);

    for (FileListModelListener l : listeners)
      l.fileListChanged(e);
  }
}
