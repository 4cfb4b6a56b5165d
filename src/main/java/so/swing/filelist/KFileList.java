/*
 * A Swing panel that lists files in a table, with a toolbar for adding, saving and deleting rows
 * and for starting, pausing, stopping and viewing their transfers. Rows live in a FileListModel.
 * The panel listens to it and turns its insert, update and delete events into events on a table
 * model wrapper, which maps table columns through a column model built by the controler. The
 * controler creates rows from files, decides whether a duplicate may replace an existing row,
 * performs the play, save and view work, and reports the play state that the panel uses to enable
 * actions for the current selection. While files are added, a thread Context carries a callback
 * that shows a file-existence dialog at most once per file.
 */
package so.swing.filelist;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.Serializable;
import java.rmi.dgc.VMID;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BoxLayout;
import javax.swing.DropMode;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.TransferHandler;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import so.i18n.IntlObj;
import so.i18n.MultiLinguisticListener;
import so.i18n.Translator;
import so.swing.IconResourcer;
import so.swing.KOptionPane;
import so.swing.KPanel;
import so.swing.KTable;
import so.swing.SButton;
import so.swing.actions.HookAction;
import so.swing.actions.ProxyLngAction;
import so.util.Context;

/**
 * Registers itself as a listener on each model passed to setModel, so that model changes reach the
 * table.
 */
public class KFileList extends KPanel implements FileListModelListener
{
  private static final long                 serialVersionUID   = 3360255405532318201L;

  /**
   * Shared empty result; getSelectedRows hands out clones so that callers never share this array.
   */
  private static final FileListTableRow[]   EMPTY_ROWS         = new FileListTableRow[0];

  /**
   * No icon sign.
   */
  public static final String                ICON_SIGN_NONE     = "img/sign_none.gif";

  /**
   * Valid icon sign.
   */
  public static final String                ICON_SIGN_VALID    = "img/sign_valid.gif";

  /**
   * Invalid icon sign.
   */
  public static final String                ICON_SIGN_INVALID  = "img/sign_invalid.gif";

  /**
   * Name for show file existence dialog context. It is designed for specify a
   * way for showing a confirmation dialog on a file existence.
   */
  public static final String                CTX_SHOW_FILE_EXISTENCE_DIALOG = "KFileList.showFileExistenceDialog";

  /**
   * File existence dialog context name that stores a name of the file.
   */
  public static final String                CTX_SHOW_FILE_EXISTENCE_DIALOG_FILE_NAME = "KFileList.showFileExistenceDialog.fileName";

  /**
   * Number of files to process.
   */
  static final String                       CTX_FILE_COUNTS                = "KFileList.fileCounts";

  /**
   * The id of the current class instance.
   */
  private final FileListId                  id                 = new FileListId();

  /**
   * Never null once constructed, because setModel rejects null.
   */
  private FileListModel                     model;

  /**
   * Never null once constructed, because setControler rejects null.
   */
  private FileListControler                 controler;

  /**
   * Created in initTable; from the end of the constructor onward its model is a
   * FileListModelWrapper, and several methods cast it to that type.
   */
  private JTable                            table;

  private Action                            deleteAction;

  private Action                            addAction;

  private Action                            saveAction;

  private Action                            startAction;

  private Action                            stopAction;

  private Action                            pauseAction;

  private Action                            viewAction;

  private SButton                           startButton;

  private SButton                           pauseButton;

  private SButton                           stopButton;

  private SButton                           viewButton;

  private JPopupMenu                        popupMenu;

  private JFileChooser                      fileChooser;

  /**
   * Gates the add and delete actions, the cut and paste popup items, and cell editing in the
   * wrapper.
   */
  private boolean                           editable           = true;

  /**
   * When false, activateActions changes only the add action, and the popup menu is not shown.
   */
  private boolean                           enabledButtons     = true;

  /**
   * Decides whether the file-existence dialog offers an Override button.
   */
  private boolean                           overwriteFile      = true;

  /**
   * These names must match the Action.NAME keys that setMappings stores the TransferHandler
   * actions under; addMenueItem skips any name not found in the action map.
   */
  private static final String               CUT                = "cut";

  private static final String               COPY               = "copy";

  private static final String               PASTE              = "paste";

  /**
   * Static, so it is shared by every instance; it only becomes the start directory of a chooser
   * when that chooser is first created.
   */
  private static File                       lastSelectedFolder;

  /**
   * The answers the file-existence dialog can give; addFiles replaces, skips or stops on them.
   */
  public enum FileExistenceChoice
  {
    OVERIDE, SKIP, CANCE
  }

  /**
   * The toolbar buttons that setVisibleButtons can hide; the add, save and delete buttons have no
   * entry here.
   */
  public enum Buttons
  {
    START, PAUSE, STOP, VIEW
  }

  public KFileList()
  {
    this(null, null);
  }

  /**
   * Builds a list with the default model and controler, and hides the listed buttons.
   */
  public KFileList(Buttons... disabledButtons)
  {
    this(null, null, disabledButtons);
  }

  public KFileList(FileListModel model)
  {
    this(model, null);
  }

  public KFileList(FileListModel model, FileListControler controler)
  {
    this(model, controler, new Buttons[] {});
  }

