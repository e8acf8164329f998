/*
 * Gift card provider that builds FiPay requests for InComm. Seven operations produce a message:
 * redeem, reload, activate, activate reversal, issue, deactivate and balance inquiry. Each one
 * goes through buildGiftCardMsg and convert2String with the converted request amount kept as is.
 * The other eleven build methods log a warning and return null, including refunds, cashout,
 * balance transfer and both reconciliations.
 */
package valrorel.eft.ajb.giftcard;

import valrorel.eft.interfaces.EPSProperties;
import valrorel.eft.interfaces.EPSRequest;

public class FiPayInComm extends AbstractFiPayGiftCardProvider
{
    public FiPayInComm(EPSProperties properties)
    {
        super(properties);
    }

    @Override
    public String buildGiftCardRedeemMsg(EPSRequest request, String posTransactionNumber)
    {
        // A redeem sends the converted amount, for example 12.34 as "1234", with the "Redeem"
        // type.
        String[] data = buildGiftCardMsg("Redeem", request, posTransactionNumber);
        return convert2String(data);
    }

    @Override
    public String buildGiftCardCashBackMsg(EPSRequest request, String posTransactionNumber)
    {
        // Cashback is refused, and so is the redeem reversal below, so a redeem through this
        // provider has no message that undoes it.
        logger.warn("Gift card cashback is not supported for InComm.");
        return null;
    }

    @Override
    public String buildGiftCardRedeemReversalMsg(EPSRequest request, String posTransactionNumber)
    {
        logger.warn("Gift card redeem reversal is not supported for InComm.");
        return null;
    }

    @Override
    public String buildGiftCardLoadMsg(EPSRequest request, String posTransactionNumber)
    {
        // A load is sent as "Reload"; its reversal below returns null.
        String[] data = buildGiftCardMsg("Reload", request, posTransactionNumber);
        return convert2String(data);
    }

    @Override
    public String buildGiftCardLoadReversalMsg(EPSRequest request, String posTransactionNumber)
    {
        logger.warn("Gift card load reversal is not supported for InComm.");
        return null;
    }

    @Override
    public String buildGiftCardRefundMsg(EPSRequest request, String posTransactionNumber)
    {
        // Refund and refund reversal both return null, so no money can be returned to the card
        // here.
        logger.warn("Gift card refund is not supported for InComm.");
        return null;
    }

    @Override
    public String buildGiftCardRefundReversalMsg(EPSRequest request, String posTransactionNumber)
    {
        logger.warn("Gift card refund reversal is not supported for InComm.");
        return null;
    }

    @Override
    public String buildGiftCardActivateMsg(EPSRequest request, String posTransactionNumber)
    {
        // The request amount is kept for activation, so a card can be activated with a value on
        // it.
        String[] data = buildGiftCardMsg("Activate", request, posTransactionNumber);
        return convert2String(data);
    }

    @Override
    public String buildGiftCardActivateReversalMsg(EPSRequest request, String posTransactionNumber)
    {
        // The activate reversal is the only reversal InComm builds, sent as "VoidActivate" with
        // the same request fields.
        String[] data = buildGiftCardMsg("VoidActivate", request, posTransactionNumber);
        return convert2String(data);
    }

    @Override
    public String buildGiftCardActivateAndLoadMsg(EPSRequest request, String posTransactionNumber)
    {
        // Activate-and-load is sent as "Issue" with the request amount.
        String[] data = buildGiftCardMsg("Issue", request, posTransactionNumber);
        return convert2String(data);
    }

    @Override
    public String buildGiftCardStopMsg(EPSRequest request, String posTransactionNumber)
    {
        // A stop is sent as the FiPay type "Deactivate"; its reversal below is refused, so a
        // deactivation cannot be undone through this provider.
        String[] data = buildGiftCardMsg("Deactivate", request, posTransactionNumber);
        return convert2String(data);
    }

    @Override
    public String buildGiftCardStopReversalMsg(EPSRequest request, String posTransactionNumber)
    {
        logger.warn("Gift card deactivate reversal is not supported for InComm.");
        return null;
    }

    @Override
    public String buildGiftCardBalanceEnquiryMsg(EPSRequest request, String posTransactionNumber)
    {
        // Unlike Blackhawk, a balance inquiry keeps any amount the request holds.
        String[] data = buildGiftCardMsg("BalanceInquiry", request, posTransactionNumber);
        return convert2String(data);
    }

    @Override
    public String buildGiftCardBalanceTransferMsg(EPSRequest request, String posTransactionNumber)
    {
        logger.warn("Gift card balance transfer is not supported for InComm.");
        return null;
    }

    @Override
    public String buildReconciliationWithClosureMsg(EPSRequest request, String posTransactionNumber)
    {
        // Neither reconciliation builds a message, so end-of-day processing has nothing to send
        // for InComm.
        logger.warn("Gift card ReconciliationWithClosureMsg is not supported for InComm.");
        return null;
    }

    @Override
    public String buildReconciliationWithoutClosureMsg(EPSRequest request, String posTransactionNumber)
    {
        logger.warn("Gift card ReconciliationWithoutClosureMsg is not supported for InComm.");
        return null;
    }

    @Override
    public String buildGiftCardCashoutMsg(EPSRequest request, String posTransactionNumber)
    {
        // Cashout and cashout reversal both log a warning and return null without building any
        // fields.
        logger.warn("Gift card cashout is not supported for InComm.");
        return null;
    }

    @Override
    public String buildGiftCardCashoutReversalMsg(EPSRequest request, String posTransactionNumber)
    {
        logger.warn("Gift card cash out reversal is not supported for InComm.");
        return null;
    }
}
