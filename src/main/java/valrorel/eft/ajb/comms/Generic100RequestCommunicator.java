package valrorel.eft.ajb.comms;

import java.util.List;

import valrorel.eft.common.log.EPSLogger;

/**
 * A general request to fiPay of type '100'
 * Regardless of the transaction type, if it's a 100 request then this
 * communicator will handle it.
 */
public class Generic100RequestCommunicator extends FiPayCommunicator
{
    private static final EPSLogger LOG = EPSLogger.getEPSLogger(Generic100RequestCommunicator.class);

    /**
     * Constructor for an EFT request to fiPay.
     * @param argFiPayServer
     * @param argFiPayPort
     */
    public Generic100RequestCommunicator(String argFiPayServer, int argFiPayPort) 
    {
		super(argFiPayServer, argFiPayPort);
    }
    
    /**
     * Constructor for an EFT request to fiPay.
     * @param argFiPayServer
     * @param argFiPayPort
     * @param nodeId
     * @param mode
     * @param rand
     * @param useSsl
     * @param doAuthentication
     * @param certName
     */
    public Generic100RequestCommunicator(String argFiPayServer, int argFiPayPort, String nodeId, String mode, int rand,
                                         boolean useSsl, boolean doAuthentication, String certName)
	{
		super(argFiPayServer, argFiPayPort, nodeId, mode, rand, useSsl, doAuthentication, certName);
	}

	/**
     * Determine if this response is final, meaning we are done processing
     * and we can start reacting to the response now.
     * 
     * @param argFipayResponse
     * @return
     */
    @Override
    public boolean hasFinalResponse(List<String>argFipayResponse)
    {
        // Reading stops once any collected line starts with "101,". Lines with other codes
        // received earlier stay in the result. A null list returns false.
        if (argFipayResponse != null)
        {
            for (String r : argFipayResponse) 
            {
                if (r.startsWith("101,"))
                    return true; // Found a 101 response, done.
            }
        }

        // sendAndReceive calls this after every non-empty line, so each non-final line also logs
        // this warning.
        LOG.warn("We did not received a 101 response for our request");
        return false;
    }

}
