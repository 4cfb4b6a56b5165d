/*
 * Registers the basic task pane UI class under the JXSOTaskPane UI class id, the only default this
 * addon adds. The name passed to the superclass constructor identifies the addon.
 */
package so.swingx.plaf;

import org.jdesktop.swingx.plaf.AbstractComponentAddon;
import org.jdesktop.swingx.plaf.DefaultsList;
import org.jdesktop.swingx.plaf.LookAndFeelAddons;

import so.swingx.JXSOTaskPane;
import so.swingx.plaf.basic.BasicSOTaskPaneUI;

/**
 * Addon for JXSOTaskPane: the basic UI serves every look and feel.
 */
public class SOTaskPaneAddon extends AbstractComponentAddon {

    public SOTaskPaneAddon() {
        super("JXSOTaskPane");
    }

    @Override
    protected void addBasicDefaults(LookAndFeelAddons addon, DefaultsList defaults) {
        defaults.add(JXSOTaskPane.UI_CLASS_ID, BasicSOTaskPaneUI.class.getName());
    }
}
