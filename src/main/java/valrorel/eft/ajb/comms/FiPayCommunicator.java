package valrorel.eft.ajb.comms;

import AJBComm.CAFipay;
import AJBComm.CAFipayNetworkException;
import AJBComm.CAFipayTimeoutException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import valrorel.eft.ajb.common.Constants;
import valrorel.eft.ajb.common.Utils;
import valrorel.eft.common.log.EPSLogger;
import valrorel.eft.interfaces.EPSFileProperties;
import valrorel.eft.interfaces.EPSProperties;

/**
 * The main object for communicating with FiPay.
 * It opens a connection socket, writes the request to it and then reads the response.
 */
public abstract class FiPayCommunicator 
{
	private static final EPSLogger LOG = EPSLogger.getEPSLogger(FiPayCommunicator.class);
	
	private final String fipayServer;
	private final int fipayPort;
	/**
	 * These defaults apply only with the two-argument constructor, which never sets them.
	 */
	private String nodeId = "";
    private String mode = "";
    private int rand = 1;
    private boolean useSSL;
    private boolean doAuthentication;
    private String certName;
    
	/**
	 * Replaced by resetClientSocket, so callers of getCAFiPay should not keep an older instance.
	 */
	private CAFipay caFipay = null;
	
	/**
	 * Incremented once per sendAndReceive call and used as the suffix of that call's worker thread
	 * names.
	 */
	private int mainResponseThreadCounter;
	/**
	 * Volatile because abort() is called from another thread while the reading thread reads the
	 * flag. sendAndReceive clears it on its error paths, when a final response arrives and when it
	 * stops reading on an abort.
	 */
	private volatile boolean abort;

	public FiPayCommunicator(String argFiPayServer, int argFiPayPort) 
	{
		// A null or empty host is only logged; the object is still built.
		if (Utils.isNullOrEmpty(argFiPayServer)) 
		{
			LOG.error("FiPay host name or IP address is null, communication will fail.");
        } 
		fipayServer = argFiPayServer;
		fipayPort = argFiPayPort;
		caFipay = new CAFipay(argFiPayServer, argFiPayPort);
	}
	
	public FiPayCommunicator(String argFiPayServer, int argFiPayPort, String nodeId, String mode, int rand,
			boolean useSsl, boolean doAuthentication, String certName)
	{
		fipayServer = argFiPayServer;
		fipayPort = argFiPayPort;
		this.nodeId = nodeId;
	    this.mode = mode;
	    this.rand = rand;
	    this.useSSL = useSsl;
	    this.doAuthentication = doAuthentication;
	    this.certName = certName;
		caFipay = new CAFipay(argFiPayServer, argFiPayPort, nodeId, mode, rand,
				useSsl, doAuthentication, certName);
	}

    /**
     * Asks the current thread to abort by setting the abort flag to true
     */
    public void abort()
    {
        // Only raises the flag and does not stop a read in progress; reading stops once that read
        // ends, except for an InitDebit.
        if( ! abort )
        {
            abort = true;
        }
    }
    
    public void disconnect() {
    	if (caFipay != null) {
    		// Failures are logged, not thrown, and caFipay keeps the same instance.
    		try {
    			caFipay.Disconnect();
    		} catch( java.lang.Exception ex) {
		            LOG.error("Error disconnecting FIPay socket", ex );
            }
    	}
    }
    
    public CAFipay getCAFiPay() {
    	return caFipay;
    }
    
    public int getFipayPort() {
		return fipayPort;
	}
    
    public String getFipayServer() {
		return fipayServer;
	}

    /**
     * The implementing class knows what the final response for its request.
     * So, it must implement this method.
     * 
     * @param argFipayResponse the received responses from FiPay
     * @return if there is a final response, returns true, false otherwise.
     */
    public abstract boolean hasFinalResponse(List<String> argFipayResponse);

    /**
     * Resets the socket.
     */
    public void resetClientSocket() {
    	if (caFipay != null) {
	    	LOG.info("resetting fipay socket..");
	    	try {
	    		caFipay.Disconnect();
	    	} catch(java.lang.Exception ex) {
	    		LOG.error("Error disconnecting FIPay socket", ex);
	    	}
    	}
    	
    	//after disconnecting then we reconnect to FiPay by creating
    	//a new instance.	
    	// Rebuilt with the stored node, mode, rand, SSL and certificate settings.
    	this.caFipay = new CAFipay(fipayServer, fipayPort, nodeId, mode, rand,
    			useSSL, doAuthentication, certName);
    }

