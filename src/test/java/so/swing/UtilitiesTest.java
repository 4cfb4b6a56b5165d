/*
 * Checks Utilities' rectangle test, parent window and screen lookup, centering of windows, and
 * expanding and collapsing of whole trees and single paths, with Swing code run on the event
 * dispatch thread.
 */
package so.swing;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

class UtilitiesTest {

	@Test
	void containsIncludesBothEdges() {
		Rectangle rect = new Rectangle(0, 0, 10, 10);
		// Both far edges count: a 10 by 10 rectangle at the origin contains (10,10), which
		// Rectangle.contains leaves out.
		assertTrue(Utilities.contains(rect, new Point(10, 10)));
		assertTrue(Utilities.contains(rect, new Point(0, 0)));
		assertFalse(Utilities.contains(rect, new Point(11, 5)));
		assertFalse(Utilities.contains(rect, new Point(5, -1)));
	}

	@Test
	void windowsAndScreen() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			JFrame frame = new JFrame();
			JPanel panel = new JPanel();
			JLabel label = new JLabel("x");
			panel.add(label);
			frame.add(panel);
			frame.setBounds(0, 0, 200, 100);
			try {
				assertSame(frame, Utilities.getRealParent(label));
				// A window has no parent window, so it gives null.
				assertNull(Utilities.getRealParent(frame));
				assertSame(frame, Utilities.getWindowForComponent(frame));
				// A component outside any window gives null.
				assertNull(Utilities.getWindowForComponent(new JLabel()));

				frame.setVisible(true);
				Rectangle screen = frame.getGraphicsConfiguration().getBounds();
				// Once the frame is visible, a child's screen bounds are those of the screen the
				// frame is on.
				assertEquals(screen, Utilities.getScreenBounds(label));

				Utilities.centerComponentToScreen(frame);
				// Half the free space goes on each side: on a 1920 by 1080 screen at the origin
				// the 200 by 100 frame goes to (860, 490).
				assertEquals(new Point(screen.x + (screen.width - 200) / 2, screen.y + (screen.height - 100) / 2),
						frame.getLocation());

				JDialog dialog = new JDialog(frame);
				dialog.setBounds(-5000, -5000, 50, 50);
				Utilities.centerComponentToScreen(dialog);
				// A dialog lying far off every screen is expected at (0,0), not at a centred
				// point.
				assertEquals(new Point(0, 0), dialog.getLocation());
			} finally {
				frame.dispose();
			}
		});
	}

	@Test
	void expandAndCollapseWholeTreeAndPath() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
			DefaultMutableTreeNode a = new DefaultMutableTreeNode("a");
			DefaultMutableTreeNode b = new DefaultMutableTreeNode("b");
			root.add(a);
			a.add(b);
			b.add(new DefaultMutableTreeNode("leaf"));
			JTree tree = new JTree(root);
			TreePath pathB = new TreePath(b.getPath());

			Utilities.expandTree(tree);
			assertTrue(tree.isExpanded(pathB));
			// Four rows, root, a, b and leaf, show that every level is open.
			assertEquals(4, tree.getRowCount());

			Utilities.collapseTree(tree);
			assertFalse(tree.isExpanded(new TreePath(a.getPath())));
			// Collapsing reaches the root as well as the inner nodes.
			assertFalse(tree.isExpanded(new TreePath(root)));

			tree.setRootVisible(false);
			Utilities.expandTree(tree);
			// Collapsing from a also closes b below it, while the root stays open.
			Utilities.collapsePath(new TreePath(a.getPath()), false, tree);
			assertFalse(tree.isExpanded(pathB));
			assertTrue(tree.isExpanded(new TreePath(root)));
			Utilities.expandPath(new TreePath(a.getPath()), false, tree);
			// Expanding from a opens b again.
			assertTrue(tree.isExpanded(pathB));
		});
	}
}
