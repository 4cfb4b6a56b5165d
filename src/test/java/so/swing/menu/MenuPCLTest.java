/*
 * Tests that MenuPCL, registered as a property change listener on a menu item, copies the item's
 * property changes into the Action given by setAction. By default text goes to NAME, toolTipText
 * to SHORT_DESCRIPTION, mnemonic to MNEMONIC_KEY, and enabled to the action's enabled state. A
 * property without a mapping, such as name, is not copied, and a mapping with a null value
 * switches its property off.
 */
package so.swing.menu;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.ActionEvent;
import java.util.Collections;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.Test;

class MenuPCLTest {

	private static Action action() {
		return new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
			}
		};
	}

	@Test
	void beanChangesReachTheActionUnderActionKeys() {
		Action action = action();
		MenuPCL pcl = new MenuPCL();
		pcl.setAction(action);
		JMenuItem item = new JMenuItem();
		item.addPropertyChangeListener(pcl);

		item.setText("Open");
		item.setToolTipText("Opens a file");
		item.setMnemonic('O');
		item.setEnabled(false);
		item.setName("ignored");

		assertEquals("Open", action.getValue(Action.NAME));
		assertEquals("Opens a file", action.getValue(Action.SHORT_DESCRIPTION));
		// The char mnemonic is stored as its int key code.
		assertEquals((int) 'O', action.getValue(Action.MNEMONIC_KEY));
		assertFalse(action.isEnabled());
		// No mapping exists for name, so nothing is written under "name".
		assertNull(action.getValue("name"));
	}

	@Test
	void explicitNullMappingSuppressesTheDefault() {
		Action action = action();
		// Mapping text to null keeps it from reaching NAME, while the other defaults still apply.
		MenuPCL pcl = new MenuPCL(Collections.singletonMap("text", null));
		pcl.setAction(action);
		JMenuItem item = new JMenuItem();
		item.addPropertyChangeListener(pcl);

		item.setText("Open");
		item.setToolTipText("Opens a file");

		assertNull(action.getValue(Action.NAME));
		assertEquals("Opens a file", action.getValue(Action.SHORT_DESCRIPTION));
	}
}
