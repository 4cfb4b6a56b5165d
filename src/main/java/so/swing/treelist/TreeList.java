package so.swing.treelist;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import so.i18n.IntlMessageFormat;
import so.i18n.IntlObj;
import so.swing.KOptionPane;
import so.swing.SButton;
import so.swing.actions.HookAction;
import so.swing.treelist.NodeInfo.State;

/**
 * This control is a combination of JTree and JList linked. As you select node
 * in tree, the corresponding list of items will be displayed for edit. Related
 * to selected node items can be added/removed from the list by control buttons.
 * Action add is always enabled on tree; action remove is enabled on tree if
 * there is at least one node in tree. Action add is enabled in list when tree
 * node is selected. Action remove in list is enabled when list is not empty.
 * 
 * Onscreen buttons is associated to actions.
 */
@SuppressWarnings("unchecked")
public class TreeList extends JSplitPane {
	/**
	 * Default left node name in Tree.
	 */
	private static final String ROOT_NODE_NAME = "Nodes";
	/**
	 * Default label name for control name of add to list button.
	 */
	private static final String ADD_IN_LIST_NAME = "Add in list";
	/**
	 * Input test field to enter item in list.
	 */
	private JTextField textField;
	/**
	 * UI control for tree.
	 */
	private Tree groupsTree;
	/**
	 * UI control for list.
	 */
	private JList list;
	/**
	 * Controller data model for tree (custom model very similar to default
	 * tree model).
	 */
	private EditableTreeModel defaultTreeModel;
	/**
	 * Root object in tree. This node doesn't hold information. Name of this
	 * component can hold short descriptive info related to elements under the
	 * tree. Children of root node only hold information (named nodes).
	 */
	private DefaultMutableTreeNode rootNode;
	/**
	 * Controller for list.
	 */
	private DefaultListModel listModel;
	/**
	 * Information of the last selected node. This instance holds the list of
	 * items (related to tree node).
	 */
	private NodeInfo lastSelectedInfo;
	/**
	 * List of deleted nodes. Can be tracked for save.
	 */
	private ArrayList<NodeInfo> deletedNodes = new ArrayList<NodeInfo>();
	/**
	 * Panel containing buttons (add, remove) for tree.
	 */
	private JPanel treeButtonsPanel;
	/**
	 * Panel containing controllers for list (add, remove, text field).
	 */
	private JPanel listControlPanel;
	/**
	 * Popup menu for tree.
	 */
	private JPopupMenu popupMenu;

	/**
	 * Action remove node from tree.
	 */
	private Action actionDelFromTree;
	/**
	 * Remove selected item from list.
	 */
	private Action actionDelFromList;
	/**
	 * Add new node in tree.
	 */
	private Action actionAddInTree;
	/**
	 * Add text to selected list.
	 */
	private Action actionAddInList;
	/**
	 * A value containing "@" is considered as email and is validated by this
	 * validator before being placed in list.
	 */
	private ListValueValidator listValidator;

	public TreeList() {
		this(null, ROOT_NODE_NAME, ADD_IN_LIST_NAME, null, null, null);
	}

	public TreeList(List<NodeInfo> groups) {
		this(groups, ROOT_NODE_NAME, ADD_IN_LIST_NAME, null, null, null);
	}

	/**
	 * @param groups
	 *            list of nodes presented in tree.
	 * @param rootNodeName
	 *            node name in tree.
	 * @param addInListText
	 *            default name of add to list button.
	 * @param listRender
	 *            render for list
	 * @param listValidator
	 *            validator for list content.
	 * @param treeRender
	 *            render for tree
	 */
	public TreeList(List<NodeInfo> groups, String rootNodeName, String addInListText, ListCellRenderer listRender,
			ListValueValidator listValidator, TreeCellRenderer treeRender) {
		super(JSplitPane.HORIZONTAL_SPLIT, true);
		this.listValidator = listValidator;

		final EmptyBorder border = new EmptyBorder(5, 5, 5, 5);
		this.setBorder(border);
		JPanel groupsPanel = createGroupsPanel(border, rootNodeName, groups, treeRender);
		JPanel listPanel = createListPanle(border, addInListText, listRender);

		setLeftComponent(groupsPanel);
		setRightComponent(listPanel);
		this.setDividerSize(4);
	}

