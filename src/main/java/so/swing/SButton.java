package so.swing;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;

/**
 * A {@link KButton} for an Action. Its icons are named by the action's "sbtn.name" value, its
 * type is the "sbtn.type" value and its tooltip key the LONG_DESCRIPTION, else the name. It follows
 * the changes of those values and of the enabled state.
 */
public class SButton extends KButton {
	private static final long serialVersionUID = -2466226331817463153L;

	/**
	 * KButton's two type bits, in their order.
	 */
	public enum Type { ROLLOVER_TYPE, TOOLBAR_TYPE }

	public SButton(Action action) {
		super(name(action), tipText(action), 0, 0, type(action), action, name(action));
		setEnabled(action.isEnabled());
		action.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				if ("sbtn.name".equals(evt.getPropertyName())) {
					setIcon((String) evt.getNewValue());
				} else if (Action.LONG_DESCRIPTION.equals(evt.getPropertyName())) {
					setToolTipText(lng((String) evt.getNewValue()));
				} else if ("enabled".equals(evt.getPropertyName())) {
					setEnabled((Boolean) evt.getNewValue());
				}
			}
		});
	}

	private static String name(Action action) {
		return (String) action.getValue("sbtn.name");
	}

	private static String tipText(Action action) {
		String tip = (String) action.getValue(Action.LONG_DESCRIPTION);
		return tip != null ? tip : name(action);
	}

	private static byte type(Action action) {
		Type type = (Type) action.getValue("sbtn.type");
		return (byte) (1 << (type != null ? type : Type.ROLLOVER_TYPE).ordinal());
	}
}
