/*
 * Extends the SwingX task pane look with up to three extra title-bar controls beside the expand
 * chevron: an add button, a remove button and a checkbox, each shown only while the pane has the
 * matching listener. Their positions start from the chevron's square and step 3 pixels plus one
 * control width at a time, in the fixed order add, remove, checkbox. The same stepping drives the
 * tooltips, the click and hover tests, the painting and the border's preferred width. A wrapping
 * mouse listener runs the add or remove action or flips the checkbox on a left-button release
 * inside one of them. It also keeps hover flags that the border reads when it paints.
 */
package so.swingx.plaf.basic;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.ComponentUI;

import org.jdesktop.swingx.JXTaskPane;
import org.jdesktop.swingx.plaf.basic.BasicTaskPaneUI;

import so.swingx.JXSOTaskPane;
import so.swingx.plaf.SOTaskPaneUI;

public class BasicSOTaskPaneUI extends BasicTaskPaneUI implements SOTaskPaneUI {

	/**
	 * Hover flags set by the mouse handler. After each enter or move at most one of the three is
	 * true, and all are cleared on exit. While any is set, the rectangle around the title controls
	 * is not painted.
	 */
	protected boolean mouseOverAdd;
	
	protected boolean mouseOverRemove;
	
	protected boolean mouseOverCB;

	/**
	 * Each component gets its own UI instance, which matters because the hover flags and the
	 * shared checkbox are per-instance state.
	 */
	public static ComponentUI createUI(JComponent c) {
		return new BasicSOTaskPaneUI();
	}

	@Override
	public String getToolTip(MouseEvent event) {
		if (!isInBorder(event)) {
			return null;
		}
		JXSOTaskPane sogroup = (JXSOTaskPane) group;
		// bounds is reused and shifted in place, because each compute call steps it past one more
		// control. The checks must therefore run in the order chevron, add, remove, checkbox. A
		// missing listener makes its compute call return false without moving bounds, and && skips
		// the contains test, so the next control is measured from the same spot.
		java.awt.Rectangle bounds = getChevronBounds(sogroup);
		if (bounds.contains(event.getPoint())) {
			return sogroup.getExpandCollapseToolTip();
		}
		
		if (computeAddBounds(sogroup, bounds) && bounds.contains(event.getPoint())) {
			return sogroup.getAddToolTip();
		}
		
		if (computeDelBounds(sogroup, bounds) && bounds.contains(event.getPoint())) {
			return sogroup.getRemoveToolTip();
		}
		
		if (computeCBBounds(sogroup, bounds) && bounds.contains(event.getPoint())) {
			return sogroup.getCheckBoxToolTip();
		}
		
		return null;
	}

	protected Border createPaneBorder() {
		return new SOPaneBorder();
	}

	@Override
	protected MouseInputListener createMouseInputListener() {
		MouseInputListener mil = super.createMouseInputListener();
		return new MouseInputHandlerImpl(mil);
	}

	protected boolean isInAddButton(JXSOTaskPane sogroup, MouseEvent e) {
		if (sogroup.getAddListener() == null) {
			return false;
		}
		// Example with width 200, title height 25 and round height 5: controlWidth is 15, the
		// chevron starts at 175 and the add button spans x 157 to 171. Only x is tested, always
		// measured from the right edge.
		int controlWidth = getTitleHeight(group) - (2 * getRoundHeight());
		int controlX = group.getWidth() - getTitleHeight(group);
		controlX = controlX - 3 - controlWidth;
		return e.getX() >= controlX && e.getX() < controlX + controlWidth;
	}

	protected boolean isInDelButton(JXSOTaskPane sogroup, MouseEvent e) {
		if (sogroup.getRemoveListener() == null) {
			return false;
		}
		int controlWidth = getTitleHeight(group) - (2 * getRoundHeight());
		int controlX = group.getWidth() - getTitleHeight(group);
		// The remove button sits one more step left only when the add button is shown.
		if (sogroup.getAddListener() != null) {
			controlX = controlX - 3 - controlWidth;
		}
		controlX = controlX - 3 - controlWidth;
		return e.getX() >= controlX && e.getX() < controlX + controlWidth;
	}
	