    /**
     * This is the main method that sends the EFT Message to FiPay, waits for the
     * responses, and returns it to whoever called it.
     * 
     * @implNotes	Uses several threads and Futures. A reading thread collects the
     * 				responses, and for each response a processing thread reads one
     * 				message from FiPay, each bounded by a timeout.
     * 
     * @param eftMsg the request to send
     * @return the collected responses, or a response carrying an error code
     */
    public FiPayResponse sendAndReceive(final FiPayMessage eftMsg){
        final String msg = eftMsg.getMessage();
        
        if(maskRequestMessage()){
	    	LOG.info("Sending data: " + maskRequestMessage(msg));
	    }else{
	    	LOG.info( "Sending data: " + msg);
        }

        EPSProperties fipayProps = new EPSFileProperties("fipay.properties");
        
        // Read from fipay.properties on every call. The default 120 seconds bounds each single
        // read, and the overall wait is 60 seconds longer: 120 gives 180.
        final int responseTimeOut = fipayProps.getInteger("response.timeout", 120);
        final int overallTimeOut = responseTimeOut + 60;
        
        try {
        	// Step 1: Send the request to FiPay through the socket.
        	if (caFipay.SEND_MSGAPI(msg)){
	        	
	        	// Step 2:  We have successfully sent the request to fiPay,
        		// now let's read the response. 
        		
        		// Create a new thread factory to make the thread with a meaningful name
        		final SendWorkerThreadFactory sendReceiveThreadFactory = new SendWorkerThreadFactory("SendReceive-Main" , ++mainResponseThreadCounter);
        		// Step 3:  First, we create a reading thread
        		ExecutorService sendReceiveExecutor = Executors.newSingleThreadExecutor(sendReceiveThreadFactory);
	        	try{
		        	Future<List<String>> futureTask = sendReceiveExecutor.submit(new Callable<List<String>>(){
		        		/**
		        		 * This is the Callable that executes in the separate thread that understands 
		        		 * how to process FiPay responses.
		        		 */
		        		@Override
		        		@SuppressWarnings("synthetic-access")
						public List<String> call() throws Exception {
		        			
		        			List<String> result = new ArrayList<String>();

		        			// Each pass reads one line on a fresh single-thread executor. A
		        			// timed-out read does not end the loop; only a final response, an abort
		        			// (but for an InitDebit) or the factory's aborting flag does, so the
		        			// overall timeout bounds a silent FiPay.
		        			do{
		        				String r = null;
		        				// Ok, let's kick off a new thread for processing the response..
		        				ReceiveWorkerThreadFactory processThreadFactory = null;
		        				ExecutorService processExecutor = null;
		        				try{
		        					processThreadFactory = new ReceiveWorkerThreadFactory("Process-Main ", sendReceiveThreadFactory.getCounter());
		        					processExecutor = Executors.newSingleThreadExecutor(processThreadFactory);

		        					// Registered so that the outer finally can shut down a read
		        					// still in progress when the overall wait ends.
		        					sendReceiveThreadFactory.setSubThreadExecutorService(processExecutor);
		        					
		        					// Reads one response from FiPay and renames its thread when done,
		        					// for the sake of thread debugging/monitoring.
		        					Future<String> subTask = processExecutor.submit(new Callable<String>(){
		        						@Override
		        						public String call() throws Exception {
		        							String resp = caFipay.RECV_MSGAPI();	
		        							// Ok, now change the thread's name to reflect that it has ended and return to main..
		        							Thread.currentThread().setName(Thread.currentThread().getName() + "-Ended");
		        							return resp;
		        						}
		        					});
		        					// wait until the response reading thread, gets finished or times out...
		        					r = subTask.get(responseTimeOut, TimeUnit.SECONDS);
		
		        				}catch(InterruptedException e){
		        					LOG.warn(e);
		        				}catch(ExecutionException e){
		        					// Ok, if we are here then let's tell the scheduling thread that it's time to break out..
		        					sendReceiveThreadFactory.setAborting(true);

		        					LOG.error(e);
		        				    LOG.error(e.getCause());
		        				}catch(TimeoutException e){
		        					// Oh! the read response timed out..
		        					LOG.error( "Timed out processing response.", e);
		        				}catch(CancellationException e){
		        					LOG.warn( "Response reader task was cancelled.", e);
		        				}finally{
		        					// Ok, even if we are here because of timeout/exception etc. in case the sub-thread is still
		        					// running then let's try to take it down..
		        					if( processExecutor != null){
		        						LOG.info( "Taking down processing thread ");
		        						// shutdownNow interrupts a blocked read. awaitTermination
		        						// can throw InterruptedException out of call() when the
		        						// outer executor is shut down.
		        						processExecutor.shutdownNow();
		
		        						// Give 60 seconds time for termination
		        						if (processExecutor.awaitTermination(60, TimeUnit.SECONDS)){
		        							LOG.debug("All tasks are terminated successfully");
		        						}else{
		        							LOG.warn("Not all tasks are terminated after 60 seconds of waiting..");
		        						}

		        						sendReceiveThreadFactory.setSubThreadExecutorService(null);
		        					}
		        				}
		        				
		        				// Now that we have taken down the subthread..
		        				if(r != null && ! r.isEmpty()){
		        					LOG.info( "Response: " + maskPIIData(r));
		        					
		        					result.add(r);
		
		        					// Checked against every line collected so far, not only the
		        					// newest one.
		        					if (hasFinalResponse(result)){
		        						LOG.info( "Stop reading the response, breaking out...");
		        						if (abort){
                                            LOG.debug( "clearing abort");
		        							abort = false;
		        						}
		        						break;
		        					}
		        				}
		        				
		        				// In case of aborting for InitDebit request, we do not break out.
		        				if (abort){
		        					if (isInitDebit(eftMsg))
		        						LOG.info("Received an abort while processing InitDebit, not breaking out..");
		        					else {
		        						LOG.info("Received an abort, breaking out...");
		        						abort = false;
		        						break;
		        					}
		        				} 
		        			}while( ! sendReceiveThreadFactory.isAborting());
		
		        			// Ok, now change the thread's name to reflect that it has ended and return to main..
		        			Thread.currentThread().setName(Thread.currentThread().getName() + "-Ended");
		
		        			return result;
		        		}
		        	});
		
		        	// wait until the thread gets finished or time out.
		        	List<String> r = futureTask.get(overallTimeOut, TimeUnit.SECONDS); 
		        	return new FiPayResponse(r);
	        	}catch(InterruptedException e){
	        		LOG.error( e );
	        	}catch(ExecutionException e){
	        		LOG.error( "CAUGHT EXCEPTION", e);
	        	    LOG.error(e.getCause());
	        	}catch(TimeoutException e){
	        		LOG.error( "Timed out reading response.", e);
		            // Error code 7 is what FiPayResponse.isTimeout tests for.
		            FiPayResponse timeoutResponse = new FiPayResponse(7);
		            // include the original invoice # in the timeout response
		            String [] splitReqMsg = msg.split(",");
		            // For 100 and 111 requests the invoice number is field 17 (index 16), so at
		            // least 17 fields are needed.
		            if( Constants.COMMAND100.equals(splitReqMsg[0]) 
			        || Constants.COMMAND111.equals(splitReqMsg[0]) ) {
		            	if(splitReqMsg.length > 16)
		              		timeoutResponse.setOriginalInvoiceNumber(splitReqMsg[16]);
				        else
				        	LOG.warn("Timed out reading response. Request msg length is less than 21. Original invoice won't be included in the timeout response.");
			        }
		        	
		        	// Clear the abort flag before returning the timeout response.
			        if (abort){
			           	LOG.debug( "clearing abort");
			            abort = false;
			        }
			        
			        return timeoutResponse;
	        	}finally{
	        		// Take down the processing thread first, then the reading thread.
	        		if (sendReceiveThreadFactory != null){
	        			sendReceiveThreadFactory.setAborting(true);
	        			// Read once: the reading thread clears it when its read ends.
	        			ExecutorService subThreadExecutorService = sendReceiveThreadFactory.getSubThreadExecutorService();
	        			if (subThreadExecutorService != null){
	        				LOG.trace("First taking down processing thread ");
	        				subThreadExecutorService.shutdownNow();
	        				try{
	        					// Each wait is capped at 30 seconds, and an interruption is
	        					// ignored so the reading executor is still shut down.
	        					subThreadExecutorService.awaitTermination(30, TimeUnit.SECONDS);
	        				}catch(InterruptedException e){}
	        			}
	        		}
	        		if (sendReceiveExecutor != null){
	        			LOG.trace("Taking down read thread ");
	        			sendReceiveExecutor.shutdownNow();
	        			try{
	        				sendReceiveExecutor.awaitTermination(30, TimeUnit.SECONDS);
	        			}catch(InterruptedException e){}
	        		}
	        	}
	        	
        	}else{
        		LOG.error("Communication failed in sending the request to FiPay");
        		// we've have a failed attempt, let's clear the abort and return
    	        if (abort){
                    LOG.debug( "clearing abort");
    	            abort = false;
    	        }
    	        // Returning a response indicating a fiPay communication failure.
    	        return new FiPayResponse(10);
	        }
        }catch(CAFipayNetworkException e){
        	// Treated like a failed send: error code 10.
        	LOG.error( "Comm exception", e);

			// we've have a failed attempt, let's clear the abort and return
	        if (abort){
                LOG.debug( "clearing abort");
	            abort = false;
	        }
	        // Returning a response indicating a fiPay communication failure.
			return new FiPayResponse(10);
        }catch(CAFipayTimeoutException e){
        	// Mapped to the same code 7 as the overall timeout, but without the invoice number.
        	LOG.error( "FiPay timeout exception", e);

			// we've have a failed attempt, let's clear the abort and return
	        if (abort){
                LOG.debug( "clearing abort");
	            abort = false;
	        }
	        //return timeout response
			return new FiPayResponse(7);
        }
        
        // Return an aborted response, resetting abort first.
        if (abort){
            LOG.debug( "clearing abort");
            abort = false;
        }
        return new FiPayResponse(2);
    }