  /**
   * Creates the actions and toolbar first so that disabledButtons can hide buttons that now exist.
   * setModel runs before the table exists, so its reinitTable returns early and initTable builds
   * the real columns.
   */
  public KFileList(FileListModel model, FileListControler controler, Buttons... disabledButtons)
  {
    // The overridden setLayout ignores its argument, so the layout has to be installed through
    // super.
    super.setLayout(new BorderLayout());

    if (controler == null)
      controler = createDefaultControler();

    initActions();
    initToolBar();

    if (disabledButtons != null && disabledButtons.length > 0)
      setVisibleButtons(false, disabledButtons);

    if (model == null)
      model = createDefaultModel();

    setModel(model);
    setControler(controler);
    initTable();

    JScrollPane scrollPane = new JScrollPane(table);
    add(scrollPane, BorderLayout.CENTER);
    setMappings(table);
    // No row is selected yet, so only the add action can end up enabled.
    initializeLocalVar();
  }

  /**
   * Hands the method name to HookAction with this panel as target. The names used in initActions
   * match the protected actionXxx methods below.
   */
  private Action createAction(String name, String method)
  {
    Action action = new HookAction(this, method);
    action.putValue("sbtn.name", name);
    action.putValue("sbtn.type", SButton.Type.ROLLOVER_TYPE);

    return action;
  }

  /**
   * Relabels the button that shows the action by replacing its sbtn.name value; SelectionHandler
   * uses this for the start button.
   */
  private void changeActionButton(Action a, String nextAction)

  {
    a.putValue("sbtn.name", nextAction);
  }

  private void initActions()
  {
    addAction = createAction("New", "actionAddFile"); //$NON-NLS-1$
    deleteAction = createAction("Delete", "actionDeleteFile"); //$NON-NLS-1$ //$NON-NLS-2$
    saveAction = createAction("Save", "actionSaveFile"); //$NON-NLS-1$ //$NON-NLS-2$
    stopAction = createAction("Stop_Process", "actionStop"); //$NON-NLS-1$ //$NON-NLS-2$
    stopAction.putValue(Action.LONG_DESCRIPTION, "Stop"); //$NON-NLS-1$ //$NON-NLS-2$
    // The Download/Upload text is the default; SelectionHandler swaps it when every selected row
    // shares a file state.
    startAction = createAction("Up-Down", "actionStart"); //$NON-NLS-1$ //$NON-NLS-2$
    startAction.putValue(Action.LONG_DESCRIPTION, "Download/Upload"); //$NON-NLS-1$ //$NON-NLS-2$
    pauseAction = createAction("Pause", "actionPause"); //$NON-NLS-1$ //$NON-NLS-2$
    viewAction = createAction("View", "actionView"); //$NON-NLS-1$ //$NON-NLS-2$
  }

  /**
   * Resolves a message in the Desktop bundle; checkForNullSizeFiles builds its text from these
   * pieces.
   */
  private static String lng(String key)
  {
    return IntlObj.createMessage("Desktop", key);
  }

  private void initToolBar()
  {
    JPanel toolBarPanel = new JPanel();
    toolBarPanel.setLayout(new BorderLayout());
    initButtons(toolBarPanel);
    add(toolBarPanel, BorderLayout.NORTH);

  }

  /**
   * The play buttons are kept in fields so that setVisibleButtons can hide them later; the add,
   * save and delete buttons are not kept.
   */
  private void initButtons(JPanel toolBarPanel)
  {
    JPanel leftToolPanel = new JPanel();
    leftToolPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    leftToolPanel.add(new SButton(addAction));
    leftToolPanel.add(new SButton(saveAction));
    leftToolPanel.add(new SButton(deleteAction));

    JPanel rightToolPanel = new JPanel();
    rightToolPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
    startButton = new SButton(startAction);
    rightToolPanel.add(startButton);
    pauseButton = new SButton(pauseAction);
    rightToolPanel.add(pauseButton);
    stopButton = new SButton(stopAction);
    rightToolPanel.add(stopButton);
    viewButton = new SButton(viewAction);
    rightToolPanel.add(viewButton);

    toolBarPanel.add(leftToolPanel, BorderLayout.WEST);
    if (rightToolPanel.getComponentCount() > 0)
      toolBarPanel.add(rightToolPanel, BorderLayout.EAST);
  }


  /**
   * @param visible
   * @param buttons
   */
  public void setVisibleButtons(boolean visible, Buttons... buttons)
  {
    // Buttons missing from the array keep their current visibility.
    for (int i = 0; i < buttons.length; ++i)
    {
      switch (buttons[i])
      {
        case START :
          setVisibleButton(startButton, visible);
          break;
        case PAUSE :
          setVisibleButton(pauseButton, visible);
          break;
        case STOP :
          setVisibleButton(stopButton, visible);
          break;
        case VIEW :
          setVisibleButton(viewButton, visible);
          break;

        default :
          break;
      }
    }
  }

  private void setVisibleButton(SButton button, boolean visible)
  {
    if (visible != button.isVisible())
      button.setVisible(visible);
  }

  /**
   * Puts the TransferHandler cut, copy and paste actions under their own names, where addMenueItem
   * finds them for the popup. The Delete key is bound to deleteAction, which runs actionDeleteFile
   * on the selection.
   */
  private void setMappings(JTable table)
  {
    ActionMap map = table.getActionMap();
    map.put(TransferHandler.getCutAction().getValue(Action.NAME), TransferHandler.getCutAction());

    map.put(TransferHandler.getCopyAction().getValue(Action.NAME), TransferHandler.getCopyAction());
    map.put(TransferHandler.getPasteAction().getValue(Action.NAME), TransferHandler.getPasteAction());

    KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
    table.getInputMap().put(keyStroke, "deleteSelectedRows");
    map.put("deleteSelectedRows", deleteAction);
  }

