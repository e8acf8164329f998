/*
 * Sends queued customer-display commands to a FiPay host on one background daemon thread. queue()
 * adds commands and interrupts the idle worker's sleep. run() then takes them one by one under
 * queueLock, turns each field array into a message with Utils.convert2String and hands it to
 * sendAndReceive. That method writes through CAFipay and reads response lines on nested
 * single-thread executors, bounded per line by responseTimeout and overall by overallTimeout,
 * until a line starting "151," arrives or reading aborts. stop() ends the loop, disconnects and
 * drops unsent commands.
 */
package valrorel.eft.ajb;

import AJBComm.CAFipay;
import AJBComm.CAFipayNetworkException;
import AJBComm.CAFipayTimeoutException;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import valrorel.eft.ajb.common.Utils;
import valrorel.eft.ajb.comms.FiPayMessage;
import valrorel.eft.ajb.comms.FiPayResponse;
import valrorel.eft.ajb.comms.ReceiveWorkerThreadFactory;
import valrorel.eft.ajb.comms.SendWorkerThreadFactory;
import valrorel.eft.common.log.EPSLogger;

public class CustomerDisplayManager implements Runnable {

	/**
	 * Started by each constructor, so the worker runs as soon as the object exists; as a daemon it
	 * does not keep the JVM alive.
	 */
	private Thread displayManagerThread;
	/**
	 * Volatile because stop() sets it on a caller thread while the worker reads it in both loops
	 * of run().
	 */
	private volatile boolean terminated;
	/**
	 * True only while the worker is draining the queue; queue() reads it to decide whether an
	 * interrupt is needed.
	 */
	private volatile boolean busy;
	private final List<PEDDisplayCommand> commandQueue = new LinkedList<PEDDisplayCommand>();
	private final Object queueLock = new Object();
	/**
	 * Rebuilt in sendAndReceive if null, using the SSL settings when useSSL is set.
	 */
	private CAFipay caFipay;
	private final int responseTimeout;
	private final int overallTimeout;
	private final String host;
	private final int port;

    private volatile int responseReaderThreadCounter;
    
	// fields used for SSL connection
	
	protected boolean useSSL;
	protected boolean doAuthentication;
	protected String mode = "";
	protected int rand = 1;
	protected String certName;
	protected String nodeID = "";

	private static final EPSLogger logger = EPSLogger.getEPSLogger(CustomerDisplayManager.class);
	
	/**
	 * Plain connection: the SSL fields keep their defaults, so useSSL stays false and a rebuilt
	 * client uses the two-argument CAFipay constructor.
	 */
	public CustomerDisplayManager(String fipayHost, int argPort, int argResponseTimeout, int argOverallTimeout) {
		responseTimeout = argResponseTimeout;
		overallTimeout = argOverallTimeout;
		host = fipayHost;
		port = argPort;
		caFipay = new CAFipay(fipayHost, argPort);
		displayManagerThread = new Thread(this,"CustomerDisplayManager");
		displayManagerThread.setDaemon(true);
		displayManagerThread.start();
	}

	public CustomerDisplayManager(String fipayHost, int argPort, int argResponseTimeout, int argOverallTimeout, String nodeId,
			String mode, int rand, boolean useSSL, boolean doAuthentication, String certName) {

		this.responseTimeout = argResponseTimeout;
		this.overallTimeout = argOverallTimeout;
		this.host = fipayHost;
		this.port = argPort;
		
		this.useSSL = useSSL;
		this.nodeID = nodeId;	
		this.mode = mode;
		this.rand = rand;
		this.doAuthentication = doAuthentication;
		this.certName = certName;
		
		this.caFipay = new CAFipay(fipayHost, argPort, nodeId, mode, rand, useSSL, doAuthentication, certName);
		
		displayManagerThread = new Thread(this, "CustomerDisplayManager");
		displayManagerThread.setDaemon(true);
		displayManagerThread.start();
	}
	public void queue(PEDDisplayCommand argCmd) {
		synchronized (queueLock) {
			// For product-line updates, every earlier queued UpdateProductDisplayCommand is
			// dropped so only the newest is sent; e.g. [update A, clear, update B] plus update C
			// gives [clear, update C]. Walking backwards keeps removals from shifting indexes not
			// yet checked.
			if (argCmd instanceof UpdateProductDisplayCommand) {
				for (int i = commandQueue.size() - 1; i >= 0; --i) {
					if (commandQueue.get(i) instanceof UpdateProductDisplayCommand) {
						logger.debug("optimising line item queue");
						commandQueue.remove(i);
					}
				}
			}
			commandQueue.add(argCmd);
			// A busy worker rechecks the queue under this same lock before it sleeps, so it sees
			// the new command without an interrupt.
			if (!busy) {
				displayManagerThread.interrupt();
			}
		}
	}

