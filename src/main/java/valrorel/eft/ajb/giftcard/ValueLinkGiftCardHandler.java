/*
 * Specializes FiPay gift card handling for ValueLink cards. Before a send, a reversal whose
 * original transaction has an acquirer reference is rebuilt as a void that targets that reference
 * and marks the STAN as used; every other message reaches the parent unchanged. After a success
 * response with command 101, the deposit data field is split into up to two balances in minor
 * units and converted to major units. Both balances are shown on a device only when both are
 * present, and the first is stored as the result balance. A TranLock amount from the options field
 * is attached as miscellaneous data.
 */
package valrorel.eft.ajb.giftcard;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.MessageFormat;

import valrorel.eft.ajb.FIPayCore;
import valrorel.eft.ajb.comms.FiPayMessage;
import valrorel.eft.common.properties.Text;
import valrorel.eft.interfaces.DeviceRequest;
import valrorel.eft.interfaces.EPSHost;
import valrorel.eft.interfaces.EPSRequest;
import valrorel.eft.interfaces.EPSResult;

/**
 * Handler to receive and interpret the balance information reported by FiPay when the carrier is a
 * ValueLink Card.
 */
public class ValueLinkGiftCardHandler extends StandardFiPayGiftCardHandler {

    public ValueLinkGiftCardHandler(EPSHost epsHost, FIPayCore comms, AbstractFiPayGiftCardProvider giftcardProvider) {
        super(epsHost, comms, giftcardProvider);
    }

    @Override
    protected FiPayMessage preSendAndReceive(GiftCardAction action, FiPayMessage fiPayMessage, EPSRequest request,
                                             boolean stanUsedInGCTrans) {
        // Starts as the caller's flag and becomes true only when the message is rewritten as a
        // void below.
        boolean stanUsed = stanUsedInGCTrans;
        switch (action) {
        case LOAD_REVERSAL:
        case REFUND_REVERSAL:
        case ACTIVATE_REVERSAL:
        case REDEEM_REVERSAL:
            // Without an original acquirer reference, including a null request, the reversal is
            // passed to the parent as built.
            if (request != null && request.getOriginalTransaction() != null &&
                request.getOriginalTransaction().getAcquirerTransactionReference() != null) {
                logger.info("transaction reference exists");
                logger.info("Is a cancellation. Setting IxAccount to " +
                            request.getOriginalTransaction().getAcquirerTransactionReference());
                // String.split drops trailing empty fields, so every GiftCardField index written
                // below must fall inside the resulting array or an ArrayIndexOutOfBoundsException
                // is thrown.
                String[] data = fiPayMessage.getMessage().split(",");
                data[GiftCardField.IxDebitCredit] = "Void";
                if (action == GiftCardAction.REDEEM_REVERSAL) {
                    data[GiftCardField.IxTranType] = "Redeem";
                }
                if (action == GiftCardAction.LOAD_REVERSAL) {
                    data[GiftCardField.IxTranType] = "Reload";
                }
                // A refund reversal voids a Reload, the same tran type a load reversal uses.
                if (action == GiftCardAction.REFUND_REVERSAL) {
                    data[GiftCardField.IxTranType] = "Reload";
                }
                if (action == GiftCardAction.ACTIVATE_REVERSAL) {
                    data[GiftCardField.IxTranType] = "Activate";
                }

                logger.debug("Transaction reversal - action: " + data[GiftCardField.IxTranType]);

                // reference the original transaction being voided
                data[GiftCardField.IxAccount] = request.getOriginalTransaction().getAcquirerTransactionReference();
                // The account field now carries the original reference rather than card data.
                stanUsed = true;
                fiPayMessage = new FiPayMessage(data);
            }
            break;
        default:
            break;
        }
            
        // Runs for every action, with the rewritten message and flag when a void was built.
        return super.preSendAndReceive(action, fiPayMessage, request, stanUsed);
    }

    /**
     * ASCII file separator character that divides the two balances inside the deposit data field.
     */
    private static final String FS = "\u001c";