  /**
   * The mouse handler shows the popup and starts rows on a double click, and the selection handler
   * keeps the actions in step with the selection. With fillsViewportHeight, drops on the empty
   * area below the last row still reach the transfer handler.
   */
  private void initTable()
  {
    table = new KTableImpl();
    table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    table.addMouseListener(new TableMouseHandler());
    table.getSelectionModel().addListSelectionListener(new SelectionHandler());
    table.setFillsViewportHeight(true);
    table.setTransferHandler(new FileListTransferHandler(this));
    table.setDragEnabled(true);
    table.setDropMode(DropMode.INSERT);

    reinitTable();
  }

  /**
   * Builds a new wrapper from a fresh controler column model on every call. It does nothing until
   * the table, controler and model all exist, which first happens in initTable.
   */
  private void reinitTable()
  {
    if (table == null || controler == null || model == null)
      return;

    // The replaced wrapper no longer follows the language.
    if (table.getModel() instanceof FileListModelWrapper)
      Translator.getTranslator().removeMultiLinguisticListener((FileListModelWrapper) table.getModel());

    FileListColumnModel flColumnModel = controler.createFLColumnModel(model);
    TableModel tableModel = new FileListModelWrapper(flColumnModel, model);
    table.setModel(tableModel);
    reinitTable(flColumnModel, tableModel);
  }

  /**
   * Applies the column model's setup, editor and renderer to each table column. A progress column
   * without its own renderer gets the ProgressTableCellRenderer; one instance is shared by all
   * such columns in a call.
   */
  private void reinitTable(FileListColumnModel flColumnModel, TableModel tableModel)
  {
    DefaultTableCellRenderer statusCellRenderer = new ProgressTableCellRenderer();

    // A wrapper that setModel has replaced is removed from the Translator. Should it still be
    // called, this check stops it from touching the table's current columns.
    if (tableModel != table.getModel())
      return;

    for (int i = 0; i < tableModel.getColumnCount(); ++i)
    {
      TableColumn column = table.getColumnModel().getColumn(i);

      flColumnModel.initColumn(i, column);

      TableCellEditor editor = flColumnModel.getOverriderCellEditor(i);

      if (editor != null)
        column.setCellEditor(editor);

      TableCellRenderer render = flColumnModel.getOverriderCellRender(i);

      if (render == null && flColumnModel.isProgressColumn(i))
        render = statusCellRenderer;

      if (render != null)
        column.setCellRenderer(render);
    }
  }

  /**
   * @return the selected rows in the file list.
   */
  public FileListTableRow[] getSelectedRows()
  {
    // Each selected table index is looked up in the wrapper; a selection of rows 0 and 2 yields
    // the model rows at 0 and 2, in that order.
    int[] rows = table.getSelectedRows();

    if (rows == null || rows.length == 0)
      return EMPTY_ROWS.clone();

    FileListTableRow[] rval = new FileListTableRow[rows.length];
    FileListModelWrapper flModel = (FileListModelWrapper) table.getModel();

    for (int i = 0; i < rows.length; ++i)
      rval[i] = flModel.get(rows[i]);

    return rval;
  }

  protected boolean addFiles(List<File> files)
  {
    // Commits any cell edit first, so that the edit is not left on a row that is about to change.
    table.editingStopped(null);

    final Context ctx = Context.getThreadContext();
    // A one-element array lets the anonymous Callable store its answer. It is reset for each file,
    // so the dialog appears at most once per file however often the callback is called.
    final FileExistenceChoice[] showedFileExistenceDialog = new FileExistenceChoice[] { null };
    // Counts every list entry, skipped ones included, so the remaining count below reflects list
    // positions.
    int fileIndex = -1;
    boolean fileAdded = false;

    for (File file : files)
    {
      ++fileIndex;
      if (file.isDirectory() || !file.exists())
        continue;

      showedFileExistenceDialog[0] = null;
      // Files left, including this one. With three files, the third sees 1, so its dialog hides
      // Skip; a list of a file then a directory still gives the file a count of 2.
      ctx.set(CTX_FILE_COUNTS, files.size() - fileIndex);
      // The callback stays in the context while createRow and canOverrideRow run, and the finally
      // block removes it.
      ctx.setProcedure(CTX_SHOW_FILE_EXISTENCE_DIALOG, new Callable<FileExistenceChoice>()
      {
        @Override public FileExistenceChoice call()
        {
          if (showedFileExistenceDialog[0] == null)
          {
            String fileName = ctx.get(CTX_SHOW_FILE_EXISTENCE_DIALOG_FILE_NAME, String.class);
            Integer fc = ctx.get(CTX_FILE_COUNTS, Integer.class);
            // A missing count is treated as more than one file, so Skip is offered.
            boolean singleFile = fc != null && fc.intValue() == 1;

            showedFileExistenceDialog[0] = showFileExistenceDialog(fileName, singleFile);
          }

          return showedFileExistenceDialog[0];
        }
      });

      try
      {
        FileListTableRow row = controler.createRow(this, file);

        if (row != null)
        {
          // An index other than -1 means the model already holds a row equal to the new one.
          int index = model.indexOf(row);

          if (index != -1)
          {
            FileListTableRow oldRow = model.get(index);
            // The controler allows a silent replacement, which keeps the old row's position.
            if (controler.canOverrideRow(this, row, oldRow))
            {
              model.set(index, row);
              controler.fileAdded(row);
              fileAdded = true;
            } else
            {
              // The answer is read from the context under the same key the callback was registered
              // under.
              FileExistenceChoice choice = ctx.get(CTX_SHOW_FILE_EXISTENCE_DIALOG,
                  FileExistenceChoice.class);

              switch (choice)
              {
                case OVERIDE :
                  // Override removes the old row and appends the new one at the end, unlike the
                  // set above. State 2 is the value that the renderer and SelectionHandler treat
                  // as upload.
                  model.remove(model.get(index));
                  model.add(row);
                  controler.fileAdded(row);
                  row.setFileState(2);
                  fileAdded = true;
                  break;
                case SKIP :
                  break;
                // Stops the whole batch; the finally block still clears the context.
                case CANCE : return fileAdded;
              }
            }
          } else
          {
            // A new file is appended, reported to the controler and marked with state 2, the
            // upload state.
            model.add(row);
            controler.fileAdded(row);
            row.setFileState(2);
            fileAdded = true;
          }
        } else if (showedFileExistenceDialog[0] == FileExistenceChoice.CANCE)
          return fileAdded;
      } finally
      {
        // Clears both keys after every file, so no stale callback or count leaks into the next
        // file or into later work on this thread.
        ctx.set(CTX_SHOW_FILE_EXISTENCE_DIALOG, null);
        ctx.set(CTX_FILE_COUNTS, null);
      }
    }

    // True when at least one row was added or replaced.
    return fileAdded;
  }

