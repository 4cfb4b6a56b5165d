/*
 * Builds sorted lists of locale items for Swing combo boxes: one with every locale the JVM offers
 * plus a fixed set of extra locales, and one that also marks which locales are supported and
 * begins with a default entry. The extra locales get hand-written display names through
 * LocaleData, which FixLocaleItem consults instead of the JVM names. Class loading fills the
 * display data first and then the available list; setSupportedLng builds the supported list and,
 * on its first call, registers a listener with the Translator. On each language change that
 * listener re-sorts both lists and every combo model handed out by the factory methods, and the
 * renderer marks supported items with a bolder or italic font.
 */
package so.swing;

import java.awt.Component;
import java.awt.Font;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import so.i18n.MultiLinguisticListener;
import so.i18n.Translator;
import so.util.WeakCollection;

/**
 * Locale objekty do komboboxov.
 *
 */
public final class LocaleUtil {
    /**
     * Indexes into FIX_LOCALES: 0 is ro_MD, 3*3 = 9 is ar_PS and 9 + 3 = 12 is en_SB. They must
     * stay in step with the order of FIX_LOCALES and with the rows of the display table in
     * initLocaleData.
     */
    private static final int MD_FIX_LOCALE_INDEX          = 0;
    private static final int PS_FIX_LOCALE_INDEX          = 3*3;
    private static final int SB_FIX_LOCALE_INDEX          = PS_FIX_LOCALE_INDEX + 3*1;

    /**
     * Empty until setSupportedLng runs; after that its first entry is the default item with a null
     * locale, which getSupportedLocales and getSupportedLocaleItems skip.
     */
    private final static List<LocaleItem> supportedLocales      = new ArrayList<LocaleItem>();
    private final static List<LocaleItem> availableLocales   = new ArrayList<LocaleItem>();

    /**
     * Every model returned by createAvailableModel or createSupportedModel is collected here so
     * that sortModel can re-sort it when the language changes.
     */
    private static final WeakCollection<DefaultComboBoxModel>  aModels = new WeakCollection<DefaultComboBoxModel>();
    private static final WeakCollection<DefaultComboBoxModel>  sModels = new WeakCollection<DefaultComboBoxModel>();

    /**
     * Stays null until the first setSupportedLng call and doubles as the flag that keeps the
     * listener from being registered twice.
     */
    private static MultiLinguisticListener mlListener;


    /**
     * Arrays.asList gives a fixed-size list. Each entry needs three strings in defdisplay and one
     * row in the display table, both in this same order.
     */
    private static final List<Locale> FIX_LOCALES =
                Arrays.asList(
                         new Locale[] {
                            // Moldova
                                new Locale("ro", "MD")
                                   // Farsi
                                ,  new Locale("fa")        // Farsi language
                                ,  new Locale("fa","IR")   // Farsi in Iran
                                   // Georgian
                                ,  new Locale("ka")        // Georgian language
                                ,  new Locale("ka","GE")   // Georgian in Georgia
                                   // Khmer
                                ,  new Locale("km")        // Khmer language
                                ,  new Locale("km", "KHM") // Khmer in Cambodia
                                   // Armenian
                                 , new Locale("hy")        // Armenian language
                                 , new Locale("hy", "ARM") // Armenian in Armenia.
                                   // Arabic for Palestian
                                 , new Locale("ar","PS")
                                   // Lao
                                 , new Locale("lo") // Lao
                                 , new Locale("lo", "LA") // Lao (Laos)
                                   // English for Solomon Islands
                                 , new Locale("en","SB")
                        });

    /**
     * Lookups use Locale.equals, so data is found only when language, country and variant all
     * match exactly.
     */
    private static final Map<Locale, LocaleData> localeData = new HashMap<Locale, LocaleData>();

    static {
        // initLocaleData must run first, because init builds items through createFixLocaleItem,
        // which reads localeData; in the other order every extra locale would become a plain
        // LocaleItem. The fields above are declared earlier in the text, so they are already set
        // when this block runs.
        initLocaleData();
        init();
    }

