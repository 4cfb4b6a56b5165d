/*
 * Builds one frame on the event dispatch thread and stacks four components in it: a file list, an
 * editable tree list with two groups, a suggestion combo box, and a task pane whose add button
 * opens a message dialog.
 */
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import so.swing.SuggestionComboBox;
import so.swing.filelist.KFileList;
import so.swing.treelist.NodeInfo;
import so.swing.treelist.TreeList;
import so.swingx.JXSOTaskPane;

/**
 * Opens one window holding a KFileList, a TreeList, a SuggestionComboBox and a JXSOTaskPane.
 */
public class Example {
	public static void main(String[] args) {
		// Swing components must be created and shown on the event dispatch thread.
		SwingUtilities.invokeLater(() -> {
			JPanel panel = new JPanel();
			panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));

			panel.add(new KFileList());

			// Each group's contents are copied into an ArrayList, so they are growable rather than
			// the fixed-size list that Arrays.asList returns.
			TreeList treeList = new TreeList(Arrays.asList(
					new NodeInfo("Friends", new ArrayList<>(Arrays.asList("anna@example.org"))),
					new NodeInfo("Work", new ArrayList<>())));
			treeList.setEditable(true);
			panel.add(treeList);

			panel.add(new SuggestionComboBox(Arrays.asList("Alpha", "Beta", "Bravo", "Gamma"), false, "\\"));

			JXSOTaskPane taskPane = new JXSOTaskPane("Tasks");
			taskPane.setAddListener(task -> JOptionPane.showMessageDialog(task, "Add pressed"));
			panel.add(taskPane);

			JFrame frame = new JFrame("so.swing example");
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.add(panel);
			frame.pack();
			// Called after pack so the frame's size is known; a null argument centres it on the
			// screen.
			frame.setLocationRelativeTo(null);
			frame.setVisible(true);
		});
	}
}
