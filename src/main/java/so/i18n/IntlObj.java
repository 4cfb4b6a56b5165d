package so.i18n;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Messages from resource bundles for the current language of the {@link Translator}.
 */
public class IntlObj {

	private IntlObj() {
		super();
	}

	/**
	 * @return the text of key in the bundle for the current locale, or the key itself where the
	 *         bundle or the key is missing
	 */
	public static String createMessage(String bundle, String key) {
		try {
			return ResourceBundle.getBundle(bundle, Translator.getTranslator().getCurrentLocale(),
					ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_DEFAULT))
					.getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}
}
