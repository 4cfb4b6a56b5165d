/*
 * Tests a Swing file list against files written into a JUnit temporary folder, always on the event
 * thread. Each test builds a KFileList, feeds it files, and drives it through its tool buttons,
 * its table's copy/cut/paste actions or its transfer handler. It then checks the model's rows, the
 * buttons' enabled states and their tooltips. Modal dialogs the list opens inside edt are answered
 * by a timer that answer starts before edt is called. The texts those dialogs showed are compared
 * only after edt returns.
 */
package so.swing.filelist;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.TransferHandler;
import javax.swing.TransferHandler.TransferSupport;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import so.i18n.Translator;
import so.swing.SButton;
import so.swing.filelist.KFileList.Buttons;

class KFileListTest
{
  /**
   * JUnit injects a fresh folder for each test; file places every test file under it.
   */
  @TempDir
  Path dir;

  interface Job
  {
    void run() throws Exception;
  }

  /**
   * Checked exceptions from the job are carried back in the one-element array and rethrown on the
   * caller's thread. Errors such as failed assertions are not caught here, so invokeAndWait
   * reports them wrapped.
   */
  static void edt(Job job) throws Exception
  {
    Exception[] failure = new Exception[1];
    SwingUtilities.invokeAndWait(() -> {
      try
      {
        job.run();
      } catch (Exception e)
      {
        failure[0] = e;
      }
    });
    if (failure[0] != null)
      throw failure[0];
  }

  /**
   * Paths are relative to the temporary folder and parent folders are created, so "1/a" and "2/a"
   * are two different files that share the name a.
   */
  File file(String path, String text) throws Exception
  {
    Path p = dir.resolve(path);
    Files.createDirectories(p.getParent());
    return Files.writeString(p, text).toFile();
  }

  /**
   * Depth-first walk in component order; a match that is itself a container is searched too, so
   * nested matches follow their parent.
   */
  static <T> List<T> find(Container c, Class<T> type)
  {
    List<T> found = new ArrayList<>();
    for (Component k : c.getComponents())
    {
      if (type.isInstance(k))
        found.add(type.cast(k));
      if (k instanceof Container)
        found.addAll(find((Container) k, type));
    }
    return found;
  }

  /**
   * Answers the modal dialogs as they open, one step each: a File[] is chosen in a file chooser,
   * a text names the button to press. Each option pane shown is kept as "message:buttons".
   */
  static List<String> answer(Object... steps)
  {
    List<String> shown = new ArrayList<>();
    Deque<Object> left = new ArrayDeque<>(Arrays.asList(steps));
    // The timer fires on the event thread even while a modal dialog runs its own event loop, so it
    // can answer dialogs opened from inside edt.
    Timer timer = new Timer(30, null);
    timer.addActionListener(e -> {
      // Only the first showing dialog is handled per tick, and it uses up exactly one step.
      for (Window w : Window.getWindows())
        if (w instanceof JDialog && w.isShowing())
        {
          Object step = left.poll();
          List<JFileChooser> chooser = find(w, JFileChooser.class);
          if (!chooser.isEmpty())
          {
            // A chooser step must be a File[]; approving it closes the chooser as if its approve
            // button were pressed.
            chooser.get(0).setSelectedFiles((File[]) step);
            chooser.get(0).approveSelection();
          } else
          {
            List<String> texts = new ArrayList<>();
            for (JButton b : find(w, JButton.class))
              texts.add(b.getText());
            // Each pane is recorded with its buttons in component order, e.g. "File with name a
            // already exists.:Cancel copy,Override".
            shown.add(find(w, JOptionPane.class).get(0).getMessage() + ":" + String.join(",", texts));
            for (JButton b : find(w, JButton.class))
              if (b.getText().equals(step))
                b.doClick();
          }
          // Once the last step is used the timer stops, so any later dialog is not answered.
          if (left.isEmpty())
            timer.stop();
          return;
        }
    });
    timer.start();
    return shown;
  }