    /**
     * Builds one LocaleData for each FIX_LOCALES entry from two sources: default names taken three
     * at a time from defdisplay, and optional per-locale names from the display table, which
     * become lookup maps.
     */
    private static void initLocaleData() {
        // three entries (language, country, variant) per item of FIX_LOCALES
        final String[] defdisplay = new String[] {
           // Romanian Moldova
            "Romanian",  // displayLng
            "Moldova" ,   // displayCountry
            "", // displayVariant
           // Farsi
            "Farsi",  // displayLng
            "" ,   // displayCountry
            "", // displayVariant
           // Farsi Iran
            "Farsi",  // displayLng
            "Iran" ,   // displayCountry
            "", // displayVariant
           // Georgian
            "Georgian",  // displayLng
            "" ,   // displayCountry
            "", // displayVariant
           // Georgian Georgia
            "Georgian",  // displayLng
            "Georgia" ,   // displayCountry
            "", // displayVariant
          // Khmer
            "Khmer",  // displayLng
            "" ,   // displayCountry
            "", // displayVariant
          // Khmer, Cambodia
            "Khmer",  // displayLng
            "Cambodia" ,   // displayCountry
            "", // displayVariant
         // Armenian
            "Armenian",  // displayLng
            "" ,   // displayCountry
            "", // displayVariant
         // Armenian, Armenia
            "Armenian",  // displayLng
            "Armenia" ,   // displayCountry
            "", // displayVariant
         // Arabic, Palestine
            "Arabic",  // displayLng
            "Palestine" ,   // displayCountry
            "", // displayVariant
         // Lao
            "Lao",  // displayLng
            "" ,   // displayCountry
            "", // displayVariant
         // Lao, Laos
            "Lao",  // displayLng
            "Laos" ,   // displayCountry
            "", // displayVariant
         // English, Solomon Islands
            "English",  // displayLng
            "Solomon Islands" ,   // displayCountry
            ""// displayVariant
        };

        // Each row holds zero or more groups of four values: the locale whose names are given,
        // then language, country and variant, where null means no entry. Row 0 gives ro_MD the
        // Romanian name of Romanian (from the JVM) and "Moldova", and no variant.
        Object display[][] = new Object[][] {
           // Romanian Moldova
           {
               FIX_LOCALES.get(MD_FIX_LOCALE_INDEX)
               , (new Locale("ro")).getDisplayLanguage(new Locale("ro"))
               , "Moldova"
               , null
           },
           new Object[] {}, //  Farsi
           new Object[] {},
           new Object[] {}, //  Georgian
           new Object[] {},
           new Object[] {}, //  Khmer
           new Object[] {},
           new Object[] {}, //  Armenian
           new Object[] {},
           // Arabic for Palestian
           {
                FIX_LOCALES.get(PS_FIX_LOCALE_INDEX)
               , (new Locale("ar")).getDisplayLanguage(new Locale("ar"))
               , "Palestine"
               , null
           },
           new Object[] {}, //  Lao
           new Object[] {},
           // English for Solomon Islands
           {
                FIX_LOCALES.get(SB_FIX_LOCALE_INDEX)
               , (new Locale("en")).getDisplayLanguage(new Locale("en"))
               , "Solomon Islands"
               , null
           },
       };
       for (int i = 0; i < FIX_LOCALES.size(); i++) {
            Locale locale = FIX_LOCALES.get(i);
            // A map stays null unless some group supplies a non-null string for it; LocaleData
            // checks for null before using it.
            Map<Locale,String> mDisplayLanguage = null;
            Map<Locale,String> mDisplayCountry  = null;
            Map<Locale,String> mDisplayVariant  = null;
            int j = 0;
            // j moves forward four values per group, so a row length that is not a multiple of
            // four ends in ArrayIndexOutOfBoundsException; empty rows skip the loop.
            while( j < display[i].length) {
                Locale loc = (Locale) display[i][j++];
                String s = (String) display[i][j++];
                if ( s != null) {
                    if ( mDisplayLanguage == null ) {
                        mDisplayLanguage = new HashMap<Locale,String>();
                    }
                    mDisplayLanguage.put(loc, s);
                }
                s = (String) display[i][j++];
                if ( s != null) {
                    if ( mDisplayCountry == null ) {
                        mDisplayCountry = new HashMap<Locale,String>();
                    }
                    mDisplayCountry.put(loc, s);
                }
                s = (String) display[i][j++];
                if ( s != null) {
                    if ( mDisplayVariant == null ) {
                        mDisplayVariant = new HashMap<Locale,String>();
                    }
                    mDisplayVariant.put(loc, s);
                }
            }

            // The defaults for entry i sit at 3*i, 3*i+1 and 3*i+2; for i = 9 that is indexes 27
            // to 29, giving "Arabic", "Palestine" and "".
            LocaleData data = new LocaleData( locale, defdisplay[0 + 3*i],
                                              defdisplay[1 + 3*i],
                                              defdisplay[2 + 3*i],
                                              mDisplayLanguage, mDisplayCountry, mDisplayVariant);
            localeData.put(locale, data);
       }
    }

