/*
 * Named positions into the field array of a credit message, from IxCmd at 0 up to IxFleetInfo at
 * 131. Indexes such as 2, 34, 57 and 58 have no name in this layout. Most low indexes share
 * numbers with DebitField and CheckField, but some differ in meaning, so a number is only
 * meaningful together with its class.
 */
package valrorel.eft.ajb;

/**
 * Not final, unlike CheckField, and it declares only static constants, so it carries no state.
 */
public class CreditField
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
    public static final int IxForceOnline = 10;
    public static final int IxCardType = 11;
    public static final int IxAccount = 12;
    public static final int IxExpDate = 13;
    public static final int IxSwipe = 14;
    public static final int IxAmount = 15;
    public static final int IxInvoice = 16;
    public static final int IxTranLanguage = 17;
    public static final int IxForceAuthCode = 18;
    public static final int IxOrgAmount = 19;
    public static final int IxOptions = 20;
    public static final int IxBankUserData = 21;
    public static final int IxPinPadID = 22;
    public static final int IxOperator = 23;
    public static final int IxIssueNumber = 24;
    /**
     * Index 25 here is a tax amount, where CheckField and DebitField put a manager override ID at
     * the same position.
     */
    public static final int IxTotalSalesTaxAmount = 25;
    public static final int IxChequeType = 26;
    public static final int IxChequeProvince = 27;
    public static final int IxChequeDriverLic = 28;
    public static final int IxChequeDateOfBirth = 29;
    public static final int IxMailOrderAVSData = 30;
    public static final int IxStoreAddress = 31;
    public static final int IxStoreAddress1 = 32;
    /**
     * Index 33 is IxToken here but IxPosEchoField in CheckField and DebitField.
     */
    public static final int IxToken = 33;
    public static final int IxSpdhCode = 35;
    public static final int IxAuthCode = 36;
    public static final int IxReceiptDisplay = 37;
    public static final int IxCrMerchant = 38;
    public static final int IxDbMerchant = 39;
    public static final int IxDefaultTimeout = 40;
    public static final int IxDraftCapture = 41;
    public static final int IxRetCode = 42;
    public static final int IxPS2000 = 43;
    public static final int IxRefNumber = 44;
    public static final int IxSeqNumber = 45;
    public static final int IxBatchNumber = 46;
    public static final int IxPostingDate = 47;
    public static final int IxLanguage = 48;
    public static final int IxDate = 49;
    public static final int IxTime = 50;
    public static final int IxDepositData = 51;
    public static final int IxIsoResp = 52;
    public static final int IxBankNodeID = 53;
    public static final int IxAuthResponseTime = 54;
    public static final int IxProductInfo = 55;
    public static final int IxDebitComLink = 56;
    public static final int IxPinPadDisplay = 59;
    public static final int IxAdditionalMesg = 60;
    public static final int IxPhone = 61;
    public static final int IxResponseTimeMilliSeconds = 62;
    public static final int IxResponseDateTimeMilli = 63;
    public static final int IxChequeDetails = 66;
    public static final int IxPrimeCreditTermid = 70;
    public static final int IxSecCreditTermid = 72;
    public static final int IxBankDepositData = 74;
    public static final int IxMaxTry = 75;
    public static final int IxNeedReversal = 79;
    public static final int IxPrnFile = 81;
    public static final int IxPINBlock = 84;
    public static final int IxMACField = 85;
    /**
     * Index 86 is named IxTranType2 here and IxTranTypeDec in DebitField.
     */
    public static final int IxTranType2 = 86;
    public static final int IxIsSAFable = 88;
    public static final int IxDefCreditSupervisorID = 89;
    public static final int IxDefDebitSupervisorID = 90;
    public static final int IxDefCreditSupervisorPwd = 91;
    public static final int IxDefDebitSupervisorPwd = 92;
    public static final int IxSuperPinBlock = 93;
    public static final int IxClerkNumber = 94;
    public static final int IxFunctionCode = 95;
    public static final int IxTenderType = 99;
    public static final int IxReversalType = 100;
    public static final int IxFees = 104;
    public static final int IxTotal = 105;
    public static final int IxExtAmt = 106;
    public static final int IxQuantity = 107;
    public static final int IxTaxCertNumber = 108;
    public static final int IxVehicle = 110;
    public static final int IxOdometer = 111;
    public static final int IxDriver = 112;
    public static final int IxProduct = 118;
    /**
     * Index 127 is the last slot of a 128-element array, which is the size DebitField's
     * TOTAL_FIELDS gives.
     */
    public static final int IxReceiptDisplayEx = 127;
    public static final int IxFleetInfo = 131;
    /**
     * Tied to IxFleetInfo by name, so LAST_FIELD and TOTAL_FIELDS follow it if its index changes.
     */
    public static final int LAST_FIELD = IxFleetInfo;
    /**
     * 131 + 1 = 132, the array length needed so index 131 is in bounds; an array of 128 would
     * throw ArrayIndexOutOfBoundsException on IxFleetInfo.
     */
    public static final int TOTAL_FIELDS = LAST_FIELD + 1;
}
