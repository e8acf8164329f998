/*
 * Sends gift card operations to a FiPay service and turns the replies into EPSResult values. Each
 * public operation stores its action in a shared field. execute then calls the provider builder
 * named for that operation, sends the message over the COMMAND100 communicator and interprets the
 * reply. The action field drives the swipe prompt, the choice of reversal and the balance
 * handling, and interpretResponse resets it to NONE. Timeouts, invalid replies and operator aborts
 * after approval lead to reversals built for the same action. Receipt lines from the latest reply
 * are kept for getReceipts.
 */
package valrorel.eft.ajb.giftcard;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import valrorel.eft.ajb.FIPayCore;
import valrorel.eft.ajb.common.Constants;
import valrorel.eft.ajb.common.Utils;
import valrorel.eft.ajb.comms.FiPayCommunicator;
import valrorel.eft.ajb.comms.FiPayMessage;
import valrorel.eft.ajb.comms.FiPayResponse;
import valrorel.eft.common.properties.Text;
import valrorel.eft.interfaces.DeviceRequest;
import valrorel.eft.interfaces.EPSCard;
import valrorel.eft.interfaces.EPSHost;
import valrorel.eft.interfaces.EPSRequest;
import valrorel.eft.interfaces.EPSResult;

public class StandardFiPayGiftCardHandler extends AbstractFiPayGiftCardHandler {

    /**
     * The ASCII file separator character; successResponseHandler splits the deposit data field on
     * it to get up to two balance values.
     */
    private static final String FS = "\u001C";

    /**
     * Holds the receipt lines, those starting with 102 or 103, from the most recent reply; execute
     * clears it at the start of each call.
     */
    private List<String> receiptsList = new ArrayList<String>();

    /**
     * Holds the action of the operation in progress. Each public operation sets it before calling
     * execute, and the pre-send hook, both reversal builders and the success handler read it.
     * interpretResponse sets it back to NONE, so it only has a meaningful value between the setter
     * and the end of interpretation.
     */
    private GiftCardAction action;

    public StandardFiPayGiftCardHandler(EPSHost epsHost, FIPayCore comms, AbstractFiPayGiftCardProvider giftcardProvider) {
        super(epsHost, comms, giftcardProvider);
       
    }

    @Override
    public FiPayResponse getReceipts() {
        // Returns the 102 and 103 receipt lines gathered by the last execute; the list is emptied
        // again when the next execute starts.
        return new FiPayResponse(receiptsList);
    }

    /**
     * Every gift card operation follows the same pattern. It sets action first, because execute
     * and the hooks it calls read it, and then passes the provider builder name. That name must
     * exactly match a public provider method taking (EPSRequest, String); otherwise the lookup
     * throws NoSuchMethodException and the call returns an unsuccessful result.
     */
    @Override
    public EPSResult giftCardActivate(EPSRequest request, String posTransactionNumber) {
        action = GiftCardAction.ACTIVATE;

        return execute("buildGiftCardActivateMsg", request, posTransactionNumber);
    }

    @Override
    public EPSResult giftCardActivateAndLoad(EPSRequest request, String posTransactionNumber) {
        action = GiftCardAction.ACTIVATE_LOAD;

        return execute("buildGiftCardActivateAndLoadMsg", request, posTransactionNumber);
    }

    @Override
    public EPSResult giftCardActivateReversal(EPSRequest request, String posTransactionNumber) {
        action = GiftCardAction.ACTIVATE_REVERSAL;

        return execute("buildGiftCardActivateReversalMsg", request, posTransactionNumber);
    }
    
    @Override
    public EPSResult giftCardBalanceEnquiry(EPSRequest request, String posTransactionNumber) {
        action = GiftCardAction.BALANCE_ENQUIRY;

        return execute("buildGiftCardBalanceEnquiryMsg", request, posTransactionNumber);
    }

    @Override
    public EPSResult giftCardCashout(EPSRequest request, String posTransactionNumber) {
        action = GiftCardAction.CASHOUT;

        return execute("buildGiftCardCashoutMsg", request, posTransactionNumber);
    }
    
