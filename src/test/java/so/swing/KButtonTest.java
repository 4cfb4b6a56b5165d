/*
 * Checks KButton on the event dispatch thread: the four state icons loaded by name, the translated
 * tooltip, the action event or no-argument hook on a click, when setIcon swaps the icon set, and
 * that a Motif UI is refused.
 */
package so.swing;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicButtonUI;

import org.junit.jupiter.api.Test;

import com.sun.java.swing.plaf.motif.MotifButtonUI;

import so.i18n.Translator;

class KButtonTest {

	/**
	 * An ImageIcon made from a URL has that location as its description, so this shows which file
	 * backs each state.
	 */
	private static String description(Icon icon) {
		return ((ImageIcon) icon).getDescription();
	}

	@Test
	void iconsByNameClicksAndTooltip() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			List<ActionEvent> events = new ArrayList<>();
			KButton button = new KButton(KButton.SAVE, events::add);
			assertTrue(description(button.getIcon()).endsWith("img/Btn_Save_Normal.gif"));
			assertTrue(description(button.getPressedIcon()).endsWith("img/Btn_Save_Pressed.gif"));
			assertTrue(description(button.getRolloverIcon()).endsWith("img/Btn_Save_Rollover.gif"));
			assertTrue(description(button.getDisabledIcon()).endsWith("img/Btn_Save_Disabled.gif"));
			assertEquals("Save", button.getToolTipText());
			button.setOpaque(true);
			// The button stays transparent even when asked to be opaque.
			assertFalse(button.isOpaque());

			button.doClick();
			assertEquals(1, events.size());
			// One click gives exactly one event, with "Save" as its command.
			assertEquals("Save", events.get(0).getActionCommand());

			Locale old = Translator.getTranslator().getCurrentLocale();
			Translator.getTranslator().setCurrentLocale(Locale.GERMAN);
			try {
				// A button built after the change takes the German tooltip.
				assertEquals("Speichern", new KButton(KButton.SAVE).getToolTipText());
			} finally {
				Translator.getTranslator().setCurrentLocale(old);
			}
		});
	}

	@Test
	void withoutListenerTheHookIsCalled() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			int[] calls = { 0 };
			// Built without a listener, the button calls its own no-argument actionPerformed on a
			// click, which this subclass counts.
			KButton button = new KButton(KButton.OK) {
				public void actionPerformed() {
					calls[0]++;
				}
			};
			button.doClick();
			assertEquals(1, calls[0]);
		});
	}

	@Test
	void setIconSwapsTheSetOnlyForAnotherName() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			KButton button = new KButton(KButton.SAVE);
			Icon normal = button.getIcon();
			button.setIcon(KButton.SAVE);
			// Setting the name the button already shows keeps the same icon objects.
			assertSame(normal, button.getIcon());

			Icon pressed = button.getPressedIcon();
			button.setIcon(KButton.OPEN);
			assertNotSame(normal, button.getIcon());
			assertNotSame(pressed, button.getPressedIcon());
			// A new name replaces both the normal and the pressed icons, and the normal one is
			// Utilities.ICON_SIZE_BUTTON wide.
			assertEquals(Utilities.ICON_SIZE_BUTTON, button.getIcon().getIconWidth());

			Icon open = button.getIcon();
			button.setIcon("NoSuchImage");
			// An unknown name leaves the current icons in place.
			assertSame(open, button.getIcon());

			// a name without icon files, or a state icon cleared, leaves the button without that icon
			assertNull(new KButton("NoSuchImage").getIcon());
			button.setPressedIcon(null);
			assertNull(button.getPressedIcon());
		});
	}

	@Test
	void motifUIIsReplacedByBasic() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			KButton button = new KButton();
			button.setUI((MotifButtonUI) MotifButtonUI.createUI(button));
			// Setting a Motif button UI leaves a plain BasicButtonUI installed instead.
			assertEquals(BasicButtonUI.class, button.getUI().getClass());
		});
	}
}