  public FileListId getFileListId()
  {
    return id;
  }

  /**
   * With several files the buttons are Skip, Cancel and, if overwriteFile, Override, at indexes 0,
   * 1 and 2. For a single file Skip is left out, so Cancel is 0 and Override is 1. cancelStart
   * gives the index of Cancel in either layout.
   */
  protected FileExistenceChoice showFileExistenceDialog(String fileName, boolean singleFile)
  {
    // Only the title and message go through the controler; the button labels are passed as
    // written.
    final String title = controler.translate("File already exists.");
    final String message = controler.translate("File with name " + fileName + " already exists.");

    List<String> buttons = new ArrayList<String>(2);

    if (!singleFile)
      buttons.add("Skip file");

    buttons.add("Cancel copy");

    if (overwriteFile)
      buttons.add("Override");

    int result = KOptionPane.showOptionDialog(this, message, title,
      KOptionPane.DEFAULT_OPTION,
      KOptionPane.WARNING_MESSAGE, null,
      buttons.toArray(new String[buttons.size()]), null);
    FileExistenceChoice rval;
    final int cancelStart = singleFile ? 0 : 1;

    // With overwriteFile false there is no Override button, so this index can only be hit in the
    // multi-file layout, where it is not Override; any other result, including a closed dialog,
    // becomes SKIP.
    if (result == cancelStart + 1)
      rval = FileExistenceChoice.OVERIDE;
    else
    if (result == cancelStart)
      rval = FileExistenceChoice.CANCE;
    else
      // Skip button pressed or dialog closed.
      rval = FileExistenceChoice.SKIP;

    return rval;
  }

  protected void actionAddFile(ActionEvent e)
  {

    // Created once and shared with actionSaveFile; initOpenFileChooser runs only when whichever
    // action comes first creates it.
    if (fileChooser == null)
    {
      fileChooser = new JFileChooser();
      fileChooser.setMultiSelectionEnabled(true);
      if (lastSelectedFolder != null)
        fileChooser.setCurrentDirectory(lastSelectedFolder);
      controler.initOpenFileChooser(fileChooser);
    }

    // The chooser is shared with actionSaveFile, which switches it to a directory-only save
    // dialog. So type and mode are set again on every open. initOpenFileChooser runs only when the
    // chooser is first created, by either action.
    fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
    fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

    if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
    {
      File[] files = fileChooser.getSelectedFiles();
      // A single zero-size file rejects the whole selection: the message is shown and nothing is
      // added.
      String message = checkForNullSizeFiles(files);

      if (!message.isEmpty())
        KOptionPane.showMessageDialog(fileChooser, message);
      else
        addFiles(Arrays.asList(files));

      // Remembers the folder of the first selected file. It only affects choosers created later,
      // which, because the field is static, includes those of other lists.
      lastSelectedFolder = files[0] != null ? files[0].getParentFile() : null;
    } /* else no operation */
  }

  /**
   * Joins the names of existing, non-directory files of length zero with ", " between the two
   * translated fragments. Empty files a.txt and b.txt give prefix + a.txt, b.txt + suffix; with no
   * empty file the result is the empty string.
   */
  private String checkForNullSizeFiles(File[] files)
  {
    boolean nullFile = false;
    StringBuilder message = new StringBuilder(lng("File(s) \""));

    for (File file : files)
      if (!file.isDirectory() && file.exists())
      {
        if (file.length() == 0)
        {
          if (nullFile)
            message.append(", ").append(file.getName());
          else
            message.append(file.getName());

          nullFile = true;
        }
      }

    if (nullFile)
      message.append(lng("\" with zero size cannot be added."));

    return nullFile ? message.toString() : "";
  }

  protected void actionDeleteFile(ActionEvent e)
  {
    // Commits a pending edit before the selected rows are read and removed.
    table.editingStopped(null);
    FileListTableRow[] rows = getSelectedRows();

    if (rows.length > 0 && controler.confirmRemoving(this, rows))
    {
      // The selected rows are going away, so start, pause and stop are turned off before removal.
      enablePlayActions(false, false, false);

      for (FileListTableRow row : rows)
        model.remove(row);

    } /* else no operation */
  }

