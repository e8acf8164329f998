package valrorel.eft.ajb.comms;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;

/**
 * A simple worker thread factory that will create worker threads with a proper name,
 */
public class SendWorkerThreadFactory implements ThreadFactory
{
	// The type of this worker, will be part of the thread name
	private String prefix = "";
	/**
	 * Holds the processing executor of the read in progress, or null between reads, so the outer
	 * finally can shut it down. Volatile, as it is set and read on two threads.
	 */
	private volatile ExecutorService subThreadExecutorService = null;
	private final int counter;

	/**
	 * Set by the reading thread after a failed read, and by sendAndReceive's finally, to end the
	 * reading loop. Volatile, as the loop reads it on another thread.
	 */
	private volatile boolean aborting = false;
	
	public boolean isAborting() {
		return aborting;
	}

	public void setAborting(boolean argAborting) {
		aborting = argAborting;
	}

	/**
	 * Creates a new thread worker factory with the given worker type and
	 * invocation counter for this factory.
	 * 
	 * @param argPrefix
	 * @param argCounter
	 */
	public SendWorkerThreadFactory(String argPrefix, int argCounter) {
		this.prefix = "AJB-" + argPrefix;
		this.counter = argCounter;
	}

	@Override
	@SuppressWarnings("synthetic-access")
	public Thread newThread(final Runnable runnable) {
		// Yields names like "AJB-SendReceive-Main/3", where 3 is the per-communicator call
		// counter.
		return new Thread(runnable, prefix + "/" + counter);
	}

	public int getCounter() {
		return counter;
	}

	public ExecutorService getSubThreadExecutorService() {
		return subThreadExecutorService;
	}

	public void setSubThreadExecutorService(
			ExecutorService executorService) {
		this.subThreadExecutorService = executorService;
	}


}