    private LocaleUtil(){
    }

    /**
     * Vráti zoznam Localeov z FIX_LOCALES, ktore nie su v @param available.
     */
    private static List<Locale> fixLocaleISO( List<Locale> available ) {
        // The result list is created only when the first missing locale turns up. When the JVM
        // already has every extra locale, the immutable empty list comes back, which is fine here
        // because the caller only reads it through addAll.
        List<Locale> retval = null;
        for ( Locale loc : FIX_LOCALES) {
            if ( !available.contains(loc) ) {
                if ( retval == null) {
                    retval = new ArrayList();
                }
                retval.add(loc);
            }
        }
        if ( retval == null) {
            retval = Collections.emptyList();
        }
        return retval;
    }

    private static LocaleItem createFixLocaleItem(Locale locale, boolean supported, Locale defLocale) {
        // Any locale without an entry, which covers every JVM locale outside FIX_LOCALES, becomes
        // a plain LocaleItem. An extra locale that the JVM also provides still gets a
        // FixLocaleItem, because the lookup depends only on the locale.
        LocaleData data = localeData.get(locale);
        LocaleItem retval;
        if (data == null) {
            retval = new LocaleItem( locale, supported, defLocale);
        }
        else {
            retval = new FixLocaleItem( locale, supported, defLocale, data);
        }
        return retval;
    }

    /**
     * Inicilazioe zoznamu local v @param addTo
     */
    private static void init(List<LocaleItem> addTo, List<String> lSupported, boolean addDefault) {
        // A null list is replaced with an empty immutable one; isSupported then never finds a
        // match, so nothing gets removed.
        if ( lSupported == null) {
            lSupported = Collections.emptyList();
        }
        // The JVM locales are copied into an ArrayList because the list from Arrays.asList has a
        // fixed size and addAll on it would throw UnsupportedOperationException.
        List<Locale> lAvailable = new ArrayList<Locale>(Arrays.asList(Locale.getAvailableLocales()));
        lAvailable.addAll( fixLocaleISO(lAvailable) );

        // The TreeSet sorts by the items' natural order and drops any item that compares equal to
        // one already added.
        SortedSet<LocaleItem> tree = new TreeSet<LocaleItem>();

        boolean supported = false;

        if ( addDefault ) {
            // remove is false here, so the default locale's code stays in the list and the
            // matching real locale below can still be marked supported.
            supported = isSupported(lSupported, Locale.getDefault(), false);
            // Ak je @param addDefault ==true tak LocaleItem s hodnotou null je default;
            tree.add( new LocaleItem(null, supported, Translator.getTranslator().getCurrentLocale()) );
        }

        for (Locale locale : lAvailable) {
            // With remove set to true, each matched code is taken out of the caller's list. That
            // list is therefore changed, and a code listed once marks only the first locale whose
            // toString equals it.
            supported =  isSupported(lSupported, locale, true);
            tree.add( createFixLocaleItem(locale, supported, Translator.getTranslator().getCurrentLocale()) );
        }
        // The target list is cleared and refilled rather than replaced, so the static field keeps
        // pointing at the same list object.
        addTo.clear();
        addTo.addAll(tree);
    }

    private static void init() {
        init(availableLocales, null, false);
    }

