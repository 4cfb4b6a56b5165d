package so.swing.workers;

/**
 * Runs {@link #construct()} on a thread of its own, started by {@link #start()}.
 */
public abstract class KSwingWorker {
	private volatile Object value;
	private volatile boolean finished = false;
	private volatile boolean interrupted = false;
	private volatile Thread thread;

	/**
	 * The long work, run on the worker thread.
	 *
	 * @return The value given by {@link #get()}.
	 */
	public abstract Object construct();

	public void start() {
		thread = new Thread() {
			public void run() {
				try {
					value = construct();
				} finally {
					finished = true;
				}
			}
		};
		thread.start();
	}

	/**
	 * @return True once construct has returned or thrown.
	 */
	public boolean isFinished() {
		return finished;
	}

	/**
	 * @return The value of construct, null while it runs. Never waits.
	 */
	public Object get() {
		return value;
	}

	/**
	 * Interrupts the worker thread.
	 */
	public void interrupt() {
		interrupted = true;
		if (thread != null)
			thread.interrupt();
	}

	/**
	 * @return True if {@link #interrupt()} was called.
	 */
	public boolean interrupted() {
		return interrupted;
	}
}
