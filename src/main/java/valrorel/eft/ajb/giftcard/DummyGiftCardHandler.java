/*
 * Gift card handler that does nothing. Every gift card operation, both reconciliations and
 * response interpretation return an EPSResult built with false, and getReceipts returns a
 * FiPayResponse over an empty list. No method reads the inherited host, comms or provider, and
 * nothing is sent to FiPay, so the no-argument constructor can pass nulls for all three.
 */
package valrorel.eft.ajb.giftcard;

import java.util.Collections;

import valrorel.eft.ajb.FIPayCore;
import valrorel.eft.ajb.comms.FiPayResponse;
import valrorel.eft.interfaces.EPSHost;
import valrorel.eft.interfaces.EPSRequest;
import valrorel.eft.interfaces.EPSResult;

public class DummyGiftCardHandler extends AbstractFiPayGiftCardHandler
{
    /**
     * Leaves host, comms and provider null; none of this class's methods calls the getters that
     * would return them.
     */
    public DummyGiftCardHandler()
    {
        this(null, null, null);
    }

    public DummyGiftCardHandler(EPSHost epsHost, FIPayCore comms, AbstractFiPayGiftCardProvider giftcardProvider)
    {
        super(epsHost, comms, giftcardProvider);
    }

    /**
     * Each operation method ignores both the request and the transaction number, and gives the
     * same failed result whatever is passed, including null.
     */
    @Override
    public EPSResult giftCardActivate(EPSRequest request, String posTransactionNumber)
    {
        return new EPSResult(false);
    }

    @Override
    public EPSResult giftCardActivateAndLoad(EPSRequest request, String posTransactionNumber)
    {
        return new EPSResult(false);
    }

    /**
     * Reversals fail the same way as the operations they would undo, so there is never a
     * successful transaction here to reverse.
     */
    @Override
    public EPSResult giftCardActivateReversal(EPSRequest request, String posTransactionNumber)
    {
        return new EPSResult(false);
    }

    /**
     * A balance enquiry returns no balance, only the failed result.
     */
    @Override
    public EPSResult giftCardBalanceEnquiry(EPSRequest request, String posTransactionNumber)
    {
        return new EPSResult(false);
    }

    @Override
    public EPSResult giftCardCashout(EPSRequest request, String posTransactionNumber)
    {
        return new EPSResult(false);
    }

    @Override
    public EPSResult giftCardCashoutReversal(EPSRequest request, String posTransactionNumber)
    {
        return new EPSResult(false);
    }

    @Override
    public EPSResult giftCardLoad(EPSRequest request, String posTransactionNumber)
    {
        return new EPSResult(false);
    }

    @Override
    public EPSResult giftCardLoadReversal(EPSRequest request, String posTransactionNumber)
    {
        return new EPSResult(false);
    }

    @Override
    public EPSResult giftCardRedeem(EPSRequest request, String posTransactionNumber)
    {
        return new EPSResult(false);
    }

    @Override
    public EPSResult giftCardRedeemCashback(EPSRequest request, String posTransactionNumber)
    {
        return new EPSResult(false);
    }

    @Override
    public EPSResult giftCardRedeemReversal(EPSRequest request, String posTransactionNumber)
    {
        return new EPSResult(false);
    }

    @Override
    public EPSResult giftCardRefund(EPSRequest request, String posTransactionNumber)
    {
        return new EPSResult(false);
    }

    @Override
    public EPSResult giftCardRefundReversal(EPSRequest request, String posTransactionNumber)
    {
        return new EPSResult(false);
    }

    @Override
    public EPSResult giftCardStop(EPSRequest request, String posTransactionNumber)
    {
        return new EPSResult(false);
    }

    @Override
    public EPSResult giftCardStopReversal(EPSRequest request, String posTransactionNumber)
    {
        return new EPSResult(false);
    }

    @Override
    public FiPayResponse getReceipts()
    {
        // Built over the shared immutable empty list, so the response carries no receipt lines.
        return new FiPayResponse(Collections.EMPTY_LIST);
    }

    /**
     * Ignores the response, including null, and reports failure without looking at any line.
     */
    @Override
    public EPSResult interpretResponse(FiPayResponse response)
    {
        return new EPSResult(false);
    }

    /**
     * Reconciliation fails both with and without closure, so an end-of-day run through this
     * handler never succeeds.
     */
    @Override
    public EPSResult reconciliationWithClosure(EPSRequest request, String posTransactionNumber)
    {
        return new EPSResult(false);
    }

    @Override
    public EPSResult reconciliationWithoutClosure(EPSRequest request, String posTransactionNumber)
    {
        return new EPSResult(false);
    }

}