    @Override
    public EPSResult giftCardCashoutReversal(EPSRequest request, String posTransactionNumber) {
        action = GiftCardAction.CASHOUT_REVERSAL;

        return execute("buildGiftCardCashoutReversalMsg", request, posTransactionNumber);
    }

    @Override
    public EPSResult giftCardLoad(EPSRequest request, String posTransactionNumber) {
        action = GiftCardAction.LOAD;

        return execute("buildGiftCardLoadMsg", request, posTransactionNumber);
    }

    @Override
    public EPSResult giftCardLoadReversal(EPSRequest request, String posTransactionNumber) {
        action = GiftCardAction.LOAD_REVERSAL;

        return execute("buildGiftCardLoadReversalMsg", request, posTransactionNumber);
    }
    
    @Override
    public EPSResult giftCardRedeem(EPSRequest request, String posTransactionNumber) {
        action = GiftCardAction.REDEEM;

        return execute("buildGiftCardRedeemMsg", request, posTransactionNumber);
    }
    
    @Override
    public EPSResult giftCardRedeemCashback(EPSRequest request, String posTransactionNumber) {
        action = GiftCardAction.CASHBACK;

        // The builder name spells CashBack with a capital B. The reflective lookup is case
        // sensitive, so it must match the provider's method spelling exactly.
        return execute("buildGiftCardCashBackMsg", request, posTransactionNumber);
    }

    @Override
    public EPSResult giftCardRedeemReversal(EPSRequest request, String posTransactionNumber) {
        action = GiftCardAction.REDEEM_REVERSAL;

        return execute("buildGiftCardRedeemReversalMsg", request, posTransactionNumber);
    }

    @Override
    public EPSResult giftCardRefund(EPSRequest request, String posTransactionNumber) {
        action = GiftCardAction.REFUND;

        return execute("buildGiftCardRefundMsg", request, posTransactionNumber);
    }

    @Override
    public EPSResult giftCardRefundReversal(EPSRequest request, String posTransactionNumber) {
        action = GiftCardAction.REFUND_REVERSAL;

        return execute("buildGiftCardRefundReversalMsg", request, posTransactionNumber);
    }

    @Override
    public EPSResult giftCardStop(EPSRequest request, String posTransactionNumber) {
        action = GiftCardAction.STOP;

        return execute("buildGiftCardStopMsg", request, posTransactionNumber);
    }

    @Override
    public EPSResult giftCardStopReversal(EPSRequest request, String posTransactionNumber) {
        action = GiftCardAction.STOP_REVERSAL;

        return execute("buildGiftCardStopReversalMsg", request, posTransactionNumber);
    }

