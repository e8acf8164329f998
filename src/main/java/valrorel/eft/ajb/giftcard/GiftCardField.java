/*
 * Gives fixed positions to the fields of a comma-separated FiPay gift card message, so code that
 * splits a message can read or overwrite a field by index. The handlers use IxDebitCredit,
 * IxTranType and IxAccount to turn a request into a void before it is sent. Indices are not
 * contiguous: positions such as 2, 10, 11 and 18 have no constant here but still take slots in the
 * split message.
 */
package valrorel.eft.ajb.giftcard;

/**
 * Specify the elements of a FiPay message
 *
 */
/**
 * Indexes for separated data which is separated by comma ','
 */
public final class GiftCardField {
	public static final int IxCmd                       = 0;
	public static final int IxMultiLayeredSTAN          = 1;
	public static final int IxActionCode                = 3;
	public static final int IxTimeOut                   = 4;
	/**
	 * Reversal handlers overwrite this slot with Void.
	 */
	public static final int IxDebitCredit               = 5;
	public static final int IxTermid                    = 6;
	public static final int IxStoreNumber               = 7;
	public static final int IxTerminalNumber            = 8;
	/**
	 * Reversal handlers write the original operation here, for example Redeem for a redeem
	 * reversal or Reload for a load or refund reversal.
	 */
	public static final int IxTranType                  = 9;
	/**
	 * On reversals that carry an acquirer transaction reference, the handlers replace the account
	 * number at this index with that reference.
	 */
	public static final int IxAccount                   = 12;
	public static final int IxExpDate                   = 13;
	public static final int IxSwipe                     = 14;
	public static final int IxAmount                    = 15;
	public static final int IxInvoice                   = 16;
	public static final int IxTranLanguage              = 17;
	public static final int IxOrgAmount                 = 19;
	public static final int IxOptions                   = 20;
	public static final int IxBankUserData              = 21;
	public static final int IxOperator                  = 23;
	public static final int IxIssueNumber               = 24;
	public static final int IxMailOrderAVSData          = 30;
	public static final int IxStoreAddress              = 31;
	public static final int IxStoreAddress1             = 32;
	public static final int IxPosEchoField              = 33;
	public static final int IxSpdhCode                  = 35;
	public static final int IxAuthCode                  = 36;
	public static final int IxReceiptDisplay            = 37;
	public static final int IxPS2000                    = 43;
	public static final int IxRefNumber                 = 44;
	public static final int IxSeqNumber                 = 45;
	public static final int IxBatchNumber               = 46;
	public static final int IxPostingDate               = 47;
	public static final int IxLanguage                  = 48;
	public static final int IxDate                      = 49;
	public static final int IxTime                      = 50;
	public static final int IxDepositData               = 51;
	public static final int IxIsoResp                   = 52;
	public static final int IxBankNodeID		      	= 53;
	public static final int IxAuthResponseTime          = 54;
	public static final int IxProductInfo               = 55;
	public static final int IxDebitComBaudRate          = 57;
	public static final int IxAdditionalMesg            = 60;
	public static final int IxResponseTimeMilliSeconds  = 62;
	public static final int IxResponseDateTimeMilli     = 63;
	public static final int IxMaxTry                    = 75;
	public static final int IxCurrentTry                = 76;
	public static final int IxMatchTran                 = 78;
	public static final int IxNeedReversal              = 79;
	public static final int IxPrnFile                   = 81;
	public static final int IxPINBlock                  = 84;
	public static final int IxMACField			        = 85;
	public static final int IxTranTypeDec		        = 86;
	public static final int IxDispTranType	            = 87;
	public static final int IxFunctionCode	            = 95;
	public static final int IxDocNumber  			    = 96;
	public static final int IxAuthFlag			        = 97;
	public static final int IxFees              		= 104;
	public static final int IxTotal             		= 105;
	public static final int IxExtAmount             	= 106;
	public static final int IxMiscType              	= 116;

	// Custom Receipts
	public static final int IxCustReceipt2	            = 117;

	//<Tracelog Specific
	public static final int IxProduct		            = 118;
	//TraceLog Specific/>
	public static final int LAST_FIELD = IxProduct;
	/**
	 * One more than the last index because indices start at 0: 118 + 1 gives 119 slots for
	 * positions 0 through 118.
	 */
	public static final int TOTAL_FIELDS = LAST_FIELD + 1;

}