	protected boolean isInCBButton(JXSOTaskPane sogroup, MouseEvent e) {
		if (sogroup.getCheckBoxListener() == null) {
			return false;
		}
		
		//现在判断新的控制。
		// get the dimensions and position of the "chevron" portion of title.
		int controlWidth = getTitleHeight(group) - (2 * getRoundHeight());
		int controlX = group.getWidth() - getTitleHeight(group);
		if (sogroup.getAddListener() != null) {
			controlX = controlX - 3 - controlWidth;
		}
		if (sogroup.getRemoveListener() != null) {
			controlX = controlX - 3 - controlWidth;
		}
		// now for conrtroll.
		javax.swing.JComponent cb = getCBElement();
		Dimension pref = cb.getPreferredSize();
		controlX = controlX - 3 - pref.width;
		controlWidth = pref.width;
		return e.getX() >= controlX && e.getX() < controlX + controlWidth;
	}
	
	/**
	 * Empty hook that subclasses may override.
	 */
	protected void resetCanRemoved() {
		//do nothing here.
	}
	
	/**
	 * A single checkbox serves as a rubber stamp for all measuring and painting; it is never added
	 * to the pane.
	 */
	private JCheckBox cb = new JCheckBox();
	
	protected JComponent getCBElement() {
		//设置当前的状态。
		JXSOTaskPane sogroup = (JXSOTaskPane) group;
		// Syncs the stamp with the pane's state before each use, so measuring and painting reflect
		// the current selection.
		cb.setSelected(sogroup.isCheckBoxSelected());
		return cb;
	}
	
	protected java.awt.Rectangle getChevronBounds(JXSOTaskPane sogroup) {
		java.awt.Rectangle bounds = new java.awt.Rectangle();
		// The chevron is a square whose side is the title height less twice the round height,
		// placed at the right end of the title.
		int controlWidth = getTitleHeight(sogroup) - (2 * getRoundHeight());
		int controlX = sogroup.getWidth() - getTitleHeight(sogroup);
		int controlY = getRoundHeight() - 1;
		// if layout is rtl, make sure we mirror the control
		if (!sogroup.getComponentOrientation().isLeftToRight()) {
			// Mirrors the square to the left end: with width 200 and the numbers above, x becomes
			// 200 - 175 - 15 = 10.
			controlX = group.getWidth() - controlX - controlWidth;
		}
		bounds.x = controlX;
		bounds.y = controlY;
		bounds.width = controlWidth;
		bounds.height = controlWidth;
		return bounds;
	}
	
	protected java.awt.Rectangle getAddBounds(JXSOTaskPane sogroup) {
		// Returns a new rectangle, or null when there is no add listener.
		if (sogroup.getAddListener() == null) {
			return null;
		}
		java.awt.Rectangle bounds = getChevronBounds(sogroup);
		if (computeAddBounds(sogroup, bounds)) {
			return bounds;
		}
		return null;
	}
	
	/**
	 * Moves bounds.x past a 3 pixel gap and a control of the given width, left in left-to-right
	 * layout and right otherwise, as paintExpandedControls places the controls.
	 */
	private void stepBounds(JXSOTaskPane sogroup, java.awt.Rectangle bounds, int width) {
		if (sogroup.getComponentOrientation().isLeftToRight()) {
			bounds.x = bounds.x - 3 - width;
		} else {
			bounds.x = bounds.x + width + 3;
		}
	}

	/**
	 * This moves bounds.x by a 3 pixel gap plus one control width, left in left-to-right layout
	 * and right otherwise, as the controls are painted, keeping the chevron's width and height.
	 * It returns false without touching bounds when there is no add listener.
	 */
	protected boolean computeAddBounds(JXSOTaskPane sogroup, java.awt.Rectangle bounds) {
		if (sogroup.getAddListener() == null) {
			return false;
		}
		int controlWidth = getTitleHeight(group) - (2 * getRoundHeight());
		stepBounds(sogroup, bounds, controlWidth);
		return true;
	}
	
	protected java.awt.Rectangle getDelBounds(JXSOTaskPane sogroup) {
		if (sogroup.getRemoveListener() == null) {
			return null;
		}
		java.awt.Rectangle bounds = getChevronBounds(sogroup);
		// Steps past the add button first if it is shown; the result is ignored because a missing
		// add button leaves bounds where they are.
		computeAddBounds(sogroup, bounds);
		if (computeDelBounds(sogroup, bounds)) {
			return bounds;
		}
		return null;
	}
	
