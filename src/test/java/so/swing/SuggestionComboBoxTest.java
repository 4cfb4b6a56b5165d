package so.swing;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.nimbus.NimbusLookAndFeel;

import org.junit.jupiter.api.Test;

import com.sun.java.swing.plaf.motif.MotifLookAndFeel;

import so.swing.plaf.windows.WindowsSuggestionComboBoxUI;

/**
 * Drives SuggestionComboBox through its text editor on the event dispatch thread. Typing filters
 * four values by the text after the last comma, Enter writes the first suggestion in that place,
 * and no match or an empty field leaves nothing to write. Each look and feel gets its own UI
 * class, with the arrow button at zero width and the editor filling the box.
 */
class SuggestionComboBoxTest {
    /**
     * Mixed case and a leading "#" let the boxes show case handling and the skipped prefix: with
     * false, "BA" matches "Banana" and "banjo"; with true, "ba" matches only "banjo".
     */
    private static final List<String> VALUES = List.of("apple", "Banana", "banjo", "#cherry");

    /** Types the last character of text after the rest, and lets the deferred suggestion run. */
    private static void type(SuggestionComboBox box, String text) throws Exception {
        JTextField tf = (JTextField) box.getEditor().getEditorComponent();
        SwingUtilities.invokeAndWait(() -> {
            // All but the last character go in directly, so only the last one arrives as a typed
            // key event for the box to react to.
            tf.setText(text.substring(0, text.length() - 1));
            tf.dispatchEvent(new KeyEvent(tf, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED,
                    text.charAt(text.length() - 1)));
        });
        // An empty task returns only after everything queued before it has run, as the event queue
        // runs in order.
        SwingUtilities.invokeAndWait(() -> { });
    }

    /** Presses Enter in the editor, and lets the deferred suggestion run. */
    private static void enter(SuggestionComboBox box) throws Exception {
        JTextField tf = (JTextField) box.getEditor().getEditorComponent();
        SwingUtilities.invokeAndWait(() -> {
            // Both the press and the typed Enter are sent, as a real key stroke would produce
            // them.
            tf.dispatchEvent(new KeyEvent(tf, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
            tf.dispatchEvent(new KeyEvent(tf, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '\n'));
        });
        SwingUtilities.invokeAndWait(() -> { });
    }

    /**
     * Returns the model items in order, which are the suggestions currently offered.
     */
    private static List<Object> items(SuggestionComboBox box) {
        List<Object> l = new ArrayList<>();
        for (int i = 0; i < box.getItemCount(); i++) {
            l.add(box.getItemAt(i));
        }
        return l;
    }

    @Test
    void suggestsAfterLastCommaAndEnterPutsChoiceThere() throws Exception {
        LookAndFeel old = UIManager.getLookAndFeel();
        // The look is set before the boxes are built, as a new component takes its UI from the
        // look current at that time.
        UIManager.setLookAndFeel(new MetalLookAndFeel());
        JFrame frame = new JFrame();
        try {
            SuggestionComboBox[] boxes = new SuggestionComboBox[2];
            SwingUtilities.invokeAndWait(() -> {
                boxes[0] = new SuggestionComboBox(VALUES, false, "#");
                boxes[1] = new SuggestionComboBox(VALUES, true, "#");
                frame.add(boxes[0], "North");
                frame.add(boxes[1], "South");
                frame.pack();
                // The frame is shown because a combo box popup can only become visible on a
                // showing component.
                frame.setVisible(true);
            });
            SuggestionComboBox box = boxes[0];
            JTextField tf = (JTextField) box.getEditor().getEditorComponent();
            type(box, "apple, BA");
            assertEquals(List.of("Banana", "banjo"), items(box));
            assertTrue(box.isPopupVisible());
            // Suggesting leaves the typed text untouched.
            assertEquals("apple, BA", tf.getText());
            enter(box);
            // Enter replaces the text after the last comma with the first suggestion, "Banana",
            // dropping the space, and closes the popup.
            assertEquals("apple,Banana", tf.getText());
            assertFalse(box.isPopupVisible());

            box = boxes[1];
            type(box, "x, ba");
            assertEquals(List.of("banjo"), items(box));
            // The "#" of "#cherry" is skipped when matching, but the whole value is offered.
            type(box, "ch");
            assertEquals(List.of("#cherry"), items(box));
            assertTrue(box.isPopupVisible());
            // Nothing matches "z", so the popup closes.
            type(box, "x, z");
            assertFalse(box.isPopupVisible());
            // no match, or a cleared field, leaves no earlier suggestion for Enter to put in
            enter(box);
            assertEquals("x, z", ((JTextField) box.getEditor().getEditorComponent()).getText());
            type(box, "ch");
            // The field is emptied and a backspace typed, so there is no text to match.
            type(box, "\b");
            enter(box);
            assertEquals("", ((JTextField) box.getEditor().getEditorComponent()).getText());
        } finally {
            SwingUtilities.invokeAndWait(frame::dispose);
            UIManager.setLookAndFeel(old);
        }
    }

    @Test
    void eachLookGetsItsUiWithTheArrowButtonAtZeroSize() throws Exception {
        LookAndFeel old = UIManager.getLookAndFeel();
        try {
            for (LookAndFeel laf : new LookAndFeel[] {new MetalLookAndFeel(), new MotifLookAndFeel(),
                    new NimbusLookAndFeel(), null /* the Windows UI, set directly */}) {
                if (laf != null) {
                    UIManager.setLookAndFeel(laf);
                }
                SwingUtilities.invokeAndWait(() -> {
                    SuggestionComboBox box = new SuggestionComboBox(VALUES, false, "#");
                    if (laf == null) {
                        // The look stays Nimbus from the previous pass, so only the combo UI is
                        // swapped to the Windows one.
                        box.setComboUI(WindowsSuggestionComboBoxUI.createUI(box));
                    }
                    String id = laf == null ? "Windows" : laf.getID();
                    String ui = box.getUI().getClass().getName();
                    // Nimbus has no UI of its own and gets the basic one; the others follow the
                    // pattern, e.g. Motif gives so.swing.plaf.motif.MotifSuggestionComboBoxUI.
                    assertEquals(id.equals("Nimbus") ? "so.swing.plaf.basic.BasicSuggestionComboBoxUI"
                            : "so.swing.plaf." + id.toLowerCase() + "." + id + "SuggestionComboBoxUI", ui);
                    box.setSize(200, 30);
                    // Layout is run by hand so sizes can be read without showing a frame.
                    box.doLayout();
                    Insets in = box.getInsets();
                    for (Component c : box.getComponents()) {
                        if (c instanceof JButton) {
                            assertEquals(0, c.getWidth(), ui);
                        }
                    }
                    // The editor takes the width inside the insets, less at most one pixel: with
                    // insets of 2 on each side, 200 - 2 - 2 - 1 = 195 or more.
                    assertTrue(box.getEditor().getEditorComponent().getWidth() >= 200 - in.left - in.right - 1, ui);
                });
            }
        } finally {
            UIManager.setLookAndFeel(old);
        }
    }
}
