/*
 * Wraps a locale for lists and combo models. init builds the shown text once, in a given display
 * language, and toString returns it, so calling init again re-translates the item. Ordering puts
 * the null default entry first and otherwise sorts by that text. Equality and hash use only the
 * locale, so two items that differ only in text or support flag are equal.
 */
package so.swing;

import java.util.Locale;

import so.i18n.IntlObj;

/**
 * An item of the locale lists and combo models. A null locale is the default entry.
 */
public class LocaleItem implements Comparable<LocaleItem> {
    private final Locale locale;
    private final boolean support;
    private String text;

    public LocaleItem(Locale locale, boolean support, Locale current) {
        this.locale = locale;
        this.support = support;
        init(current);
    }

    /**
     * Works out the shown text, which toString returns.
     * @param inLocale the display locale
     */
    public void init(Locale inLocale) {
        // The default entry shows the Desktop bundle's "Default" text, or the key itself when that
        // text is missing.
        if ( locale == null ) {
            text = IntlObj.createMessage("Desktop", "Default");
            return;
        }
        // For fr_CA shown in English this gives "French (Canada)"; empty country or variant parts
        // are skipped, so fr alone gives "French".
        StringBuilder sb = new StringBuilder(getDisplayLanguage(inLocale));
        String s = getDisplayCountry(inLocale);
        if ( s.length() > 0 ) {
            sb.append(" (").append(s).append(')');
        }
        s = getDisplayVariant(inLocale);
        if ( s.length() > 0 ) {
            sb.append(" (").append(s).append(')');
        }
        text = sb.toString();
    }

    protected String getDisplayLanguage(Locale inLocale) {
        return locale.getDisplayLanguage(inLocale);
    }

    protected String getDisplayCountry(Locale inLocale) {
        return locale.getDisplayCountry(inLocale);
    }

    protected String getDisplayVariant(Locale inLocale) {
        return locale.getDisplayVariant(inLocale);
    }

    public Locale getLocale() {
        return locale;
    }

    public boolean isSupport() {
        return support;
    }

    /**
     * The default entry first, then by text, then by locale code.
     */
    public int compareTo(LocaleItem o) {
        if ( locale == null || o.locale == null ) {
            // A null item against a non-null one gives 0 - 1 = -1, which sorts the default entry
            // first; two null items give 0.
            return (locale == null ? 0 : 1) - (o.locale == null ? 0 : 1);
        }
        // Ties on text are broken by the locale code, so distinct locales with the same display
        // text still get a fixed order.
        int retval = text.compareTo(o.text);
        if ( retval == 0 ) {
            retval = locale.toString().compareTo(o.locale.toString());
        }
        return retval;
    }

    @Override
    public boolean equals(Object o) {
        if ( !(o instanceof LocaleItem) ) {
            return false;
        }
        Locale l = ((LocaleItem) o).locale;
        return locale == null ? l == null : locale.equals(l);
    }

    @Override
    public int hashCode() {
        return locale == null ? 0 : locale.hashCode();
    }

    @Override
    public String toString() {
        return text;
    }
}