	protected boolean computeDelBounds(JXSOTaskPane sogroup, java.awt.Rectangle bounds) {
		if (sogroup.getRemoveListener() == null) {
			return false;
		}
		int controlWidth = getTitleHeight(group) - (2 * getRoundHeight());
		stepBounds(sogroup, bounds, controlWidth);
		return true;
	}
	
	protected java.awt.Rectangle getCBBounds(JXSOTaskPane sogroup) {
		if (sogroup.getCheckBoxListener() == null) {
			return null;
		}
		java.awt.Rectangle bounds = getChevronBounds(sogroup);
		computeAddBounds(sogroup, bounds);
		computeDelBounds(sogroup, bounds);
		if (computeCBBounds(sogroup, bounds)) {
			return bounds;
		}
		return null;
	}
	
	protected boolean computeCBBounds(JXSOTaskPane sogroup, java.awt.Rectangle bounds) {
		if (sogroup.getCheckBoxListener() == null) {
			return false;
		}
		JComponent cb = getCBElement();
		Dimension pref = cb.getPreferredSize();
		stepBounds(sogroup, bounds, pref.width);
		// The checkbox rectangle takes the checkbox's own width and a vertical span centered in
		// the title, instead of the chevron's square.
		bounds.width = pref.width;
		// Example: title height 25 and a 20 by 18 checkbox give y = 12 - 9 = 3 and height 3 + 18 =
		// 21. A 30 pixel tall checkbox gives y = -3, clamped to 0, and height 27, capped at 25.
		int y = getTitleHeight(sogroup)/2 - pref.height/2;
		int h =  y + pref.height;
		if (h > getTitleHeight(sogroup)) {
			h = getTitleHeight(sogroup);
		}
		if (y < 0) {
			y = 0;
		}
		bounds.y = y;
		bounds.height = h;
		return true;
	}

	protected class SOPaneBorder extends BasicTaskPaneUI.PaneBorder {

		/**
		 * Each extra control is shown exactly when its listener is set, the same test the outer
		 * class's bounds and hit methods use.
		 */
		protected boolean hasAddButton(JXSOTaskPane group) {
			return group.getAddListener() != null;
		}
		
		protected boolean hasRemoveButton(JXSOTaskPane group) {
			return group.getRemoveListener() != null;
		}
		
		protected boolean hasCB(JXSOTaskPane group) {
			return group.getCheckBoxListener() != null;
		}
		
		@Override
		public Dimension getPreferredSize(JXTaskPane group) {
			JXSOTaskPane sogroup = (JXSOTaskPane) group;
			// Widens the base preferred size so the title has room for each extra control plus its
			// 3 pixel gap. A button reserves the full title height, a little more than its painted
			// width.
			Dimension rval = super.getPreferredSize(sogroup);
			if (hasAddButton(sogroup)) {
				// give the control button twice the start inset plus the
				// chevron's width of space
				rval.width += getTitleHeight(group);
				rval.width += 3;
			}
			if (hasRemoveButton(sogroup)) {
				// give the control button twice the start inset plus the
				// chevron's width of space
				rval.width += getTitleHeight(group);
				rval.width += 3;
			}
			if (hasCB(sogroup)) {
				JComponent comp = getCBElement();
				Dimension dm = comp.getPreferredSize();
				rval.width += dm.width;
				rval.width += 3;
			}
			return rval;
		}

