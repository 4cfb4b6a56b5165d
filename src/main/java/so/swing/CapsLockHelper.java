/*
 * Tracks whether Caps Lock is on and tells the listener only when that state changes. The static
 * block decides once whether the toolkit can report the lock state. If it can, each check queries
 * the toolkit. Otherwise check infers the state from a typed letter's case against Shift, or flips
 * it on a Caps Lock key event.
 */
package so.swing;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;

public final class CapsLockHelper {
	
	private static final boolean javaSupport;
	
	static {
		boolean value = true;
		try {
			Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_CAPS_LOCK);
		} catch(Throwable t) {
			value = false;
		}
		javaSupport = value;
	}
	
	private final CapsLockListener listener;
	
	private boolean capsOn;
	
	public CapsLockHelper(CapsLockListener listener) {
		this.listener = listener;
		this.capsOn = checkCapsLockOn();
	}
	
	private boolean checkCapsLockOn() {
		if(!javaSupport) {
			return false;
		}
		try {
			return Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_CAPS_LOCK);
		} catch(Throwable t) {
			return false; // возможно недоступен остальным
		}
	}
	
	private Boolean checkImpl(KeyEvent e) {
		if(javaSupport) {
			return checkCapsLockOn();
		}
		if(e == null) {
			return null;
		}
		char c = e.getKeyChar();
		if(c == KeyEvent.CHAR_UNDEFINED) {
			return null;
		}
		if(!Character.isLetter(c)) {
			return null;
		}
		// Without toolkit support, infer the state from the letter case versus the shift key
		boolean upper = Character.isUpperCase(c);
		// For example, 'A' without Shift gives true, and 'A' with Shift gives false.
		return Boolean.valueOf((upper != e.isShiftDown()));
	}
	
	public void check(KeyEvent e) {
		Boolean val = checkImpl(e);
		boolean isCapsOn;
		synchronized(this) {
			if(val == null) {
				if(e == null || e.getKeyCode() != KeyEvent.VK_CAPS_LOCK) {
					return;
				}
				// When no letter is available, only a Caps Lock key press flips the stored state.
				isCapsOn = !capsOn;
			} else {
				isCapsOn = val.booleanValue();
			}
			if(isCapsOn == capsOn) {
				return;
			}
			capsOn = isCapsOn;
		}
		// The listener is called outside the lock, after the new state is stored.
		listener.change(this, isCapsOn);
	}
	
	public interface CapsLockListener {
		
		void change(CapsLockHelper helper, boolean caps);
	}
	
}
