/*
 * Forwards property changes fired by a component onto a Swing Action. Each event's property name
 * is looked up in the instance's own map first and then in a shared default table, and the new
 * value is written into whatever action was last passed to setAction. An explicit null entry in
 * the instance map blocks the default lookup for that name. The "enabled" key is applied through
 * setEnabled instead of putValue.
 */
package so.swing.menu;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;

public class MenuPCL implements PropertyChangeListener {

  /**
   * Shared default mapping from component property names to Action keys. It is filled once by the
   * static block and consulted only when the instance map gives no answer.
   */
  private static final Map<String, String> PCL2ACTION = new HashMap<>();

  static {
    String[][] args = new String[][]{
      {"mnemonic", Action.MNEMONIC_KEY},
      {"text", Action.NAME},
      {"ToolTipText", Action.SHORT_DESCRIPTION},
      {"icon", Action.SMALL_ICON},
      {"so.setaction", Action.ACTION_COMMAND_KEY},
      {"enabled", "enabled"},
      {"accelerator", Action.ACCELERATOR_KEY},
    };
    for (int i = 0; i < args.length; i++) {
      PCL2ACTION.put(args[i][0], args[i][1]);
    }
  }

  private Action action;
  private final Map<String, String> pcl2Action;

  public MenuPCL() {
    this.pcl2Action = null;
  }

  public MenuPCL(final Map<String, String> newPCL2Action) {
    // A null or empty map leaves pcl2Action null, so getActKey goes straight to the defaults. A
    // non-empty map is copied into a new HashMap, so later edits to the caller's map have no
    // effect here.
    if (null != newPCL2Action && !newPCL2Action.isEmpty()) {
      this.pcl2Action = new HashMap<>(newPCL2Action);
    } else {
      this.pcl2Action = null;
    }
  }

  public void setAction(final Action action) {
    this.action = action;
  }

  private Action getAction() {
    return this.action;
  }

  private void updateAction(final String actKey, final Object value) {
    final Action act = getAction();
    if (act != null) {
      if ("enabled".equals(actKey)) {
        act.setEnabled((Boolean) value);
      } else {
        // Writes only when the new value or the current one is non-null. A null-to-null update is
        // therefore skipped.
        if (value != null || act.getValue(actKey) != null) {
          act.putValue(actKey, value);
        }
      }
    }
  }

  private String getActKey(String propName) {
    String rval = null;
    if (pcl2Action != null) {
      rval = pcl2Action.get(propName);
      // an explicit null mapping suppresses the default mapping
      if (rval == null && pcl2Action.containsKey(propName)) {
        // For example, a map holding {"text": null} makes getActKey return null, so changes to
        // "text" are ignored instead of reaching Action.NAME.
        return rval;
      }
    }
    if (rval == null) {
      rval = PCL2ACTION.get(propName);
    }
    return rval;
  }

  @Override
  public void propertyChange(final PropertyChangeEvent evt) {
    final String propertyName = evt.getPropertyName();
    final String actKey = getActKey(propertyName);
    // Property names with no mapping are dropped. updateAction also does nothing while no action
    // has been set.
    if (null != actKey) {
      updateAction(actKey, evt.getNewValue());
    }
  }
}