	public boolean isBusy() {
		return busy;
	}
	
	@Override
	public void run() {
		while (!terminated) {
			try {
				// Idle wait; queue() cuts it short with an interrupt, and if none comes the queue
				// is checked after 60 seconds anyway.
				Thread.sleep(60000);
			} catch (InterruptedException ex) {
				logger.debug("CustomerDisplayManager interrupted");
			}
			while (!terminated) {
				PEDDisplayCommand queuedObj;
				// Checked, marked busy and taken under queueLock, so queue() interrupts only an
				// idle worker, and an interrupt it sent before is cleared here, not left to abort
				// the send.
				synchronized (queueLock) {
					// Emptiness and the busy flag are set together, so busy is already false when
					// the worker breaks out to sleep.
					busy = !commandQueue.isEmpty();
					if (!busy) {
						break;
					}
					Thread.interrupted();
					queuedObj = commandQueue.remove(0);
				}
				FiPayResponse response;
				try {
					// Sent outside the lock so queue() is not blocked for the network round trip;
					// a null response means the send was refused or the read failed.
					response = sendAndReceive(new FiPayMessage(Utils.convert2String(queuedObj.getRequestMsg())));
					if (response != null && response.isSuccessful()) {
						logger.info("Line display (150) message is processed successfully.");
					} else {
						logger.error("Failed processing line display (150) message.");
					}
				} catch (Exception ex) {
					// Failures are only logged, so one bad command does not end the worker thread.
					logger.error("Error sending the line display request " + ex);
				}
			}
			busy = false;
		}
		logger.info("CustomerDisplayManager thread is exiting. Terminated flag is " + terminated);
		synchronized (queueLock) {
			if (!commandQueue.isEmpty()) {
				logger.info("Clearing the queue.");
				commandQueue.clear();
			}
		}
	}

	public void stop() {
		logger.info("Request to stop the CustomerDisplayManager thread.");
		// Set before the interrupt so the woken worker sees it and leaves both loops; if it is
		// waiting on a response, the interrupt makes the outer Future.get throw and the read is
		// torn down.
		terminated = true;
		displayManagerThread.interrupt();
		caFipay.Disconnect();
		synchronized (queueLock) {
			if (!commandQueue.isEmpty()) {
				logger.info("Clearing the queue.");
				commandQueue.clear();
			}
		}
	}

