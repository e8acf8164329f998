/*
 * Gift card provider that builds FiPay requests for GiveX, and it supports the most operations of
 * the three providers. It handles redeem, reload, refund, activate, issue, balance inquiry,
 * cashout and both reconciliations, and it sends reversals as separate Void transaction types.
 * Each supported method calls buildGiftCardMsg with its type and flattens the fields with
 * convert2String, keeping the request amount for activate and balance inquiry. Cashback, stop,
 * stop reversal, balance transfer and cashout reversal log a warning and return null.
 */
package valrorel.eft.ajb.giftcard;

import valrorel.eft.interfaces.EPSProperties;
import valrorel.eft.interfaces.EPSRequest;

public class FiPayGiveX extends AbstractFiPayGiftCardProvider
{
    public FiPayGiveX(EPSProperties properties)
    {
        super(properties);
    }

    @Override
    public String buildGiftCardRedeemMsg(EPSRequest request, String posTransactionNumber)
    {
        // The converted request amount is sent unchanged, for example 12.34 goes out as "1234".
        String[] data = buildGiftCardMsg("Redeem", request, posTransactionNumber);
        return convert2String(data);
    }

    @Override
    public String buildGiftCardCashBackMsg(EPSRequest request, String posTransactionNumber)
    {
        // Cashback is refused: the method logs a warning and returns null, and no fields are
        // built.
        logger.warn("Gift card cashback request is not supported for GiveX.");
        return null;
    }

    @Override
    public String buildGiftCardRedeemReversalMsg(EPSRequest request, String posTransactionNumber)
    {
        // A redeem reversal is a new "VoidRedeem" request built from the current request, not from
        // the handler's buildReversalMessage, so the account field carries the card PAN rather
        // than a transaction number.
        String[] data = buildGiftCardMsg("VoidRedeem", request, posTransactionNumber);
        return convert2String(data);
    }

    @Override
    public String buildGiftCardLoadMsg(EPSRequest request, String posTransactionNumber)
    {
        String[] data = buildGiftCardMsg("Reload", request, posTransactionNumber);
        return convert2String(data);
    }

    @Override
    public String buildGiftCardLoadReversalMsg(EPSRequest request, String posTransactionNumber)
    {
        // A load reversal is sent as "VoidReload" with the same fields as the load, including the
        // positive amount.
        String[] data = buildGiftCardMsg("VoidReload", request, posTransactionNumber);
        return convert2String(data);
    }

    @Override
    public String buildGiftCardRefundMsg(EPSRequest request, String posTransactionNumber)
    {
        String[] data = buildGiftCardMsg("Refund", request, posTransactionNumber);
        // A refund is the only GiveX message with a negated amount: a 12.34 refund becomes "1234"
        // from the base build and then "-1234".
        data[GiftCardField.IxAmount] = "-" + data[GiftCardField.IxAmount];
        return convert2String(data);
    }

    @Override
    public String buildGiftCardRefundReversalMsg(EPSRequest request, String posTransactionNumber)
    {
        // The refund reversal carries no minus sign, only the converted amount.
        String[] data = buildGiftCardMsg("VoidRefund", request, posTransactionNumber);
        return convert2String(data);
    }

    @Override
    public String buildGiftCardActivateMsg(EPSRequest request, String posTransactionNumber)
    {
        // The request amount is kept for activation, unlike Blackhawk, which forces it to "0".
        String[] data = buildGiftCardMsg("Activate", request, posTransactionNumber);
        return convert2String(data);
    }

    @Override
    public String buildGiftCardActivateReversalMsg(EPSRequest request, String posTransactionNumber)
    {
        // An activation is undone with a separate "VoidActivate" request built from the same
        // request fields.
        String[] data = buildGiftCardMsg("VoidActivate", request, posTransactionNumber);
        return convert2String(data);
    }

    @Override
    public String buildGiftCardActivateAndLoadMsg(EPSRequest request, String posTransactionNumber)
    {
        String[] data = buildGiftCardMsg("Issue", request, posTransactionNumber);
        return convert2String(data);
    }

    @Override
    public String buildGiftCardStopMsg(EPSRequest request, String posTransactionNumber)
    {
        // Stopping a card is refused, and so is its reversal below, so cards cannot be deactivated
        // through this provider.
        logger.warn("Gift card stop request is not supported for GiveX.");
        return null;
    }

    @Override
    public String buildGiftCardStopReversalMsg(EPSRequest request, String posTransactionNumber)
    {
        logger.warn("Gift card stop reversal is not supported for GiveX.");
        return null;
    }

    @Override
    public String buildGiftCardBalanceEnquiryMsg(EPSRequest request, String posTransactionNumber)
    {
        // A balance inquiry sends whatever amount the request holds instead of zeroing it.
        String[] data = buildGiftCardMsg("BalanceInquiry", request, posTransactionNumber);
        return convert2String(data);
    }

    @Override
    public String buildGiftCardBalanceTransferMsg(EPSRequest request, String posTransactionNumber)
    {
        logger.warn("Gift card balance transfer is not supported for GiveX.");
        return null;
    }

    @Override
    public String buildReconciliationWithClosureMsg(EPSRequest request, String posTransactionNumber)
    {
        // Reconciliation with closure is sent as "EOD" and without closure as "EODTrial"; both
        // still carry the request's amount and card fields, and a request with no card gives an
        // empty PAN and track.
        String[] data = buildGiftCardMsg("EOD", request, posTransactionNumber);
        return convert2String(data);
    }

    @Override
    public String buildReconciliationWithoutClosureMsg(EPSRequest request, String posTransactionNumber)
    {
        String[] data = buildGiftCardMsg("EODTrial", request, posTransactionNumber);
        return convert2String(data);
    }

    @Override
    public String buildGiftCardCashoutMsg(EPSRequest request, String posTransactionNumber)
    {
        // The type is the lowercase "cashout", passed through as is, and buildGiftCardMsg is
        // called directly inside convert2String.
        return convert2String(buildGiftCardMsg("cashout", request, posTransactionNumber));
    }

    @Override
    public String buildGiftCardCashoutReversalMsg(EPSRequest request, String posTransactionNumber)
    {
        // A cashout cannot be reversed: this method returns null after the warning.
        logger.warn("Gift card cash out reversal is not supported for GiveX.");
        return null;
    }
}
