package so.swing.actions;

import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.AbstractAction;

/**
 * An action that calls a method of its target taking an ActionEvent. The method may be protected
 * or private and may be declared in a superclass of the target.
 */
public class HookAction extends AbstractAction {
	private static final long serialVersionUID = 4309546291870374112L;

	private final Object target;
	private final transient Method method;

	public HookAction(Object target, String method) {
		this.target = target;
		this.method = findMethod(target.getClass(), method);
		this.method.setAccessible(true);
	}

	private static Method findMethod(Class<?> clazz, String name) {
		for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
			try {
				return c.getDeclaredMethod(name, ActionEvent.class);
			} catch (NoSuchMethodException e) {
				// look in the superclass
			}
		}
		throw new IllegalArgumentException(clazz.getName() + " has no method " + name + "(ActionEvent)");
	}

	public void actionPerformed(ActionEvent e) {
		try {
			method.invoke(target, e);
		} catch (InvocationTargetException ex) {
			if (ex.getCause() instanceof RuntimeException) {
				throw (RuntimeException) ex.getCause();
			}
			if (ex.getCause() instanceof Error) {
				throw (Error) ex.getCause();
			}
			throw new IllegalStateException(ex.getCause());
		} catch (IllegalAccessException ex) {
			throw new IllegalStateException(ex);
		}
	}
}
