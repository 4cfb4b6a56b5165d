/*
 * Checks that CapsLockHelper tells its listener about Caps Lock only when the state differs from
 * the last one it saw, toggling the real key with a Robot.
 */
package so.swing;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class CapsLockHelperTest {

	@Test
	void listenerToldOnceForEachRealChange() throws Exception {
		boolean initial = Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_CAPS_LOCK);
		List<Boolean> changes = new ArrayList<>();
		CapsLockHelper helper = new CapsLockHelper((h, caps) -> changes.add(caps));
		KeyEvent typed = new KeyEvent(new JTextField(), KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'a');

		// With Caps Lock unchanged since construction, a check reports nothing.
		helper.check(typed);
		assertEquals(List.of(), changes);

		Robot robot = new Robot();
		for (int i = 0; i < 2; i++) {
			robot.keyPress(KeyEvent.VK_CAPS_LOCK);
			robot.keyRelease(KeyEvent.VK_CAPS_LOCK);
			robot.waitForIdle();
			Thread.sleep(200);
			helper.check(typed);
			// The second check on the same state must not report again.
			helper.check(typed);
		}
		// Two toggles give the flipped state, then the original, one report each.
		assertEquals(List.of(!initial, initial), changes);
	}
}
