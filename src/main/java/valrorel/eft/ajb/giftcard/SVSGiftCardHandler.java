/*
 * Adjusts SVS gift card messages just before sending. Redeem, activate, refund and load reversals
 * that carry an acquirer transaction reference become voids of the original operation, with that
 * reference in the account field. Cash-out reversals are not in the rewritten set, and reversals
 * lacking a reference only log a warning before passing through unchanged to the standard handler.
 */
package valrorel.eft.ajb.giftcard;

import valrorel.eft.ajb.FIPayCore;
import valrorel.eft.ajb.comms.FiPayMessage;
import valrorel.eft.interfaces.EPSHost;
import valrorel.eft.interfaces.EPSRequest;

public class SVSGiftCardHandler extends StandardFiPayGiftCardHandler {

    public SVSGiftCardHandler(EPSHost epsHost, FIPayCore comms, AbstractFiPayGiftCardProvider giftcardProvider) {
        super(epsHost, comms, giftcardProvider);
    }
 
    @Override
    protected FiPayMessage preSendAndReceive(GiftCardAction action, FiPayMessage fiPayMessage, EPSRequest epsRequest, boolean stanUsedForGiftCardTran) {
        FiPayMessage epsMessage = fiPayMessage;
        boolean stanUsed = stanUsedForGiftCardTran;
    	switch(action) {
		case REDEEM_REVERSAL:
		case ACTIVATE_REVERSAL:
		case REFUND_REVERSAL:
		case LOAD_REVERSAL:
	    	if(epsRequest!=null && epsRequest.getOriginalTransaction()!=null
	    			&& epsRequest.getOriginalTransaction().getAcquirerTransactionReference()!=null) {
    			logger.info("transaction reference exists");
	    		//This is a cancel sale.  set the account number ie the pan to match previous stan
    			if(epsMessage != null) {
    				String[] message = epsMessage.getMessage().split(",");
    				// String.split drops trailing empty fields, so the array can be shorter than
    				// TOTAL_FIELDS; each write checks the length first and skips any slot past the
    				// end.
    				if (message.length > GiftCardField.IxDebitCredit) {
    					message[GiftCardField.IxDebitCredit] = "Void";
    				}
    				if (message.length > GiftCardField.IxTranType) {
    					if(action == GiftCardAction.REDEEM_REVERSAL) {
    						message[GiftCardField.IxTranType] = "Redeem";
    					} else if(action == GiftCardAction.LOAD_REVERSAL) {
    						message[GiftCardField.IxTranType] = "Reload";
    					} else if(action == GiftCardAction.REFUND_REVERSAL) {
    						message[GiftCardField.IxTranType] = "Reload";
    					} else if(action == GiftCardAction.ACTIVATE_REVERSAL) {
    						message[GiftCardField.IxTranType] = "Activate";
    					}
    					logger.debug("Transaction reversal - action: " + message[GiftCardField.IxTranType]);
    				}
    				if (message.length > GiftCardField.IxAccount) {
    					logger.info("Is a cancellation. Setting IxAccount to " + epsRequest.getOriginalTransaction().getAcquirerTransactionReference());
    					message[GiftCardField.IxAccount] = epsRequest.getOriginalTransaction().getAcquirerTransactionReference();
    				}
    				// Set whenever a message existed, even if the array was too short for some of
    				// the writes.
    				stanUsed = true;
    				epsMessage = new FiPayMessage(message);
    			}
	    	} else {
	    		logger.warn("Received a void or reversal from the POS with no original transaction or STAN.");
	    	}
			break;
		default:
			break;
    	}
        return super.preSendAndReceive(action, epsMessage, epsRequest, stanUsed);
    } 
}
