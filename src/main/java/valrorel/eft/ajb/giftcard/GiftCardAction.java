/*
 * Names the gift card operations the handlers switch on, including the reversals they rewrite
 * before sending, plus NONE.
 */
package valrorel.eft.ajb.giftcard;

public enum GiftCardAction {
	NONE,
    REDEEM,
	CASHBACK,
	REDEEM_REVERSAL,
	LOAD,
	LOAD_REVERSAL,
	REFUND,
	REFUND_REVERSAL,
	ACTIVATE,
	ACTIVATE_LOAD,
	ACTIVATE_REVERSAL,
	STOP,
	STOP_REVERSAL,
	BALANCE_ENQUIRY,
	RECONCILIATION_WITH_CLOSURE,
	RECONCILIATION_WITHOUT_CLOSURE,
	CASHOUT,
	CASHOUT_REVERSAL;
}