  /**
   * Turns the shared chooser into a directory-only save dialog with no filter, then lets the
   * controler adjust it on every call. The dialog opens only when rows are selected, and the
   * chosen directory becomes lastSelectedFolder.
   */
  protected void actionSaveFile(ActionEvent e)
  {
    if (fileChooser == null)
    {
      fileChooser = new JFileChooser();
      fileChooser.setMultiSelectionEnabled(true);
      if (lastSelectedFolder != null)
        fileChooser.setCurrentDirectory(lastSelectedFolder);
      controler.initOpenFileChooser(fileChooser);
    }

    fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
    fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    fileChooser.setFileFilter(null);
    controler.initSaveFileChooser(fileChooser);
    FileListTableRow[] rows = getSelectedRows();

    if (rows.length > 0)
    {
      if (fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
      {
        File directory = fileChooser.getSelectedFile();
        lastSelectedFolder = directory;
        controler.save(rows, directory);
      }
    }
  }

  /**
   * After starting, start is turned off and pause and stop are allowed, each still subject to the
   * controler's play state.
   */
  protected void actionStart(ActionEvent e)
  {
    FileListTableRow[] rows = getSelectedRows();

    if (rows.length > 0)
    {
      controler.start(rows);
      checkPlayButtons(false, true, true, rows);
    }
  }

  /**
   * After pausing, only start can be re-enabled.
   */
  protected void actionPause(ActionEvent e)
  {
    FileListTableRow[] rows = getSelectedRows();

    if (rows.length > 0)
    {
      controler.pause(rows);
      checkPlayButtons(true, false, false, rows);
    }
  }

  /**
   * After stopping, only start can be re-enabled.
   */
  protected void actionStop(ActionEvent e)
  {
    FileListTableRow[] rows = getSelectedRows();

    if (rows.length > 0)
    {
      controler.stop(rows);
      checkPlayButtons(true, false, false, rows);
    }
  }

  protected void actionView(ActionEvent e)
  {
    FileListTableRow[] rows = getSelectedRows();

    if (rows.length > 0)
      controler.view(rows);
  }

  /**
   * Sets each action only when its enabled state differs from the requested one.
   */
  private void enablePlayActions(boolean start, boolean pause, boolean stop)
  {
    if (startAction.isEnabled() != start)
    {
      startAction.setEnabled(start);
    }

    if (pauseAction.isEnabled() != pause)
      pauseAction.setEnabled(pause);

    if (stopAction.isEnabled() != stop)
      stopAction.setEnabled(stop);
  }

  /**
   * ANDs each requested flag with the controler's PlayButtons for the rows. An empty selection or
   * a null state turns all three off; for example, a start request with canPlay false leaves start
   * off.
   */
  private void checkPlayButtons(boolean start, boolean pause, boolean stop, FileListTableRow... rows)
  {
    PlayButtons pb = null;

    if (rows.length > 0)
      pb = controler.checkPlayButtons(rows);

    if (pb != null)
      enablePlayActions(start && pb.canPlay(), pause && pb.canPause(), stop && pb.canStop());
    else // empty selection or no play state available.
      enablePlayActions(false, false, false);
  }

  /**
   * activateActions enables start, pause and stop together. This narrows them by the rows'
   * finished or started state, so it must follow activateActions.
   */
  private void narrowPlayActions(FileListTableRow[] rows)
  {
    // Finished rows allow nothing, started rows may be paused or stopped, and any other rows may
    // only be started.
    if (controler.isFinished(rows))
    {
      enablePlayActions(false, false, false);
    } else
      if (controler.isStarted(rows))
        checkPlayButtons(false, true, true, rows);
      else
        checkPlayButtons(true, false, false, rows);
  }

  /**
   * All three flags are requested, so the controler's play state alone decides.
   */
  private void checkPlayButtons(FileListTableRow... rows)
  {
    checkPlayButtons(true, true, true, rows);
  }

  /**
   * Holds only those of cut, copy and paste that the table's action map provides.
   */
  protected JPopupMenu createPopupMenu()
  {
    JPopupMenu menu = new JPopupMenu();

    addMenueItem(menu, CUT); //$NON-NLS-1$
    addMenueItem(menu, COPY); //$NON-NLS-1$
    addMenueItem(menu, PASTE); //$NON-NLS-1$

    return menu;
  }

  private void addMenueItem(JPopupMenu menu, String actionName)
  {
    ActionMap actionMap = table.getActionMap();
    Action action = actionMap.get(actionName);

    if (action != null)
    {
      // Capitalises the key before translating it, so copy is shown under the translation of Copy.
      String name = Character.toUpperCase(actionName.charAt(0)) + actionName.substring(1);
      // The proxy keeps the menu's name and command apart from the shared TransferHandler action
      // and sends the event with the table as its source.
      action = new ProxyAction(action, table);
      action.putValue(Action.NAME, controler.translate(name));
      // The untranslated name lets enableProperItems find the item in any language.
      action.putValue(Action.ACTION_COMMAND_KEY, actionName);
      menu.add(action);
    }
  }

  /**
   * @return a new instance of the default model.
   */
  protected FileListModel createDefaultModel()
  {
    // Used by the constructor when no model is given; a subclass can override it to supply a
    // different default.
    return new DefaultFileListModel();
  }

  /**
   * @return the model
   */
  public FileListModel getModel()
  {
    return model;
  }

  /**
   * @param model
   *          the model to set.
   */
  public void setModel(FileListModel model)
  {
    // Setting the current model again does nothing. Otherwise the listener moves from the old
    // model to the new one, the wrapper and columns are rebuilt, and a model property change is
    // fired.
    if (model == null)
      throw new IllegalArgumentException("Cannot set a null FileListModel");

    if (model != this.model)
    {
      FileListModel old = this.model;

      if (old != null)
        old.removeFileListModelListener(this);

      this.model = model;
      model.addFileListModelListener(this);
      reinitTable();

      firePropertyChange("model", old, model);
    }
  }

  /**
   * @return a new instance of the default controler.
   */
  protected FileListControler createDefaultControler()
  {
    // Used by the constructor when no controler is given.
    return new DefaultFileListControler();
  }

  /**
   * @return the controler.
   */
  public FileListControler getControler()
  {
    return controler;
  }

  /**
   * @param controler
   *          the controler to set
   */
  public void setControler(FileListControler controler)
  {
    // The table is not rebuilt here, so columns made by the previous controler stay until setModel
    // installs a different model.
    if (controler == null)
      throw new IllegalArgumentException("Cannot set a null FileListControler");

    if (controler != this.controler)
    {
      FileListControler old = this.controler;
      this.controler = controler;

      firePropertyChange("controler", old, controler);
    }
  }

  /**
   * Does nothing.
   *
   * @param mgr unused.
   */
  @Override
  public void setLayout(LayoutManager mgr)
  {
  }

  private void initializeLocalVar()
  {
    // Nothing is selected yet.
    activateActions(false);
  }

  /**
   * The add action depends only on enabled and editable. The others follow status, and only while
   * enabledButtons is true; delete also needs editable. For example, enabled, not editable and
   * status true turns add and delete off and the rest on.
   */
  private void activateActions(boolean status)
  {
    boolean enabled = isEnabled();
    boolean editable = isEditable();

    addAction.setEnabled(enabled && editable);

    if (enabledButtons)
    {
      deleteAction.setEnabled(enabled && editable && status);
      saveAction.setEnabled(enabled && status);
      startAction.setEnabled(enabled && status);
      stopAction.setEnabled(enabled && status);
      pauseAction.setEnabled(enabled && status);
      viewAction.setEnabled(enabled && status);
    }
  }

  /**
   * activateActions for the selected rows, with the play actions narrowed as the selection handler
   * narrows them, while the list and its buttons are enabled.
   */
  private void activateSelectedActions()
  {
    FileListTableRow[] rows = getSelectedRows();

    activateActions(rows.length > 0);
    // Play actions are narrowed only when activateActions actually set them, which it does only
    // while enabledButtons is true.
    if (rows.length > 0 && isEnabled() && enabledButtons)
      narrowPlayActions(rows);
  }

  @Override
  public void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
    // The table is null until initTable, so an earlier call only sets the panel's own flag.
    if (table != null)
    {
      table.setEnabled(enabled);

      activateSelectedActions();
    }
  }