		/**
		 * Paints the expand or collapse controls
		 */
		protected final void paintExpandedControls(JXTaskPane group,
				Graphics g, int x, int y, int width, int height) {
			JXSOTaskPane sogroup = (JXSOTaskPane) group;
			int controlX;
			int nextControlX;
			// controlX is where the first extra control goes and nextControlX the second. Both
			// step from x by width plus 3 pixels, to the left in left-to-right layout and to the
			// right otherwise, as stepBounds does from the chevron bounds.
			if (sogroup.getComponentOrientation().isLeftToRight()) {
				controlX = x - 3 - width;
				nextControlX = controlX - 3 - width;
			} else {
				controlX = x + width + 3;
				nextControlX = controlX + width + 3;
			}
			// lastX tracks the x of the last painted button, so the checkbox follows whichever
			// buttons are shown, or sits next to x if there are none.
			int lastX = x;
			// the title background colour is still set: draw the controls in the title's colour
			g.setColor(getPaintColor(sogroup));
			// Hook for subclasses, called before the extra controls are drawn and given the same
			// square as this method.
			paintExpandedControls0(sogroup, g, x, y, width, height);

			if (hasAddButton(sogroup)) {
				paintAddControls(sogroup, g, controlX, y, width, height);
				lastX = controlX;
				// The remove button takes the second slot only when the add button used the first.
				controlX = nextControlX;
			}
			if (hasRemoveButton(sogroup)) {
				paintDelControls(sogroup, g, controlX, y, width, height);
				lastX = controlX;
			}
			if (hasCB(sogroup)) {
				// paintCBControls
				JComponent comp = getCBElement();
				Dimension pref = comp.getPreferredSize();
				controlX  = lastX;
				if (sogroup.getComponentOrientation().isLeftToRight()) {
					controlX = controlX - 3 - pref.width;
				} else {
					controlX = controlX + 3 + pref.width;
				}
				
				// Centers the checkbox vertically in the title and caps its height at the title
				// height; a 25 pixel title and an 18 pixel checkbox give cbY = 12 - 9 = 3.
				int cbY = getTitleHeight(group)/2 - pref.height/2;
				int cbHeight = pref.height;
				if (cbHeight > getTitleHeight(group)) {
					cbHeight = getTitleHeight(group);
				}
				paintCBControls(sogroup, g, controlX, cbY, pref.width, cbHeight);
			}
		}
		
		protected void paintExpandedControls0(JXSOTaskPane sogroup, Graphics g, int x,
				int y, int width, int height) {
			//什么都不干。由子类扩展。
		}
		
		protected void paintAddControls(JXSOTaskPane sogroup, Graphics g, int x,
				int y, int width, int height) {
			paintAddControlsImpl(sogroup, g, x, y, width, height);
		}
		
		protected void paintDelControls(JXSOTaskPane sogroup, Graphics g, int x,
				int y, int width, int height) {
			paintDelControlsImpl(sogroup, g, x, y, width, height);
		}
		
		protected void paintCBControls(JXSOTaskPane sogroup, Graphics g, int x,
				int y, int width, int height) {
			JComponent comp = getCBElement();
			// The stamp is sized to the target area, painted off screen into a transparent image,
			// then copied onto the title at x, y. Width and height must be positive or the
			// BufferedImage constructor throws.
			comp.setBounds(0, 0, width, height);
			BufferedImage bi = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			
			comp.paint(bi.createGraphics());
			g.drawImage(bi, x, y, comp);
		}

		protected void paintAddControlsImpl(JXSOTaskPane sogroup, Graphics g,
				int x, int y, int width, int height) {
			// Centers the 6 pixel icon in the control's area: with width 15, addX is x + 7 - 3 = x
			// + 4.
			int addX = x + width / 2 - addIcon.getIconWidth() / 2;
			int addY = y + (height - addIcon.getIconHeight()) / 2;
			addIcon.paintIcon(sogroup, g, addX, addY);
		}
		
		protected void paintDelControlsImpl(JXSOTaskPane sogroup, Graphics g,
				int x, int y, int width, int height) {
			int addX = x + width / 2 - delIcon.getIconWidth() / 2;
			int addY = y + (height - delIcon.getIconHeight()) / 2;
			delIcon.paintIcon(sogroup, g, addX, addY);
		}

		@Override
		protected void paintRectAroundControls(JXTaskPane group, Graphics g,
				int x, int y, int width, int height, Color highColor,
				Color lowColor) {
			// only draw the rectangle while none of the extra controls is hovered
			if (!mouseOverAdd && !mouseOverRemove && !mouseOverCB) {
				super.paintRectAroundControls(group, g, x, y, width, height, highColor, lowColor);
			}
		}

		/**
		 * Draws the rectangle whatever the hover flags say, for subclasses that want it
		 * unconditionally.
		 */
		protected void paintRectAroundControls0(JXTaskPane group, Graphics g,
				int x, int y, int width, int height, Color highColor,
				Color lowColor) {
			super.paintRectAroundControls(group, g, x, y, width, height, highColor, lowColor);
		}

	}

	protected final static Icon addIcon = new AddIcon();
	
	protected final static Icon delIcon = new RemIcon();
	
	protected static class AddIcon implements Icon {

		public int getIconHeight() {
			return 6;
		}

		public int getIconWidth() {
			return 6;
		}

		public void paintIcon(Component c, Graphics g, int x, int y) {
			// Draws a plus from two lines crossing at the middle, in the color currently set on
			// the Graphics.
			g.drawLine(x, y + 3, x + 6, y + 3);
			g.drawLine(x + 3, y, x + 3, y + 6);
		}
	}

