/*
 * Tests the title bar of a collapsible task pane, which holds chevron, add and remove controls and
 * a checkbox. The tests send mouse releases and tooltip queries at fixed x positions on one title
 * row, and paint the pane into an image. A release on a control calls that control's listener and
 * leaves the pane expanded, while a release elsewhere on the title toggles collapse. In
 * right-to-left orientation the controls are mirrored and respond where they are drawn.
 */
package so.swingx;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.ComponentOrientation;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import so.swingx.plaf.basic.BasicSOTaskPaneUI;

class JXSOTaskPaneTest {

    // A 300 wide pane has a 25 high title whose controls are 15 square, 3 apart, from the right:
    // chevron [275, 290), add [257, 272), remove [239, 254), then the checkbox left of remove.
    private static final int CHEVRON = 282, ADD = 264, REMOVE = 246, CHECKBOX = 230, Y = 11;

    private final List<String> calls = new ArrayList<>();

    private JXSOTaskPane pane() {
        JXSOTaskPane pane = new JXSOTaskPane("Tasks");
        pane.setAddListener(t -> calls.add("add"));
        pane.setRemoveListener(t -> calls.add("remove"));
        pane.setCheckBoxListener(t -> calls.add("checkbox " + t.isCheckBoxSelected()));
        pane.setSize(300, 100);
        return pane;
    }

    private static MouseEvent event(JXSOTaskPane pane, int id, int x) {
        // A single left-button event at height Y, with no modifiers.
        return new MouseEvent(pane, id, 0, 0, x, Y, 1, false, MouseEvent.BUTTON1);
    }

    private static void release(JXSOTaskPane pane, int x) {
        pane.dispatchEvent(event(pane, MouseEvent.MOUSE_RELEASED, x));
    }

    private static String tip(JXSOTaskPane pane, int x) {
        return pane.getToolTipText(event(pane, MouseEvent.MOUSE_MOVED, x));
    }

    @Test
    void titleControlsCallTheirListenersAndTheRestOfTheTitleToggles() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            JXSOTaskPane pane = pane();
            assertInstanceOf(BasicSOTaskPaneUI.class, pane.getUI());
            release(pane, ADD);
            release(pane, REMOVE);
            release(pane, CHECKBOX);
            // The checkbox listener reports false after its click.
            assertEquals(List.of("add", "remove", "checkbox false"), calls);
            assertFalse(pane.isCheckBoxSelected());
            // Releases on controls do not collapse the pane.
            assertFalse(pane.isCollapsed());
            // x 20 is on the title away from the controls, so it toggles collapse.
            release(pane, 20);
            assertTrue(pane.isCollapsed());
        });
    }

    @Test
    void rightToLeftControlsAnswerWhereTheyAreDrawn() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            JXSOTaskPane pane = pane();
            pane.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
            // mirrored: chevron [10, 25), add [28, 43), remove [46, 61), the checkbox drawn one
            // checkbox width plus 3 right of remove
            int checkBoxWidth = new JCheckBox().getPreferredSize().width;
            // 35 falls inside the mirrored add control [28, 43).
            release(pane, 35);
            // 49 is remove's left edge 46 plus 3, so adding 1.5 checkbox widths lands
            // mid-checkbox; with a width of 20, x is 79.
            release(pane, 49 + checkBoxWidth + checkBoxWidth / 2);
            // No release hit remove or the title, so only add and the checkbox report, and the
            // pane stays expanded.
            assertEquals(List.of("add", "checkbox false"), calls);
            assertFalse(pane.isCollapsed());
        });
    }

    @Test
    void tooltipsFollowTheControlUnderTheMouse() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            JXSOTaskPane pane = pane();
            assertEquals("Collapse", tip(pane, CHEVRON));
            assertEquals("Add", tip(pane, ADD));
            assertEquals("Remove", tip(pane, REMOVE));
            pane.setCollapsed(true);
            // The chevron's tooltip follows the collapsed state.
            assertEquals("Expand", tip(pane, CHEVRON));
        });
    }

    @Test
    void addAndRemoveControlsAreDrawn() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            BufferedImage image = new BufferedImage(300, 100, BufferedImage.TYPE_INT_ARGB);
            Graphics g = image.createGraphics();
            pane().paint(g);
            g.dispose();
            // the + crosses at its slot's centre with 3 pixel arms, the - is the bar alone
            int background = image.getRGB(ADD - 2, Y - 2);
            assertNotEquals(background, image.getRGB(ADD, Y - 3));
            assertNotEquals(background, image.getRGB(ADD - 3, Y));
            assertNotEquals(background, image.getRGB(REMOVE - 3, Y));
            assertEquals(background, image.getRGB(REMOVE, Y - 3));
        });
    }
}
