package so.swing.filelist;

import java.io.File;

import javax.swing.JFileChooser;

/**
 * What a {@link KFileList} asks of the program: its rows and columns, the questions to the user
 * and the work on the files.
 */
public interface FileListControler
{
  FileListColumnModel createFLColumnModel(FileListModel model);

  /**
   * @return a row for the file, or null to leave the file out.
   */
  FileListTableRow createRow(KFileList list, File file);

  /**
   * Called when row has the name of oldRow, which the list already holds.
   *
   * @return true to replace oldRow without asking, false to let the list ask the user through
   *         the KFileList.CTX_SHOW_FILE_EXISTENCE_DIALOG context procedure.
   */
  boolean canOverrideRow(KFileList list, FileListTableRow row, FileListTableRow oldRow);

  void fileAdded(FileListTableRow row);

  void initOpenFileChooser(JFileChooser chooser);

  void initSaveFileChooser(JFileChooser chooser);

  String translate(String text);

  String translateTooltip(FileListTableRow row);

  /**
   * @return true if the rows may be removed.
   */
  boolean confirmRemoving(KFileList list, FileListTableRow[] rows);

  void save(FileListTableRow[] rows, File folder);

  void view(FileListTableRow[] rows);

  void start(FileListTableRow[] rows);

  void pause(FileListTableRow[] rows);

  void stop(FileListTableRow[] rows);

  /**
   * @return the play buttons the rows allow, or null for none.
   */
  PlayButtons checkPlayButtons(FileListTableRow[] rows);

  boolean isStarted(FileListTableRow[] rows);

  boolean isFinished(FileListTableRow[] rows);

  /**
   * @return the id of the source of the rows; rows move only between lists of the same source.
   */
  Object getSourceId();
}
