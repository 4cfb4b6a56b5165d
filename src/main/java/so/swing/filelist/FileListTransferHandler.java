package so.swing.filelist;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

import so.swing.filelist.KFileList.KTableImpl;

/**
 * Cut, copy, paste and drag and drop of the rows of a {@link KFileList}'s table. Rows go between
 * lists of the same source id; otherwise their files are added as new files.
 */
public class FileListTransferHandler extends TransferHandler
{
  private static final long serialVersionUID = -1398472650357312916L;

  private final KFileList   list;

  public FileListTransferHandler(KFileList list)
  {
    this.list = list;
  }

  @Override
  public int getSourceActions(JComponent c)
  {
    return list.isEditable() ? COPY_OR_MOVE : COPY;
  }

  @Override
  protected FileSelection createTransferable(JComponent c)
  {
    KTableImpl table = (KTableImpl) c;
    KFileList source = table.getFileList();
    List<FileListTableRow> rows = new ArrayList<FileListTableRow>();

    for (FileListTableRow row : source.getSelectedRows())
      if (source.canDrag(row))
        rows.add(row);

    if (rows.isEmpty())
      return null;

    return new FileSelection(rows.toArray(new FileListTableRow[rows.size()]), source.getFileListId(),
      table.getSourceId());
  }

  /**
   * Removes moved rows from their list.
   */
  @Override
  protected void exportDone(JComponent c, Transferable data, int action)
  {
    if (action == MOVE && data instanceof FileSelection)
    {
      FileListModel model = ((KTableImpl) c).getFileList().getModel();

      for (FileListTableRow row : ((FileSelection) data).getRows())
        model.remove(row);
    }
  }

  /**
   * Only an enabled, editable list takes rows or files, and not by a drop the rows it gave itself.
   * A paste into the list the rows came from puts back the rows it no longer holds.
   */
  @Override
  public boolean canImport(TransferSupport support)
  {
    if (!list.isEnabled() || !list.isEditable())
      return false;

    FileSelection resources = FileSelection.getResources(support.getTransferable());

    if (resources != null)
      return !support.isDrop() || !list.getFileListId().equals(resources.getFileListId());

    return support.isDataFlavorSupported(DataFlavor.javaFileListFlavor);
  }

  @Override
  public boolean importData(TransferSupport support)
  {
    if (!canImport(support))
      return false;

    FileSelection resources = FileSelection.getResources(support.getTransferable());

    if (resources != null && Objects.equals(resources.getSourceId(), list.getControler().getSourceId()))
    {
      // Succeeds only when every row was taken, so a drop that left a row out is no move of it.
      FileListModel model = list.getModel();
      boolean added = true;

      for (FileListTableRow row : resources.getRows())
        if (model.indexOf(row) == -1)
          model.add(row);
        else
          added = false;

      return added;
    }

    List<File> files = FileSelection.getFiles(support.getTransferable());

    return files != null && list.addFiles(files);
  }
}
