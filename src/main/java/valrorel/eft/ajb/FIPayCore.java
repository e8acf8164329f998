/*
 * Maps FiPay command codes to the communicators that carry them, and checks a reply against the
 * request it answers. The constructor registers one communicator per supported code, each built
 * for the same server and port. updateCommunicator can overwrite any entry later, and
 * getFiPayCommunicator returns null for a code never registered. validateFiPayResponse looks for a
 * 101 or 111 line carrying the request's invoice number.
 */
package valrorel.eft.ajb;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import valrorel.eft.ajb.common.Constants;
import valrorel.eft.ajb.comms.CardSwipeCommunicator;
import valrorel.eft.ajb.comms.FiPayCommunicator;
import valrorel.eft.ajb.comms.FiPayMessage;
import valrorel.eft.ajb.comms.FiPayResponse;
import valrorel.eft.ajb.comms.Generic100RequestCommunicator;
import valrorel.eft.ajb.comms.Generic150Communicator;
import valrorel.eft.ajb.comms.PosCardValidationCommunicator;
import valrorel.eft.ajb.comms.VoiceAuthorizationCommunicator;

/**
 * The core the payment host loads: one communicator per supported FiPay command.
 */
public class FIPayCore {

    /**
     * Keyed by command code. A ConcurrentHashMap lets lookups and replacements come from different
     * threads without extra locking, and it rejects null keys and values.
     */
    private final Map<String, FiPayCommunicator> communicators = new ConcurrentHashMap<String, FiPayCommunicator>();

    public FIPayCore(String argFiPayServer, int argFiPayPort) {
        updateCommunicator(Constants.COMMAND100, new Generic100RequestCommunicator(argFiPayServer, argFiPayPort));
        updateCommunicator(Constants.COMMAND107, new CardSwipeCommunicator(argFiPayServer, argFiPayPort));
        updateCommunicator(Constants.COMMAND111, new VoiceAuthorizationCommunicator(argFiPayServer, argFiPayPort));
        updateCommunicator(Constants.COMMAND121, new PosCardValidationCommunicator(argFiPayServer, argFiPayPort));
        updateCommunicator(Constants.COMMAND150, new Generic150Communicator(argFiPayServer, argFiPayPort));
    }

    public FiPayCommunicator getFiPayCommunicator(String command) {
        return communicators.get(command);
    }

    /**
     * Replaces any communicator already held for that command, so a caller can swap one in after
     * construction.
     */
    public void updateCommunicator(String command, FiPayCommunicator comm) {
        communicators.put(command, comm);
    }

    /**
     * Valid when the response is successful and one of its 101 or 111 lines carries the request's
     * invoice number. Whether that line approves is left to the caller.
     */
    public boolean validateFiPayResponse(FiPayMessage request, FiPayResponse response) {
        List<String> lines = response.getResponse();
        // A failed exchange is invalid even if it returned lines, and null lines count as no
        // match.
        if (!response.isSuccessful() || lines == null) {
            return false;
        }
        for (String line : lines) {
            // split without a limit drops trailing empty fields, so a line whose fields stop at or
            // before the invoice position is treated as too short.
            String[] msg = line.split(",");
            // The length check keeps short lines, such as 102 receipt lines, from throwing; they
            // are skipped rather than failing the whole reply.
            if (msg.length > CreditField.IxInvoice
                    && ("101".equals(msg[0]) || "111".equals(msg[0]))
                    && msg[CreditField.IxInvoice].equals(request.getInvoiceNumber())) {
                return true;
            }
        }
        return false;
    }
}
