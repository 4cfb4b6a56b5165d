package so.swing;

import java.awt.Component;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Works like {@link javax.swing.ProgressMonitor}, but its dialog can be modal. The dialog shows at
 * a setProgress once millisToDecideToPopup has passed and the predicted whole time is past
 * millisToPopup; with max not above min the bar is indeterminate and the dialog shows once
 * millisToPopup has passed. It does not close itself at its maximum.
 */
public class KProgressMonitor {
	private Component parent;
	private String title;
	private String label;
	private String note;
	private int min;
	private int max;
	private boolean modal = false;
	private int millisToDecideToPopup = 500;
	private int millisToPopup = 2000;
	private long startTime = System.currentTimeMillis();
	private JOptionPane pane;
	private JDialog dialog;
	private JLabel noteLabel;
	private JProgressBar bar;
	private boolean closed = false;

	public KProgressMonitor(Component parent, String title, String label, String note, int min, int max) {
		this.parent = parent;
		this.title = title;
		this.label = label;
		this.note = note;
		this.min = min;
		this.max = max;
	}

	/**
	 * Sets the progress, and shows the dialog when the work looks long enough.
	 */
	public void setProgress(int nv) {
		if (bar != null) {
			bar.setValue(nv);
			return;
		}
		long elapsed = System.currentTimeMillis() - startTime;
		if (closed || elapsed < millisToDecideToPopup)
			return;
		long whole = max <= min ? elapsed : nv > min ? elapsed * (max - min) / (nv - min) : millisToPopup;
		if (whole < millisToPopup)
			return;
		bar = max > min ? new JProgressBar(min, max) : new JProgressBar();
		bar.setIndeterminate(max <= min);
		bar.setValue(nv);
		noteLabel = new JLabel(note);
		pane = new JOptionPane(new Object[] {label, noteLabel, bar}, JOptionPane.INFORMATION_MESSAGE,
				JOptionPane.DEFAULT_OPTION, null, new Object[] {UIManager.getString("OptionPane.cancelButtonText")});
		dialog = pane.createDialog(parent, title);
		dialog.setModal(modal);
		Runnable show = new Runnable() {
			public void run() {
				if (!closed)
					dialog.setVisible(true);
			}
		};
		// A modal dialog blocks setVisible, so it is shown from a later event.
		if (modal)
			SwingUtilities.invokeLater(show);
		else
			show.run();
	}

	/**
	 * @return True once Cancel was pressed or the dialog was closed.
	 */
	public boolean isCanceled() {
		return pane != null && pane.getValue() != JOptionPane.UNINITIALIZED_VALUE;
	}

	public void close() {
		closed = true;
		if (dialog != null)
			dialog.dispose();
	}

	public void setNote(String note) {
		this.note = note;
		if (noteLabel != null)
			noteLabel.setText(note);
	}

	public void setMaximum(int max) {
		this.max = max;
	}

	public void setModal(boolean modal) {
		this.modal = modal;
	}

	public void setMillisToDecideToPopup(int millisToDecideToPopup) {
		this.millisToDecideToPopup = millisToDecideToPopup;
	}

	public void setMillisToPopup(int millisToPopup) {
		this.millisToPopup = millisToPopup;
	}
}