    @Override
    public EPSResult interpretResponse(FiPayResponse response) {
        // The result starts as unsuccessful; only a 101 line whose action code is exactly 0 sets
        // it to successful.
        EPSResult result = new EPSResult(false);
        List<String> responseLines = response.getResponse();

        logger.info(" - interpreting " + responseLines.size() + " response(s)");

        // Each line is a comma separated record, and only lines whose command field is 101 are
        // read. Each such line overwrites the card, tender and references set by an earlier one,
        // so the last 101 line wins.
        for (String s : responseLines) {
            logger.debug(" - processing ");

            // String.split drops trailing empty fields, so an empty field at the end of the record
            // shows up as missing (the length check fails) rather than as empty.
            String[] msg = s.split(",");
            int msgLength = msg.length;

            if ("101".equals(msg[GiftCardField.IxCmd])) {
                logger.info(" - IxCmd is 101");
                
                logger.debug(" - extracting track2");
                
                String track2 = null;
                // Each field is read only when the record is long enough to reach its index;
                // otherwise the value stays null and is stored on the card as null.
                if(msgLength > GiftCardField.IxSwipe)
                {
                	track2 = msg[GiftCardField.IxSwipe];
                	if (track2.isEmpty()) {
                		logger.warn("IxSwipe/track2 is empty from FIPay response");
                	}
                }
                else
                	logger.warn("IxSwipe/track2 is missing from FIPay response");

                logger.debug(" - extracting pan");
                
                String pan = null;
                if(msgLength > GiftCardField.IxAccount)
                {
                	pan = msg[GiftCardField.IxAccount];
                	if (pan.isEmpty()) {
                		logger.warn("IxAccount is empty from FIPay response");
                	}
                }
                else
                	 logger.warn("IxAccount is missing from FIPay response");
                
                logger.debug(" - extracting expiry date");
                
                String expiryDate = null;
                if(msgLength > GiftCardField.IxExpDate)
                {
                	expiryDate = msg[GiftCardField.IxExpDate];
                	if (expiryDate == null || expiryDate.isEmpty()) {
                		logger.warn("IxExpDate is empty from FIPay response");
                	}
                }
                else
                   logger.warn("IxExpDate is missing from FIPay response");

                logger.debug(" - extracting token");
                
                String token = null;
                // Unlike the other card fields, no warning is logged when the token field is
                // absent.
                if(msgLength > GiftCardField.IxPosEchoField)
                {
                	token = msg[GiftCardField.IxPosEchoField];
                	if (token.isEmpty()) {
                		logger.warn("IxPosEchoField/token is empty from FIPay response");
                	}
                }
                
                logger.debug(" - creating card data");
                
                EPSCard card = new EPSCard();
                logger.debug(" - setting track2");
                card.setTrack2(track2);
                logger.debug(" - setting pan");
                card.setPan(pan);
                logger.debug(" - setting expiry");
                card.setExpiryYYMM(expiryDate);
                logger.debug(" - setting token");
                card.setToken(token);
                logger.debug(" - setting category");
                card.setCategory(0);

                logger.debug(" - setting card to result");
                // The card is attached before the action code is checked, so declined results
                // still carry card data.
                result.setCard(card);

                logger.debug(" - retrieving action code ");
                String actionCode = null;
                // actionCode stays null for a short record, and the approval check below treats
                // null as a decline.
                if(msgLength > GiftCardField.IxActionCode)
                	actionCode = msg[GiftCardField.IxActionCode];
               
                logger.debug(" - retrieving additionalMsg ");
                String additionalMsg = null;
                if(msgLength > GiftCardField.IxAdditionalMesg)
                {
                	additionalMsg = msg[GiftCardField.IxAdditionalMesg];

                	logger.debug(" - checking additionalMsg");

                	// A non-empty additional message becomes the operator message and is logged at
                	// error level whatever the outcome.
                	if (additionalMsg != null && !additionalMsg.isEmpty())
                	{
                		logger.error(additionalMsg);
                		result.setOperatorMessage(additionalMsg);
                	}
                	else
                		logger.warn("IxAdditionalMesg is null or empty");
                }
                
                logger.debug(" - retrieving amount ");
                String amount = null;
                if(msgLength > GiftCardField.IxAmount)
                {
                	amount = msg[GiftCardField.IxAmount];

                	if (amount != null && !amount.isEmpty())
                	{
                		logger.debug(" - setting Tender");
                		// The amount is in minor units: for example 1999 becomes 19.99, and a
                		// whitespace-only value becomes 0. Dividing by 100 always terminates, so
                		// the division needs no rounding mode.
                		result.setTender((new BigDecimal(amount.trim().isEmpty() ? "0" : amount)).divide(BigDecimal.TEN.pow(2)));
                	}
                	else
                		logger.warn("IxAmount is null or empty");
                }

                String stan = null;
            	if(msgLength > GiftCardField.IxInvoice)
                {
                	// The invoice field is passed to the result as the acquirer transaction
                	// reference.
                	stan = msg[GiftCardField.IxInvoice];

            		if (stan != null && !stan.isEmpty())
                	{
                		logger.debug(" - setting acquirerTranRef ");
                		result.setAcquirerTransactionReference(stan);
                	}
                	else
                		logger.warn("IxInvoice is null or empty");
                }
            	
            	// Only the exact string 0 counts as approval. Any other value, including null from
            	// a short record, goes to the failure hook.
            	if ("0".equals(actionCode))
                {
            		
            		logger.info(" - action code success");
                    
            		result.setSuccessful(true);
            		
            		logger.debug(" - get auth code ");
            		String authCode = null;
            		// An approval without an auth code still stays successful; only a warning is
            		// logged.
            		if(msgLength > GiftCardField.IxAuthCode)
                    {
                    	authCode = msg[GiftCardField.IxAuthCode];

                    	if(authCode != null && !authCode.isEmpty())
                    	{
                    		logger.debug(" - set auth code");
                    		result.setAuthorisationCode(authCode);
                    	}
                    	else {
                    		logger.warn("Auth was approved but authCode is missing from FIPay response");
                    	}
                    }
               
           		
            		logger.debug(" - set response handler");
            		// Passes the current action and the already split fields, so the handler can
            		// decide whether to read balances from this record.
            		successResponseHandler(action, msg, result);
               
            		logger.debug(" - response handler set");
                } else {
                	logger.debug(" - set failure response handler");
                	// failureResponseHandler does nothing here, so a decline leaves the result
                	// unsuccessful with whatever card, tender and message were set above.
                	failureResponseHandler(action, msg, result);
                    
                	logger.debug(" - failure response handler set");
                }
            } 
        }
        
        logger.info(" - processed all");
      
        // Clears the action after every interpretation, including the calls made from the abort
        // path in execute. Any reversal selected after this point sees NONE.
        action = GiftCardAction.NONE;

        return result;
    }

