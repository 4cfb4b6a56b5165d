package so.swing;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import so.i18n.Translator;

/**
 * Checks LocaleUtil: that a set of listed codes is among the available locales and has readable
 * names, that only configured codes are marked supported and rendered bold, that the combo box
 * model re-sorts and keeps its selection when the translator's language changes, and how a code
 * string is split into a Locale.
 */
class LocaleUtilTest {
    private static final Locale AR_PS = new Locale("ar", "PS");

    /**
     * Finds the available item equal to the locale, or null, which makes a following toString call
     * fail the test.
     */
    private static LocaleItem item(Locale l) {
        for (LocaleItem i : LocaleUtil.getAvailableLocaleItems()) {
            if (l.equals(i.getLocale())) {
                return i;
            }
        }
        return null;
    }

    @Test
    void availableHoldFixLocalesWithTheirNames() {
        List<Locale> all = Arrays.asList(LocaleUtil.getAvailableLocales());
        // Each code goes through code2Locale, so three-letter country parts such as KHM and ARM
        // are covered too.
        for (String c : new String[] {"ro_MD", "fa_IR", "ka_GE", "km_KHM", "hy_ARM", "ar_PS", "lo_LA", "en_SB"}) {
            assertTrue(all.contains(LocaleUtil.code2Locale(c)), c);
        }
        assertEquals("Khmer (Cambodia)", item(new Locale("km", "KHM")).toString());
        assertEquals("Armenian (Armenia)", item(new Locale("hy", "ARM")).toString());
        // The code "am" is Amharic, so it must not be named as Armenian, whose code is hy.
        assertNotEquals("Armenian", item(new Locale("am")).toString());
    }

    @Test
    void supportedMarkedAndRenderedBold() throws Exception {
        LocaleUtil.setSupportedLng(new ArrayList<>(Arrays.asList("en_SB", "de")));
        List<Locale> sup = Arrays.asList(LocaleUtil.getSupportedLocales());
        // The supported list holds every available locale, none of them null, not just the two
        // configured codes; each item tells whether it is supported.
        assertEquals(LocaleUtil.getAvailableLocales().length, sup.size());
        assertFalse(sup.contains(null));
        LocaleItem[] items = LocaleUtil.getSupportedLocaleItems();
        SwingUtilities.invokeAndWait(() -> {
            JList<Object> list = new JList<>();
            // A plain font on the list means any bold can only come from the renderer.
            list.setFont(new Font(Font.DIALOG, Font.PLAIN, 12));
            ListCellRenderer<Object> r = LocaleUtil.createCellRenderer();
            for (LocaleItem i : items) {
                String c = i.getLocale().toString();
                boolean s = c.equals("en_SB") || c.equals("de");
                assertEquals(s, i.isSupport(), c);
                assertEquals(s, r.getListCellRendererComponent(list, i, 0, false, false).getFont().isBold(), c);
            }
        });
    }

    @Test
    void modelResortedKeepsSelectionOnLanguageChange() throws Exception {
        Locale old = Translator.getTranslator().getCurrentLocale();
        LocaleUtil.setSupportedLng(null);
        SwingUtilities.invokeAndWait(() -> {
            DefaultComboBoxModel<?> m = LocaleUtil.createAvailableModel();
            LocaleItem ps = item(AR_PS);
            m.setSelectedItem(ps);
            try {
                Translator.getTranslator().setCurrentLocale(AR_PS);
                // Under ar_PS the language part is the JDK's Arabic name for Arabic, while the
                // country part is expected as "Palestine".
                assertEquals(new Locale("ar").getDisplayLanguage(new Locale("ar")) + " (Palestine)", ps.toString());
                assertEquals(LocaleUtil.getAvailableLocales().length, m.getSize());
                // Each neighbour must compare strictly less, so after the change the model is
                // sorted and holds no duplicates.
                for (int i = 1; i < m.getSize(); i++) {
                    assertTrue(((LocaleItem) m.getElementAt(i - 1)).compareTo((LocaleItem) m.getElementAt(i)) < 0);
                }
                Translator.getTranslator().setCurrentLocale(Locale.ENGLISH);
                // The same item object stays selected through the re-sort, and its name follows
                // the current language.
                assertSame(ps, m.getSelectedItem());
                assertEquals("Arabic (Palestine)", ps.toString());
            } finally {
                Translator.getTranslator().setCurrentLocale(old);
            }
        });
    }

    @Test
    void code2Locale() {
        assertEquals(new Locale("en"), LocaleUtil.code2Locale("en"));
        assertEquals(Locale.US, LocaleUtil.code2Locale("en_US"));
        // Only the first two underscores split; the rest, underscore included, becomes the
        // variant, so "a_b_c_d" gives variant "c_d".
        assertEquals(new Locale("a", "b", "c_d"), LocaleUtil.code2Locale("a_b_c_d"));
    }
}