  /**
   * Buttons are keyed by their tooltip at the time of the call, and the start button's tooltip
   * changes with the selection. Two buttons with the same tooltip keep only the later one.
   */
  static Map<String, AbstractButton> buttons(KFileList list)
  {
    Map<String, AbstractButton> map = new HashMap<>();
    for (SButton b : find(list, SButton.class))
      map.put(b.getToolTipText(), b);
    return map;
  }

  /**
   * One character per button in argument order: "+--" means the first is enabled and the other two
   * are not.
   */
  static String enabled(AbstractButton... buttons)
  {
    String s = "";
    for (AbstractButton b : buttons)
      s += b.isEnabled() ? "+" : "-";
    return s;
  }

  static JTable table(KFileList list)
  {
    return find(list, JTable.class).get(0);
  }

  static List<File> files(KFileList list)
  {
    List<File> files = new ArrayList<>();
    for (int i = 0; i < list.getModel().getRowCount(); ++i)
      files.add(list.getModel().get(i).getFile());
    return files;
  }

  @Test
  void sameNameAsksSkipCancelOrOverride() throws Exception
  {
    File a1 = file("1/a", "x"), a2 = file("2/a", "yy"), b = file("2/b", "z"), c = file("1/c", "z");
    // Answers are consumed in the order the three questions appear.
    List<String> shown = answer("Override", "Skip file", "Cancel copy");
    edt(() -> {
      KFileList list = new KFileList();
      assertTrue(list.addFiles(List.of(a1)));
      // a2 has the same name as a1; "Override" replaces a1 with a2.
      assertTrue(list.addFiles(List.of(a2)));
      // a1 clashes with a2 again and is skipped, while b is still added, so the call succeeds.
      assertTrue(list.addFiles(List.of(a1, b)));
      // "Cancel copy" makes the call return false, and c is not added even though its name is new.
      assertFalse(list.addFiles(List.of(a1, c)));
      assertEquals(List.of(a2, b), files(list));
    });
    String asked = "File with name a already exists.:";
    // The first question, asked while adding a single file, offers no Skip file button.
    assertEquals(List.of(asked + "Cancel copy,Override", asked + "Skip file,Cancel copy,Override",
      asked + "Skip file,Cancel copy,Override"), shown);
  }

  @Test
  void chooserRefusesZeroSizeFiles() throws Exception
  {
    File a = file("a", "x"), empty = file("e", "");
    String ok = UIManager.getString("OptionPane.okButtonText");
    List<String> shown = answer(new File[] { a, empty }, ok);
    edt(() -> {
      KFileList list = new KFileList();
      // "New" opens a file chooser, where a and the empty e are both chosen.
      buttons(list).get("New").doClick();
      // Not even the non-empty a is added: once a zero-size file is chosen, the whole choice is
      // refused after the message.
      assertEquals(0, list.getModel().getRowCount());
    });
    assertEquals(List.of("File(s) \"e\" with zero size cannot be added.:" + ok), shown);
  }

  @Test
  void deleteAsksFirst() throws Exception
  {
    File a = file("a", "x");
    // Labels come from UIManager so they match the look and feel's No and Yes buttons. The first
    // delete is answered No and keeps the row; the second is answered Yes and removes it.
    answer(UIManager.getString("OptionPane.noButtonText"), UIManager.getString("OptionPane.yesButtonText"));
    edt(() -> {
      KFileList list = new KFileList();
      list.addFiles(List.of(a));
      table(list).selectAll();
      AbstractButton delete = buttons(list).get("Delete");
      delete.doClick();
      assertEquals(1, list.getModel().getRowCount());
      delete.doClick();
      assertEquals(0, list.getModel().getRowCount());
    });
  }

  @Test
  void saveCopiesIntoFolder() throws Exception
  {
    File a = file("in/a", "data");
    Path out = Files.createDirectories(dir.resolve("out"));
    edt(() -> {
      KFileList list = new KFileList();
      list.addFiles(List.of(a));
      table(list).selectAll();
      // The copy keeps the file's name inside the target folder.
      list.getControler().save(list.getSelectedRows(), out.toFile());
    });
    assertEquals("data", Files.readString(out.resolve("a")));
  }