    @Override
    public EPSResult reconciliationWithClosure(EPSRequest request, String posTransactionNumber) {
        // Reconciliation actions have no reversal mapping. They also fall into the default branch
        // of the pre-send hook, so no swipe prompt is shown for them.
        action = GiftCardAction.RECONCILIATION_WITH_CLOSURE;

        return execute("buildReconciliationWithClosureMsg", request, posTransactionNumber);
    }

    @Override
    public EPSResult reconciliationWithoutClosure(EPSRequest request, String posTransactionNumber) {
        action = GiftCardAction.RECONCILIATION_WITHOUT_CLOSURE;

        return execute("buildReconciliationWithoutClosureMsg", request, posTransactionNumber);
    }

    /**
     * Hook called for each 101 line whose action code is not 0. It is empty in this handler and
     * can be overridden to add detail to the result.
     */
    protected void failureResponseHandler(GiftCardAction argAction, String[] response, EPSResult epsResult) {

    }

    /**
     * Picks the reversal builder from the action field rather than from a parameter. Only REDEEM,
     * LOAD, REFUND and ACTIVATE have one; every other action returns null, which callers treat as
     * not reversible.
     */
    protected String getGiftCardReversalMsg(EPSRequest request, String posTransactionNumber,
            AbstractFiPayGiftCardProvider provider) {
        String requestMsg = null;
        
        switch (action) {
        case REDEEM:
            requestMsg = provider.buildGiftCardRedeemReversalMsg(request, posTransactionNumber);
            break;
        case LOAD:
            requestMsg = provider.buildGiftCardLoadReversalMsg(request, posTransactionNumber);
            break;
        case REFUND:
            requestMsg = provider.buildGiftCardRefundReversalMsg(request, posTransactionNumber);
            break;
        case ACTIVATE:
            requestMsg = provider.buildGiftCardActivateReversalMsg(request, posTransactionNumber);
            break;
        default:
            logger.warn("Gift card action " + action + " does not support reversal.");
            break;
        }
        
        return requestMsg;
    }

    /**
     * Hook run on the reply after validation and before the abort check. Returning the reply
     * unchanged means interpretation sees exactly what was received.
     */
    protected FiPayResponse postSendAndReceive(GiftCardAction argAction, FiPayResponse fiPayResponse) {
    	
    	/* Do nothing for Standard handler */   
        return fiPayResponse;
    }

