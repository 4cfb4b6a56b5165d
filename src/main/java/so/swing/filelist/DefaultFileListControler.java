package so.swing.filelist;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import so.i18n.IntlObj;
import so.swing.KOptionPane;
import so.util.Context;

/**
 * Rows of local files. It keeps the play state of each row; moving the bytes is the work of a
 * program's own controler.
 */
public class DefaultFileListControler implements FileListControler
{
  private final Set<FileListTableRow> started = new HashSet<FileListTableRow>();

  @Override
  public FileListColumnModel createFLColumnModel(FileListModel model)
  {
    return new DefaultFileListColumnModel(this);
  }

  /**
   * @return a row for the file, or null for a file of zero size.
   */
  @Override
  public FileListTableRow createRow(KFileList list, File file)
  {
    return file.length() > 0 ? new FileListTableRow(file) : null;
  }

  /**
   * Gives the file name to the existence dialog and lets the user decide.
   */
  @Override
  public boolean canOverrideRow(KFileList list, FileListTableRow row, FileListTableRow oldRow)
  {
    Context.getThreadContext().set(KFileList.CTX_SHOW_FILE_EXISTENCE_DIALOG_FILE_NAME, row.getName());

    return false;
  }

  @Override
  public void fileAdded(FileListTableRow row)
  {
  }

  @Override
  public void initOpenFileChooser(JFileChooser chooser)
  {
  }

  @Override
  public void initSaveFileChooser(JFileChooser chooser)
  {
  }

  @Override
  public String translate(String text)
  {
    return IntlObj.createMessage("Desktop", text);
  }

  @Override
  public String translateTooltip(FileListTableRow row)
  {
    return row.getFile().getPath();
  }

  @Override
  public boolean confirmRemoving(KFileList list, FileListTableRow[] rows)
  {
    return KOptionPane.showConfirmDialog(list, translate("Remove the selected files?"),
      translate("Delete"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
  }

  @Override
  public void save(FileListTableRow[] rows, File folder)
  {
    try
    {
      for (FileListTableRow row : rows)
        Files.copy(row.getFile().toPath(), new File(folder, row.getName()).toPath(),
          StandardCopyOption.REPLACE_EXISTING);
    } catch (IOException e)
    {
      throw new UncheckedIOException(e);
    }
  }

  @Override
  public void view(FileListTableRow[] rows)
  {
    try
    {
      for (FileListTableRow row : rows)
        Desktop.getDesktop().open(row.getFile());
    } catch (IOException e)
    {
      throw new UncheckedIOException(e);
    }
  }

  @Override
  public void start(FileListTableRow[] rows)
  {
    for (FileListTableRow row : rows)
      started.add(row);
  }

  @Override
  public void pause(FileListTableRow[] rows)
  {
    for (FileListTableRow row : rows)
      started.remove(row);
  }

  @Override
  public void stop(FileListTableRow[] rows)
  {
    pause(rows);
  }

  /**
   * Start needs a row not started; pause and stop need a started one.
   */
  @Override
  public PlayButtons checkPlayButtons(FileListTableRow[] rows)
  {
    boolean anyStarted = false;
    boolean anyStopped = false;

    for (FileListTableRow row : rows)
      if (started.contains(row))
        anyStarted = true;
      else
        anyStopped = true;

    return new PlayButtons(anyStopped, anyStarted, anyStarted);
  }

  /**
   * @return true if every row is started.
   */
  @Override
  public boolean isStarted(FileListTableRow[] rows)
  {
    for (FileListTableRow row : rows)
      if (!started.contains(row))
        return false;

    return rows.length > 0;
  }

  /**
   * @return true if every row is at 100 %.
   */
  @Override
  public boolean isFinished(FileListTableRow[] rows)
  {
    for (FileListTableRow row : rows)
      if (row.getProgress() < 100)
        return false;

    return true;
  }

  @Override
  public Object getSourceId()
  {
    return null;
  }
}
