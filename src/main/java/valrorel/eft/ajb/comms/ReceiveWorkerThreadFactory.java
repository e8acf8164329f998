package valrorel.eft.ajb.comms;

import java.util.concurrent.ThreadFactory;

/**
 * A simple worker thread factory that will create worker threads with a proper name,
 */
public class ReceiveWorkerThreadFactory implements ThreadFactory
{
	// The type of this worker, will be part of the thread name
	private String prefix = "";
	private final int counter;

	/**
	 * A plain field; the shown reading loop checks the SendWorkerThreadFactory flag, not this one.
	 */
	private boolean aborting = false;
	
	public boolean isAborting() {
		return aborting;
	}

	public void setAborting(boolean argAborting) {
		aborting = argAborting;
	}


	public int getCounter() 
	{
		return this.counter;
	}

	/**
	 * Creates a new thread worker factory with the given worker type and
	 * invocation counter for this factory.
	 * 
	 * @param argPrefix
	 * @param argCounter
	 */
	public ReceiveWorkerThreadFactory(String argPrefix, int argCounter) 
	{
		this.prefix = "AJB-" + argPrefix;
		this.counter = argCounter;
	}

	@Override
	@SuppressWarnings("synthetic-access")
	public Thread newThread(Runnable runnable) 
	{
		// Yields names like "AJB-Process-Main /3"; the space comes from the prefix passed in by
		// sendAndReceive.
		return new Thread(runnable, prefix + "/" + counter);
	}

}
