package so.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.util.Enumeration;

import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * A collection of helper functions.
 */
public class Utilities {
	
	/** The width and height that KButton scales its icons to. */
	public static final int ICON_SIZE_BUTTON = 24;

	/** do nothing constructor */
	private Utilities() {
		super();
	}

	/**
	 * Is point an element of rect.
	 * @return boolean
	 */
	public static boolean contains(Rectangle rect, Point point) {
		// Both edges are inclusive, so a point on the right or bottom border counts as inside. For
		// example, rect (0,0,10,10) contains (10,10). java.awt.Rectangle.contains would reject
		// that point.
		return (rect.x <= point.x && point.x <= rect.x + rect.width
				&& rect.y <= point.y && point.y <= rect.y + rect.height);
	}

	/**
	 * Gets the screenbound.
	 * @param comp the component
	 * @return the screenbounds for a component
	 */
	public static Rectangle getScreenBounds(Component comp) {
		GraphicsEnvironment env = GraphicsEnvironment
				.getLocalGraphicsEnvironment();
		env.getDefaultScreenDevice();
		GraphicsDevice[] devices = env.getScreenDevices();
		GraphicsConfiguration conf = comp.getGraphicsConfiguration();

		Component curParent = comp;
		Rectangle rect = new Rectangle(0, 0);
		GraphicsConfiguration foundConf = null;
		Rectangle bounds = new Rectangle(0, 0);

		// Walks from comp up through its parents until some level overlaps at least one screen
		// device.
		while (foundConf == null && curParent != null) {

			curParent.getBounds(bounds);
			if (!(curParent instanceof Window)) {
				// Non-window levels are placed at the on-screen location of comp. comp must
				// therefore be showing, or getLocationOnScreen throws.
				Point locOnScreen = comp.getLocationOnScreen();

				bounds.x = locOnScreen.x;
				bounds.y = locOnScreen.y;
			}

			Rectangle inters;

			for (int i = 0; i < devices.length; i++) {
				conf = devices[i].getDefaultConfiguration();
				Rectangle confBounds = conf.getBounds();

				inters = confBounds.intersection(bounds);

				if (inters.width > 0 && inters.height > 0) {
					// found something

					// now look if we found a bigger intersection
					if (rect.width * rect.height < inters.width * inters.height) {
						// remember the biggest intersection so far
						rect = inters;
						foundConf = conf;
					}
				} // fi intersection found
			} // for all GrapicsDevices

			curParent = curParent.getParent();

		}

		// set bounds for device if we have found an intersection
		if (foundConf == null) {
			// No device overlaps any level, for example a window moved fully off screen. Falls
			// back to the primary screen size at the origin.
			rect.x = 0;
			rect.y = 0;
			rect.width = Toolkit.getDefaultToolkit().getScreenSize().width;
			rect.height = Toolkit.getDefaultToolkit().getScreenSize().height;
		} else {
			// Returns the whole device bounds, not the overlapping part.
			rect = foundConf.getBounds();
		}

		return rect;

	}
	
	/**
	 * Gets the first window, getParent() will return. Returns <code>null</code>
	 * if there is no realparent (popup forest).<br />
	 * <em>Attention: Even if comp is of type Window, because it only returns an
	 * Window (Dialog, Frame, ...) for the real parent</em>
	 * @param comp The component to start with. <em>Note that comp won't be
	 *        checked -- only paranets of comp will be checked</em>
	 * @return the window parent
	 */
	public static Window getRealParent(Component comp) {
		// Starts at the parent, so comp itself is never returned even when it is a Window.
		Container tmp = comp.getParent();
		while (tmp != null) {
			if (tmp instanceof Window)
				return (Window) tmp;
			
			tmp = tmp.getParent();
		}

		// Only reached when no ancestor is a Window.
		return null;
	}
	
	/**
	 * Gets the Window for a component. If Component is already a window than it is returned.
	 * @param component the component
	 * @return the Window to a component
	 * @throws HeadlessException if headless mode and component is null
	 */
	public static Window getWindowForComponent(Component component) throws HeadlessException {
		if (component == null) {
			// In headless mode this call throws HeadlessException.
			return JOptionPane.getRootFrame();
		} else if (component instanceof Frame || component instanceof Dialog) {
			return (Window) component;
		} else {
			// A Window that is neither a Frame nor a Dialog is not returned itself. The search
			// starts at its parent.
			return getRealParent(component);
		}
	}
	
	/**
	 * Is component layed out left to right.
	 * @param c
	 * @return boolean if orientiation is leftToRight
	 */
	public static boolean isLeftToRight(Component c) {
		return c.getComponentOrientation().isLeftToRight();
	}
	
