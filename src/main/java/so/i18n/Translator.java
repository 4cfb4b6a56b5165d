package so.i18n;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the current language and tells the registered listeners when it changes.
 */
public class Translator {
	private static final Translator translator = new Translator();

	private final List<MultiLinguisticListener> listeners = new CopyOnWriteArrayList<MultiLinguisticListener>();
	private Locale currentLocale = Locale.getDefault();

	private Translator() {
		super();
	}

	public static Translator getTranslator() {
		return translator;
	}

	public Locale getCurrentLocale() {
		return currentLocale;
	}

	/**
	 * Keeps the locale and calls languageChanged on every registered listener.
	 */
	public void setCurrentLocale(Locale locale) {
		currentLocale = locale;
		for (MultiLinguisticListener l : listeners) {
			l.languageChanged(locale);
		}
	}

	public void addMultiLinguisticListener(MultiLinguisticListener l) {
		listeners.add(l);
	}

	public void removeMultiLinguisticListener(MultiLinguisticListener l) {
		listeners.remove(l);
	}
}