	/**
	 * Create left panel with tree and buttons for tree.
	 * 
	 * @param border
	 *            for left panel
	 * @param rootNodeName
	 *            name for root node in tree
	 * @param groups
	 *            list of node values related to children of the root node
	 * @param treeRender
	 *            render for tree
	 * @return left panel.
	 */
	private JPanel createGroupsPanel(EmptyBorder border, String rootNodeName, List<NodeInfo> groups,
			TreeCellRenderer treeRender) {
		final JPanel groupsPanel = new JPanel();
		groupsPanel.setBorder(border);
		groupsPanel.setOpaque(false);
		groupsPanel.setLayout(new BoxLayout(groupsPanel, BoxLayout.PAGE_AXIS));

		initTree(rootNodeName, treeRender);

		JScrollPane scrollPane = new JScrollPane(groupsTree);
		scrollPane.setPreferredSize(new Dimension(160, 300));
		scrollPane.setOpaque(false);
		scrollPane.getViewport().setOpaque(false);
		groupsPanel.add(scrollPane);

		treeButtonsPanel = new JPanel();
		treeButtonsPanel.setOpaque(false);
		groupsPanel.add(treeButtonsPanel);

		actionAddInTree = createAction("Add", "actionAddInTree");
		SButton btnAddToTree = new SButton(actionAddInTree);
		treeButtonsPanel.add(btnAddToTree);

		actionDelFromTree = createAction("Remove", "actionRemoveFromTree");
		SButton btnDelFromTree = new SButton(actionDelFromTree);
		// Remove starts disabled; createTreeNodes enables it when there are nodes.
		actionDelFromTree.setEnabled(false);
		treeButtonsPanel.add(btnDelFromTree);

		// needs the tree model and the remove action created above
		createTreeNodes(groups);

		return groupsPanel;
	}

	/**
	 * Initialize tree
	 * 
	 * @param rootNodeName
	 *            root node name.
	 * @param treeRender
	 *            render for tree
	 */
	private void initTree(String rootNodeName, TreeCellRenderer treeRender) {
		rootNode = new DefaultMutableTreeNode(rootNodeName);
		defaultTreeModel = new EditableTreeModel(rootNode);

		groupsTree = new Tree(defaultTreeModel);

		if (treeRender != null)
			groupsTree.setCellRenderer(treeRender);

	}

