package so.i18n;

import java.util.Locale;

/**
 * Listener told by the {@link Translator} after the language changes.
 */
public interface MultiLinguisticListener {

	/**
	 * Called by the Translator after the language changes.
	 */
	public void languageChanged(Locale newLocale);
}
