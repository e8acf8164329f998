package valrorel.eft.ajb.comms;

import java.util.List;

import valrorel.eft.common.log.EPSLogger;

public class PosCardValidationCommunicator extends FiPayCommunicator
{
	private static final EPSLogger LOG = EPSLogger.getEPSLogger(PosCardValidationCommunicator.class);

	/**
	 * Constructor for an EFT request to fiPay.
	 * @param argFiPayServer
	 * @param argFiPayPort
	 */
	public PosCardValidationCommunicator(String argFiPayServer, int argFiPayPort) 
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
	public PosCardValidationCommunicator(String argFiPayServer, int argFiPayPort, String nodeId, String mode,
			int rand, boolean useSsl, boolean doAuthentication, String certName)
	{
		super(argFiPayServer, argFiPayPort, nodeId, mode, rand, useSsl, doAuthentication, certName);
	}

	@Override
	public boolean hasFinalResponse(List<String> argFipayResponse)
	{
		if (argFipayResponse != null)
		{
			for (String r : argFipayResponse) 
			{
				// Reading stops on the first collected line starting with "121,"; the comma is
				// required. A null list returns false and logs this warning.
				if (r.startsWith("121,"))
					return true; // Found a 121 response, done
			}
		}
			
		LOG.warn("We did not received a 121 response for our 121 request");
		return false;
	}
}
