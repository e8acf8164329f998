/*
 * Adjusts GiveX gift card messages just before sending. For redeem, activate, refund, load and
 * cash-out reversals that carry an acquirer transaction reference, it rewrites the comma-separated
 * message into a void of the original operation. All other actions, and reversals without that
 * reference, pass through unchanged to the standard handler's preSendAndReceive.
 */
package valrorel.eft.ajb.giftcard;

import valrorel.eft.ajb.FIPayCore;
import valrorel.eft.ajb.comms.FiPayMessage;
import valrorel.eft.interfaces.EPSHost;
import valrorel.eft.interfaces.EPSRequest;

public class GiveXGiftCardHandler extends StandardFiPayGiftCardHandler {
    public GiveXGiftCardHandler(EPSHost epsHost, FIPayCore comms, AbstractFiPayGiftCardProvider giftcardProvider) {
        super(epsHost, comms, giftcardProvider);
    }
    
    @Override
    protected FiPayMessage preSendAndReceive(GiftCardAction action, FiPayMessage fiPayMessage, EPSRequest epsRequest, boolean stanUsedForGiftCardTran) {
        FiPayMessage epsMessage = fiPayMessage;
        // Starts from the caller's flag and is set to true only when the message is rewritten.
        boolean stanUsed = stanUsedForGiftCardTran;
    	switch(action) {
		case REDEEM_REVERSAL:
		case ACTIVATE_REVERSAL:
		case REFUND_REVERSAL:
		case LOAD_REVERSAL:
		case CASHOUT_REVERSAL:
			if(epsRequest!=null&&epsRequest.getOriginalTransaction()!=null) {
	    		if(epsRequest.getOriginalTransaction().getAcquirerTransactionReference()!=null) {
	    			logger.info("transaction reference exists");
		    		//This is a cancel sale.  set the account number ie the pan to match previous stan
	    			logger.info("Is a cancellation. Setting IxAccount to " + epsRequest.getOriginalTransaction().getAcquirerTransactionReference());
		    		// The message must be non-null and split into at least 13 elements, because
		    		// index 12 (IxAccount) is written directly.
		    		String[] message = epsMessage.getMessage().split(",");
	                message[GiftCardField.IxDebitCredit] = "Void";
	        		if(action == GiftCardAction.REDEEM_REVERSAL) {
	        			message[GiftCardField.IxTranType] = "Redeem";
	        		} else if(action == GiftCardAction.LOAD_REVERSAL) {
	        			message[GiftCardField.IxTranType] = "Reload";
	        		} else if(action == GiftCardAction.REFUND_REVERSAL) {
	        			// A refund reversal is sent as a void Reload, the same type used for a
	        			// load reversal.
	        			message[GiftCardField.IxTranType] = "Reload";
	        		} else if(action == GiftCardAction.ACTIVATE_REVERSAL) {
	        			message[GiftCardField.IxTranType] = "Activate";
	        		} else if(action == GiftCardAction.CASHOUT_REVERSAL) {
	        			message[GiftCardField.IxTranType] = "Cashout";
	        		} 
	                logger.debug("Transaction reversal - action: " + message[GiftCardField.IxTranType]);
	                // The original acquirer reference goes in place of the account number, which
	                // ties the void to the earlier transaction.
	                message[GiftCardField.IxAccount] = epsRequest.getOriginalTransaction().getAcquirerTransactionReference();
		            stanUsed = true;
		            epsMessage = new FiPayMessage(message);
	    		}
			}
			break;
		default:
			break;
    	}
        return super.preSendAndReceive(action, epsMessage, epsRequest, stanUsed);
    } 
}