	/**
	 * Check for popup menu to display on mouse event.
	 * 
	 * @param event
	 *            mouse event
	 */
	private void checkPopup(MouseEvent event) {
		int selRow = groupsTree.getRowForLocation(event.getX(), event.getY());
		// Row 0 is the root and -1 means no row under the pointer, so the menu appears only over
		// child nodes. Both press and release call this because platforms differ in which event
		// reports the popup trigger.
		if (selRow > 0 && event.isPopupTrigger()) {
			// The menu is built once, on first use.
			if (popupMenu == null)
				popupMenu = createPopupMenu();
			// The menu appears only in edit mode, matching the button panels hidden by
			// setEditable. Its actions work on the selection, so the node under the pointer
			// becomes the selection first.
			if (groupsTree.isEditable()) {
				groupsTree.setSelectionRow(selRow);
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						popupMenu.show(event.getComponent(), event.getX(), event.getY());
					}
				});
			}
		}
	}

	/**
	 * Create right panel of the control.
	 * 
	 * @param border
	 *            for panel
	 * @param addInListText
	 *            Text for addInList action.
	 * @param listRender
	 *            Render for list.
	 * @return panel for list.
	 */
	private JPanel createListPanle(EmptyBorder border, String addInListText, ListCellRenderer listRender) {
		final JPanel listPanel = new JPanel();
		listPanel.setBorder(border);
		listPanel.setOpaque(false);
		listPanel.setLayout(new BoxLayout(listPanel, BoxLayout.PAGE_AXIS));

		listControlPanel = new JPanel();
		listControlPanel.setAlignmentY(Component.TOP_ALIGNMENT);
		listControlPanel.setOpaque(false);
		listPanel.add(listControlPanel);

		JLabel fieldLable = new JLabel(addInListText);
		listControlPanel.add(fieldLable);

		textField = new JTextField();
		textField.setFont(new Font("Arial", Font.PLAIN, 11));
		textField.setForeground(new Color(75, 98, 132));
		textField.setBackground(Color.WHITE);
		textField.setBorder(BorderFactory.createLineBorder(new Color(106, 130, 165), 1));
		listControlPanel.add(textField);
		textField.setColumns(20);

		actionAddInList = createAction("Add", "actionAddInList");
		SButton btnAddToList = new SButton(actionAddInList);
		// Add to list is enabled once a leaf node is selected.
		actionAddInList.setEnabled(false);
		listControlPanel.add(btnAddToList);

		actionDelFromList = createAction("Remove", "actionRemoveFromList");
		SButton btnDelFromList = new SButton(actionDelFromList);
		actionDelFromList.setEnabled(false);
		listControlPanel.add(btnDelFromList);
		// Capping the control row at its preferred size stops BoxLayout from stretching it, so
		// extra height goes to the list.
		listControlPanel.setMaximumSize(listControlPanel.getPreferredSize());

		list = new JList();
		list.setOpaque(false);
		if (listRender != null)
			list.setCellRenderer(listRender);

		JScrollPane listScroller = new JScrollPane(list);
		listScroller.setOpaque(false);
		listScroller.getViewport().setOpaque(false);
		listScroller.setPreferredSize(new Dimension(400, 223));
		listPanel.add(listScroller);
		return listPanel;
	}

	/**
	 * The argument is ignored: this component is never opaque.
	 */
	public void setOpaque(boolean b) {
		super.setOpaque(false);
	}

	/**
	 * Create set of tree child nodes of the root node.
	 * 
	 * @param groups
	 *            list of node values representing children below root.
	 */
	private void createTreeNodes(List<NodeInfo> groups) {
		if (groups == null)
			return;

		for (NodeInfo nodeInfo : groups) {
			DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(nodeInfo);
			// insertNodeInto appends at the end and notifies the tree, unlike adding to rootNode
			// directly.
			defaultTreeModel.insertNodeInto(childNode, rootNode, rootNode.getChildCount());
		}
		// Expands the root so its children show.
		groupsTree.expandRow(0);
		if (!groups.isEmpty())
			actionDelFromTree.setEnabled(true);
	}

	/**
	 * Activate control for edition.
	 * 
	 * @param editable
	 *            true - if edit mode to be enabled
	 */
	public void setEditable(boolean editable) {
		groupsTree.setEditable(editable);
		treeButtonsPanel.setVisible(editable);
		listControlPanel.setVisible(editable);
	}

	public boolean isEditing() {
		return groupsTree.isEditing();
	}

	public boolean stopEditing() {
		return groupsTree.stopEditing();
	}

	/**
	 * Set tree cell editor.
	 * 
	 * @param cellEditor
	 *            editor for tree
	 */
	@SuppressWarnings("unchecked")
	public void setTreeCellEditor(TreeCellEditor cellEditor) {
		// The tree's current renderer must be a DefaultTreeCellRenderer or this cast throws
		// ClassCastException, so a renderer given to the constructor has to extend it.
		TreeCellEditor treeEditor = new DefaultTreeCellEditor(groupsTree, (DefaultTreeCellRenderer) groupsTree
				.getCellRenderer(), cellEditor);
		groupsTree.setCellEditor(treeEditor);
	}

	/**
	 * Updates contains of the tree list base on selected node.
	 * 
	 * @param listComponents
	 *            List of strings related to one selected node.
	 */
	private void updateList(List<String> listComponents) {
		// A fresh model replaces the old one on each selection. It is filled element by element,
		// so clearing it later does not change the NodeInfo list; changes reach NodeInfo only
		// through addToList and removeFromList. listModel stays null until the first leaf is
		// selected.
		this.listModel = new DefaultListModel();
		this.list.setModel(listModel);
		if (listComponents == null)
			return;
		for (String element : listComponents)
			listModel.addElement(element);
	}

	/**
	 * Return list of node values representing children of the root node.
	 * 
	 * @return Return list of all child node values to root node.
	 */
	public List<NodeInfo> getCurrentNodes() {
		ArrayList<NodeInfo> nodes = new ArrayList<NodeInfo>();
		Enumeration<DefaultMutableTreeNode> defNodes = (Enumeration) rootNode.children();
		while (defNodes.hasMoreElements()) {
			DefaultMutableTreeNode defaultMTreeNode = defNodes.nextElement();
			NodeInfo infoNode = (NodeInfo) defaultMTreeNode.getUserObject();
			// A node whose name is still empty, such as one just added and not yet named, is left
			// out. The cast relies on every child of the root holding a NodeInfo, as all nodes
			// inserted by this class do.
			if (!infoNode.getName().isEmpty())
				nodes.add(infoNode);
		}
		return nodes;
	}

	/**
	 * All added, removed, and existing nodes.
	 * 
	 * @return current nodes followed by deleted nodes.
	 */
	public List<NodeInfo> getAllNodes() {
		final ArrayList<NodeInfo> allNodes = new ArrayList<NodeInfo>(getCurrentNodes());
		allNodes.addAll(deletedNodes);

		return allNodes;
	}

	/**
	 * Create nodes under root node.
	 * 
	 * @param groups
	 *            list of child nodes to root node.
	 */
	public void setTreeNodes(List<NodeInfo> groups) {
		// The tree is left alone only when groups has the same elements in the same order as
		// getAllNodes, current nodes followed by deleted ones. A rebuild does not reset
		// deletedNodes. A null groups clears the tree and adds nothing.
		if (groups != null && groups.equals(getAllNodes()))
			return;
		rootNode.removeAllChildren();
		// removeAllChildren on the node does not notify the model's listeners; reload makes the
		// tree redraw its structure.
		defaultTreeModel.reload();
		createTreeNodes(groups);
	}

	/**
	 * Create an action with specified action name and hook method.
	 * 
	 * @param name
	 *            action name.
	 * @param method
	 *            hook method calls.
	 * @return created action.
	 */
	private Action createAction(String name, String method) {
		// The method names passed to HookAction match the protected action methods of this class.
		Action action = new HookAction(this, method);
		action.putValue("sbtn.name", name);
		action.putValue("sbtn.type", SButton.Type.ROLLOVER_TYPE);
		return action;
	}

	/**
	 * Create popup menu.
	 * 
	 * @return Popup menu.
	 */
	protected JPopupMenu createPopupMenu() {
		JPopupMenu menu = new JPopupMenu();

		// These are separate action instances from the buttons' actions, so the enabled state of
		// actionDelFromTree does not carry over to the menu items.
		Action addInTree = new HookAction(this, "actionAddInTree");
		addInTree.putValue(Action.NAME, lng("New"));
		JMenuItem newMenu = new JMenuItem(addInTree);

		Action delFromTree = new HookAction(this, "actionRemoveFromTree");
		delFromTree.putValue(Action.NAME, lng("Delete"));
		JMenuItem delMenu = new JMenuItem(delFromTree);

		Action renameNode = new HookAction(this, "actionTreeNodeRename");
		renameNode.putValue(Action.NAME, lng("Rename"));
		renameNode.putValue(Action.SHORT_DESCRIPTION, lng("Rename selected node"));
		JMenuItem renMenu = new JMenuItem(renameNode);

		menu.add(newMenu);
		menu.add(renMenu);
		menu.add(delMenu);

		return menu;
	}

	/**
	 * Add new node in tree.
	 * 
	 * @param event
	 *            related to hook method
	 */
	protected void actionAddInTree(ActionEvent event) {
		// Finishing a pending edit first lets an unnamed node from an earlier add be removed
		// before another is appended.
		if (groupsTree.isEditing())
			groupsTree.stopEditing();
		final NodeInfo infoNode = new NodeInfo(new ArrayList<String>());
		infoNode.setNodeState(State.NEW);

		DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(infoNode);
		defaultTreeModel.insertNodeInto(childNode, rootNode, rootNode.getChildCount());
		TreePath nodePath = new TreePath(childNode.getPath());
		groupsTree.scrollPathToVisible(nodePath);
		// The new node starts with an empty name and its editor opens at once; if the edit ends
		// with the name still empty, the node is removed or editing restarts.
		groupsTree.startEditingAtPath(nodePath);
		if (!actionDelFromTree.isEnabled())
			actionDelFromTree.setEnabled(true);
	}

	/**
	 * Removes current selected node in tree.
	 * 
	 * @param event
	 *            related to the hook method.
	 */
	protected void actionRemoveFromTree(ActionEvent event) {
		TreePath currentSelection = groupsTree.getSelectionPath();

		if (currentSelection != null) {
			int currentRow = groupsTree.getSelectionRows()[0];
			DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode) currentSelection.getLastPathComponent();
			MutableTreeNode parent = (MutableTreeNode) (currentNode.getParent());
			if (parent != null) {
				// lastSelectedInfo stands for the removed node; TreeListener sets it on every leaf
				// selection. NEW nodes are dropped untracked, every other node is marked DELETE
				// and kept for getAllNodes.
				if (!lastSelectedInfo.getNodeState().equals(State.NEW)) {
					lastSelectedInfo.setNodeState(State.DELETE);
					deletedNodes.add(lastSelectedInfo);
				}
				defaultTreeModel.removeNodeFromParent(currentNode);
				listModel.clear();

				// Moves the selection to the previous row but never back onto row 0, the root:
				// removing row 3 selects row 2, removing row 1 keeps row 1, which now holds the
				// next sibling if there is one. In single selection mode addSelectionRow replaces
				// the selection, which fires TreeListener and reloads the list.
				if (currentRow - 1 > 0)
					currentRow--;
				groupsTree.addSelectionRow(currentRow);
				if (rootNode.getChildCount() == 0) {
					actionDelFromTree.setEnabled(false);
					actionAddInList.setEnabled(false);
					actionDelFromList.setEnabled(false);
				}
			}
		}
	}

	/**
	 * Enables tree node editing.
	 * 
	 * @param event
	 */
	protected void actionTreeNodeRename(ActionEvent event) {
		TreePath currentSelection = groupsTree.getSelectionPath();
		groupsTree.startEditingAtPath(currentSelection);
	}

	/**
	 * Add text from text field to list. Undelying tree data model associated
	 * with list is updated also.
	 * 
	 * @param event
	 *            related to the hook method.
	 */
	protected void actionAddInList(ActionEvent event) {
		String newVal = textField.getText().trim();
		if (newVal.isEmpty())
			return;
		// Only values containing "@" are checked, and only when a validator was given; a failed
		// value stays in the field, which turns red.
		if (newVal.contains("@") && listValidator != null) {
			if (!listValidator.validate(newVal)) {
				textField.setBackground(new Color(255, 159, 159, 255));
				textField.setToolTipText(lng("Not valid email pattern"));
				return;
			}
		}
		// listModel is null until a leaf has been selected. Duplicates are compared exactly, case
		// included. A duplicate stays in the field, selected for correction.
		if (listModel != null && !listModel.contains(newVal)) {
			listModel.addElement(newVal);
			lastSelectedInfo.addToList(newVal);
			textField.requestFocusInWindow();
			textField.setText("");
			textField.setBackground(Color.white);
			textField.setToolTipText(lng("Enter new value to the list"));
			if (!actionDelFromList.isEnabled())
				actionDelFromList.setEnabled(true);
			list.setSelectedIndex(listModel.getSize() - 1);
			list.ensureIndexIsVisible(listModel.getSize() - 1);

			// Any list change marks a node MODIFIED, overriding INIT or RENAME; NEW nodes stay
			// NEW.
			if (lastSelectedInfo.getNodeState() != State.NEW)
				lastSelectedInfo.setNodeState(State.MODIFIED);
		} else {
			textField.requestFocusInWindow();
			textField.selectAll();
		}

	}

	/**
	 * Remove selected list item from the list. Underlying tree data model
	 * associated with list is updated also
	 * 
	 * @param event
	 *            related to the hook method.
	 */
	protected void actionRemoveFromList(ActionEvent event) {
		int index = list.getSelectedIndex();
		if (index == -1)
			return; // no selection
		String removedVal = (String) listModel.remove(index);
		lastSelectedInfo.removeFromList(removedVal);
		int size = listModel.getSize();

		if (size == 0) {
			actionDelFromList.setEnabled(false);
		} else {
			// Keeps the selection on the item that slid into the removed slot, or on the new last
			// item: removing index 2 of 3 items selects index 1.
			if (index == listModel.getSize())
				index--;
			list.setSelectedIndex(index);
			list.ensureIndexIsVisible(index);
		}

		if (lastSelectedInfo.getNodeState() != State.NEW)
			lastSelectedInfo.setNodeState(State.MODIFIED);
	}

	/**
	 * Check for name existence in tree. If node name contains name - node
	 * cannot be saved.
	 * 
	 * @param nodeName
	 *            name to be created in tree.
	 * @return true if name already exist in tree.
	 */
	private boolean containsName(String nodeName) {
		boolean contains = false;
		List<NodeInfo> currentNodes = getCurrentNodes();
		for (NodeInfo node : currentNodes) {
			// Names are compared ignoring case, so "Work" and "work" clash. Nodes with an empty
			// name are not considered. A clash also shows a warning and restarts editing on the
			// selected path.
			if (node.getName().equalsIgnoreCase(nodeName)) {
				contains = true;
				break;
			}
		}
		if (contains) {
			KOptionPane.showMessageDialog(this, lng("Name \"{0}\" already exists in tree.", nodeName), lng("Warrning"),
					KOptionPane.WARNING_MESSAGE, null);
			TreePath currentSelection = groupsTree.getSelectionPath();
			groupsTree.startEditingAtPath(currentSelection);
		}
		return contains;
	}

	/**
	 * Use Intl bundle to get a value for specified key located in TreeList
	 * bundle file.
	 * 
	 * @param key
	 * @return locale equivalent message but in case missing or invalid return
	 *         specified key.
	 */
	private static String lng(String key) {
		return IntlObj.createMessage("TreeList", key);
	}

	/**
	 * Use Intl bundle to get a value for specified key located in TreeList
	 * bundle file.
	 * 
	 * @param property
	 *            string('s) key property
	 * @param args
	 *            arguments
	 * @return locale specific message
	 */
	public static String lng(String property, Object... args) {
		return IntlMessageFormat.createMessage("TreeList", property, args);
	}

	/**
	 * Internal listener to tree selection events.
	 */
	private class TreeListener implements TreeSelectionListener {
		@Override
		public void valueChanged(TreeSelectionEvent event) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) groupsTree.getLastSelectedPathComponent();
			Object nodeInfo = node == null ? null : node.getUserObject();
			// With no selected node, list actions are disabled and the shown list cleared. The
			// root, or any non-leaf or non-NodeInfo node, cannot stay selected: the same is done
			// and row 0 is deselected, which fires this listener again with no selected node.
			if (nodeInfo == null || !node.isLeaf() || !(nodeInfo instanceof NodeInfo)) {
				actionDelFromList.setEnabled(false);
				actionAddInList.setEnabled(false);
				groupsTree.removeSelectionRow(0);
				if (listModel != null)
					listModel.clear();
			} else {
				updateList(((NodeInfo) nodeInfo).getList());
				lastSelectedInfo = (NodeInfo) nodeInfo;
				actionAddInList.setEnabled(true);
			}

			// Remove in the list is enabled only while the shown list has items.
			if (listModel != null)
				actionDelFromList.setEnabled(!listModel.isEmpty());

		}
	}

	/**
	 * Tree model validating the names of edited nodes.
	 */
	private class EditableTreeModel extends DefaultTreeModel {
		/**
		 * Constructor for tree model.
		 * 
		 * @param root
		 *            root node.
		 */
		public EditableTreeModel(TreeNode root) {
			super(root);
		}

		@Override
		public void valueForPathChanged(TreePath path, Object newValue) {
			String val = newValue.toString();
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
			if (node == null)
				return;
			// An empty name on a child node is never committed; editing restarts on the same path.
			// The root has no parent and is exempt.
			if (val.isEmpty() && node.getParent() != null) {
				groupsTree.startEditingAtPath(path);
				return;
			}
			Object obj = node.getUserObject();
			if (obj instanceof NodeInfo) {
				NodeInfo infoNode = (NodeInfo) obj;
				// The duplicate check runs only when the name changes other than in letter case, so
				// committing an unchanged name or a case change does not match the node against
				// itself. On a clash containsName has already warned and restarted editing.
				if (!infoNode.getName().equalsIgnoreCase(val) && containsName(val))
					return;
				infoNode.setName(val);
				// Only INIT becomes RENAME; NEW and MODIFIED nodes keep their state.
				if (infoNode.getNodeState() == State.INIT)
					infoNode.setNodeState(State.RENAME);
			}
			// The NodeInfo, not the edited string, goes to the superclass, so the node keeps its
			// NodeInfo user object and listeners are notified; passing val would replace it with a
			// String and break the NodeInfo casts elsewhere. For the root, whose user object is a
			// String, this leaves its name unchanged.
			super.valueForPathChanged(path, obj);
		}
	}

	/**
	 * Internal tree component.
	 */
	private class Tree extends JTree {

		public Tree(TreeModel newModel) {
			super(newModel);
			// Single selection is assumed wherever getSelectionRows()[0] and
			// getLastSelectedPathComponent are used.
			getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
			// An edit interrupted by a selection change or similar is committed through
			// stopCellEditing instead of discarded, so it passes through valueForPathChanged.
			setInvokesStopCellEditing(true);
			addTreeSelectionListener(new TreeListener());
			setVisibleRowCount(10);
			setShowsRootHandles(true);
			setOpaque(false);
			MouseListener ml = new MouseAdapter() {
				public void mousePressed(MouseEvent event) {
					checkPopup(event);
				}

				public void mouseReleased(MouseEvent event) {
					checkPopup(event);
				}
			};
			addMouseListener(ml);
		}

		public void cancelEditing() {
			// A cancelled edit leaves a new node without a name; it is removed here.
			removeEmptyElement();
			super.cancelEditing();
		}

		public boolean stopEditing() {
			// The edit is committed first so the name reaches valueForPathChanged; only then is a
			// node still without a name removed.
			boolean ret = super.stopEditing();
			removeEmptyElement();
			return ret;
		}

		/**
		 * Only the selected node is checked, not the node being edited. Removed nodes are not
		 * added to deletedNodes.
		 */
		private void removeEmptyElement() {
			TreePath currentSelection = getSelectionPath();
			if (currentSelection != null) {
				int currentRow = getSelectionRows()[0];
				DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode) currentSelection.getLastPathComponent();
				Object obj = currentNode.getUserObject();
				if (obj instanceof NodeInfo) {
					NodeInfo node = (NodeInfo) obj;
					if (node.getName().isEmpty()) {
						MutableTreeNode parent = (MutableTreeNode) (currentNode.getParent());
						if (parent != null) {
							defaultTreeModel.removeNodeFromParent(currentNode);
							listModel.clear();

							if (currentRow - 1 > 0)
								currentRow--;
							addSelectionRow(currentRow);
							if (rootNode.getChildCount() == 0) {
								actionDelFromTree.setEnabled(false);
								actionAddInList.setEnabled(false);
								actionDelFromList.setEnabled(false);
							}
						}
					}
				}
			}

		}

	}
}
