package so.swing.workers;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintStream;

import javax.swing.Timer;
import javax.swing.event.EventListenerList;

import so.swing.KProgressMonitor;

/**
 * Ejecuta un proceso largo y muestra el progreso. Crea un {@link KProgressMonitor}
 * con un timer que en intervalos cada segundo de el progreso de la tarea.
 *
 */
public class WorkTask {
	/**
	 * Default timer period in milliseconds, so with the default delay the tick counter roughly
	 * tracks elapsed seconds.
	 */
	public static final int ONE_SECOND = 1000;
	/**
	 * Counts timer ticks, not work done by the worker. It feeds both the progress value and the
	 * [step] text.
	 */
	private int current = 0;
	protected KSwingWorker worker;
	protected KProgressMonitor progressMonitor;
	private boolean done = false;
	private boolean canceled = false;
	private boolean modal = true;

	protected Component parent;
	private String label;
	private String message;
	private String title;
	private Timer timer;
	protected int millisToDecideToPopup = 500;
	protected int millisToPopup = 2000;

	/**
	 * Passed as the monitor maximum unless setMax is called before go().
	 */
	protected int max = -1;
	protected EventListenerList listenerList = new EventListenerList();
	protected PrintStream prStream;
	protected int delayTime = ONE_SECOND;

	/**
	 * Crea la tarea que se encarga del progreso.
	 *
	 * @param parent
	 *            Padre de la tarea a ser procesada.
	 * @param title
	 *            El titulo de la ventana.
	 * @param label
	 *            La etiqueta a ser desplegada cuando la tarea se est&aacute;
	 *            ejecutando.
	 * @param message
	 *            El mensaje a ser desplegado en la siguiente forma dependiendo
	 *            del caso
	 *            <ul>
	 *            <li>Caso de uso No1: contiene [step], este es ser&aacute;
	 *            reemplazado por el contador.</li>
	 *            <li>Caso de uso No2: No contiene [step] cuando el contador
	 *            avance el progreso desplegara el texto de <code>message</code>
	 *            .</li>
	 *            </ul>
	 * @param worker
	 *            La instancia que se usa para ejecutar tareas de larga
	 *            duraci&oacute;n en un hilo de trabajo.
	 */
	public WorkTask(Component parent,String title,String label,String message, KSwingWorker worker) {
		this.parent=parent;
		this.worker = worker;
		this.title=title;
		this.label=label;
		this.message=message;
	}

	/**
	 * Arranca el progreso.
	 */
	public void go() {

		// The timer and monitor are built from the field values at this moment. Setters for delay,
		// max, modal and popup times must be called before go() to take effect.
		timer = new Timer(delayTime, new TimerListener());
		progressMonitor = new KProgressMonitor(parent,title,
		                                                                  label, "",
		                                                                  0, max);
		progressMonitor.setMaximum(max);
		progressMonitor.setModal(modal);
		progressMonitor.setMillisToDecideToPopup(millisToDecideToPopup);
		progressMonitor.setMillisToPopup(millisToPopup);
		// The timer starts before the worker, so the first tick is one delay after go().
		timer.start();
		worker.start();
	}

	/**
	 * Adiciona un action listener que se dispara cuando la tarea termina.
	 *
	 * @param aListener
	 *            El ActionListener que se agrega.
	 *
	 * @see #removeActionListener
	 * @see #getActionListeners
	 */
	public void addActionListener(ActionListener aListener) {
		// Null listeners are ignored rather than stored.
		if (aListener == null)
			return;
		listenerList.add(ActionListener.class, aListener);
	}

	/**
	 * Remueve un listener previamente registrado.
	 */
	public void removeActionListener(ActionListener listener) {
		listenerList.remove(ActionListener.class, listener);
	}

	/**
	 * Retorna un array de todos los listener que se registraron en la tarea
	 *
	 * @return Todos los actionListener o un array vac&iacute;o.
	 * @see #addActionListener
	 * @see #removeActionListener
	 */
	public ActionListener[] getActionListeners() {
		return listenerList.getListeners(ActionListener.class);
	}