	protected static class RemIcon implements Icon {

		public int getIconHeight() {
			return 6;
		}

		public int getIconWidth() {
			return 6;
		}

		public void paintIcon(Component c, Graphics g, int x, int y) {
			// Only the horizontal stroke, giving a minus sign.
			g.drawLine(x, y + 3, x + 6, y + 3);
		}
	}

	private class MouseInputHandlerImpl implements MouseInputListener {

		/**
		 * The base task pane listener. Every event is forwarded to it except a left-button release
		 * that lands on an extra control.
		 */
		private final MouseInputListener mil;

		public MouseInputHandlerImpl(MouseInputListener mil) {
			this.mil = mil;
		}

		public void mouseClicked(MouseEvent e) {
			mil.mouseClicked(e);
		}

		public void mousePressed(MouseEvent e) {
			mil.mousePressed(e);
		}

		public void mouseReleased(MouseEvent e) {
			if (SwingUtilities.isLeftMouseButton(e)
					&& BasicSOTaskPaneUI.this.isInBorder(e)) {
				JXSOTaskPane sogroup = (JXSOTaskPane) BasicSOTaskPaneUI.this.group;
				java.awt.Rectangle bounds = getChevronBounds(sogroup);
				// The tests run in the same order and with the same shifting bounds as getToolTip,
				// so a click hits the control whose tooltip was shown.
				if (computeAddBounds(sogroup, bounds) && bounds.contains(e.getPoint())) {
					JXSOTaskPane.TaskListener listener = sogroup.getAddListener();
					if (listener != null) {
						listener.action(sogroup);
					}
					// Returning here means the base listener never handles a release on an extra
					// control.
					return;
				}
				if (computeDelBounds(sogroup, bounds) && bounds.contains(e.getPoint())) {
					JXSOTaskPane.TaskListener listener = sogroup.getRemoveListener();
					if (listener != null) {
						listener.action(sogroup);
					}
					return;
				}
				if (computeCBBounds(sogroup, bounds) && bounds.contains(e.getPoint())) {
					//设置当前的值。
					if (sogroup.getCheckBoxListener() != null) {
						// Flips the stored checkbox state; the stamp picks it up at the next
						// getCBElement call.
						sogroup.setCheckBoxSelected(!sogroup.isCheckBoxSelected());
					}
					return;
				}
			}
			mil.mouseReleased(e);
		}

		public void mouseEntered(MouseEvent e) {
			mil.mouseEntered(e);
			JXSOTaskPane sogroup = (JXSOTaskPane) BasicSOTaskPaneUI.this.group;
			// Clears all flags before testing, so at most one ends up set. The tests check only x,
			// against positions measured from the right edge.
			BasicSOTaskPaneUI.this.mouseOverCB = BasicSOTaskPaneUI.this.mouseOverRemove 
			      = BasicSOTaskPaneUI.this.mouseOverAdd = false;
			if (isInAddButton(sogroup, e)) {
				mouseOverAdd = true;
			} else if (isInDelButton(sogroup, e)) {
				mouseOverRemove = true;
			} else if (isInCBButton(sogroup, e)) {
				mouseOverCB = true;
			}
		}

		public void mouseExited(MouseEvent e) {
			mil.mouseExited(e);
			// Leaving the pane clears every hover flag.
			BasicSOTaskPaneUI.this.mouseOverCB = BasicSOTaskPaneUI.this.mouseOverRemove 
					= BasicSOTaskPaneUI.this.mouseOverAdd = false;
		}

		public void mouseDragged(MouseEvent e) {
			mil.mouseDragged(e);
		}

		public void mouseMoved(MouseEvent e) {
			mil.mouseMoved(e);
			JXSOTaskPane sogroup = (JXSOTaskPane) BasicSOTaskPaneUI.this.group;
			// Recomputes the hover flags on every move, just as mouseEntered does.
			BasicSOTaskPaneUI.this.mouseOverCB = BasicSOTaskPaneUI.this.mouseOverRemove 
		      = BasicSOTaskPaneUI.this.mouseOverAdd = false;
			if (isInAddButton(sogroup, e)) {
				mouseOverAdd = true;
			} else if (isInDelButton(sogroup, e)) {
				mouseOverRemove = true;
			} else if (isInCBButton(sogroup, e)) {
				mouseOverCB = true;
			}
		}

	}
}
