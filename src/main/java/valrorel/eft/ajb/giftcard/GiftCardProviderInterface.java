/*
 * Declares one message builder per gift card operation, each turning a request and a reversal STAN
 * into the request string for a provider. Both implementations here return null where their
 * provider has no such operation, so a null result means nothing is to be sent.
 */
package valrorel.eft.ajb.giftcard;

import valrorel.eft.interfaces.EPSRequest;

public interface GiftCardProviderInterface {
	
	/**
	 * Every method takes the same two arguments, and both implementations pass revStan straight to
	 * the shared message builder.
	 */
	public String buildGiftCardRedeemMsg(EPSRequest epsRequest, String revStan);
	public String buildGiftCardCashBackMsg(EPSRequest epsRequest, String revStan);
	public String buildGiftCardRedeemReversalMsg(EPSRequest epsRequest, String revStan);
	public String buildGiftCardLoadMsg(EPSRequest epsRequest, String revStan);
	public String buildGiftCardLoadReversalMsg(EPSRequest epsRequest, String revStan);
	public String buildGiftCardRefundMsg(EPSRequest epsRequest, String revStan);
	public String buildGiftCardRefundReversalMsg(EPSRequest epsRequest, String revStan);
	public String buildGiftCardActivateMsg(EPSRequest epsRequest, String revStan);
	public String buildGiftCardActivateReversalMsg(EPSRequest epsRequest, String revStan);
	public String buildGiftCardActivateAndLoadMsg(EPSRequest epsRequest, String revStan);
	public String buildGiftCardStopMsg(EPSRequest epsRequest, String revStan);
	public String buildGiftCardStopReversalMsg(EPSRequest epsRequest, String revStan);
	public String buildGiftCardBalanceEnquiryMsg(EPSRequest epsRequest, String revStan);
	/**
	 * Balance transfer is built for SVS under the BalanceTransfer label, while ValueLink returns
	 * null without logging.
	 */
	public String buildGiftCardBalanceTransferMsg(EPSRequest epsRequest, String revStan);
	public String buildReconciliationWithClosureMsg(EPSRequest epsRequest, String revStan);
	public String buildReconciliationWithoutClosureMsg(EPSRequest epsRequest, String revStan);
	public String buildGiftCardCashoutMsg(EPSRequest epsRequest, String revStan);
	public String buildGiftCardCashoutReversalMsg(EPSRequest epsRequest, String revStan);

}