  @Test
  void selectionAndPlayButtons() throws Exception
  {
    File a = file("a", "x"), b = file("b", "x");
    edt(() -> {
      KFileList list = new KFileList();
      list.addFiles(List.of(a, b));
      Map<String, AbstractButton> btn = buttons(list);
      // The map was built before any selection, so the start button is found under its tooltip for
      // a mixed or empty selection.
      AbstractButton start = btn.get("Download/Upload"), pause = btn.get("Pause"), stop = btn.get("Stop");
      AbstractButton add = btn.get("New"), save = btn.get("Save"), delete = btn.get("Delete");
      JTable table = table(list);
      // With no row selected, only the add button is enabled.
      assertEquals("+------", enabled(add, start, pause, stop, btn.get("View"), save, delete));
      table.setRowSelectionInterval(0, 0);
      // The start tooltip follows the selected rows' state: state 0 gives "Upload", state 1 gives
      // "Download", and both together give "Download/Upload".
      assertEquals("Upload", start.getToolTipText());
      assertEquals("+--", enabled(start, pause, stop));
      // Starting disables start and enables pause and stop; pausing or stopping returns to start
      // only.
      start.doClick();
      assertEquals("-++", enabled(start, pause, stop));
      pause.doClick();
      assertEquals("+--", enabled(start, pause, stop));
      start.doClick();
      stop.doClick();
      assertEquals("+--", enabled(start, pause, stop));
      start.doClick();
      list.setEnabled(false);
      // Disabling and re-enabling the list restores the running state rather than resetting it.
      list.setEnabled(true);
      assertEquals("-++", enabled(start, pause, stop));
      table.clearSelection();
      // Without a selection, every row button is disabled even while a transfer is started.
      assertEquals("------", enabled(start, pause, stop, btn.get("View"), save, delete));
      table.setRowSelectionInterval(0, 0);
      assertEquals("-+++++", enabled(start, pause, stop, btn.get("View"), save, delete));
      list.getModel().get(1).setFileState(1);
      table.setRowSelectionInterval(1, 1);
      assertEquals("Download", start.getToolTipText());
      table.setRowSelectionInterval(0, 1);
      assertEquals("Download/Upload", start.getToolTipText());
      list.setEditable(false);
      // A non-editable list keeps save enabled but disables add and delete; disabling the whole
      // list turns all three off.
      assertEquals("-+-", enabled(add, save, delete));
      list.setEnabled(false);
      assertEquals("---", enabled(add, save, delete));
    });
  }

  @Test
  void progressColumnAndTooltip() throws Exception
  {
    File a = file("a", "x");
    edt(() -> {
      KFileList list = new KFileList();
      list.addFiles(List.of(a));
      JTable table = table(list);
      table.setRowSelectionInterval(0, 0);
      // Column 2 holds the progress as an int percentage.
      list.getModel().setValue(42, 0, 2);
      Component cell = table.prepareRenderer(table.getCellRenderer(0, 2), 0, 2);
      assertEquals("42 %", find((Container) cell, JProgressBar.class).get(0).getString());
      // The start button is looked up as "Upload" because the selected row has state 0.
      AbstractButton start = buttons(list).get("Upload");
      assertTrue(start.isEnabled());
      list.getModel().setValue(100, 0, 2);
      // At 100 % the start button is disabled for that row.
      assertFalse(start.isEnabled());
      Rectangle r = table.getCellRect(0, 0, true);
      // The name cell's tooltip is the file's full path, probed one pixel inside the cell.
      assertEquals(a.getPath(), table.getToolTipText(new MouseEvent(table, MouseEvent.MOUSE_MOVED, 0, 0,
        r.x + 1, r.y + 1, 0, false)));
    });
  }

  static void act(JTable table, String name)
  {
    // The action map's "copy", "cut" and "paste" entries run the table's transfer handler, just as
    // the keyboard shortcuts would.
    table.getActionMap().get(name).actionPerformed(new ActionEvent(table, ActionEvent.ACTION_PERFORMED, name));
  }

