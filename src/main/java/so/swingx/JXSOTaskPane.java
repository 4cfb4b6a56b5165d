/*
 * A JXTaskPane subclass that publishes its own UI class ID and contributes an addon for it, so the
 * look and feel can resolve a matching delegate. It holds add, remove and checkbox callbacks plus
 * tooltip texts for the delegate to read. Changing a callback or the checkbox state invalidates
 * and repaints the pane so the delegate can redraw it. Tooltips are first asked of the delegate
 * when it implements SOTaskPaneUI, then fall back to the standard component text.
 */
package so.swingx;

import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.ToolTipManager;
import javax.swing.plaf.PanelUI;

import org.jdesktop.swingx.JXTaskPane;
import org.jdesktop.swingx.plaf.LookAndFeelAddons;

import so.swingx.plaf.SOTaskPaneAddon;
import so.swingx.plaf.SOTaskPaneUI;

/**
 * TaskPane SwingSO
 *
 * @see org.jdesktop.swingx.JXTaskPane
 */
public class JXSOTaskPane extends JXTaskPane {
    public static final String UI_CLASS_ID = "soswingx/TaskPaneUI";

    static {
        // Runs once when the class loads, so the addon is contributed before any instance asks the
        // look and feel for a delegate under UI_CLASS_ID.
        LookAndFeelAddons.contribute(new SOTaskPaneAddon());
    }

    private static final String CHEVRON_TOOL_TIP_UP = "Collapse";

    private static final String CHEVRON_TOOL_TIP_DOWN = "Expand";

    private static final String ADD_TOOL_TIP = "Add";

    private static final String REMOVE_TOOL_TIP = "Remove";

    private String collapseToolTipUp;

    private String expandToolTipDown;

    private String addToolTip;

    private String removeToolTip;

    private String checkBoxToolTip;

    private TaskListener addListener;

    private TaskListener removeListener;

    private TaskListener checkBoxListener;

    private boolean checkBoxSelected = true;

    /** Constructor. */
    public JXSOTaskPane() {
        this(null, null);
    }

    /** Constructor. */
    public JXSOTaskPane(String title) {
        this(title, null);
    }

    /** Constructor. */
    public JXSOTaskPane(Icon icon) {
        this(null, icon);
    }

    /** Constructor. */
    public JXSOTaskPane(String title, Icon icon) {
        super(title, icon);

        // Registering with the shared ToolTipManager makes Swing call getToolTipText(MouseEvent)
        // on hover even when no tooltip text has been set.
        ToolTipManager.sharedInstance().registerComponent(this);
    }

    /**
     * Returns the name of the UI class that implements the L&F for this
     * component.
     * 
     * @see JComponent#getUIClassID
     * @see UIDefaults#getUI
     */
    @Override
    public String getUIClassID() {
        return UI_CLASS_ID;
    }

    @Override
    public String getToolTipText(MouseEvent event) {
        final PanelUI ui = getUI();
        // Only a delegate implementing SOTaskPaneUI can supply a position-specific tooltip; a null
        // from it falls through to the component's own text.
        if (ui instanceof SOTaskPaneUI) {
            final String toolTip = ((SOTaskPaneUI) ui).getToolTip(event);

            if (toolTip != null) {
                return toolTip;
            }
        }

        return super.getToolTipText(event);
    }

    @Override
    public void setToolTipText(String text) {
        super.setToolTipText(text);

        if (text == null) {
            // this means we want the ToolTip to come from the UI, so register
            // ourselves with the ToolTipManager.
            // Note: ToolTipManager uses ClientProperties to set up some custom
            // ToolTip behaviour and that works only if our ToolTip is presented
            // via the UI delegate (see SOTaskPaneUI#getToolTip()).
            ToolTipManager.sharedInstance().registerComponent(this);
        }
    }

    public void setAddListener(TaskListener addListener) {
        // Storing the listener alone would not change what is painted, so invalidate and repaint
        // follow; the remove and checkbox setters do the same.
        this.addListener = addListener;

        invalidate();
        repaint();
    }

    public TaskListener getAddListener() {
        return addListener;
    }

    public void setRemoveListener(TaskListener removeListener) {
        this.removeListener = removeListener;

        invalidate();
        repaint();
    }

    public TaskListener getRemoveListener() {
        return removeListener;
    }

    public void setCheckBoxListener(TaskListener cbListener) {
        this.checkBoxListener = cbListener;

        invalidate();
        repaint();
    }

    public TaskListener getCheckBoxListener() {
        return checkBoxListener;
    }

    public boolean isCheckBoxSelected() {
        return this.checkBoxSelected;
    }

    public void setCheckBoxSelected(boolean selected) {
        // The checkbox listener is called on every call, even when the value is unchanged, and
        // only after the repaint has been requested.
        this.checkBoxSelected = selected;

        invalidate();
        repaint();

        if (checkBoxListener != null) {
            checkBoxListener.action(this);
        }
    }

    public String getExpandCollapseToolTip() {
        // A collapsed pane offers the expand text, for example "Expand" when no custom text was
        // set; an expanded pane offers the collapse text.
        return isCollapsed() ? getExpandToolTipDown() : getCollapseToolTipUp();
    }

    public String getExpandToolTipDown() {
        // A null field means no custom text, so the fixed default is returned; setting null
        // restores it.
        return this.expandToolTipDown == null ? CHEVRON_TOOL_TIP_DOWN : this.expandToolTipDown;
    }

    public void setExpandToolTipDown(String chevronToolTipDown) {
        this.expandToolTipDown = chevronToolTipDown;
    }

    public String getCollapseToolTipUp() {
        return this.collapseToolTipUp == null ? CHEVRON_TOOL_TIP_UP : this.collapseToolTipUp;
    }

    public void setCollapseToolTipUp(String chevronToolTipUp) {
        this.collapseToolTipUp = chevronToolTipUp;
    }

    public String getAddToolTip() {
        return this.addToolTip == null ? ADD_TOOL_TIP : this.addToolTip;
    }

    public void setAddToolTip(String addToolTip) {
        this.addToolTip = addToolTip;
    }

    public String getRemoveToolTip() {
        return this.removeToolTip == null ? REMOVE_TOOL_TIP : this.removeToolTip;
    }

    public void setRemoveToolTip(String removeToolTip) {
        this.removeToolTip = removeToolTip;
    }

    /**
     * Unlike the other tooltip getters this has no default and returns null when unset.
     */
    public String getCheckBoxToolTip() {
        return checkBoxToolTip;
    }

    public void setCheckBoxToolTip(String cbToolTip) {
        this.checkBoxToolTip = cbToolTip;
    }

    /**
     * The callback receives the pane itself, so one listener instance can serve several panes.
     */
    public interface TaskListener {
        public void action(JXSOTaskPane task);
    }

}
