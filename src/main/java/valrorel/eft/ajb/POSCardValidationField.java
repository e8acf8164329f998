/*
 * Zero-based positions of named fields in a card validation message once it is split on commas
 * into an array. Positions such as 4, 6 and 10 have no name here. Utils.isSignatureCaptureRequest
 * reads the IxOptions slot this way.
 */
package valrorel.eft.ajb;

/**
 * Field indexes of a FiPay POS card validation message.
 */
final public class POSCardValidationField {

    public static final int IxCmd = 0;

    public static final int IxDebitInterfaceIdentification = 1;

    public static final int IxCreditInterfaceIdentification = 2;

    public static final int IxActionCode = 3;

    public static final int IxDebitCredit = 5;

    public static final int IxStoreNumber = 7;

    public static final int IxTerminalNumber = 8;

    public static final int IxTranType = 9;

    public static final int IxCardType = 11;

    public static final int IxAccount = 12;

    public static final int IxSwipe = 14;

    public static final int IxAmount = 15;

    public static final int IxTranLanguage = 17;

    public static final int IxOptions = 20;

    public static final int IxDate = 49;

    public static final int IxTime = 50;

    public static final int IxProductInfo = 55;

    public static final int IxChequeDetails = 66;

    public static final int IxDefDebitSupervisorID = 90;
    public static final int IxDefCreditSupervisorPwd = 91;

    public static final int IxFees = 104;

    public static final int IxTotal = 105;

    public static final int IxExtAmt = 106;

    /**
     * One past the highest named index (IxExtAmt = 106), so an array of this length has a slot for
     * every named field.
     */
    public static final int TOTAL_FIELDS = 107;

}
