/*
 * Checks that switching the shared translator's locale tells a registered listener once, with the
 * new locale, and changes what message lookups return. Parameters are filled into formatted
 * messages.
 */
package so.i18n;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class TranslatorTest {

	@Test
	void languageChangeTellsListenersAndSwitchesMessages() {
		Translator translator = Translator.getTranslator();
		Locale old = translator.getCurrentLocale();
		List<Locale> told = new ArrayList<>();
		translator.addMultiLinguisticListener(told::add);
		try {
			translator.setCurrentLocale(Locale.GERMAN);
			assertEquals(List.of(Locale.GERMAN), told);
			assertEquals("Speichern", IntlObj.createMessage("Desktop", "Save"));
			assertEquals("Hallo Welt", IntlMessageFormat.createMessage("Desktop", "Greeting", "Welt"));
			// A key missing from the bundle and a bundle that does not exist both come back as the
			// key itself.
			assertEquals("Missing key", IntlObj.createMessage("Desktop", "Missing key"));
			assertEquals("Save", IntlObj.createMessage("NoSuchBundle", "Save"));

			translator.setCurrentLocale(Locale.FRENCH);
			assertEquals("Save", IntlObj.createMessage("Desktop", "Save"));
			assertEquals("Name \"x\" exists.", IntlMessageFormat.createMessage("TreeList", "Name \"{0}\" exists.", "x"));
		} finally {
			// The translator is shared, so the earlier locale is put back even when an assertion
			// fails.
			translator.setCurrentLocale(old);
		}
	}
}