	/**
	 * Notifica a los listeners cuando se dispara el evento
	 *
	 * @param e
	 *            El ActionEvent sobre las acciones que la tarea puede tomar
	 * @see EventListenerList
	 */
	protected void fireActionPerformed(ActionEvent e) {
		// Entries come in pairs of listener class and listener. Walking backwards from the last
		// pair notifies the listener registered last first.
		Object[] listeners = listenerList.getListenerList();

		// Process the listeners last to first,
		// notifying those that are interested in this event
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ActionListener.class) {
				((ActionListener) listeners[i + 1]).actionPerformed(e);
			}
		}
	}


	private class TimerListener implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
				// Incremented before formatting, so the first tick shows step 1. With a 1000 ms
				// delay, the third tick shows "[step]" as 3.
				current++;
				
				// This local copy keeps the text after stop() clears the field, so the completion
				// line can still print it.
				String message=getMessage();
				
				if (message!=null)
				{
					message=formatMessage(getCurrent(),message);
					progressMonitor.setNote(message);
					
					println(message);
				}
					
				
				// Any of these ends the run: cancel in the monitor, done flag, worker finished, or
				// worker interrupted.
				if (progressMonitor.isCanceled() || isDone() || worker.isFinished() || worker.interrupted()) {
					// The timer is stopped before listeners run, so no further tick can close the
					// monitor or fire the event again.
					progressMonitor.close();
					stop();
					// Reports "canceled" whenever the worker has not finished, including on
					// interruption.
					if (!isDone() && !worker.isFinished())
						println("Task canceled.");
					else
						println("Task completed." + (((message!=null) ? message : "")));
					
					// The event source is the worker's result, or the worker itself when the
					// result is null. The event has id 0 and no command.
					Object obj = worker.get();
					if (obj == null)
						obj = worker;
					fireActionPerformed(new ActionEvent(obj, 0, null));
	
				} else {
					// Progress is updated only while the task is still running.
					progressMonitor.setProgress(getCurrent());
				}
				
			}

	}

	/**
	 * Detiene el trabajo.
	 */
	public void stop() {
		// The timer exists only after go(), so call this only after go(). It also clears the
		// message, so getMessage() returns null afterwards.
		timer.stop();
		canceled = true;
		done = false;
		message = null;
	}

	public boolean isDone() {
		return done;
	}

	/**
	 * Obtiene el mensaje a ser desplegado en tiempo de ejecuci&oacute;n.
	 *
	 * @return El mensaje de texto mostrado, puede ser nulo.
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * Especifica el tiempo en milisegundos entre updates.
	 *
	 * @param delayTime
	 *            El numero de milisegundos.
	 */
	public void setDelayTime(int delayTime) {
		this.delayTime = delayTime;
	}

	/**
	 * Calcula el tiempo en milisegundos para si el progreso tarda mucho en
	 * mostrarse en el pop-up.
	 *
	 * @param millisToDecideToPopup
	 *            El n&uacute;mero de milisegundos.
	 * @see KProgressMonitor#setMillisToDecideToPopup(int)
	 */
	public void setMillisToDecideToPopup(int millisToDecideToPopup) {
		this.millisToDecideToPopup = millisToDecideToPopup;
	}

	/**
	 * Especifica la cantidad de milisegundos antes de que aparezca el di&aacute;logo.
	 *
	 * @param millisToPopup
	 *            El n&uacute;mero de milisegundos.
	 * @see KProgressMonitor#setMillisToPopup(int)
	 */
	public void setMillisToPopup(int millisToPopup) {
		this.millisToPopup = millisToPopup;
	}

	/**
	 * Modal bloquea el progreso.
	 *
	 * @param modal
	 *            Si este parametro es true el progreso muestra un modal.
	 * @see KProgressMonitor#setModal(boolean)
	 */
	public void setModal(boolean modal) {
		this.modal = modal;
	}

	/**
	 *
	 * @return True si el progreso es modal, false de lo contrario.
	 */
	public boolean isModal() {
		return modal;
	}

	/**
	 * Especifica el maximo de valor.
	 *
	 * @param max
	 *            El valor maximo de la tarea.
	 */
	public void setMax(int max) {
		this.max = max;
	}

	/**
	 * Establece la salida en la consola
	 */
	public void setPrStream(PrintStream prStream) {
		this.prStream = prStream;
	}

	/**
	 * obtiene el valor actual de la tarea.
	 */
	public int getCurrent() {
		return current;
	}

	public PrintStream getPrStream() {
		return prStream;
	}

	protected void print(String message) {
		if (prStream != null)
			prStream.print(message);
	}

	/**
	 * Output is written only when a stream was set. With a null stream, printing is silent.
	 */
	protected void println(String message) {
		if (prStream != null)
			prStream.println(message);
	}

	/**
	 * Reemplaza cada [step] del mensaje por el paso actual.
	 */
	protected String formatMessage(int step, String message) {
		// Every [step] is replaced, for example "Paso [step] de 5" with step 3 gives "Paso 3 de
		// 5". A message without [step] is returned unchanged.
		return message.replaceAll("\\[step\\]", step + "");
	}

}
