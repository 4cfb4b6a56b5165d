package so.i18n;

import java.text.MessageFormat;

/**
 * Messages from resource bundles formatted with their arguments.
 */
public class IntlMessageFormat {

	private IntlMessageFormat() {
		super();
	}

	/**
	 * @return the text of {@link IntlObj#createMessage(String, String)} formatted with args
	 */
	public static String createMessage(String bundle, String key, Object... args) {
		return new MessageFormat(IntlObj.createMessage(bundle, key),
				Translator.getTranslator().getCurrentLocale()).format(args);
	}
}
