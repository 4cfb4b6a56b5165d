/*
 * Tests WorkTask, which runs a KSwingWorker behind a progress monitor. While the worker runs, it
 * prints numbered step lines to its print stream, and it fires one ActionEvent when the run ends.
 * The event's source is the worker's value on completion, and the worker itself on cancel. Each
 * test starts the task on the event thread, waits on the latch that the listener counts down, and
 * reads the printed lines from the byte stream.
 */
package so.swing.workers;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class WorkTaskTest {
	/**
	 * A copy-on-write list, because the listener may run on a thread other than the test's.
	 */
	final List<ActionEvent> events = new CopyOnWriteArrayList<>();
	final CountDownLatch ended = new CountDownLatch(1);
	final ByteArrayOutputStream out = new ByteArrayOutputStream();
	final Waiter waiter = new Waiter();

	/** Runs until released and ignores interrupts, so only WorkTask's own checks end the run. */
	static class Waiter extends KSwingWorker {
		volatile boolean release;

		public Object construct() {
			while (!release)
				try { Thread.sleep(20); } catch (InterruptedException e) { }
			return null;
		}
	}

	@AfterEach
	void release() {
		// Lets the Waiter's loop end after each test, so its thread does not keep running.
		waiter.release = true;
	}

	WorkTask task(KSwingWorker worker) {
		// "[step]" is replaced by the step count, giving lines such as "Step 3".
		WorkTask task = new WorkTask(null, "Work", "Working", "Step [step]", worker);
		task.setDelayTime(100);
		task.setPrStream(new PrintStream(out, true));
		task.addActionListener(e -> { events.add(e); ended.countDown(); });
		return task;
	}

	void go(WorkTask task) throws Exception {
		SwingUtilities.invokeAndWait(task::go);
	}

	/**
	 * Waits up to 5 s for the end event, then returns the last printed line.
	 */
	String lastLine() throws Exception {
		assertTrue(ended.await(5, TimeUnit.SECONDS));
		String[] lines = out.toString().split("\\R");
		return lines[lines.length - 1];
	}

	@Test
	void printsStepsAndFiresTheWorkersValueWhenItEnds() throws Exception {
		go(task(new KSwingWorker() {
			public Object construct() {
				try { Thread.sleep(1500); } catch (InterruptedException e) { }
				return "value";
			}
		}));
		assertTrue(ended.await(5, TimeUnit.SECONDS));
		// The extra wait shows that no second event follows the first.
		Thread.sleep(300);
		assertEquals(1, events.size());
		assertEquals("value", events.get(0).getSource());
		String[] lines = out.toString().split("\\R");
		int n = lines.length - 1;
		assertTrue(n >= 5, out.toString());
		for (int i = 0; i < n; i++)
			assertEquals("Step " + (i + 1), lines[i]);
		// The last line joins "Task completed." to the last step text: after "Step 1" to "Step 15"
		// comes "Task completed.Step 15".
		assertEquals("Task completed.Step " + n, lines[n]);
	}

	@Test
	void cancelInTheMonitorDialogEndsTheRun() throws Exception {
		WorkTask task = task(waiter);
		// With both delays at zero, the monitor dialog appears at once.
		task.setMillisToDecideToPopup(0);
		task.setMillisToPopup(0);
		go(task);
		Window[] dialog = new Window[1];
		// Polls for any showing window, up to 100 times at 30 ms.
		for (int i = 0; i < 100 && dialog[0] == null; i++) {
			Thread.sleep(30);
			SwingUtilities.invokeAndWait(() -> {
				for (Window w : Window.getWindows())
					if (w.isShowing())
						dialog[0] = w;
			});
		}
		assertNotNull(dialog[0], "no monitor dialog");
		SwingUtilities.invokeAndWait(() -> find(dialog[0], UIManager.getString("OptionPane.cancelButtonText")).doClick());
		assertEquals("Task canceled.", lastLine());
		assertSame(waiter, events.get(0).getSource());
		// Cancelling disposes the monitor dialog.
		assertFalse(dialog[0].isDisplayable());
	}

	@Test
	void anInterruptedWorkerEndsTheRun() throws Exception {
		go(task(waiter));
		waiter.interrupt();
		assertEquals("Task canceled.", lastLine());
		// Waiter ignores the interrupt, so the worker is not finished even though the task
		// reported a cancel.
		assertFalse(waiter.isFinished());
	}

	static JButton find(Container c, String text) {
		for (Component k : c.getComponents()) {
			if (k instanceof JButton && text.equals(((JButton) k).getText()))
				return (JButton) k;
			JButton b = k instanceof Container ? find((Container) k, text) : null;
			if (b != null)
				return b;
		}
		return null;
	}
}