  public void setEditable(boolean editable)
  {
    // Cell editing reads this flag on each query, so no table refresh is needed; only the actions
    // are recomputed.
    this.editable = editable;

    if (table != null)
      activateSelectedActions();
  }

  public boolean isEditable()
  {
    return editable;
  }

  /**
   * Enable buttons.
   *
   * @param enable buttons if true disable otherwise.
   */
  public void enableButtons(boolean enable)
  {
    // Only stores the flag; the actions are not recomputed until the next selection or enabled
    // change.
    this.enabledButtons = enable;
  }

  /**
   * @return true if buttons are enabled.
   */
  public boolean isEnabledButtons()
  {
    return enabledButtons;
  }

  /**
   * Override a file if it has the same name.
   *
   * @param overwrite file if existing it true otherwise.
   */
  public void canOverwriteFle(boolean overwrite)
  {
    // Read each time the file-existence dialog is built.
    overwriteFile = overwrite;
  }

  /**
   * @return true if a file can be overwritten if existing.
   */
  public boolean isOverwriteFile()
  {
    return overwriteFile;
  }

  /**
   * Interface FileListModelListener
   */
  @Override
  public void fileListChanged(FileListModelEvent e)
  {
    if (e == null)
      return;

    // Forwards model events as table events on the current wrapper.
    FileListModelWrapper flModel = (FileListModelWrapper) table.getModel();

    // Other types than INSERT, UPDATE and DELETE are ignored.
    if (e.getType() == FileListModelEvent.INSERT)
      flModel.fireTableRowsInserted(e.getFirstRow(), e.getLastRow());
    else
      if (e.getType() == FileListModelEvent.UPDATE)
      {
        flModel.fireTableRowsUpdated(e.getFirstRow(), e.getLastRow());
        // An update can change a row's play state, so the play actions are checked again for the
        // selection.
        updateActions();
      } else
        if (e.getType() == FileListModelEvent.DELETE)
        {
          // Cancels any edit so the editor does not write into a row that no longer exists.
          table.editingCanceled(null);
          flModel.fireTableRowsDeleted(e.getFirstRow(), e.getLastRow());

          // When the list becomes empty, every action that needs a selection is turned off.
          if (flModel.getRowCount() == 0)
          {
            enablePlayActions(false, false, false);
            viewAction.setEnabled(false);
            saveAction.setEnabled(false);
            deleteAction.setEnabled(false);
          }
        }
  }

  /**
   * Stop edit on a cell in table.
   */
  public void stopEditiong()
  {
    // Tries to commit the edit and discards it if the editor refuses.
    if (table.isEditing())
    {
      TableCellEditor editor = table.getCellEditor();

      if (!editor.stopCellEditing())
        editor.cancelCellEditing();
    }
  }

  private void updateActions()
  {
    // Finished rows turn the play actions off; otherwise the controler's play state decides.
    if (controler.isFinished(getSelectedRows()))
    {
      enablePlayActions(false, false, false);
    } else
    {
      checkPlayButtons(getSelectedRows());
    }
  }

  FileListTableRow getFileListTableRow(int row)
  {
    // Maps a table row index to its model row through the wrapper.
    FileListModelWrapper modelWrapper = (FileListModelWrapper) table.getModel();

    return modelWrapper.get(row);
  }