    /**
     * For the listed card operations, asks the host device to prompt for a swipe before sending,
     * unless suppressCardSwipe is set; execute always passes false. Other actions, such as CASHOUT
     * or the reconciliations, only log a warning. The message is returned unchanged, so execute
     * sends what the provider built.
     */
    protected FiPayMessage preSendAndReceive(GiftCardAction argAction,
            FiPayMessage fiPayMessage, EPSRequest request, boolean suppressCardSwipe) {
        switch (argAction) {
        case REDEEM:
        case LOAD:
        case REFUND:
        case ACTIVATE:
        case ACTIVATE_LOAD:
        case ACTIVATE_REVERSAL:
        case BALANCE_ENQUIRY:
        case CASHBACK:
        case LOAD_REVERSAL:
        case REDEEM_REVERSAL:
        case REFUND_REVERSAL:
        case STOP:
        case STOP_REVERSAL:
        	if (!suppressCardSwipe) {
	            getEpsHost().deviceAccess(
	                    new DeviceRequest(1, Text.translate("TXT_SWIPE_CARD")));
        	}
        	else
        		logger.debug("Card swipe suppressed");
            break;
        default:
            logger.warn("gift card action " + argAction + " not applicable for pre-processing.");
            break;
        }
        
        return fiPayMessage;
    }

    /**
     * Called after the first send timed out. It builds a reversal using the same action-to-builder
     * mapping as getGiftCardReversalMsg. It then shows the voiding message and resends until a
     * non-timeout reply arrives or the attempt limit is reached.
     */
    protected EPSResult processTimeoutReversal(EPSRequest request, String posTransactionNumber) {
        String requestMsg = null;
                
        switch (action) {
        case REDEEM:
            requestMsg = getGiftCardProvider().buildGiftCardRedeemReversalMsg(request,
                    posTransactionNumber);
            break;
        case LOAD:
            requestMsg = getGiftCardProvider().buildGiftCardLoadReversalMsg(request,
                    posTransactionNumber);
            break;
        case REFUND:
            requestMsg = getGiftCardProvider().buildGiftCardRefundReversalMsg(request,
                    posTransactionNumber);
            break;
        case ACTIVATE:
            requestMsg = getGiftCardProvider().buildGiftCardActivateReversalMsg(request,
                    posTransactionNumber);
            break;
        default:
            logger.warn("Gift card action " + action + " is not applicable for time out reversal.");
            break;
        }

        FiPayResponse reversalResponse = null;
        int counter = 0;

        if (requestMsg != null) {

            getEpsHost().deviceAccess(
                    new DeviceRequest(1, Text.translate("TXT_COMMS_FAILURE_VOIDING")));

            // The limit comes from timeout.reversal.max.attempt and defaults to 3. Because the
            // loop is do-while, at least one send happens even if the property is 0 or negative.
            // Example: with a limit of 3, two timeouts followed by a reply give three sends, and
            // three timeouts stop after the third send.
            int maxAttempt = getGiftCardProvider().getFiPayProperties().getInteger(
                    "timeout.reversal.max.attempt", 3);

            do {

                counter++;

                // Get a communicator port
                FiPayCommunicator comm = getComms().getFiPayCommunicator(Constants.COMMAND100);
                
                reversalResponse = comm.sendAndReceive(new FiPayMessage(requestMsg));
                
                // A null reply or error code 10 stops retrying at once, without resetting the
                // socket.
                if (reversalResponse == null || reversalResponse.getErrorCode() == 10) {
                    logger.warn("Comm error in sending the timeout reversal, breaking out");
                    break;
                }

                // On timeout the socket is reset and the communicator re-registered before the
                // next attempt, the same recovery execute uses.
                if (reversalResponse.isTimeout()) {

                    // Reset the port connection
                    comm.resetClientSocket();

                    // Replace the communicator port
                    getComms().updateCommunicator(Constants.COMMAND100, comm);

                } else {
                    logger.info("Timeout reversal was sent to FIPay");
                    break;
                }

            } while (counter < maxAttempt);

        } else {
            logger.warn("Action " + action + "is not reversable. The original transaction stands.");
        }

        // The same result code is returned whether the reversal was sent, ran out of attempts or
        // was never built, so the caller cannot tell these cases apart from the result.
        return new EPSResult(7);
    }

