/*
 * Tests a tree-and-list editor whose groups each carry a name, a list of string values and a state
 * that records edits for later saving. The tests act through its buttons, popup menu, in-place
 * tree editor and value field, on the event thread. They check the NEW, RENAME, MODIFIED and
 * DELETE states, the warning on a duplicate name, value checking, removal and read-only mode. Row
 * 0 of the tree is the root, so group rows start at 1.
 */
package so.swing.treelist;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.Test;

import so.swing.SButton;
import so.swing.treelist.NodeInfo.State;

class TreeListTest {

	private static <T> List<T> find(Container c, Class<T> type, List<T> into) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				into.add(type.cast(child));
			if (child instanceof Container)
				find((Container) child, type, into);
		}
		return into;
	}

	/**
	 * The tree must already be editing; the name is typed into the editor's text field and
	 * committed with stopEditing.
	 */
	private static void rename(JTree tree, String name) {
		assertTrue(tree.isEditing());
		find(tree, JTextField.class, new ArrayList<>()).get(0).setText(name);
		tree.stopEditing();
	}

	/**
	 * Searches every node the tree list reports, which includes nodes marked DELETE; returns null
	 * when no name matches.
	 */
	private static NodeInfo node(TreeList treeList, String name) {
		for (NodeInfo node : treeList.getAllNodes())
			if (node.getName().equals(name))
				return node;
		return null;
	}

	@Test
	void editNodesAndValues() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			List<NodeInfo> groups = Arrays.asList(new NodeInfo("Friends", new ArrayList<>(Arrays.asList("a@b.org"))),
					new NodeInfo("Work", new ArrayList<>()));
			TreeList treeList = new TreeList(groups, "Groups", "Add", null, v -> v.matches("[^@]+@[^@]+\\.\\w+"), null);
			treeList.setEditable(true);
			JTree tree = find(treeList, JTree.class, new ArrayList<>()).get(0);
			JTextField field = find(treeList, JTextField.class, new ArrayList<>()).get(0);
			JList<?> list = find(treeList, JList.class, new ArrayList<>()).get(0);
			List<SButton> buttons = find(treeList, SButton.class, new ArrayList<>());
			// The first four SButtons, in component order, are taken as add group, remove group,
			// add value and remove value.
			SButton addNode = buttons.get(0), removeNode = buttons.get(1), addValue = buttons.get(2),
					removeValue = buttons.get(3);

			// add a node and name it
			addNode.doClick();
			// The new group starts editing at once; naming it leaves its state NEW.
			rename(tree, "Family");
			assertEquals(State.NEW, node(treeList, "Family").getNodeState());

			// rename through the popup menu
			tree.setSelectionRow(2);
			((AbstractButton) treeList.createPopupMenu().getComponent(1)).doClick();
			// Row 2 is Work; popup item 1 starts editing the selected group, and the renamed group
			// gets state RENAME.
			rename(tree, "Job");
			assertEquals(State.RENAME, node(treeList, "Job").getNodeState());

			// a duplicate name, case ignored, is refused with a warning
			String[] warning = new String[2];
			// The warning is modal and would hold the event thread, so a one-shot timer started
			// beforehand records its title and message and presses its first button.
			Timer closer = new Timer(100, e -> {
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing()) {
						JOptionPane pane = find((JDialog) w, JOptionPane.class, new ArrayList<>()).get(0);
						warning[0] = ((JDialog) w).getTitle();
						warning[1] = (String) pane.getMessage();
						find(pane, AbstractButton.class, new ArrayList<>()).get(0).doClick();
					}
			});
			closer.setRepeats(false);
			closer.start();
			((AbstractButton) treeList.createPopupMenu().getComponent(1)).doClick();
			// "friends" differs from Friends only in case and is still refused.
			rename(tree, "friends");
			assertArrayEquals(new String[] { "Warrning", "Name \"friends\" already exists in tree." }, warning);
			assertNotNull(node(treeList, "Job"));
			// Ends any edit left open by the refused name.
			tree.cancelEditing();

			// values of the selected node; a bad value with "@" is refused
			tree.setSelectionRow(1);
			// Selecting Friends shows its one value in the list.
			assertEquals(1, list.getModel().getSize());
			field.setText("bad@");
			addValue.doClick();
			assertEquals(1, list.getModel().getSize());
			// A refused value keeps its text out of the list and marks the field with a non-white
			// background.
			assertNotEquals(Color.WHITE, field.getBackground());
			field.setText("c@d.org");
			addValue.doClick();
			field.setText("plain");
			addValue.doClick();
			assertEquals(Arrays.asList("a@b.org", "c@d.org", "plain"), node(treeList, "Friends").getList());
			list.setSelectedIndex(0);
			removeValue.doClick();
			assertEquals(Arrays.asList("c@d.org", "plain"), node(treeList, "Friends").getList());
			// Changing a group's values marks it MODIFIED.
			assertEquals(State.MODIFIED, node(treeList, "Friends").getNodeState());

			// removing keeps a DELETE node for saving, a NEW node is dropped
			tree.setSelectionRow(2);
			// Row 2 is Job, which stays listed as DELETE; row 2 then holds Family, which is NEW
			// and is dropped entirely.
			removeNode.doClick();
			tree.setSelectionRow(2);
			removeNode.doClick();
			assertEquals(Arrays.asList("Friends", "Job"), treeList.getAllNodes().stream().map(NodeInfo::getName).toList());
			assertEquals(State.DELETE, node(treeList, "Job").getNodeState());
			// Only Friends remains among the current nodes, since DELETE nodes are excluded.
			assertEquals(1, treeList.getCurrentNodes().size());

			// read-only mode hides the buttons
			treeList.setEditable(false);
			assertFalse(tree.isEditable());
			// Read-only mode hides the panels that hold the buttons.
			assertFalse(addNode.getParent().isVisible());
			assertFalse(addValue.getParent().isVisible());
		});
	}

	private static TreeList threeNodes() {
		TreeList treeList = new TreeList(new ArrayList<>(Arrays.asList(
				new NodeInfo("Friends", new ArrayList<>(Arrays.asList("a@b.org"))),
				new NodeInfo("Work", new ArrayList<>()), new NodeInfo("Family", new ArrayList<>()))));
		treeList.setEditable(true);
		return treeList;
	}

	@Test
	void popupMenuActsOnTheNodeUnderThePointer() throws Exception {
		// The frame is shown so that row bounds and the mouse event use real geometry.
		JFrame frame = new JFrame();
		TreeList[] treeList = new TreeList[1];
		SwingUtilities.invokeAndWait(() -> {
			treeList[0] = threeNodes();
			frame.add(treeList[0]);
			frame.pack();
			frame.setVisible(true);
			JTree tree = find(treeList[0], JTree.class, new ArrayList<>()).get(0);
			tree.setSelectionRow(1);
			Rectangle work = tree.getRowBounds(2);
			// A right-button press on Work while Friends is selected.
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK,
					work.x + 5, work.y + 5, 1, true, MouseEvent.BUTTON3));
		});
		SwingUtilities.invokeAndWait(() -> {
			((AbstractButton) treeList[0].createPopupMenu().getComponent(2)).doClick();
			assertEquals(Arrays.asList("Friends", "Family"),
					treeList[0].getCurrentNodes().stream().map(NodeInfo::getName).toList());
			frame.dispose();
		});
	}

	@Test
	void noSelectedNodeLeavesTheListSideEmpty() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			TreeList treeList = threeNodes();
			JTree tree = find(treeList, JTree.class, new ArrayList<>()).get(0);
			tree.setSelectionRow(1);
			// Replacing the groups drops the selected row, so the value list empties and add value
			// (the third SButton) is disabled.
			treeList.setTreeNodes(Arrays.asList(new NodeInfo("Other", new ArrayList<>())));
			assertEquals(0, find(treeList, JList.class, new ArrayList<>()).get(0).getModel().getSize());
			assertFalse(find(treeList, SButton.class, new ArrayList<>()).get(2).isEnabled());
		});
	}
}
