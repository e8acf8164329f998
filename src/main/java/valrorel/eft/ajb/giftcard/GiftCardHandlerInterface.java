/*
 * Declares the gift card handler operations, each taking the request and a reversal STAN and
 * returning an EPSResult. The type parameter fixes which EFTResponse subtype carries receipt data,
 * so getReceipts and interpretResponse work on the same type.
 */
package valrorel.eft.ajb.giftcard;

import valrorel.eft.ajb.comms.EFTResponse;
import valrorel.eft.interfaces.EPSRequest;
import valrorel.eft.interfaces.EPSResult;

public interface GiftCardHandlerInterface<T extends EFTResponse> {
	T getReceipts();
	/**
	 * Converts a response of type T into an EPSResult; it takes the same type that getReceipts
	 * returns.
	 */
	EPSResult interpretResponse(T receiptData);
	EPSResult giftCardRedeem(EPSRequest epsRequest,  String revStan);
	EPSResult giftCardRedeemCashback(EPSRequest epsRequest, String revStan);
	EPSResult giftCardCashout(EPSRequest epsRequest, String revStan);
	EPSResult giftCardCashoutReversal(EPSRequest epsRequest,  String revStan);
	/**
	 * Each method receives revStan alongside the request; the reversal variants are the ones the
	 * handlers rewrite into void messages before sending.
	 */
	EPSResult giftCardRedeemReversal(EPSRequest epsRequest,  String revStan);
	EPSResult giftCardLoad(EPSRequest epsRequest,  String revStan);
	EPSResult giftCardLoadReversal(EPSRequest epsRequest,  String revStan);
	EPSResult giftCardRefund(EPSRequest epsRequest,  String revStan);
	EPSResult giftCardRefundReversal(EPSRequest epsRequest,  String revStan);
	EPSResult giftCardActivate(EPSRequest epsRequest,  String revStan);
	EPSResult giftCardActivateAndLoad(EPSRequest epsRequest,  String revStan);
	EPSResult giftCardActivateReversal(EPSRequest epsRequest,  String revStan);
	EPSResult giftCardStop(EPSRequest epsRequest,  String revStan);
	EPSResult giftCardStopReversal(EPSRequest epsRequest,  String revStan);
	EPSResult giftCardBalanceEnquiry(EPSRequest epsRequest,  String revStan);
	EPSResult reconciliationWithClosure(EPSRequest epsRequest,  String revStan);
	EPSResult reconciliationWithoutClosure(EPSRequest epsRequest,  String revStan);
}
