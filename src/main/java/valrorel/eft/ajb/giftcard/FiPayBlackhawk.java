/*
 * Gift card provider that builds FiPay requests for Blackhawk. Only five operations produce a
 * message: redeem, reload, activate, issue (activate and load) and balance inquiry. Each one calls
 * the base buildGiftCardMsg with a transaction type and joins the fields into a comma string.
 * Every other build method logs a warning and returns null, which is how this class reports that
 * an operation is not supported. Activate and balance inquiry force the amount to zero.
 */
package valrorel.eft.ajb.giftcard;

import valrorel.eft.interfaces.EPSProperties;
import valrorel.eft.interfaces.EPSRequest;

public class FiPayBlackhawk extends AbstractFiPayGiftCardProvider
{
    public FiPayBlackhawk(EPSProperties properties)
    {
        super(properties);
    }

    @Override
    public String buildGiftCardRedeemMsg(EPSRequest request, String posTransactionNumber)
    {
        // Amount, card data, invoice and options come from the request through buildGiftCardMsg;
        // "Redeem" is the only value set by this method.
        String[] data = buildGiftCardMsg("Redeem", request, posTransactionNumber);
        return convert2String(data);
    }

    @Override
    public String buildGiftCardCashBackMsg(EPSRequest request, String posTransactionNumber)
    {
        // Returns null without building anything, and the warning is the only record of the
        // refusal.
        logger.warn("Gift card cashback is not supported for BlackHawk.");
        return null;
    }

    @Override
    public String buildGiftCardRedeemReversalMsg(EPSRequest request, String posTransactionNumber)
    {
        // Redeems cannot be reversed through this provider, so a redeem here has no message-level
        // undo.
        logger.warn("Gift card redeeem reversal is not supported for BlackHawk.");
        return null;
    }

    @Override
    public String buildGiftCardLoadMsg(EPSRequest request, String posTransactionNumber)
    {
        // A load is sent as the FiPay type "Reload", keeping the converted request amount.
        String[] data = buildGiftCardMsg("Reload", request, posTransactionNumber);
        return convert2String(data);
    }

    @Override
    public String buildGiftCardLoadReversalMsg(EPSRequest request, String posTransactionNumber)
    {
        // The load reversal is also refused, so neither redeem nor reload has a reversal message
        // for Blackhawk.
        logger.warn("Gift card load reversal is not supported for BlackHawk.");
        return null;
    }

    @Override
    public String buildGiftCardRefundMsg(EPSRequest request, String posTransactionNumber)
    {
        // Refund and its reversal both return null, so money cannot be returned to the card
        // through this provider.
        logger.warn("Gift card refund is not supported for BlackHawk.");
        return null;
    }

    @Override
    public String buildGiftCardRefundReversalMsg(EPSRequest request, String posTransactionNumber)
    {
        logger.warn("Gift card refund reversal is not supported for BlackHawk.");
        return null;
    }

    @Override
    public String buildGiftCardActivateMsg(EPSRequest request, String posTransactionNumber)
    {
        String[] data = buildGiftCardMsg("Activate", request, posTransactionNumber);
        // Replaces the amount with "0" after the base build, so activation never carries the
        // request value; a request for 25.00 would otherwise send "2500".
        data[GiftCardField.IxAmount] = "0";
        return convert2String(data);
    }

    @Override
    public String buildGiftCardActivateReversalMsg(EPSRequest request, String posTransactionNumber)
    {
        // Activation has no reversal here either, in contrast to the other providers, which send
        // VoidActivate.
        logger.warn("Gift card activate reversal is not supported for BlackHawk.");
        return null;
    }

    @Override
    public String buildGiftCardActivateAndLoadMsg(EPSRequest request, String posTransactionNumber)
    {
        // Activate-and-load is sent as "Issue" and, unlike plain activate, keeps the request
        // amount.
        String[] data = buildGiftCardMsg("Issue", request, posTransactionNumber);
        return convert2String(data);
    }

    @Override
    public String buildGiftCardStopMsg(EPSRequest request, String posTransactionNumber)
    {
        // Deactivation and its reversal are refused, so a card cannot be stopped through this
        // provider.
        logger.warn("Gift card deactivate is not supported for BlackHawk.");
        return null;
    }

    @Override
    public String buildGiftCardStopReversalMsg(EPSRequest request, String posTransactionNumber)
    {
        logger.warn("Gift card deactivate reversal is not supported for BlackHawk.");
        return null;
    }

    @Override
    public String buildGiftCardBalanceEnquiryMsg(EPSRequest request, String posTransactionNumber)
    {
        String[] data = buildGiftCardMsg("BalanceInquiry", request, posTransactionNumber);
        // The amount is zeroed so that a balance inquiry sends "0" whatever value the request
        // holds.
        data[GiftCardField.IxAmount] = "0";
        return convert2String(data);
    }

    @Override
    public String buildGiftCardBalanceTransferMsg(EPSRequest request, String posTransactionNumber)
    {
        logger.warn("Gift card balance transfer is not supported for BlackHawk.");
        return null;
    }

    /**
     * Neither reconciliation builds a message, so end-of-day processing has nothing to send for
     * Blackhawk.
     */
    @Override
    public String buildReconciliationWithClosureMsg(EPSRequest request, String posTransactionNumber)
    {
        logger.warn("Gift card ReconciliationWithClosureMsg is not supported for BlackHawk.");
        return null;
    }

    @Override
    public String buildReconciliationWithoutClosureMsg(EPSRequest request, String posTransactionNumber)
    {
        logger.warn("Gift card ReconciliationWithoutClosureMsg is not supported for BlackHawk.");
        return null;
    }

    @Override
    public String buildGiftCardCashoutMsg(EPSRequest request, String posTransactionNumber)
    {
        // Cashout and its reversal are refused in the same way, returning null after the warning.
        logger.warn("Gift card cashout is not supported for BlackHawk.");
        return null;
    }

    @Override
    public String buildGiftCardCashoutReversalMsg(EPSRequest request, String posTransactionNumber)
    {
        logger.warn("Gift card cash out reversal is not supported for Blackhawk.");
        return null;
    }
}