    /**
     * Reads balances only from 101 records and only for REDEEM, LOAD, ACTIVATE_LOAD,
     * BALANCE_ENQUIRY and CASHOUT. Other actions log a warning and leave the result's balance
     * untouched.
     */
    protected void successResponseHandler(GiftCardAction argAction, String[] response, EPSResult epsResult) {
                
        if ("101".equals(response[GiftCardField.IxCmd])) {

            switch (argAction) {

            case REDEEM:
            case LOAD:
            case ACTIVATE_LOAD:
            case BALANCE_ENQUIRY:
            case CASHOUT:
            	
        	logger.info(" - successResponseHandler");

        	String[] balance = null;

        	String sBal1 = "";
        	String sBal2 = "";
	    		
        	// The deposit data field holds up to two balances in minor units, separated by FS.
        	// Example: 5000 FS 2500 gives 50.00 and 25.00. A missing field leaves both strings
        	// empty and both values zero.
        	if(response.length > GiftCardField.IxDepositData && response[GiftCardField.IxDepositData] != null)
	    		{
        			balance = response[GiftCardField.IxDepositData].split(FS);
	    			logger.debug(" - splitting data");
	    			if(balance.length > 0)
	    				sBal1 = balance[0];

	    			if(balance.length > 1)
	    				sBal2 = balance[1];
	    		}
        	else
        		logger.warn("IxDepositData(52) is missing from FIPay response");

            BigDecimal dVal1 = new BigDecimal(0);
            BigDecimal dVal2 = new BigDecimal(0);

            logger.debug(" - divide balance1");
            if (sBal1.length() > 0) {
                dVal1 = new BigDecimal(sBal1);
                dVal1 = dVal1.divide(new BigDecimal(100));
            }

           logger.debug(" - divide balance2");
            if (sBal2.length() > 0) {
                dVal2 = new BigDecimal(sBal2);
                dVal2 = dVal2.divide(new BigDecimal(100));
            }

            logger.debug(" - set digits");
            // Formats with exactly two fraction digits, so 50 shows as 50.00; separators follow
            // the default locale.
            DecimalFormat dFormat = new DecimalFormat();
            dFormat.setMaximumFractionDigits(2);
            dFormat.setMinimumFractionDigits(2);

            logger.debug(" - send device request");
            
                
            // The balance prompt is shown only when both balances are present; a single balance is
            // stored but not displayed.
            if (sBal1.length() > 0 && sBal2.length() > 0) {
            	logger.debug(" - sending");
            	DeviceRequest deviceRequest = new DeviceRequest(2, MessageFormat.format((Text.translate("TXT_GIFTCARD_BALANCE")), dFormat.format(dVal1),
                        dFormat.format(dVal2)));                      
                                        
                getEpsHost().deviceAccess(deviceRequest);
    	}

            logger.debug(" - setting result");
            
            // The result balance is the first value. If the first entry was empty, dVal1 is still
            // zero, so both branches then store zero.
            if (balance != null && balance.length>0 && balance[0] != null)
                epsResult.setBalance(dVal1);
            else
                epsResult.setBalance(new BigDecimal(0));

            logger.info(" - successResponseHandler complete ");

                break;
            default:
                logger.warn("Gift card action " + argAction + " not supported.");
                break;
            }
        }
    }
    
