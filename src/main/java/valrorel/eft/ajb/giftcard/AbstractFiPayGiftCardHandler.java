/*
 * Base for gift card handlers that work through FiPay. It keeps the host, the FIPayCore comms and
 * the gift card provider given at construction, and exposes them to subclasses only through
 * protected getters. It also carries an abort flag. Subclasses must supply receipt retrieval and
 * response interpretation, and can use buildReversalMessage to build a void request.
 */
package valrorel.eft.ajb.giftcard;

import valrorel.eft.ajb.FIPayCore;
import valrorel.eft.ajb.common.Constants;
import valrorel.eft.ajb.comms.FiPayResponse;
import valrorel.eft.common.log.EPSLogger;
import valrorel.eft.interfaces.EPSHost;
import valrorel.eft.interfaces.EPSResult;

public abstract class AbstractFiPayGiftCardHandler implements GiftCardHandlerInterface<FiPayResponse>
{
    protected static final EPSLogger logger = EPSLogger.getEPSLogger(AbstractFiPayGiftCardHandler.class);

    private AbstractFiPayGiftCardProvider provider;
    private FIPayCore comms;
    private EPSHost epsHost;

    /**
     * Volatile, so an abort set on one thread is visible to another thread that reads isAbort;
     * only setAbort(false) clears it again.
     */
    private volatile boolean abort;

    public AbstractFiPayGiftCardHandler(EPSHost argEpsHost, FIPayCore argComms, AbstractFiPayGiftCardProvider giftcardProvider)
    {
        this.epsHost = argEpsHost;
        this.provider = giftcardProvider;
        this.comms = argComms;
    }

    /**
     * Only ever sets the flag, and the guard skips the write when it is already set, so calling it
     * twice has the same effect as once.
     */
    public void abort()
    {
        if (!abort)
        {
            this.abort = true;
        }
    }

    public boolean isAbort()
    {
        return abort;
    }

    public void setAbort(boolean argAbort)
    {
        if (abort != argAbort)
        {
            this.abort = argAbort;
        }
    }

    @Override
    public abstract FiPayResponse getReceipts();

    @Override
    public abstract EPSResult interpretResponse(FiPayResponse response);

    /**
     * Fills the same field array layout as the provider's buildGiftCardMsg, but with "Void" in the
     * debit/credit slot and the number of the transaction being reversed in the account field;
     * currentTrnNumber goes to the invoice field, so swapping the two arguments would void the
     * wrong transaction. Fields not set here stay null.
     */
    protected String[] buildReversalMessage(String amount, String currentTrnNumber, String trnNumberToReverse, String transactionType, String posID, String storeNumber, String timeOut)
    {
        String[] data = new String[GiftCardField.TOTAL_FIELDS];
        data[GiftCardField.IxCmd] = Constants.COMMAND100;
        data[GiftCardField.IxTimeOut] = timeOut;
        data[GiftCardField.IxDebitCredit] = "Void";
        data[GiftCardField.IxStoreNumber] = storeNumber;
        data[GiftCardField.IxTerminalNumber] = posID;
        data[GiftCardField.IxTranType] = transactionType;
        data[GiftCardField.IxAmount] = amount;
        data[GiftCardField.IxInvoice] = currentTrnNumber;
        data[GiftCardField.IxAccount] = trnNumberToReverse;

        return data;
    }

    protected FIPayCore getComms()
    {
        return comms;
    }

    protected EPSHost getEpsHost()
    {
        return epsHost;
    }

    protected AbstractFiPayGiftCardProvider getGiftCardProvider()
    {
        return provider;
    }
}