	public FiPayResponse sendAndReceive(final FiPayMessage eftMsg) {

		String msg = eftMsg.getMessage();
		logger.info("Sending 150 msg: " + msg);

		if (caFipay == null) {
			if (useSSL) {
				caFipay = new CAFipay(host, port, nodeID, mode, rand, useSSL, doAuthentication, certName);
			} else {
				caFipay = new CAFipay(host, port);
			}
		}

		try {
			if (caFipay.SEND_MSGAPI(msg)) {			
				

				final SendWorkerThreadFactory sendThreadFactory = new SendWorkerThreadFactory(
                        "SendReceive-CustomerDisplayManager ", ++responseReaderThreadCounter);
				ExecutorService sendReceiveExecutor = Executors.newSingleThreadExecutor(sendThreadFactory);
				try {
				
					// Each line read is appended to one list, which becomes the FiPayResponse;
					// e.g. with responseTimeout 5 and overallTimeout 30, about six empty per-line
					// waits fit before the overall wait gives up.
					return new FiPayResponse(sendReceiveExecutor.submit(new Callable<List<String>>() {

						@Override
						public List<String> call() throws Exception {
							
							List<String> result = new ArrayList<String>();
							
							do {
								String line = null;
								ReceiveWorkerThreadFactory processThreadFactory = null;
								ExecutorService processExecutor = null;
								try {
									processThreadFactory = new ReceiveWorkerThreadFactory(
                                            "Process-CustomerDisplayManager ", sendThreadFactory.getCounter());
									processExecutor = Executors.newSingleThreadExecutor(processThreadFactory);
									// Registers the read executor so the outer finally can shut it
									// down if the overall timeout fires while a read blocks.
									sendThreadFactory.setSubThreadExecutorService(processExecutor);
									line = processExecutor.submit(new Callable<String>() {
										@Override
										public String call() throws Exception {
											String resp = caFipay.RECV_MSGAPI();
											Thread.currentThread().setName(Thread.currentThread().getName() + "-Ended");
											return resp;
										}
									}).get(responseTimeout, TimeUnit.SECONDS);
									
								} catch (InterruptedException e) {
									logger.warn(e);
								} catch (ExecutionException e) {
									//Block end of outmost loop
									sendThreadFactory.setAborting(true);
									logger.error(e);
									logger.error(e.getCause());
								} catch (TimeoutException e) {
									// A line timeout does not abort: the loop tries another read
									// until 151 arrives or the overall timeout stops it.
									logger.error("Timed out processing response.");
								}
								finally {
									if (processExecutor != null) {
										logger.trace("Taking down processing thread ");
										// Interrupts the reading thread and waits up to 30 seconds
										// for it, then unregisters it so the outer finally does
										// not shut it down again.
										processExecutor.shutdownNow();
										processExecutor.awaitTermination(30, TimeUnit.SECONDS);
										sendThreadFactory.setSubThreadExecutorService(null);
									}
								}
								if (line != null && !line.isEmpty()) {
									logger.info("Response: " + line);
									// Every non-empty line is kept in arrival order, and the 151
									// line is added before the break, so it is last when present.
									result.add(line);

									// stop processing, we have 151 response
									if (line.startsWith("151,")) {
										logger.info("Got the 151 response. Stop reading, breaking out...");
										break;
									}
								}

							} while (!sendThreadFactory.isAborting());

							Thread.currentThread().setName(Thread.currentThread().getName() + "-Ended");
							
							return result;
							
						}
					}).get(overallTimeout, TimeUnit.SECONDS)
    );
				} catch (InterruptedException e) {
					logger.warn(e);
				} catch (ExecutionException e) {
					logger.error(e);
					logger.error(e.getCause());
				} catch (TimeoutException e) {
					logger.error("Timed out reading response.");
				}
				finally {				
					if (sendThreadFactory != null) {
						// Set before the outer executor is interrupted so the read loop, which
						// tests isAborting after each attempt, cannot start another read.
						sendThreadFactory.setAborting(true);
						ExecutorService subThreadExecutorService = sendThreadFactory.getSubThreadExecutorService();
						if (subThreadExecutorService != null) {
							logger.info("First taking down processing thread ");
							subThreadExecutorService.shutdownNow();
						}
					}
					if (sendReceiveExecutor != null) {
						logger.trace("Taking down read thread ");
						sendReceiveExecutor.shutdownNow();
					}
				}
				// Reached only when the outer get threw; run() logs the null as a failed display
				// message.
				return null;
			} else {
				return null;
			}			

		} catch (CAFipayNetworkException e) {
			logger.error(e.getMessage(), e);
			// Network errors map to a response built from code 10 and timeouts to code 7, rather
			// than null.
			return new FiPayResponse(10);
		} catch (CAFipayTimeoutException e) {
			logger.error(e.getMessage(), e);
			return new FiPayResponse(7);
		}
	}
}
