/*
 * Fixed integer positions into a message field array, so code can read or set a field by name
 * rather than by number. The numbers are not contiguous: indexes such as 2, 10 and 11 have no
 * constant here. Many positions match CreditField and DebitField; for example, IxAmount is 15 in
 * all three.
 */
package valrorel.eft.ajb;

/**
 * Declared final, unlike CreditField and DebitField, so it cannot be subclassed; it holds no
 * instance data, only constants.
 */
public final class CheckField
{	
    public static final int IxCmd = 0;
    public static final int IxMultiLayeredSTAN = 1;
    public static final int IxActionCode = 3;
    public static final int IxTimeOut = 4;
    public static final int IxDebitCredit = 5;
    public static final int IxTermid = 6;
    public static final int IxStoreNumber = 7;
    public static final int IxTerminalNumber = 8;
    public static final int IxTranType = 9;
    public static final int IxAccount = 12;
    public static final int IxExpDate = 13;
    public static final int IxSwipe = 14;
    public static final int IxAmount = 15;
    public static final int IxInvoice = 16;
    public static final int IxOptions = 20;
    public static final int IxBankUserData = 21;
    public static final int IxOperator = 23;
    /**
     * Slot 25 is a manager override ID here and in DebitField, while CreditField uses 25 for
     * IxTotalSalesTaxAmount, so the same index holds different fields per layout.
     */
    public static final int IxMgrOverridID = 25;
    public static final int IxChequeType = 26;
    public static final int IxChequeProvince = 27;
    public static final int IxChequeDriverLic = 28;
    public static final int IxChequeDateOfBirth = 29;
    public static final int IxSupplementalId = 31;
    public static final int IxReleaseType = 32;
    /**
     * Slot 33 is IxPosEchoField here and in DebitField, but IxToken in CreditField.
     */
    public static final int IxPosEchoField = 33;
    public static final int IxSpdhCode = 35;
    public static final int IxAuthCode = 36;
    public static final int IxReceiptDisplay = 37;
    public static final int IxCrMerchant = 38;
    public static final int IxRetCode = 42;
    public static final int IxPS2000 = 43;
    public static final int IxSeqNumber = 45;
    public static final int IxBatchNumber = 46;
    public static final int IxPostingDate = 47;
    public static final int IxDate = 49;
    public static final int IxTime = 50;
    public static final int IxIsoResp = 52;
    public static final int IxBankNodeID = 53;
    public static final int IxAuthResponseTime = 54;
    public static final int IxProductInfo = 55;
    public static final int IxPinPadDisplay = 59;
    public static final int IxAdditionalMesg = 60;
    public static final int IxPhone = 61;
    public static final int IxResponseTimeMilliSeconds = 62;
    public static final int IxResponseDateTimeMilli = 63;
    public static final int IxChequeDetails = 66;
    public static final int IxChequeDataType = 67;
    public static final int IxChequeDataElem = 68;
    public static final int IxDatapacAddress = 69;
    public static final int IxPrimeCreditTermid = 70;
    public static final int IxPrimeDebitTermid = 71;
    public static final int IxCurrentTry = 76;
    public static final int IxNeedsReversal = 79;
    public static final int IxPrnFile = 81;
    public static final int IxProduct = 118;
    /**
     * One past IxProduct (118), so an array of this size has indexes 0 to 118 and every constant
     * above fits.
     */
    public static final int TOTAL_FIELDS = 119;
}
