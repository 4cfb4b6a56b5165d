package so.swing.filelist;

import java.io.File;
import java.io.Serializable;

/**
 * One file of a {@link KFileList}. Rows are equal when their files have the same name.
 */
public class FileListTableRow implements Serializable
{
  private static final long serialVersionUID = 6140918623047745386L;

  private final File        file;

  private int               progress;

  /**
   * 1 download, 2 upload, 0 none.
   */
  private int               fileState;

  public FileListTableRow(File file)
  {
    this.file = file;
  }

  public File getFile()
  {
    return file;
  }

  public String getName()
  {
    return file.getName();
  }

  public long getSize()
  {
    return file.length();
  }

  /**
   * @return the progress in percent.
   */
  public int getProgress()
  {
    return progress;
  }

  public void setProgress(int progress)
  {
    this.progress = progress;
  }

  /**
   * @return 1 for a download, 2 for an upload.
   */
  public int getFileState()
  {
    return fileState;
  }

  public void setFileState(int fileState)
  {
    this.fileState = fileState;
  }

  @Override
  public int hashCode()
  {
    return getName().hashCode();
  }

  @Override
  public boolean equals(Object o)
  {
    return o instanceof FileListTableRow && getName().equals(((FileListTableRow) o).getName());
  }
}
