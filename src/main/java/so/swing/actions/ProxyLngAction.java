package so.swing.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * An action over another action: performing, values and the enabled state go to the wrapped one.
 */
public class ProxyLngAction extends AbstractAction {
	private static final long serialVersionUID = -5157720430393425914L;

	private final Action action;

	public ProxyLngAction(Action action) {
		this.action = action;
	}

	public void actionPerformed(ActionEvent e) {
		action.actionPerformed(e);
	}

	public Object getValue(String key) {
		return action.getValue(key);
	}

	public void putValue(String key, Object value) {
		action.putValue(key, value);
	}

	public boolean isEnabled() {
		return action.isEnabled();
	}

	public void setEnabled(boolean enabled) {
		action.setEnabled(enabled);
	}
}