    @Override
    protected void successResponseHandler(GiftCardAction argAction, String[] response, EPSResult epsResult) {
        // Responses with any other command code return without touching the result, so no balance
        // is set.
        if (!"101".equals(response[GiftCardField.IxCmd])) {
            return;
        }

        switch (argAction) {
        case ACTIVATE_LOAD:
        case LOAD:
        case REDEEM:
        case BALANCE_ENQUIRY:
            //
            // get Balances from FX_DEPOSIT_DATA (field 52)
            //
            String[] balance = null;
            String sBal2 = "",
                   sBal1 = "";
            // Guards against responses too short to hold field 52.
            if (response.length > GiftCardField.IxDepositData && null != response[GiftCardField.IxDepositData]) {
                balance = response[GiftCardField.IxDepositData].split(FS);

                if (null != balance) {
                    if (balance.length > 0) {
                        sBal1 = balance[0];
                    }
                    if (balance.length > 1) {
                        sBal2 = balance[1];
                    }
                } else {
                    logger.warn("Balance is empty from FIPay response");
                }
            } else {
                logger.warn("IxDepositData(52) is missing from FIPAy response");
            }


            //
            // Format the balances into a message
            //
            BigDecimal dVal1 = new BigDecimal(0);
            BigDecimal dVal2 = new BigDecimal(0);
            // Balances arrive in minor units, for example "1234" becomes 12.34. Dividing by 100
            // always terminates, but non-numeric text throws NumberFormatException, which is not
            // caught here.
            if (sBal1.length() > 0) {
                dVal1 = new BigDecimal(sBal1);
                dVal1 = dVal1.divide(new BigDecimal(100));
            }
            if (sBal2.length() > 0) {
                dVal2 = new BigDecimal(sBal2);
                dVal2 = dVal2.divide(new BigDecimal(100));
            }
            // Uses default locale symbols and grouping, so 1234.5 prints as "1,234.50" in an
            // English locale.
            DecimalFormat dFormat = new DecimalFormat();
            dFormat.setMaximumFractionDigits(2);
            dFormat.setMinimumFractionDigits(2);


            //
            // find the amount for current TranLock running transaction
            //
            BigDecimal dTranLock = null;
            String options = null;
            if (response.length > GiftCardField.IxOptions) {
                options = response[GiftCardField.IxOptions];
            }
            if (options != null && options.length() > 0 && options.contains("TranLock=")) {
                logger.info("Response contains TranLock");

                String tranLockEntry = null;
                // Options are space-separated and only the first TranLock entry is used.
                String[] optionEntries = options.split(" ");
                for (int i = 0; i < optionEntries.length; i++) {
                    if (optionEntries[i].startsWith("TranLock=")) {
                        tranLockEntry = optionEntries[i];
                        break;
                    }
                }

                // get entry
                if (tranLockEntry != null) {
                    String[] tranLockInfo = tranLockEntry.split("=");
                    // "TranLock=" with no value splits into one part and "TranLock=5=6" into
                    // three, so both are ignored.
                    if (tranLockInfo.length == 2 && tranLockInfo[1].length() > 0) {
                        // we found an amount for current transaction
                        try {
                            dTranLock = new BigDecimal(tranLockInfo[1]);
                        } catch (NumberFormatException e) {
                            dTranLock = null;
                            logger.error("Exception during parsing a decimal value: " + tranLockInfo[1]);
                        }
                    }
                }
            }
            if (dTranLock != null) {
                // Also in minor units, for example 500 becomes 5.
                dTranLock   = dTranLock.divide(new BigDecimal(100));
                logger.info("TranLock Amount: " + dTranLock.toString());
                epsResult.putMiscellaneousData("TranLock", dTranLock.toString());
            }

            // The device message is sent only when both balances are non-empty.
            if (sBal1.length() > 0 && sBal2.length() > 0) {
                DeviceRequest deviceRequest = new DeviceRequest(
                    2,
                    MessageFormat.format(Text.translate("TXT_GIFTCARD_BALANCE"), dFormat.format(dVal1), dFormat.format(dVal2))
                );
                getEpsHost().deviceAccess(deviceRequest);
            }

            // dVal1 is still zero when the first balance text was empty, so an empty field 52
            // yields a zero balance.
            if (null != balance && balance.length > 0 && null != balance[0]) {
                epsResult.setBalance(dVal1);
            } else {
                epsResult.setBalance(new BigDecimal(0));
            }
            break;
        // Other actions leave the result's balance untouched.
        default:
            break;
        }
    }

}
