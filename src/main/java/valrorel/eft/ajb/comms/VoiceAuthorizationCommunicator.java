/*
 * Specialises the FiPay communicator for voice authorization by changing only when a response list
 * counts as final; the constructors pass their settings straight to the parent.
 */
package valrorel.eft.ajb.comms;

import java.util.List;

import valrorel.eft.common.log.EPSLogger;

public class VoiceAuthorizationCommunicator extends FiPayCommunicator
{
    private static final EPSLogger LOG = EPSLogger.getEPSLogger(VoiceAuthorizationCommunicator.class);

    public VoiceAuthorizationCommunicator(String argFiPayServer, int argFiPayPort)
    {
        super(argFiPayServer, argFiPayPort);
    }

    public VoiceAuthorizationCommunicator(String argFiPayServer, int argFiPayPort, String nodeId, String mode, int rand, boolean useSSL, boolean doAuthentication, String certName)
    {
        super(argFiPayServer, argFiPayPort, nodeId, mode, rand, useSSL, doAuthentication, certName);
    }

    @Override
    public boolean hasFinalResponse(List<String> argFipayResponse)
    {
        if (argFipayResponse != null)
        {
            for (String r : argFipayResponse)
            {
                // Matching "111," with the comma means a longer code that only begins with 111 is
                // not taken as the reply.
                if (r.startsWith("111,")) return true;
            }
        }
        // Reached for a null list, an empty list, or a list with no 111 line, and the warning is
        // logged on each such call.
        LOG.warn("We did not received a 111 response for our 111 voice authorization request");
        return false;
    }
}