  boolean canDrag(FileListTableRow row)
  {
    // Every row may be dragged.
    return true;
  }

  /**
   * Adapts the FileListModel to a TableModel, mapping table column indexes to model indexes
   * through the column model. It registers with the Translator on creation, and reinitTable
   * unregisters it once it is replaced.
   */
  private class FileListModelWrapper extends AbstractTableModel implements MultiLinguisticListener
  {
    private final FileListColumnModel flColumnModel;

    private final FileListModel       flModel;

    FileListModelWrapper(FileListColumnModel flColumnModel, FileListModel flModel)
    {
      this.flColumnModel = flColumnModel;
      this.flModel = flModel;
      Translator.getTranslator().addMultiLinguisticListener(this);
    }

    @Override
    public void languageChanged(Locale newLocale)
    {
      // A structure change rebuilds the table columns and drops their renderers and editors, so
      // the column setup is applied again right after.
      fireTableStructureChanged();
      reinitTable(flColumnModel, this);
    }

    @Override
    public Class<?> getColumnClass(int columnIndex)
    {
      int modelIndex = flColumnModel.tableToModelIndex(columnIndex);
      Class<?> clazz = flColumnModel.getColumnClass(modelIndex);

      // Falls back to AbstractTableModel's Object.class when the column model names no class.
      if (clazz == null)
        clazz = super.getColumnClass(columnIndex);

      return clazz;
    }

    @Override
    public int getColumnCount()
    {
      return flColumnModel.getColumnCount();
    }

    @Override
    public String getColumnName(int column)
    {
      return flColumnModel.getColumnName(column);
    }

    @Override
    public int getRowCount()
    {
      return flModel.getRowCount();
    }

    private FileListTableRow get(int rowIndex)
    {
      return flModel.get(rowIndex);
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex)
    {
      int modelIndex = flColumnModel.tableToModelIndex(columnIndex);

      return model.getValue(rowIndex, modelIndex);
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
      // A read-only list refuses editing before the model is consulted.
      if (!editable)
        return false;

      int modelIndex = flColumnModel.tableToModelIndex(columnIndex);

      return model.isCellEditable(rowIndex, modelIndex);
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {
      int modelIndex = flColumnModel.tableToModelIndex(columnIndex);
      model.setValue(aValue, rowIndex, modelIndex);
    }
  }

  /**
   * Implement tool tip for table cells.
   */
  class KTableImpl extends KTable
  {
    /**
     * Implement tooltip for table cell.
     */
    @Override
    public String getToolTipText(MouseEvent e)
    {
      Point p = e.getPoint();
      int rowIndex = rowAtPoint(p);
      FileListModelWrapper model = (FileListModelWrapper) getModel();
      String tip;

      // rowAtPoint gives -1 below the last row, and such points fall back to the table's default
      // tooltip.
      if (rowIndex >= 0 && rowIndex < model.getRowCount())
      {
        FileListTableRow rec = model.get(rowIndex);
        // The tooltip for a row comes from the controler.
        tip = controler.translateTooltip(rec);
      } else
        tip = super.getToolTipText(e);

      return tip;
    }

    public KFileList getFileList()
    {
      return KFileList.this;
    }

    public Object getSourceId()
    {
      // Delegates to the current controler on each call.
      return getControler().getSourceId();
    }
  }

  // Inner classes
  private class ProgressTableCellRenderer extends DefaultTableCellRenderer
  {
    /**
     * One progress bar reused for every cell this renderer paints; a new panel is built on each
     * call.
     */
    private JProgressBar status = new JProgressBar(0, 100);

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
        boolean hasFocus, int row, int column)
    {
      status.setOpaque(false);
      status.setBorderPainted(false);
      status.setStringPainted(true);
      int progress = 0;
      // Non-numeric values show 0. A value of 42.7 is cut to 42 and displayed as 42 %.
      if (value instanceof Number)
        progress = ((Number) value).intValue();
      status.setValue(progress);
      status.setString(progress + " %");

      JPanel cellPanel = new JPanel();
      cellPanel.setLayout(new BoxLayout(cellPanel, BoxLayout.LINE_AXIS));
      cellPanel.setBackground(Color.white);
      ImageIcon icon = null;
      int fileState = model.get(row).getFileState();
      // State 1 shows the download icon, state 2 the upload icon, and any other state an empty
      // label.
      if (fileState == 1)
        icon = IconResourcer.getIcon("img/icon-download.gif");
      else
        if (fileState == 2)
          icon = IconResourcer.getIcon("img/icon-upload.gif");
      JLabel label = new JLabel(icon);
      cellPanel.add(label);
      cellPanel.add(status);
      return cellPanel;
    }
  }

  private class TableMouseHandler extends MouseAdapter
  {
    /**
     * Checked on both press and release, because platforms differ in which event is the popup
     * trigger.
     */
    @Override
    public void mousePressed(MouseEvent e)
    {
      maybeShowPopup(e);
    }

    @Override
    public void mouseReleased(MouseEvent e)
    {
      maybeShowPopup(e);
    }

    private void maybeShowPopup(MouseEvent e)
    {
      if (!enabledButtons)
        return;

      if (e.isPopupTrigger())
      {
        if (!isEnabled())
          return;

        // Built once, on the first popup; its items are enabled again before each showing.
        if (popupMenu == null)
        {
          popupMenu = createPopupMenu();
        }

        enableProperItems();
        popupMenu.show(e.getComponent(), e.getX(), e.getY());
      }
    }

