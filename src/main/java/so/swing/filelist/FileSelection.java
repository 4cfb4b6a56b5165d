package so.swing.filelist;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import so.swing.filelist.KFileList.FileListId;

/**
 * Rows taken from a {@link KFileList}: the rows themselves, as resources of the list's id and
 * source id, and their files.
 */
public class FileSelection implements Transferable, Serializable
{
  private static final long        serialVersionUID = -4871690127452190366L;

  private static final DataFlavor  RESOURCES_FLAVOR = new DataFlavor(FileSelection.class, "resources");

  private final FileListTableRow[] rows;

  private final FileListId         fileListId;

  private final Object             sourceId;

  public FileSelection(FileListTableRow[] rows, FileListId fileListId, Object sourceId)
  {
    this.rows = rows;
    this.fileListId = fileListId;
    this.sourceId = sourceId;
  }

  public FileListTableRow[] getRows()
  {
    return rows;
  }

  /**
   * @return the id of the list the rows come from.
   */
  public FileListId getFileListId()
  {
    return fileListId;
  }

  /**
   * @return the source id of that list's controler.
   */
  public Object getSourceId()
  {
    return sourceId;
  }

  @Override
  public DataFlavor[] getTransferDataFlavors()
  {
    return new DataFlavor[] { RESOURCES_FLAVOR, DataFlavor.javaFileListFlavor };
  }

  @Override
  public boolean isDataFlavorSupported(DataFlavor flavor)
  {
    return RESOURCES_FLAVOR.equals(flavor) || DataFlavor.javaFileListFlavor.equals(flavor);
  }

  @Override
  public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
  {
    if (RESOURCES_FLAVOR.equals(flavor))
      return this;

    if (!DataFlavor.javaFileListFlavor.equals(flavor))
      throw new UnsupportedFlavorException(flavor);

    List<File> files = new ArrayList<File>(rows.length);

    for (FileListTableRow row : rows)
      files.add(row.getFile());

    return files;
  }

  /**
   * @return the rows the transferable holds, or null.
   */
  public static FileSelection getResources(Transferable tr)
  {
    return (FileSelection) getData(tr, RESOURCES_FLAVOR);
  }

  /**
   * @return the files the transferable holds, or null.
   */
  @SuppressWarnings("unchecked")
  public static List<File> getFiles(Transferable tr)
  {
    return (List<File>) getData(tr, DataFlavor.javaFileListFlavor);
  }

  private static Object getData(Transferable tr, DataFlavor flavor)
  {
    try
    {
      return tr.isDataFlavorSupported(flavor) ? tr.getTransferData(flavor) : null;
    } catch (UnsupportedFlavorException | IOException e)
    {
      return null;
    }
  }
}
