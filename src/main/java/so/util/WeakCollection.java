package so.util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A collection that holds its elements weakly. An element that has been collected is given as
 * null while iterating, and its reference is dropped at the next add.
 */
public class WeakCollection<T> implements Iterable<T> {
	private final List<WeakReference<T>> refs = new ArrayList<WeakReference<T>>();

	public synchronized void add(T element) {
		for (Iterator<WeakReference<T>> iter = refs.iterator(); iter.hasNext();) {
			if (iter.next().get() == null) {
				iter.remove();
			}
		}
		refs.add(new WeakReference<T>(element));
	}

	public synchronized Iterator<T> iterator() {
		List<T> elements = new ArrayList<T>(refs.size());
		for (WeakReference<T> ref : refs) {
			elements.add(ref.get());
		}
		return elements.iterator();
	}
}
