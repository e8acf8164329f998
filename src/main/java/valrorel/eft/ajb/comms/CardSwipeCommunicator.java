/*
 * Ends a card swipe exchange once any collected FiPay line begins with "107,".
 * FiPayCommunicator.sendAndReceive does the sending, reading, timeouts and abort handling, and
 * calls this check after each non-empty line.
 */
package valrorel.eft.ajb.comms;

import java.util.List;

import valrorel.eft.common.log.EPSLogger;

public class CardSwipeCommunicator extends FiPayCommunicator
{
	private static final EPSLogger LOG = EPSLogger.getEPSLogger(CardSwipeCommunicator.class);

	public CardSwipeCommunicator(String argFiPayServer, int argFiPayPort)
	{
		super(argFiPayServer, argFiPayPort);
	}
	
	public CardSwipeCommunicator(String argFiPayServer, int argFiPayPort, String nodeId, String mode, int rand,
			boolean useSsl, boolean doAuthentication, String certName)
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
				if (r.startsWith("107,"))
					return true; // Found a 107 response, done.
			}
		}

		// Reached on a null, empty or not-yet-final list, so the warning repeats after each
		// non-final line read.
		LOG.warn("We did not received a 107 response for our card swiped request");
		return false;
	}

}
