package so.swing.filelist;

import java.util.EventObject;

/**
 * A change of the rows firstRow to lastRow of a {@link FileListModel}.
 */
public class FileListModelEvent extends EventObject
{
  private static final long serialVersionUID = -2271529014634577418L;

  public static final int   INSERT           = 1;

  public static final int   UPDATE           = 0;

  public static final int   DELETE           = -1;

  private final int         type;

  private final int         firstRow;

  private final int         lastRow;

  /**
   * @param source
   *          the model.
   * @param type
   *          INSERT, UPDATE or DELETE.
   */
  public FileListModelEvent(FileListModel source, int type, int firstRow, int lastRow)
  {
    super(source);
    this.type = type;
    this.firstRow = firstRow;
    this.lastRow = lastRow;
  }

  /**
   * @return 1 for inserted rows, 0 for updated rows, -1 for deleted rows.
   */
  public int getType()
  {
    return type;
  }

  public int getFirstRow()
  {
    return firstRow;
  }

  public int getLastRow()
  {
    return lastRow;
  }
}