    /**
     * Paste needs an editable list and a clipboard that yields resources or a non-empty file list.
     * Copy needs a selection, and cut also needs an editable list. Items are matched by the
     * untranslated command key that addMenueItem stored.
     */
    private void enableProperItems()
    {
      Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
      Transferable tr = clipboard.getContents(null);
      boolean enablePaste = false;
      boolean enableCutCopy = false;

      if (isEditable() && tr != null)
      {
        if (FileSelection.getResources(tr) == null)
        {
          List<File> files = FileSelection.getFiles(tr);

          if (files != null && !files.isEmpty())
          {
            enablePaste = true;
          }
        } else
          enablePaste = true;
      }

      FileListTableRow[] selRows = getSelectedRows();

      if (selRows != null && selRows.length > 0)
        enableCutCopy = true;

      Component[] menuItems = popupMenu.getComponents();

      for (int i = 0; i < menuItems.length; ++i)
      {
        JMenuItem item = (JMenuItem) menuItems[i];
        String actionName = (String) item.getAction().getValue(Action.ACTION_COMMAND_KEY);

        if (actionName.equalsIgnoreCase(CUT))
          item.setEnabled(isEditable() && enableCutCopy);
        else
          if (actionName.equalsIgnoreCase(COPY))
            item.setEnabled(enableCutCopy);
          else
            if (actionName.equalsIgnoreCase(PASTE))
              item.setEnabled(enablePaste);
      }
    }

    @Override
    public void mouseClicked(MouseEvent e)
    {
      super.mouseClicked(e);

      // Starts the selection as it stands, even when it is empty; the play actions are not
      // narrowed here as actionStart narrows them.
      if (e.getClickCount() > 1 && isEnabled())
      {
        FileListTableRow[] tableRows = getSelectedRows();

        controler.start(tableRows);
      }
    }
  }

  private class SelectionHandler implements ListSelectionListener
  {
    @Override
    public void valueChanged(ListSelectionEvent e)
    {
      // Waits for the final event of a drag so that actions are computed once per selection
      // change.
      if (e.getValueIsAdjusting())
        return;//The mouse button has not yet been released
      FileListTableRow[] rows = getSelectedRows();
      if (rows.length > 0)
      {

        // Keeps the state shared by every selected row, or 0 when they differ: states 1 and 1 give
        // 1, labelled Download, while 1 and 2 give 0, labelled Up-Down.
        int selectionState = rows[0].getFileState();

        for (int i = 1; i < rows.length; ++i)
          if (selectionState != rows[i].getFileState())
          {
            selectionState = 0;
            break;
          }
        switch (selectionState)
        {
          case 1 :
            startAction.putValue(Action.LONG_DESCRIPTION, "Download"); //$NON-NLS-1$
            changeActionButton(startAction, "Download"); //$NON-NLS-1$
            break;
          case 2 :
            startAction.putValue(Action.LONG_DESCRIPTION, "Upload"); //$NON-NLS-1$
            changeActionButton(startAction, "Upload"); //$NON-NLS-1$
            break;
          default :
            startAction.putValue(Action.LONG_DESCRIPTION, "Download/Upload"); //$NON-NLS-1$
            changeActionButton(startAction, "Up-Down"); //$NON-NLS-1$
            break;
        }

        ListSelectionModel lsm = (ListSelectionModel) e.getSource();
        // activateActions enables the play actions together, and narrowPlayActions must follow to
        // restrict them.
        activateActions(!lsm.isSelectionEmpty());
        narrowPlayActions(rows);
      } else
      {
        // With nothing selected, every action except add is turned off.
        enablePlayActions(false, false, false);
        viewAction.setEnabled(false);
        deleteAction.setEnabled(false);
        saveAction.setEnabled(false);
      }



    }
  }

  private static class ProxyAction extends ProxyLngAction
  {
    /**
     * Local values let each menu item carry its own name and command without changing the shared
     * action; only enabled reaches the wrapped action.
     */
    private final Map<String, Object> values = new HashMap<String, Object>();

    private final JComponent          realComponent;

    /**
     * @param action
     * @param realComponent
     */
    private ProxyAction(Action action, JComponent realComponent)
    {
      super(action);
      this.realComponent = realComponent;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
      // Replace the source with the real component.
      ActionEvent ne = new ActionEvent(realComponent, e.getID(), e.getActionCommand());
      super.actionPerformed(ne);
    }

    /**
     * Stores values locally, except "enabled" which goes to the wrapped action.
     */
    @Override
    public void putValue(String key, Object newValue)
    {
      if ("enabled".equals(key))
        super.putValue(key, newValue);
      else
      {
        Object oldValue = values.get(key);
        values.put(key, newValue);
        firePropertyChange(key, oldValue, newValue);
      }
    }

    @Override
    public Object getValue(String key)
    {
      if (values.containsKey(key))
        return values.get(key);

      return super.getValue(key);
    }
  }

  /**
   * Identifies one list instance: a counter starting at Integer.MIN_VALUE plus the VMID of this
   * JVM, so ids made in different JVMs stay distinct. The counter wraps on overflow; hashCode uses
   * only the counter, and equality needs both parts.
   */
  static class FileListId implements Serializable
  {
    private static final AtomicInteger IDS  = new AtomicInteger(Integer.MIN_VALUE);

    private static final VMID          vmid = new VMID();

    private int                        id   = IDS.getAndIncrement();

    /**
     * Copies the static VMID into an instance field, because static fields are not serialized.
     */
    private VMID                       cvmid = vmid;

    @Override
    public int hashCode()
    {
      return id;
    }

    @Override
    public boolean equals(Object o)
    {
      if (o instanceof FileListId)
      {
        FileListId other = (FileListId) o;

        return id == other.id && cvmid.equals(other.cvmid);
      }

      return false;
    }
  }
}