    /**
     * Indicates if the given message is an InitDebit
     * @param msg
     * @return true, if it is an InitDebit, false otherwise
     */
    protected boolean isInitDebit(final FiPayMessage msg) {
    	// True only when field 10 (index 9) is exactly "InitDebit"; a null message or fewer than
    	// 10 fields gives false.
    	if (msg != null && msg.getMessage() != null) {
    		String[] splitMsg = msg.getMessage().split(",");
    		if (splitMsg!= null && splitMsg.length > 9){
				return "InitDebit".equals(splitMsg[9]);
    		}
    	}
		return false;
	}
    
	protected String maskPIIData(String msg){
    	String [] splitMsg = msg.split(",");
    	// mask checking account numbers from logs as they appear in response field 15
    	if(splitMsg.length >= 15 && splitMsg[5].contains("Check")) {
    		splitMsg[14] = getMaskedString(splitMsg[14].length());
    	}
    	

    	// split always yields at least one element, so index 0 exists even for a line without
    	// commas.
    	if(splitMsg[0].equals("151")) {
    		EPSProperties fipayProps = new EPSFileProperties("fipay.properties");
    		String numericFormId = fipayProps.getProperty("capture.numeric.form.id", "FI_GETDATA");
    		// The form id is read from fipay.properties on each call, defaults to FI_GETDATA, and
    		// is compared ignoring case.
    		if(splitMsg.length >= 13 && splitMsg[12].equalsIgnoreCase(numericFormId)) {
    			LOG.debug("FIPay response contains " + numericFormId + " in field 13.");
            	//only masking if we captured a value
            	if(! Utils.isNullOrEmpty(splitMsg[6])) {
            		// mask captured secondary id field from logs as it appears in response field 7
            		splitMsg[6] = getMaskedString(splitMsg[6].length());
            	}
            }
    	}
    	// split drops trailing empty fields, so they are not passed to convert2String.
    	return Utils.convert2String(splitMsg);
   }

    /**
     * Subclasses override both methods to mask the logged request; by default it is logged
     * unchanged.
     */
    protected boolean maskRequestMessage(){
    	return false;
    }
    protected String maskRequestMessage(String eftMsg){
    	return eftMsg;
    }
    
    /**
     * Zero or a negative length gives a single "#", so an empty field still shows as masked.
     */
    private String getMaskedString(int length) {
    	if(length <= 0)
    		return "#";
    	StringBuilder sb = new StringBuilder(length);
    	for(int i=0; i<length; i++) {
    		sb.append("#");
    	}
    	return sb.toString();
    }
    
}
