package app.transit;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadDispatcher extends ThreadDispatcher2 {
	
	private final Object lock = new Object();
	private volatile Handler mainHandler;
	private final ExecutorService executor;
	
	public ThreadDispatcher() {
		
		// Two pooled threads, created through a DispatcherThreadFactory that receives this
		// dispatcher.
		executor = Executors.newFixedThreadPool(2, new DispatcherThreadFactory(this));
	}
	
	@Override
	public final void runOnWorkerThread(Runnable command) {
		executor.execute(command);
	}

	@Override
	public final void runOnMainThread(Runnable command) {
		// Lazy creation with a second check under the lock. volatile makes the assigned handler
		// visible to other threads.
		if(mainHandler == null) {
			synchronized(lock) {
				if(mainHandler == null) {
					mainHandler = new Handler(Looper.getMainLooper());
				}
			}
		}
		mainHandler.post(command);
	}

	@Override
	public final boolean isMainThread() {
		// True only on the thread that runs the main looper.
		return Looper.getMainLooper().getThread() == Thread.currentThread();
	}
	
}
