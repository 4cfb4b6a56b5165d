/*
 * Lets a task pane delegate supply a tooltip for a mouse event.
 */
package so.swingx.plaf;

import java.awt.event.MouseEvent;

public interface SOTaskPaneUI {

    public String getToolTip(MouseEvent evt);
}