    private static void initSupported(List<String> lSupported) {
        init(supportedLocales,lSupported, true);
    }

    /**
     * Vztyvorenie zoradeneho zoznamu LoacleItemov @param list  prelodenim @param newLocale
     */
    private static void sort( List<LocaleItem> list, Locale newLocale) {
        // Each item is re-initialized for the new locale before it goes into the tree, so the tree
        // compares items in their refreshed state.
        SortedSet<LocaleItem> tree = new TreeSet<LocaleItem>();
        for ( LocaleItem item : list) {
            item.init(newLocale);
            tree.add(item);
        }
        list.clear();
        list.addAll(tree);
    }

    /**
     * Rebuilds each registered model from the freshly sorted list while keeping any elements a
     * caller added to the model that the list does not contain. Those extras are merged in through
     * a TreeSet so they land in sorted order.
     */
    private static void sortModel( List<LocaleItem> locales, WeakCollection<DefaultComboBoxModel> models) {
        SortedSet<LocaleItem> tree = new TreeSet<LocaleItem>();
        List<LocaleItem> v  = new ArrayList<LocaleItem>();
        for (DefaultComboBoxModel model : models) {
            if (model != null) {
                v.clear();
                // The selection is saved because removeAllElements clears it.
                Object sel = model.getSelectedItem();
                for (int j = 0; j < model.getSize(); j++) {
                    LocaleItem item = (LocaleItem) model.getElementAt(j);
                    // contains compares with LocaleItem.equals, so only elements not found that
                    // way count as extras.
                    if (!locales.contains(item)) {
                        v.add(item);
                    }
                }
                model.removeAllElements();
                Iterator<LocaleItem> iter;
                // With no extras the list is already sorted and is copied in directly, without
                // building a tree.
                if (v.isEmpty()) {
                    iter = locales.iterator();
                } else {
                    tree.clear();
                    tree.addAll(locales);
                    tree.addAll(v);
                    iter = tree.iterator();
                }
                while (iter.hasNext()) {
                    model.addElement( iter.next() );
                }
                if ( sel != null) {
                    model.setSelectedItem(sel);
                }
            }
        }
    }

    /**
     * The lists are sorted before the models because sortModel copies from those lists.
     */
    private static void sort(Locale newLocale) {
        sort(availableLocales, newLocale);
        sort(supportedLocales, newLocale);
        sortModel(availableLocales, aModels);
        sortModel(supportedLocales, sModels);
    }

    /**
     * Matching uses Locale.toString, so a supported code must look like "en" or "ro_MD". Example:
     * the list ["ro_MD"] marks ro_MD as supported but not a plain "ro".
     */
    private static boolean isSupported( List<String> list, Locale l, boolean remove)  {
        final String s = l.toString();
        final int index = list.indexOf(s);
        if ( index != -1) {
            if ( remove ) {
                list.remove(index);
            }
            return true;
        }
        return false;
    }

    /**
     * Each call rebuilds the supported list, but only the first call registers the listener.
     * Before that call, language changes do not re-sort anything.
     */
    public static void setSupportedLng( List<String> vSupported) {
        initSupported(vSupported);

        if ( mlListener == null ) {
            mlListener = new MultiLinguisticListenerImpl();
            Translator.getTranslator().addMultiLinguisticListener(mlListener);
        }
    }

    /**
     * Splits at the first two underscores: "en_US_WIN" gives en, US and WIN; "en_US" gives en and
     * US; "de" gives language de only; "en__X" gives an empty country and variant X. A null code
     * throws NullPointerException at indexOf.
     */
    public static Locale code2Locale(String code) {
        String lang, country = "", variant = "";
        int firstUnderscore = code.indexOf('_');
        if (firstUnderscore >= 0) {
            lang = code.substring(0,firstUnderscore);
            int secondUnderscore = code.indexOf('_',firstUnderscore+1);
            if ( secondUnderscore > 0) {
                country = code.substring(firstUnderscore+1,secondUnderscore);
                variant = code.substring(secondUnderscore+1);
            }
            else {
                country = code.substring(firstUnderscore+1);
            }
        } else {
            lang = code;
        }
        return new Locale(lang, country, variant);
    }

