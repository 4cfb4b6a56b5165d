package so.swing;

import java.awt.EventQueue;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JTextField;
import javax.swing.plaf.ComboBoxUI;
import javax.swing.plaf.ComponentUI;

public class SuggestionComboBox extends KComboBox {
    private List<String> elements;
    private boolean isSensitive;
    private DefaultComboBoxModel model;
    private String escapePrefix;

    /**
     * Constructor to userInterface object.
     *
     * @param values complete list of possible selected values
     * @param caseSensitive is set case sensitive search or not
     * @param searchEscapePrefix is prefix, which is used for escape values,
     *                   whitch has same prefix as this parameter has.
     */
    public SuggestionComboBox(List<String> values, boolean caseSensitive, String searchEscapePrefix) {
        isSensitive = caseSensitive;
        escapePrefix = searchEscapePrefix;
        model = new DefaultComboBoxModel();
        this.setModel(model);
        this.setEditable(true);
        // Stored without copying, so later changes to the caller's list affect the suggestions.
        elements = values;

        ((JTextField)getEditor().getEditorComponent()).setText("");
    }

    /**
     * Registers the suggestion key listener on the editor component.
     */
    @Override
    public void updateUI() {
        super.updateUI();

        // Runs on every UI update and attaches the listener to the editor component that is
        // current at that time.
        this.getEditor().getEditorComponent().addKeyListener(new TextFieldKeyAdapter());
    }

    @Override
    public boolean isSwitchSupport() {
        return false;
    }

    @Override
    protected ComboBoxUI inferLookAndFeelUI() {
        return inferLookAndFeelUI("SuggestionComboBoxUI");
    }

    /**
     * Replaces only the part of the editor text after the last comma
     * with the selected value, so that several values can be entered.
     */
    @Override
    public void setSelectedIndex(int anIndex) {
        // An index of -1 is ignored, so the text and the selection stay as they are.
        if (anIndex != -1) {

            String val = (String)this.getModel().getElementAt(anIndex);
            String fullVal = ((JTextField)getEditor().getEditorComponent()).getText();

           if (fullVal == null || fullVal.trim().isEmpty() ) {
                fullVal = val;
           }
           else {
                // Only the part after the last comma is replaced. "apple, ba" with "banana"
                // selected becomes "apple,banana", and the space after the comma is dropped.
                int pos = fullVal.lastIndexOf(",");
                if (pos != -1) {
                    fullVal = fullVal.substring(0, pos +1);
                    fullVal += val;
                }
                else {
                    fullVal = val;
                }
            }

            // setText comes last, so the combined text is what remains in the editor after the
            // selection change.
            super.setSelectedIndex(anIndex);
            ((JTextField)getEditor().getEditorComponent()).setText(fullVal);
        }
    }


    /**
     * @param ui is intance of SuggestionComboBoxUI type.
     *
     */
    public void setComboUI(ComponentUI ui) {
        super.setUI(ui);
    }

    /**
     * Initialization of list with possible selected values.
     *
     * @param list is complete list of possible selected values
     * @param text is input text from text field.
     *
     * @return if received values are added to SuggededModel
     */
    private boolean initSuggestedModel(List<String> list, String text){
        // Only the text after the last comma, trimmed, is matched. "apple, " leaves an empty
        // prefix and therefore no matches.
        if (text.contains(",")) {
            text = text.substring(text.lastIndexOf(",") + 1).trim();
        }

        boolean inited = false;

        if (!text.isEmpty()) {
            for(String s : list){

                if (startsWithSensitive(s, text)){
                    // The model is cleared on the first match. With no match it is cleared
                    // below, so no old suggestion or selection stays, and false is returned.
                    if (!inited) {
                        model.removeAllElements();
                        inited = true;
                    }
                    model.addElement(s);
                }
            }
        }
        if (!inited) {
            model.removeAllElements();
        }

        // The popup is always closed here. The caller reopens it only when true is returned.
        hidePopup();
        return inited;
    }

    /**
     * Test if string startWith other.
     * @param element is string to start with
     * @param text is prefix
     *
     * @return true - if string startWith prefix
     *         false - other way
     */
    private boolean startsWithSensitive(String element, String text) {

        // escapePrefix must not be null, because startsWith(null) throws. The whole prefix is
        // removed. With "#", "#abc" matches "a", and typing just "#" compares against the
        // unstripped element.
        boolean match = false;
        // if element have escape ...
        if (element.startsWith(escapePrefix) && !text.equals(escapePrefix)) {
            element = element.substring(escapePrefix.length());
        }

        if (isSensitive && element.startsWith(text)) {
            match = true;
        }
        else if (!isSensitive && (element.toLowerCase()).startsWith(text.toLowerCase())) {
            match = true;
        }
        return match;
    }

    /**
     * KeyAdapter for Combo Box.
     */
    private class TextFieldKeyAdapter extends KeyAdapter {

        /**
         * Set by keyPressed and by the deferred task. The next deferred run closes the popup and
         * clears the flag.
         */
        private boolean hidePopup = false;

        @Override
        public void keyTyped(KeyEvent e){

            // Deferred because key listeners run before the text field inserts the typed
            // character. Reading the text later sees the updated content.
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    String text = ((JTextField)getEditor().getEditorComponent()).getText();

                    if (text.length() == 0) {
                        model.removeAllElements();
                        hidePopup = true;
                    }
                    else {
                        if (initSuggestedModel(elements, text)) {
                            ((JTextField) getEditor().getEditorComponent()).setText(text);
                            showPopup();
                        }
                        else {
                            // Clearing the old suggestions also cleared the editor, so the typed
                            // text is put back.
                            if (!text.equals(((JTextField) getEditor().getEditorComponent()).getText())) {
                                ((JTextField) getEditor().getEditorComponent()).setText(text);
                            }
                            hidePopup = true;
                        }
                    }
                    if (hidePopup) {
                        hidePopup();
                        hidePopup = false;
                    }
                }
            });
        }
        @Override
        public void keyPressed(KeyEvent e){

            int code = e.getKeyCode();

            if (code == KeyEvent.VK_RIGHT ||  code == KeyEvent.VK_ENTER) {

                // Re-applies the current selection so that it is merged after the last comma. With
                // no selection (-1), nothing changes.
                setSelectedIndex(getSelectedIndex());
                hidePopup = true;
            }
            else if (code == KeyEvent.VK_ESCAPE){
                hidePopup = true;
            }
            else if (code == KeyEvent.VK_DOWN && !isPopupVisible()) {
                // Consumed so that the combo box's own key binding does not change the selection
                // while the popup is hidden.
                e.consume();
            }
        }
    }
}
