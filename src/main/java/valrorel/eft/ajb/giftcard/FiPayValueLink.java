/*
 * Builds ValueLink gift card request strings for the FiPay interface by passing a ValueLink
 * transaction-type label to the inherited buildGiftCardMsg and converting the result with
 * convert2String. Cashback, stop, stop reversal, balance transfer and cash-out reversal produce no
 * message and return null, all but balance transfer after logging a warning. Refund and
 * activate-and-load share the FundAndActivate label, and refund reversal shares VoidActivate with
 * activate reversal.
 */
package valrorel.eft.ajb.giftcard;

import valrorel.eft.interfaces.EPSProperties;
import valrorel.eft.interfaces.EPSRequest;

public class FiPayValueLink extends AbstractFiPayGiftCardProvider {
	public FiPayValueLink(EPSProperties props) {
		super(props);
	}
	@Override
	public String buildGiftCardRedeemMsg(EPSRequest epsRequest, String revStan) {
		// ValueLink keeps the Redeem label for redemptions, paired with VoidRedeem for the
		// reversal.
		String[] message = buildGiftCardMsg("Redeem", epsRequest, revStan);
		return convert2String(message);
	}

	@Override
	public String buildGiftCardCashBackMsg(EPSRequest epsRequest, String revStan) {
		// Null tells the caller that no cashback message exists for this provider.
		logger.warn("Gift card cashback request is not supported for ValueLink.");
		return null;
	}

	@Override
	public String buildGiftCardRedeemReversalMsg(EPSRequest epsRequest, String revStan) {
		String[] message = buildGiftCardMsg("VoidRedeem", epsRequest, revStan);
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
		// A refund is sent with the same FundAndActivate label that activate-and-load uses, so the
		// two messages differ only in the request data.
		String[] message = buildGiftCardMsg("FundAndActivate", epsRequest, revStan);
		return convert2String(message);
	}

	@Override
	public String buildGiftCardRefundReversalMsg(EPSRequest epsRequest, String revStan) {
		// A refund is sent as fund-and-activate, so its reversal is a void activate.
		String[] message = buildGiftCardMsg("VoidActivate", epsRequest, revStan);
		return convert2String(message);
	}

	@Override
	public String buildGiftCardActivateMsg(EPSRequest epsRequest, String revStan) {
		String[] message = buildGiftCardMsg("Activate", epsRequest, revStan);
		return convert2String(message);
	}

	@Override
	public String buildGiftCardActivateReversalMsg(EPSRequest epsRequest, String revStan) {
		// Shares the VoidActivate label with the refund reversal above.
		String[] message = buildGiftCardMsg("VoidActivate", epsRequest, revStan);
		return convert2String(message);
	}

	@Override
	public String buildGiftCardActivateAndLoadMsg(EPSRequest epsRequest, String revStan) {
		String[] message = buildGiftCardMsg("FundAndActivate", epsRequest, revStan);
		return convert2String(message);
	}

	@Override
	public String buildGiftCardStopMsg(EPSRequest epsRequest, String revStan) {
		// Returns null after a warning; the matching reversal below does the same.
		logger.warn("Gift card deactivate is not supported for ValueLink.");
		return null;
	}

	@Override
	public String buildGiftCardStopReversalMsg(EPSRequest epsRequest, String revStan) {
		logger.warn("Gift card deactivate reversal is not supported for ValueLink.");
		return null;
	}

	@Override
	public String buildGiftCardBalanceEnquiryMsg(EPSRequest epsRequest, String revStan) {
		String[] message = buildGiftCardMsg("BalanceInquiry", epsRequest, revStan);
		return convert2String(message);
	}

	@Override
	public String buildGiftCardBalanceTransferMsg(EPSRequest epsRequest, String revStan) {
		// Returns null with no warning logged, unlike the other unsupported operations in this
		// class.
		return null;
	}

	@Override
	public String buildReconciliationWithClosureMsg(EPSRequest epsRequest, String revStan) {
		// EOD is the with-closure reconciliation; EODTrial below is the variant without closure.
		String[] message = buildGiftCardMsg("EOD", epsRequest, revStan);
		return convert2String(message);
	}

	@Override
	public String buildReconciliationWithoutClosureMsg(EPSRequest epsRequest, String revStan) {
		String[] message = buildGiftCardMsg("EODTrial", epsRequest, revStan);
		return convert2String(message);
	}
	@Override
	public String buildGiftCardCashoutMsg(EPSRequest epsRequest, String revStan) {
		// Cash-out is built for ValueLink even though its reversal returns null.
		String[] message = buildGiftCardMsg("CashOut", epsRequest, revStan);
		return convert2String(message);
	}

	@Override
	public String buildGiftCardCashoutReversalMsg(EPSRequest epsRequest, String revStan) {
		logger.warn("Gift card cash out reversal is not supported for ValueLink.");
		return null;
	}
	

}