    /**
     * Vrati zaloh vsetkych available lokali
     */
    public static Locale[] getAvailableLocales() {
        Locale retval[] = new Locale[availableLocales.size()];
        if ( retval.length == 0) {
            return retval;
        }
        int i = 0;
        for (LocaleItem item : availableLocales) {
            retval[i++] = item.getLocale();
        }
        return retval;
    }

    public static Locale[] getSupportedLocales() {
        // One slot fewer than the list holds, because the first entry is the default item. This
        // relies on setSupportedLng having filled the list already.
        Locale retval[] = new Locale[supportedLocales.size()-1];
        if ( retval.length == 0) {
            return retval;
        }
        int i = 0;
        Iterator<LocaleItem> iter = supportedLocales.iterator();
        iter.next(); // first is 'default'
        while( iter.hasNext() ) {
            LocaleItem item = iter.next();
            retval[i++] = item.getLocale();
        }
        return retval;
    }

    /**
     * Unlike the supported variants, this copies every entry, because the available list has no
     * default item.
     */
    public static LocaleItem[] getAvailableLocaleItems() {
         return availableLocales.toArray(new LocaleItem[availableLocales.size()]);
    }

    public static LocaleItem[] getSupportedLocaleItems() {
        LocaleItem retval[] = new LocaleItem[supportedLocales.size()-1];
        if ( retval.length == 0 ) {
            return retval;
        }
        int i = 0;
        Iterator<LocaleItem> iter = supportedLocales.iterator();
        iter.next(); // first is 'default'
        while( iter.hasNext() ) {
            retval[i++] = iter.next();
        }
        return retval;
    }


    /**
     * Vrati DefaultComboBoxModel vztvoreny zo zoznamu vsetkych dostuoynych localov.
     */
    public static DefaultComboBoxModel createAvailableModel() {
        // The Vector copies the list in its current order. Registering the model in aModels keeps
        // it in sortModel's reach on later language changes.
        DefaultComboBoxModel model = new DefaultComboBoxModel( new Vector(availableLocales));
        aModels.add(model);
        return model;
    }

    /**
     * Vrati DefaultComboBoxModel vztvoreny zo supportovanych localov.
     */
    public static DefaultComboBoxModel createSupportedModel() {
        // The supported model starts with the default item, and the model is re-sorted on language
        // changes through sModels.
        DefaultComboBoxModel model = new DefaultComboBoxModel( new Vector(supportedLocales));
        sModels.add(model);
        return model;
    }

    /**
     * Vrati DefaultListCellRenderer pre LocalItem, ktory podporovane
     * polozky vykresli tucne (ak uz je font tucny, prepne kurzivu).
     */
    public static DefaultListCellRenderer  createCellRenderer() {
        return new LocaleListCellRender();
    }

    private static class LocaleListCellRender extends DefaultListCellRenderer  {

