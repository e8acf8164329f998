/*
 * Named positions into the field array of a debit message, from IxCmd at 0 to IxReceiptDisplayEx
 * at 127. Indexes without a constant are kept as comments that give the name used elsewhere or
 * mark the slot undefined. Most numbers match CreditField and CheckField, but a few slots differ
 * in name, so a number is only meaningful together with its class.
 */
package valrorel.eft.ajb;

/**
 * Not final, and it holds only static constants, so it has no state.
 */
public class DebitField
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
    // IxTranLanguage 17
    public static final int IxForceAuthCode = 18;
    public static final int IxOrgAmount = 19;
    public static final int IxOptions = 20;
    public static final int IxBankUserData = 21;
    public static final int IxPinPadID = 22;
    public static final int IxOperator = 23;
    // IxIssueNumber 24
    public static final int IxMgrOverrideID = 25;
    public static final int IxChequeType = 26;
    // IxChequeProvince 27
    // IxChequeDriverLic 28
    public static final int IxChequeDateOfBirth = 29;
    // IxMailOrderAVSData 30
    // IxSupplementalId 31 
    // IxReleaseType 32
    public static final int IxPosEchoField = 33;
    public static final int IxSpdhCode = 35;
    public static final int IxAuthCode = 36;
    public static final int IxReceiptDisplay = 37;
    /**
     * Only the debit merchant slot 39 is named here; 38, the credit merchant slot in CreditField
     * and CheckField, has no constant.
     */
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
    // IxDebitTrack2 57
    public static final int IxDebitAccount = 58;
    public static final int IxPinPadDisplay = 59;
    public static final int IxAdditionalMesg = 60;
    // Not defined - 61
    public static final int IxResponseTimeMilliSeconds = 62;
    public static final int IxResponseDateTimeMilli = 63;
    public static final int IxHostApplication = 64;
    public static final int IxSSTInquiry = 65;
    public static final int IxChequeDetails = 66;
    public static final int IxChequeDataType = 67;
    public static final int IxChequeDataElem = 68;
    public static final int IxDatapacAddress = 69;
    /**
     * Same numbers as CheckField's IxPrimeCreditTermid and IxPrimeDebitTermid, but spelled with a
     * capital "ID", so the names differ between the classes.
     */
    public static final int IxPrimeCreditTermID = 70;
    public static final int IxPrimeDebitTermID = 71;
    public static final int IxSecCreditTermID = 72;
    // Not defined - 73
    // IxBankDepositData 74
    // IxMaxTry 75
    // IxCurrentTry 76
    // Not defined - 77
    // Not defined - 78
    public static final int IxNeedReversal = 79;
    // Not defined - 80
    public static final int IxPrnFile = 81;
    // Not defined - 82
    // Not defined - 83
    public static final int IxPINBlock = 84;
    public static final int IxMACField = 85;
    /**
     * Index 86 is IxTranType2 in CreditField.
     */
    public static final int IxTranTypeDec = 86;
    // Not defined - 87
    public static final int IxIsSAFable = 88;
    // IxDefCreditSupervisorID 89
    public static final int IxDefDebitSupervisorID = 90;
    public static final int IxDefCreditSupervisorPwd = 91;
    // IxDefDebitSupervisorPwd 92
    public static final int IxSuperPinBlock = 93;
    // IxClerkNumber 94
    // IxFunctionCode  95
    // Not defined - 96
    // Not defined - 97
    // Not defined - 98
    // IxTenderType 99
    // IxReversalType 100
    // Not defined - 101
    // Not defined - 102
    // Not defined - 103
    public static final int IxFees = 104;
    // IxTotal 105
    // IxExtAmt 106
    // IxQuantity 107
    // IxTaxCertNumber 108
    // Not defined - 109
    // IxVehicle 110
    // IxOdometer 111
    // IxDriver 112
    // Not defined - 113
    // Not defined - 114
    // Not defined - 115
    // Not defined - 116
    // Not defined - 117
    public static final int IxProduct = 118;
    // Not defined - 119
    // Not defined - 120
    // Not defined - 121
    // Not defined - 122
    // Not defined - 123
    // Not defined - 124
    // Not defined - 125
    // Not defined - 126
    public static final int IxReceiptDisplayEx = 127;
    /**
     * Written as the literal 127 rather than tied to IxReceiptDisplayEx, so changing one does not
     * move the other.
     */
    public static final int LAST_FIELD = 127;
    /**
     * 127 + 1 = 128 slots, indexes 0 to 127, the same size as the array ClearDisplayCommand
     * allocates.
     */
    public static final int TOTAL_FIELDS = LAST_FIELD + 1;
    /**
     * A separate count of 16, not derived from LAST_FIELD and far below TOTAL_FIELDS of 128.
     */
    public static final int INIT_FIELDS = 16;
}
