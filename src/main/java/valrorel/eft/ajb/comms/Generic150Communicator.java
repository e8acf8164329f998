package valrorel.eft.ajb.comms;

import java.util.List;

import valrorel.eft.common.log.EPSLogger;

/**
 * A general request to fiPay of type '150'
 * Regardless of the transaction type, if it's a 150 request then this
 * communicator will handle it.
 */
public class Generic150Communicator extends FiPayCommunicator
{
	private static final EPSLogger LOG = EPSLogger.getEPSLogger(Generic150Communicator.class);

	/**
	 * Constructor for an EFT request to fiPay.
	 * @param argFiPayServer
	 * @param argFiPayPort
	 */
	public Generic150Communicator(String argFiPayServer, int argFiPayPort) 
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
	public Generic150Communicator(String argFiPayServer, int argFiPayPort, String nodeId, String mode, int rand,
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
		// Reading stops once any collected line starts with "151,". A null list, or one with no
		// such line, returns false.
		if (argFipayResponse != null)
		{
			for (String r : argFipayResponse) 
			{
				// The comma is required, so a line that is exactly "151" does not match. 151 lines
				// are also the ones maskPIIData checks for captured data in field 7.
				if (r.startsWith("151,"))
					return true; // Found a 151 response, done.
			}
		}
			
		LOG.warn("We did not received a 150 response for our 150 request");
		return false;
	}
}