        @Override
        public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            // The superclass sets text, colours and font first; only the font is adjusted
            // afterwards, and only for LocaleItem values.
            Component retval = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            if (value instanceof LocaleItem) {
                Font font = retval.getFont();
                int style;
                String name = font.getName();
                style  = font.getStyle();
                int size = font.getSize();
                LocaleItem item =  (LocaleItem) value;
                // Supported items must stand out from the base font: plain becomes bold, bold
                // becomes bold italic, and bold italic becomes plain bold.
                if ( item.isSupport() ) {
                    if ( (style &  Font.BOLD ) == 0 ) {
                        style |=  Font.BOLD;
                        font = new Font(name, style, size);
                        retval.setFont(font);
                    }
                    else {
                        if ( (style &  Font.ITALIC ) == 0 ) {
                            style |=  Font.ITALIC;
                        }
                        else  {
                            style &=  ~Font.ITALIC;
                        }
                        font = new Font(name, style, size);
                        retval.setFont(font);
                    }
                }
            }
            return retval;
        }
    }

    private static class  MultiLinguisticListenerImpl implements MultiLinguisticListener {
        /**
         * Runs sort, which rebuilds the shared static lists and every registered model for the new
         * locale.
         */
        public void languageChanged(Locale newLocale) {
            sort( newLocale );
        }
    }

    /**
     * Holds the display names of one extra locale: optional maps keyed by the locale the name is
     * wanted in, plus default strings.
     */
    private static class LocaleData implements Serializable {
        private final Locale locale;
        private final String displayLanguage;
        private final String displayCountry;
        private final String displayVariant;

        private final Map<Locale,String> mDisplayLanguage;
        private final Map<Locale,String> mDisplayCountry ;
        private final Map<Locale,String> mDisplayVariant ;

        LocaleData( Locale locale, String displayLanguage, String displayCountry, String displayVariant
                       , Map<Locale,String> mDisplayLanguage, Map<Locale,String> mDisplayCountry, Map<Locale,String> mDisplayVariant) {
            this.locale = locale;
            this.displayLanguage = displayLanguage;
            this.displayCountry = displayCountry;
            this.displayVariant = displayVariant;
            this.mDisplayLanguage = mDisplayLanguage;
            this.mDisplayCountry = mDisplayCountry ;
            this.mDisplayVariant = mDisplayVariant ;
        }

        /**
         * Three-step fallback: an exact match in the map for the requested locale, then the
         * default name, then the raw language code. For ro_MD, asking in ro_MD gives Romanian's
         * own name for itself, and asking in any other locale gives "Romanian".
         */
        public String getDisplayLanguage(Locale def) {
            String retval = null;
            if (mDisplayLanguage != null ) {
                retval  = mDisplayLanguage.get(def);
            }
            if (retval == null) {
                if ( displayLanguage != null) {
                    retval = displayLanguage;
                }
                else {
                    retval = locale.getLanguage();
                }
            }
            return retval;
        }

        /**
         * Works the same way as getDisplayLanguage. Because the defaults in defdisplay are "" and
         * never null, a country with no map entry comes back as "" and not as the locale's country
         * code.
         */
        public String getDisplayCountry(Locale def) {
            String retval = null;
            if (mDisplayCountry != null ) {
                 retval = mDisplayCountry.get(def);
            }
            if (retval == null) {
                if ( displayCountry != null) {
                    retval = displayCountry;
                }
                else {
                    retval = locale.getCountry();
                }
            }
            return retval;
        }

        /**
         * No display row supplies a variant, so the variant maps stay null and the result is the
         * default, "" for every entry built in initLocaleData.
         */
        public String getDisplayVariant(Locale def) {
            String retval = null;
            if (mDisplayVariant != null ) {
                 retval = mDisplayVariant.get(def);
            }
            if (retval == null) {
                if ( displayVariant != null) {
                    retval = displayVariant;
                }
                else {
                    retval = locale.getVariant();
                }
            }
            return retval;
        }
    }

    /**
     * Replaces the JVM's display names with those from LocaleData; with a null data field each
     * getter falls back to the superclass.
     */
    private static class FixLocaleItem extends LocaleItem {
        LocaleData  data;

        FixLocaleItem(Locale l, boolean supported, Locale current, LocaleData data ) {
            super(l, supported, current);
            this.data = data;
            // The superclass constructor runs before data is assigned, so any call from it to
            // these overrides sees a null data field. That is why the getters check for null and
            // why init is run again here once data is set.
            this.init(current);
        }

        @Override
        protected String  getDisplayLanguage(Locale inLocale) {
            String retval;
            if (data == null) {
                retval = super.getDisplayLanguage(inLocale);
            }
            else {
                retval = data.getDisplayLanguage(inLocale);
            }
            return retval;
        }

        @Override
        protected String  getDisplayCountry(Locale inLocale) {
            String retval;
            if (data == null) {
                retval = super.getDisplayCountry(inLocale);
            }
            else {
                retval = data.getDisplayCountry(inLocale);
            }
            return retval;
        }

        @Override
        protected String  getDisplayVariant(Locale inLocale) {
            String retval;
            if (data == null) {
                retval = super.getDisplayVariant(inLocale);
            }
            else {
                retval = data.getDisplayVariant(inLocale);
            }
            return retval;
        }
    }

}
