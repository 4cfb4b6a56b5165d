package so.swing;

import com.sun.java.swing.plaf.motif.MotifButtonUI;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.plaf.ButtonUI;
import javax.swing.plaf.basic.BasicButtonUI;

import so.i18n.IntlObj;

/**
 * Borderless, always transparent image button. Icons are found by name as PREFIX + name + state
 * suffix + SUFFIX, so "Save" normal is "img/Btn_Save_Normal.gif". The button listens to itself
 * when no listener is given.
 */
public class KButton extends JButton
    implements ActionListener {
	private static final long serialVersionUID = 8059172386143019305L;
	// Button Icon Filenames
	public static final String ADD				= "Add";
	public static final String ARCHIVE				= "Archive";
	public static final String BACK				= "Back";
	public static final String CANCEL			= "Cancel";
	public static final String DELETE			= "Delete";
	public static final String EDIT				= "Edit";
	public static final String DOWNLOAD			= "Download";
	public static final String FORWARD			= "Forward";
	public static final String FORWARDALT		= "ForwardAlt";
	public static final String HELP				= "Help";
	public static final String HOME				= "Home";
	public static final String KEY				= "Key";
	public static final String NEW				= "New";
	public static final String NO				= "No";
	public static final String OK				= "OK";
	public static final String OK_BROWN			= "OK_Brown";
	public static final String OK_GREEN			= "OK_Green";
	public static final String OK_ORANGE		= "OK_Orange";
	public static final String OK_PURPLE		= "OK_Purple";
	public static final String OK_RED			= "OK_Red";
	public static final String OK_YELLOW		= "OK_Yellow";
	public static final String OPEN				= "Open";
	public static final String PAUSE			= "Pause";
	public static final String PLAY				= "Play";
	public static final String PRINT			= "Print";
	public static final String PRINTALT			= "PrintAlt";
	public static final String REFRESH			= "Refresh";
	public static final String REMOVE			= "Remove";
	public static final String SAVE				= "Save";
	public static final String SEARCH			= "Search";
	public static final String SEND				= "Send";
	public static final String STOP				= "Stop";
	public static final String STOP_PROCESS		= "Stop_Process";
	public static final String VIEW				= "View";
	public static final String VIEWALT			= "ViewAlt";
	public static final String LOCK				= "Lock";
	public static final String UNLOCK			= "Unlock";
	public static final String UPLOAD			= "Upload";
	public static final String UP_DOWN			= "Up-Down";
	public static final String YES				= "Yes";
	public static final String COLOR			= "Color";
	public static final String ZOOM_IN			= "ZoomIn";
	public static final String ZOOM_OUT			= "ZoomOut";
	public static final String CLEAR			= "Clear";
	public static final String SIGNATURE		= "Signature";

	// Suffixes to check for
	public static final String NORMAL			= "_Normal";
	public static final String PRESSED			= "_Pressed";
	public static final String ROLLOVER			= "_Rollover";
	public static final String DISABLED			= "_Disabled";

	// Common prefix and file extension
	public static final String PREFIX = "img/Btn_";
	public static final String SUFFIX = ".gif";

	/**
	 * The type is a bit mask, and 3 sets both flags. ROLLOVER_TYPE loads the state icons and sets
	 * the size. TOOLBAR_TYPE scales the normal icon to Utilities.ICON_SIZE_BUTTON.
	 */
	private static final byte ROLLOVER_TYPE = 1;
	private static final byte TOOLBAR_TYPE = 2;

	public KButton(String name, ActionListener actionListener) {
		// The short constructors use ROLLOVER_TYPE and reuse the name as tooltip key and, unless
		// given, as action command.
		this(name, name, 0, 0, ROLLOVER_TYPE, actionListener, name);
	}

	public KButton(String name, String tipText, ActionListener actionListener) {
		this(name, tipText, 0, 0, ROLLOVER_TYPE, actionListener, name);
	}

	public KButton(String name, int x, int y, ActionListener actionListener) {
		this(name, name, x, y, ROLLOVER_TYPE, actionListener, name);
	}

	public KButton(String name, int x, int y) {
		this(name, name, x, y, ROLLOVER_TYPE, null, name);
	}

	public KButton(String name) {
		this(name, name, 0, 0, ROLLOVER_TYPE, null, name);
	}

	public KButton() {
		this(OK);
	}

	public KButton(String name, String tipText) {
		this(name, tipText, 0, 0, ROLLOVER_TYPE, null, name);
	}

	public KButton(String name, String tipText, String action) {
		this(name, tipText, 0, 0, ROLLOVER_TYPE, null, action);
	}

	public KButton(String name, String tipText,
	               ActionListener actionListener, String action) {
		this(name, tipText, 0, 0, ROLLOVER_TYPE, actionListener, action);
	}

	public KButton(String name, String tipText, int x, int y) {
		this(name, tipText, x, y, ROLLOVER_TYPE, null, name);
	}

	public KButton(String name, String tipText, int x, int y,
	               ActionListener actionListener) {
		this(name, tipText, x, y, ROLLOVER_TYPE, actionListener, name);
	}

	public KButton(String name, String tipText, int x, int y, byte type,
	               ActionListener actionListener) {
		this(name, tipText, x, y, type, actionListener, name);
	}

	public KButton(String name, String tipText, int x, int y, byte type,
	               ActionListener actionListener, String action) {
		// Get base Button icon
		ImageIcon icon = IconResourcer.getIcon(PREFIX + name + NORMAL + SUFFIX);

		// Only the normal icon is scaled here. The state icons keep their file size.
		if ((type & TOOLBAR_TYPE) == TOOLBAR_TYPE && icon != null) {
			icon = new ImageIcon(icon.getImage().getScaledInstance(Utilities.ICON_SIZE_BUTTON, Utilities.ICON_SIZE_BUTTON, Image.SCALE_DEFAULT));
		}

		setIcon(icon);

		if ((type & ROLLOVER_TYPE) == ROLLOVER_TYPE) {
			// Set Status Icons
			setPressedIcon(IconResourcer.getIcon(PREFIX + name + PRESSED + SUFFIX));
			setRolloverIcon(IconResourcer.getIcon(PREFIX + name + ROLLOVER + SUFFIX));
			setDisabledIcon(IconResourcer.getIcon(PREFIX + name + DISABLED + SUFFIX));
			setRolloverEnabled(true);

			// Set size so we can reply on layout to size instead
			// of image and text when checking button
			if (icon != null) {
				setPreferredSize(new Dimension(icon.getIconWidth() + 2, icon.getIconHeight() + 2));
			}
			setBounds(x, y, getPreferredSize().width, getPreferredSize().height);
		}

		// tipText is a message key in the "Desktop" bundle, not display text.
		setToolTipText(lng(tipText));
		// Rollover is enabled whatever the type is.
		setRolloverEnabled(true);
		setBorderPainted(false);
		setOpaque(false); // Allows button to float directly on parent background

		// This tells the registered Listener which action to perform
		setActionCommand(action);

		// Enable buttons by default
		setEnabled(true);

		// Register Listener, falling back to this button
		if (actionListener == null) {
			// With itself as listener, clicks reach the empty actionPerformed() hook, which
			// subclasses override.
			actionListener = this;
		}
		addActionListener(actionListener);
	}

	/**
	 * Only sets the "Icon" property IF it isn't already this button
	 */
	public void setIcon(String name) {
		// Get base Button icon
		Icon icn = getIcon();
		// The comparison uses endsWith, so a description holding a longer location that ends in
		// this path still counts. A match skips reloading all four icons.
		if (icn instanceof ImageIcon) {
			ImageIcon i = (ImageIcon)icn;
			if (i.getDescription() != null &&
			        i.getDescription().endsWith(PREFIX + name + NORMAL + SUFFIX)) {
				return;
			}
		}
		ImageIcon icon = IconResourcer.getIcon(PREFIX + name + NORMAL + SUFFIX);
		if (icon != null) {
			// All four states are scaled to Utilities.ICON_SIZE_BUTTON square. A state whose file is
			// missing keeps its previous icon.
			icon = new ImageIcon(icon.getImage().getScaledInstance(Utilities.ICON_SIZE_BUTTON, Utilities.ICON_SIZE_BUTTON, Image.SCALE_DEFAULT));
			setIcon(icon);
		}
		// Set Status Icons
		icon = IconResourcer.getIcon(PREFIX + name + PRESSED + SUFFIX);
		if (icon != null) {
			icon = new ImageIcon(icon.getImage().getScaledInstance(Utilities.ICON_SIZE_BUTTON, Utilities.ICON_SIZE_BUTTON, Image.SCALE_DEFAULT));
			setPressedIcon(icon);
		}
		icon = IconResourcer.getIcon(PREFIX + name + ROLLOVER + SUFFIX);
		if (icon != null) {
			icon = new ImageIcon(icon.getImage().getScaledInstance(Utilities.ICON_SIZE_BUTTON, Utilities.ICON_SIZE_BUTTON, Image.SCALE_DEFAULT));
			setRolloverIcon(icon);
		}
		icon = IconResourcer.getIcon(PREFIX + name + DISABLED + SUFFIX);
		if (icon != null) {
			icon = new ImageIcon(icon.getImage().getScaledInstance(Utilities.ICON_SIZE_BUTTON, Utilities.ICON_SIZE_BUTTON, Image.SCALE_DEFAULT));
			setDisabledIcon(icon);
		}
	}

	/**
	 * Each icon setter given an icon resets the preferred size to that icon plus 2 pixels, so the
	 * last such setter called decides the size. A null icon leaves the size as it is.
	 */
	public void setIcon(Icon icon) {
		super.setIcon(icon);
		// Set size so we can reply on layout to size instead
		// of image and text when checking button
		if (icon != null) {
			setPreferredSize(new Dimension(icon.getIconWidth() + 2, icon.getIconHeight() + 2));
		}
	}

	public void setDisabledIcon(Icon icon) {
		super.setDisabledIcon(icon);
		// Set size so we can reply on layout to size instead
		// of image and text when checking button
		if (icon != null) {
			setPreferredSize(new Dimension(icon.getIconWidth() + 2, icon.getIconHeight() + 2));
		}
	}

	public void setPressedIcon(Icon icon) {
		super.setPressedIcon(icon);
		// Set size so we can reply on layout to size instead
		// of image and text when checking button
		if (icon != null) {
			setPreferredSize(new Dimension(icon.getIconWidth() + 2, icon.getIconHeight() + 2));
		}
	}

	public void setRolloverIcon(Icon icon) {
		super.setRolloverIcon(icon);
		// Set size so we can reply on layout to size instead
		// of image and text when checking button
		if (icon != null) {
			setPreferredSize(new Dimension(icon.getIconWidth() + 2, icon.getIconHeight() + 2));
		}
	}

	// If no ActionListener provided, just call the actionPerformed in this class,
	// which is already called
	public void actionPerformed(ActionEvent event) {
		actionPerformed();
	}

	// If no Listener passed in, then this version of the code is just ignored
	public void actionPerformed() {}

	public String lng(String s) {
		return IntlObj.createMessage("Desktop",s);
	}

	public void setNewLanguage() {}

	/**
	 * Ensures the button always stays transparent
	 */
	public void setOpaque(boolean opaque) {
		// The caller's value is passed on first and then overridden, so the button ends up
		// non-opaque whatever is requested.
		super.setOpaque(opaque);
		super.setOpaque(false);
	}


	private transient boolean settingUI = false;

	/**
	 * Captures new Motif button UIs and replaces them with basic button UIs instead.
	 */
	@Override
	public void setUI(ButtonUI ui) {
		// The flag is cleared in finally, so it cannot stay set if installing the UI throws.
		settingUI = true;
		try {
			// Only the Motif UI is swapped for the basic one. Every other UI is installed
			// unchanged.
			if (ui instanceof MotifButtonUI) {
				ui = new BasicButtonUI();
			}
			super.setUI(ui);
		} finally {
			settingUI = false;
		}
	}

	/**
	 * These helpers return unscaled icons from the same path pattern the constructors use.
	 */
	public static ImageIcon getNormalIcon(String name) {
		return IconResourcer.getIcon(PREFIX + name + NORMAL + SUFFIX);
	}

	public static ImageIcon getPressedIcon(String name) {
		return IconResourcer.getIcon(PREFIX + name + PRESSED + SUFFIX);
	}

	public static ImageIcon getRolloverIcon(String name) {
		return IconResourcer.getIcon(PREFIX + name + ROLLOVER + SUFFIX);
	}

	public static ImageIcon getDisableIcon(String name) {
		return IconResourcer.getIcon(PREFIX + name + DISABLED + SUFFIX);
	}
}
