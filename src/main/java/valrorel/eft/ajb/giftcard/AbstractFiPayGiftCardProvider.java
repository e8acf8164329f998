/*
 * Base for FiPay gift card providers. It holds operator, store, terminal and timeout settings plus
 * the EPS properties, and turns an EPSRequest into a comma-separated FiPay request. Subclasses
 * call buildGiftCardMsg with their own transaction type, adjust fields if needed, then flatten the
 * array with convert2String. The setter values are read at build time, so ids that were never set
 * go out as null and an unset timeout as 0.
 */
package valrorel.eft.ajb.giftcard;

import valrorel.eft.ajb.common.Constants;
import valrorel.eft.ajb.common.Utils;
import valrorel.eft.common.log.EPSLogger;
import valrorel.eft.interfaces.EPSCard;
import valrorel.eft.interfaces.EPSProperties;
import valrorel.eft.interfaces.EPSRequest;

public abstract class AbstractFiPayGiftCardProvider implements GiftCardProviderInterface
{
    protected static final EPSLogger logger = EPSLogger.getEPSLogger(AbstractFiPayGiftCardProvider.class);

    private String operatorId;
    private String storeId;
    private String terminalId;
    private int timeOut;
    private final EPSProperties fiPayProperties;

    public AbstractFiPayGiftCardProvider(EPSProperties properties)
    {
        super();
        this.fiPayProperties = properties;
    }

    public EPSProperties getFiPayProperties()
    {
        return fiPayProperties;
    }

    public String getOperatorId()
    {
        return operatorId;
    }

    public String getStoreId()
    {
        return storeId;
    }

    public String getTerminalId()
    {
        return terminalId;
    }

    public int getTimeOut()
    {
        return timeOut;
    }

    public void setOperatorId(String newOperatorId)
    {
        this.operatorId = newOperatorId;
    }

    public void setStoreId(String newStoreId)
    {
        this.storeId = newStoreId;
    }

    public void setTerminalId(String newTerminalId)
    {
        this.terminalId = newTerminalId;
    }

    public void setTimeOut(int newTimeOut)
    {
        this.timeOut = newTimeOut;
    }

    protected String[] buildGiftCardMsg(String tranType, EPSRequest request, String posTransactionNumber)
    {
        // Converts the amount to minor units: movePointRight(2) turns 12.34 into "1234" and 5 into
        // "500", while a value with more than two decimals keeps a fraction, so 1.005 becomes
        // "100.5".
        String amount = request.getValue().movePointRight(2).toString();
        EPSCard card = request.getCard();

        String[] data = new String[GiftCardField.TOTAL_FIELDS];

        data[GiftCardField.IxCmd] = Constants.COMMAND100;
        data[GiftCardField.IxTimeOut] = String.valueOf(getTimeOut());
        data[GiftCardField.IxDebitCredit] = "GiftCard";
        data[GiftCardField.IxStoreNumber] = getStoreId();
        data[GiftCardField.IxTerminalNumber] = getTerminalId();
        data[GiftCardField.IxTranType] = tranType;
        // Without a card, the PAN and track fields are empty strings, and convert2String writes
        // these the same way it writes a null field.
        data[GiftCardField.IxAccount] = (card != null) ? card.getPan() : "";
        data[GiftCardField.IxSwipe] = (card != null) ? card.getTrack2() : "";
        data[GiftCardField.IxAmount] = amount;
        data[GiftCardField.IxInvoice] = posTransactionNumber;
        data[GiftCardField.IxTranLanguage] = "E";
        data[GiftCardField.IxOperator] = getOperatorId();

        // Check customer present flag
        if (request.isCustomerNotPresent())
        {
            // IxOptions is still null at this point, so *CEM_Manual is the first option given to
            // addIxOptions.
            data[GiftCardField.IxOptions] = Utils.addIxOptions(data[GiftCardField.IxOptions], "*CEM_Manual");
        }

        // If user request has some additional IX options, include them on the request
        if ((request.getMiscellaneousData() != null && request.getMiscellaneousData().startsWith("*")))
        {
            logger.info("Adding extra GC options: " + request.getMiscellaneousData());
            data[GiftCardField.IxOptions] = Utils.addIxOptions(data[GiftCardField.IxOptions], request.getMiscellaneousData());
        }

        return data;
    }

    /**
     * Appends a comma after every field and writes null fields as nothing, so the result has
     * exactly msg.length commas, including a trailing one. For example, {"A", null, "B"} gives
     * "A,,B,", so wire positions match the array indices.
     */
    protected String convert2String(String[] msg)
    {
        String s = "";
        for (String aMsg : msg)
        {
            if (aMsg != null)
            {
                s += aMsg;
            }
            s += ",";
        }
        return s;
    }
}
