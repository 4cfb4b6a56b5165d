package so.util;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Named values of one thread. A value may be a procedure, which is called each time it is read.
 */
public class Context {
	private static final ThreadLocal<Context> threadContext = ThreadLocal.withInitial(Context::new);

	private final Map<String, Object> values = new HashMap<String, Object>();

	public static Context getThreadContext() {
		return threadContext.get();
	}

	/**
	 * Sets the value of name; null removes the entry, a procedure included.
	 */
	public void set(String name, Object value) {
		if (value == null) {
			values.remove(name);
		} else {
			values.put(name, value);
		}
	}

	public void setProcedure(String name, Callable<?> procedure) {
		set(name, procedure);
	}

	/**
	 * @return the result of the procedure set under name, else the value
	 */
	public <T> T get(String name, Class<T> type) {
		Object value = values.get(name);
		if (value instanceof Callable) {
			try {
				value = ((Callable<?>) value).call();
			} catch (RuntimeException e) {
				throw e;
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return type.cast(value);
	}
}