	/**
	 * Centers a component to its screen.
	 * @param comp the component to center
	 */
	public static void centerComponentToScreen(Component comp) {

		GraphicsEnvironment env = GraphicsEnvironment
				.getLocalGraphicsEnvironment();
		GraphicsDevice[] devices = env.getScreenDevices();

		GraphicsConfiguration conf = comp.getGraphicsConfiguration();

		Rectangle bounds = comp.getBounds();
		Rectangle inters;

		int x = 0, y = 0;
		// Takes the first device that overlaps the current bounds, not the one with the largest
		// overlap.
		for (int i = 0; i < devices.length; i++) {
			conf = devices[i].getDefaultConfiguration();
			Rectangle screenBounds = conf.getBounds();

			inters = screenBounds.intersection(bounds);

			if (inters.width > 0 && inters.height > 0) {
				// found screen intersecting with the screen it is
				// currently on.

				if (inters.width >= bounds.width) {
					// if the dialog width is completly visible on the current
					// screen center it on the screen
					x = screenBounds.x
							+ (screenBounds.width - bounds.width) / 2;
					// Worked example: a screen at x=1920, width 1920, and a component width 800
					// give x = 1920 + (1920-800)/2 = 2480.
					y = screenBounds.y
							+ (screenBounds.height - bounds.height) / 2;
				} else {
					// only center the component to the screen (this might not
					// be the right screen for this)
					x = (Toolkit.getDefaultToolkit().getScreenSize().width - bounds.width) / 2;
					// Uses the default toolkit screen size at the origin, so the result may land
					// on a different screen.
					y = (Toolkit.getDefaultToolkit().getScreenSize().height - bounds.height) / 2;
				}
				break;
			}
		}

		// if no screen was found the component is placed at 0,0
		comp.setLocation(new Point(x, y));
	}
	
	/**
	 * Expands a JTree. Opens the tree completely.<br />
	 * <em>Note: This call could take some time.</em>
	 * @param tree the tree to expand
	 */
	public static void expandTree(JTree tree) {
		// Locking on the tree only serializes calls made through these helpers. It does not stop
		// other code from touching the tree at the same time.
		synchronized (tree) {
			expandCollapseTree(tree, true);
		}
	}

	/**
	 * Collapses a JTree. Closes the tree completely.<br />
	 * <em>Note: This call could take some time.</em>
	 * @param tree
	 */
	public static void collapseTree(JTree tree) {
		synchronized (tree) {
			expandCollapseTree(tree, false);
		}
	}

	
	/**
	 * Expands or Collapses a <code>JTree</code>
	 * @param tree the tree to expand or collapse
	 * @param bExpand true->expand, false->collapse
	 */
	private static void expandCollapseTree(JTree tree, boolean bExpand) {
		// An empty model with a null root is a no-op.
		if (tree.getModel().getRoot() != null) {
			expandCollapsePath(new TreePath(tree.getModel().getRoot()), true,
					tree, bExpand);
		}
	}

	/**
	 * Expands a TreePath, and expands all children of the parent.
	 * @param parentPath the starting path
	 * @param bRoot whether the parent is root of the tree
	 * @param tree tree to expand
	 */
	public static void expandPath(TreePath parentPath, boolean bRoot,
			JTree tree) {
		synchronized (tree) {
			expandCollapsePath(parentPath, bRoot, tree, true);
		}
	}

	/**
	 * Collapses a TreePath, and collapses all children of the parent.
	 * @param parentPath the starting path
	 * @param bRoot whether the parent is root of the tree
	 * @param tree tree to expand
	 */
	public static void collapsePath(TreePath parentPath, boolean bRoot,
			JTree tree) {
		synchronized (tree) {
			expandCollapsePath(parentPath, bRoot, tree, false);
		}
	}

	/**
	 * Expands or Collapses a TreePath, and expands all children of the parent.
	 * @param parentPath path to open or close
	 * @param bRoot true if no parent of the path
	 * @param tree the tree
	 * @param bExpand true->expand, false->collapse
	 */
	private static void expandCollapsePath(TreePath parentPath,
			boolean bRoot, JTree tree, boolean bExpand) {
		if (parentPath != null) {
			TreeNode node = (TreeNode) parentPath.getLastPathComponent();

			// Children are handled before their parent changes, so descendants are processed
			// first. Recursion depth equals the tree depth.
			if (!node.isLeaf()) // don't call for LEAFS to make it faster
			{
				for (Enumeration<?> enumNodes = node.children(); enumNodes
						.hasMoreElements();) {
					TreeNode currentNode = (TreeNode) enumNodes.nextElement();

					TreePath path = parentPath.pathByAddingChild(currentNode);
					// Recursion into children happens only when this node allows children.
					if (node.getAllowsChildren())
						expandCollapsePath(path, false, tree, bExpand);
				}
			}

			if (node.getAllowsChildren()) {
				if (bExpand)
					tree.expandPath(parentPath);
				else {
					// if root is not visible collapsing it will make the whole
					// tree invisible
					if (tree.isRootVisible() || !bRoot)
						tree.collapsePath(parentPath);
				}
			}
		}
	}
	
}