    /**
     * Runs one request end to end for the current action. The provider builder named by methodName
     * is called reflectively; a null message or any reflection failure ends in an unsuccessful
     * result without sending. Otherwise the message passes through the pre-send hook and the
     * COMMAND100 communicator. The reply is then checked, in this order, for error code 10,
     * timeout, failed validation and operator abort before normal interpretation.
     */
    private EPSResult execute(String methodName, EPSRequest request,
            String posTransactionNumber) {

        // Cleared first so receipts from a previous operation never carry into this one, even if
        // this call fails before sending.
        receiptsList.clear();

        try {
            // Look up the provider's message builder by name
            Method method = getGiftCardProvider().getClass().getMethod(methodName,
                    EPSRequest.class, String.class);
            // getMethod only finds public methods, including inherited ones. An exception thrown
            // inside the builder arrives as InvocationTargetException and is logged below.
            Object returnValue = method.invoke(getGiftCardProvider(), request, posTransactionNumber);

            if (returnValue != null) {
                String msg = (String) returnValue;
                FiPayMessage fiPayMessage = new FiPayMessage(msg);
                
                /* Note: in this case, suppress swipe card request = false */
                fiPayMessage = preSendAndReceive(action, fiPayMessage, request, false);

                FIPayCore fipayCore = getComms();
                FiPayCommunicator comm = fipayCore.getFiPayCommunicator(Constants.COMMAND100);
                FiPayResponse response = comm.sendAndReceive(fiPayMessage); 
                
                // Error code 10 returns at once, with no reversal and no receipts collected.
                if (response.getErrorCode() == 10) {
                    logger.error("Communication error.");
                	return new EPSResult(10);
                }
                
                // On timeout the socket is reset and the communicator re-registered, then a
                // timeout reversal is attempted. That method's result is returned and the original
                // reply is never interpreted.
                if (response.isTimeout()) {
                    logger.warn("Time out processing gift card request");
                    // Clear the port connection
                    comm.resetClientSocket();

                    // Replace the cleared communicator
                    fipayCore.updateCommunicator(Constants.COMMAND100, comm);

                    return processTimeoutReversal(request, posTransactionNumber);
                }
                
                AbstractFiPayGiftCardProvider provider = getGiftCardProvider();
                // If the reply fails validation and the action has a reversal, the reversal is
                // sent on a freshly reset socket, and its reply is not inspected. The abort flag
                // is cleared so it does not carry into the next operation, and the result is
                // unsuccessful either way.
                if (!fipayCore.validateFiPayResponse(fiPayMessage, response)) {
                    String requestMsg = getGiftCardReversalMsg(request, posTransactionNumber,
                            provider);

                    if (requestMsg != null) {
                        logger.warn("FiPay response is invalid, sending reversal..");
                        getEpsHost()
                                .deviceAccess(
                                        new DeviceRequest(1, Text
                                                .translate("TXT_FIPAY_RESPONSE_INVALID_VOIDING")));
                        comm.resetClientSocket();
                        fipayCore.updateCommunicator(Constants.COMMAND100, comm);
                        comm.sendAndReceive(new FiPayMessage(requestMsg));
                    } else {
                        logger.warn("Action " + action
                                + "is not reversable. The original transaction stands.");
                    }

                    if (isAbort()) {
                        logger.debug("clearing abort");
                        setAbort(false);
                    }
                    
                    return new EPSResult(false);
                }
                
                response = postSendAndReceive(action, response);

                // An abort set while the request was in flight is handled here. A declined reply
                // simply returns the abort result, while an approved one has to be reversed.
                if (isAbort()) {

                    if (!Utils.isApprove(response)) {
                        logger.info("Abort request received. The original transaction was not approved..");

                        setAbort(false);
                        return new EPSResult(6);
                    } else {
                        logger.info("Abort request received.Processing gift card reversal for an approved authorization..");

                        for (String s : response.getResponse()) {
                            // Only the first 101 or 111 line is used; if there is none, the loop
                            // ends and the normal path below runs.
                            if (s.startsWith("101,")
                                    || s.startsWith("111,")) {

                                String approvedAmount = getApprovedAmount(s);

                                // Both amounts are compared as minor-unit strings. A request of
                                // 25.00 gives 2500, so an approved 1500 counts as a partial
                                // approval, and the request value is rewritten to 15.00 before the
                                // reversal is built from it.
                                String requestAmount = request.getValue().movePointRight(2).toString();
                                
                                // handle partial approval for gift card
                                if (!Utils.isNullOrEmpty(approvedAmount)) {

                                    if (!approvedAmount.equalsIgnoreCase(requestAmount)) {
                                        logger.info("Gift card transaction is partially approved - using this partial amount for void");                                      
                                        request.setValue(new BigDecimal(approvedAmount.trim().isEmpty() ? "0" : approvedAmount).divide(BigDecimal.TEN.pow(2)));
                                    }

                                } else {
                                    logger.warn("Gift card transaction was approved but no amount from FIPAY - using amount from request");
                                }
                               

                                /* End partial approval */

                                // Send reversal to FIPay
                                String requestMsg = getGiftCardReversalMsg(request, posTransactionNumber,
                                        provider);

                                FiPayResponse reversalResponse = null;
                                // finalResult starts as the abort result. If the reversal is
                                // declined, it is replaced by the original interpretation. If the
                                // reversal is approved, it keeps the abort code with its success
                                // flag set to the opposite of the reversal's.
                                EPSResult finalResult = new EPSResult(6);

                                if (requestMsg != null) {
                                    logger.info("Sending gift card reversal to FIPay...");
                                    reversalResponse = comm.sendAndReceive(new FiPayMessage(
                                            requestMsg));
                                    // A timed-out reversal only resets the socket; the reply still
                                    // goes to the approval check below, which decides the outcome.
                                    if (reversalResponse.isTimeout()) {
                                        logger.error("Timeout processing gift card reversal. The original transaction stands.");
                                        // Clear the port
                                        comm.resetClientSocket();

                                        // Replace the cleared communicator
                                        fipayCore.updateCommunicator(Constants.COMMAND100, comm);
                                    }

                                    if (!Utils.isApprove(reversalResponse)) {
                                        logger.info("Reversal was not approved, the original transaction stands.");
                                        // Receipts are kept only when the original transaction
                                        // stands; an approved reversal leaves the receipt list
                                        // empty.
                                        extractReceipt(response);
                                        finalResult = interpretResponse(response);                                        
                                    } else {
                                        logger.info("Reversal is approved - returning a decline to POS");
                                        EPSResult epsResult = interpretResponse(reversalResponse);
                                        finalResult.setSuccessful(!epsResult.isSuccessful());
                                    }
                                } else {
                                    logger.warn("Action " + action
                                            + "is not reversable. The original transaction stands.");
                                }
                                
                                // The abort flag is cleared on every exit from this branch, so the
                                // next operation starts without it.
                                setAbort(false);

                                return finalResult;
                            }
                        }
                    }

                }

                // On the normal path, receipts are gathered before interpretation, and
                // interpretation also resets action to NONE.
                extractReceipt(response);
                return interpretResponse(response);

            }

        } catch (IllegalAccessException e) {
            logger.error(e.getMessage(), e);
        } catch (InvocationTargetException e) {
            logger.error(e.getMessage(), e);
        } catch (NoSuchMethodException e) {
            logger.error(e.getMessage(), e);
        }

        // Reached after a reflection failure or when the builder returned null.
        return new EPSResult(false);
    }

    /**
     * Returns the raw amount field from one comma separated line, still in minor units. It returns
     * null when the line is null or too short, and an empty field is returned as an empty string.
     */
    protected String getApprovedAmount(String response) {

        logger.debug(" - retrieving approved amount ");               
        String amount = null;
        
        if (response != null) {
        	String[] splitResponse = response.split(",");        

        	if (splitResponse.length > GiftCardField.IxAmount) {
        		amount = splitResponse[GiftCardField.IxAmount];

        		if (amount == null || amount.isEmpty()) {
        			logger.warn("IxAmount is null or empty");
        		}
        	}
        }

        return amount;
    }    

    /**
     * Collects every 102 or 103 line in reply order, appending to the list that execute cleared at
     * its start.
     */
    private void extractReceipt(FiPayResponse responseMsg) {
        for (String s : responseMsg.getResponse()) {

            if (s.startsWith("102,") || s.startsWith("103,")) {
                receiptsList.add(s);
            }
        }
    }

}
