package app.storage;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells a screen that background work, such as loading an icon, has produced a result. Loaders
 * call {@link #onResult(Object)} from any thread; the listeners run on the main thread, once for
 * all results that arrived since they last ran, or at the latest after capacity results.
 */
public class ResultSignal<T> implements Runnable {

	private static final ResultSignal<Object> DEFAULT = new ResultSignal<Object>();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final CopyOnWriteArrayList<Runnable> listeners = new CopyOnWriteArrayList<Runnable>();
	private final int capacity;
	private int pending;

	public ResultSignal() {
		this(16);
	}

	public ResultSignal(int capacity) {
		this.capacity = capacity;
	}

	/**
	 * The signal of screens that have none of their own.
	 */
	public static ResultSignal<Object> getDefault() {
		return DEFAULT;
	}

	public final void addListener(Runnable listener) {
		listeners.addIfAbsent(listener);
	}

	public final void removeListener(Runnable listener) {
		listeners.remove(listener);
	}

	public final void onResult(T result) {
		synchronized (this) {
			if (pending++ % capacity != 0) {
				return;
			}
		}
		handler.post(this);
	}

	@Override
	public final void run() {
		synchronized (this) {
			pending = 0;
		}
		for (final Runnable listener : listeners) {
			listener.run();
		}
	}
}
