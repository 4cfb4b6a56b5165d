package so.swing.filelist;

/**
 * The rows of a {@link KFileList}.
 */
public interface FileListModel
{
  void add(FileListTableRow row);

  void remove(FileListTableRow row);

  void set(int index, FileListTableRow row);

  FileListTableRow get(int index);

  /**
   * @return the index of the row equal to row, or -1.
   */
  int indexOf(FileListTableRow row);

  int getRowCount();

  Object getValue(int row, int column);

  boolean isCellEditable(int row, int column);

  void setValue(Object value, int row, int column);

  void addFileListModelListener(FileListModelListener l);

  void removeFileListModelListener(FileListModelListener l);
}
