/*
 * Builds SVS gift card request strings for the FiPay interface by mapping each provider operation
 * to an SVS transaction-type label. Each supported method hands its label, the request and the
 * reversal STAN to the inherited buildGiftCardMsg, then passes the resulting field array through
 * convert2String, so the class keeps no state of its own. Cash-out reversal is the one operation
 * it does not build; that method returns null instead of a message.
 */
package valrorel.eft.ajb.giftcard;

import valrorel.eft.interfaces.EPSProperties;
import valrorel.eft.interfaces.EPSRequest;

public class FiPaySVS extends AbstractFiPayGiftCardProvider {
	/**
	 * Only forwards the properties to the base provider; nothing is kept in this class.
	 */
	public FiPaySVS(EPSProperties props) {
		super(props);
	}
	@Override
	public String buildGiftCardRedeemMsg(EPSRequest epsRequest, String revStan) {
		// SVS calls a redemption a Sale, and the redeem reversal below uses the matching VoidSale
		// label.
		String[] message = buildGiftCardMsg("Sale", epsRequest, revStan);
		return convert2String(message);
	}

	@Override
	public String buildGiftCardCashBackMsg(EPSRequest epsRequest, String revStan) {
		String[] message = buildGiftCardMsg("CashBack", epsRequest, revStan);
		return convert2String(message);
	}

	@Override
	public String buildGiftCardCashoutMsg(EPSRequest epsRequest, String revStan) {
		String[] message = buildGiftCardMsg("CashOut", epsRequest, revStan);
		return convert2String(message);
	}

	@Override
	public String buildGiftCardRedeemReversalMsg(EPSRequest epsRequest, String revStan) {
		String[] message = buildGiftCardMsg("VoidSale", epsRequest, revStan);
		return convert2String(message);
	}

	@Override
	public String buildGiftCardLoadMsg(EPSRequest epsRequest, String revStan) {
		String[] message = buildGiftCardMsg("Reload", epsRequest, revStan);
		return convert2String(message);
	}

	@Override
	public String buildGiftCardLoadReversalMsg(EPSRequest epsRequest, String revStan) {
		String[] message = buildGiftCardMsg("VoidReload", epsRequest, revStan);
		return convert2String(message);
	}

	@Override
	public String buildGiftCardRefundMsg(EPSRequest epsRequest, String revStan) {
		String[] message = buildGiftCardMsg("Refund", epsRequest, revStan);
		return convert2String(message);
	}

	@Override
	public String buildGiftCardRefundReversalMsg(EPSRequest epsRequest, String revStan) {
		String[] message = buildGiftCardMsg("VoidRefund", epsRequest, revStan);
		return convert2String(message);
	}

	@Override
	public String buildGiftCardActivateMsg(EPSRequest epsRequest, String revStan) {
		String[] message = buildGiftCardMsg("Activate", epsRequest, revStan);
		
		return convert2String(message);
	}

	@Override
	public String buildGiftCardActivateReversalMsg(EPSRequest epsRequest, String revStan) {
		String[] message = buildGiftCardMsg("VoidActivate", epsRequest, revStan);
		return convert2String(message);
	}

	@Override
	public String buildGiftCardActivateAndLoadMsg(EPSRequest epsRequest, String revStan) {
		// Activating and loading in one step goes out as a single Issue transaction, not as two
		// messages.
		String[] message = buildGiftCardMsg("Issue", epsRequest, revStan);
		return convert2String(message);
	}

	@Override
	public String buildGiftCardStopMsg(EPSRequest epsRequest, String revStan) {
		// Stopping a card closes the account, and its reversal uses VoidCloseAccount.
		String[] message = buildGiftCardMsg("CloseAccount", epsRequest, revStan);
		return convert2String(message);
	}

	@Override
	public String buildGiftCardStopReversalMsg(EPSRequest epsRequest, String revStan) {
		String[] message = buildGiftCardMsg("VoidCloseAccount", epsRequest, revStan);
		return convert2String(message);
	}

	@Override
	public String buildGiftCardBalanceEnquiryMsg(EPSRequest epsRequest, String revStan) {
		String[] message = buildGiftCardMsg("BalanceInquiry", epsRequest, revStan);
		return convert2String(message);
	}

	@Override
	public String buildGiftCardBalanceTransferMsg(EPSRequest epsRequest, String revStan) {
		String[] message = buildGiftCardMsg("BalanceTransfer", epsRequest, revStan);
		return convert2String(message);
	}

	@Override
	public String buildReconciliationWithClosureMsg(EPSRequest epsRequest, String revStan) {
		// Reconciliation with closure sends EOD and the variant without closure sends EODTrial, so
		// the two messages differ only in this label.
		String[] message = buildGiftCardMsg("EOD", epsRequest, revStan);
		return convert2String(message);
	}

	@Override
	public String buildReconciliationWithoutClosureMsg(EPSRequest epsRequest, String revStan) {
		String[] message = buildGiftCardMsg("EODTrial", epsRequest, revStan);
		return convert2String(message);
	}

	@Override
	public String buildGiftCardCashoutReversalMsg(EPSRequest epsRequest, String revStan) {
		// Callers get null here instead of a message string, with only a warning logged, so they
		// must check for null before sending.
		logger.warn("Gift card cash out reversal is not supported for SVS.");
		return null;
	}
	

}