  @Test
  void copyCutAndPasteRows() throws Exception
  {
    File a = file("a", "x"), b = file("b", "x");
    edt(() -> {
      KFileList one = new KFileList(), two = new KFileList();
      one.addFiles(List.of(a, b));
      one.getModel().setValue(30, 0, 2);
      JTable t1 = table(one), t2 = table(two);
      t1.selectAll();
      act(t1, "copy");
      act(t2, "paste");
      // The second paste leaves the rows unchanged: files already listed are not added again, and
      // no dialog is asked.
      act(t2, "paste");
      assertEquals(List.of(a, b), files(two));
      // The progress value travels with the pasted row.
      assertEquals(30, two.getModel().getValue(0, 2));
      t1.setRowSelectionInterval(0, 0);
      act(t1, "cut");
      assertEquals(List.of(b), files(one));
      act(t1, "paste");
      // A row pasted back into its own list is appended at the end.
      assertEquals(List.of(b, a), files(one));
      two.setEditable(false);
      t2.setRowSelectionInterval(0, 0);
      act(t2, "cut");
      // Cut on a non-editable list removes nothing.
      assertEquals(List.of(a, b), files(two));
    });
  }

  @Test
  void dragMovesOnlyTheRowsTheTargetTook() throws Exception
  {
    File b1 = file("d1/b.txt", "x"), f = file("d1/f.txt", "x"), b2 = file("d2/b.txt", "x");
    edt(() -> {
      KFileList one = new KFileList(), two = new KFileList();
      one.addFiles(List.of(b1, f));
      two.addFiles(List.of(b2));
      JTable t1 = table(one), t2 = table(two);
      FileListTransferHandler source = (FileListTransferHandler) t1.getTransferHandler();
      t1.selectAll();
      FileSelection rows = source.createTransferable(t1);
      // as Swing ends a drag: the drop's action on success, NONE otherwise
      boolean took = t2.getTransferHandler().importData(new TransferSupport(t2, rows));
      source.exportDone(t1, rows, took ? TransferHandler.MOVE : TransferHandler.NONE);
      // Both lists hold a b.txt. Only f is taken by two, and one keeps both of its rows.
      assertEquals(List.of(b2, f), files(two));
      assertEquals(List.of(b1, f), files(one));
    });
  }

  @Test
  void droppedFilesAddedWhenEditable() throws Exception
  {
    File a = file("a", "x"), empty = file("e", "");
    edt(() -> {
      KFileList list = new KFileList();
      JTable table = table(list);
      TransferHandler handler = table.getTransferHandler();
      FileListTableRow[] rows = { new FileListTableRow(a), new FileListTableRow(empty) };
      FileSelection drop = new FileSelection(rows, null, "another source");
      list.setEditable(false);
      // A non-editable list refuses the drop.
      assertFalse(handler.importData(new TransferSupport(table, drop)));
      list.setEditable(true);
      assertTrue(handler.importData(new TransferSupport(table, drop)));
      // Only a is taken; the zero-size e is left out, and the model holds its own row object, not
      // the dropped one.
      assertEquals(List.of(a), files(list));
      assertNotSame(rows[0], list.getModel().get(0));
    });
  }

  @Test
  void buttonsHiddenThroughConstructor() throws Exception
  {
    edt(() -> {
      Set<String> hidden = new TreeSet<>();
      // Buttons passed to the constructor stay in the component tree but are made invisible; they
      // are identified by tooltip.
      for (SButton b : find(new KFileList(Buttons.PAUSE, Buttons.VIEW), SButton.class))
        if (!b.isVisible())
          hidden.add(b.getToolTipText());
      assertEquals(Set.of("Pause", "View"), hidden);
    });
  }

  @Test
  void languageChangeRereadsColumnNames() throws Exception
  {
    Translator translator = Translator.getTranslator();
    Locale old = translator.getCurrentLocale();
    edt(() -> {
      JTable table = table(new KFileList());
      try
      {
        // A locale change rereads the header texts; the finally block restores the old locale for
        // the other tests.
        translator.setCurrentLocale(new Locale("sk"));
        assertEquals("N\u00e1zov", table.getColumnModel().getColumn(0).getHeaderValue());
        // Column 2 keeps its progress renderer rather than falling back to the table's plain
        // Integer renderer.
        assertTrue(table.getCellRenderer(0, 2) != table.getDefaultRenderer(Integer.class));
      } finally
      {
        translator.setCurrentLocale(old);
      }
    });
  }
}
