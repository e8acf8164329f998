/*
 * Tests the FiPay gift card handlers for each provider against a ScriptedFiPay on a loopback port.
 * Each operation runs on a request for one card and amount. The test then checks the 100 request
 * line FiPay received, with the action at field 9, the amount in cents at field 15 and the card or
 * original reference at field 12, and the EPSResult built from the reply. Other tests cover
 * declines, balance parsing, unsupported operations, a reply naming another invoice, timeouts and
 * POS aborts, and which of these send a reversal. Texts the handlers show on the device are
 * collected through the host.
 */
package valrorel.eft.ajb.giftcard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static valrorel.eft.ajb.ScriptedFiPay.field;
import static valrorel.eft.ajb.ScriptedFiPay.reply;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

import valrorel.eft.ajb.FIPayCore;
import valrorel.eft.ajb.ScriptedFiPay;
import valrorel.eft.common.properties.Text;
import valrorel.eft.interfaces.DeviceRequest;
import valrorel.eft.interfaces.EPSCard;
import valrorel.eft.interfaces.EPSFileProperties;
import valrorel.eft.interfaces.EPSHost;
import valrorel.eft.interfaces.EPSRequest;
import valrorel.eft.interfaces.EPSResult;

class GiftCardTest {

    private static final EPSFileProperties PROPERTIES = new EPSFileProperties("fipay.properties");
    private static final String PAN = "6000111122223333";

    /**
     * A copy-on-write list, since the handlers may add texts from threads other than the test's
     * while the test reads them.
     */
    private final List<DeviceRequest> shown = new CopyOnWriteArrayList<DeviceRequest>();
    private final EPSHost host = shown::add;
    /**
     * Assigned before the operation runs, so the scripted peer's thread can abort the same handler
     * while FiPay holds its request.
     */
    private StandardFiPayGiftCardHandler aborted;

    /**
     * The shape shared by the handler methods under test, so cases can be listed as method
     * references in tables.
     */
    private interface Operation {
        EPSResult run(EPSRequest request, String invoice);
    }

    /**
     * Gives each provider store 12, terminal 3 and a timeout setting of 30 before it is handed to
     * a handler.
     */
    private static <P extends AbstractFiPayGiftCardProvider> P provider(P provider) {
        provider.setStoreId("12");
        provider.setTerminalId("3");
        provider.setTimeOut(30);
        return provider;
    }

    /**
     * With a null reference the request has no original transaction. Otherwise the reference is
     * set as the original's acquirer reference, which the reversals are expected to send in field
     * 12.
     */
    private static EPSRequest request(String amount, String originalReference) {
        EPSCard card = new EPSCard();
        card.setPan(PAN);
        EPSRequest request = new EPSRequest();
        request.setCard(card);
        request.setValue(new BigDecimal(amount));
        if (originalReference != null) {
            EPSResult original = new EPSResult(true);
            original.setAcquirerTransactionReference(originalReference);
            request.setOriginalTransaction(original);
        }
        return request;
    }

    /** Approves every request with two receipt lines, an authorisation code and the fields given. */
    private static ScriptedFiPay.Script approve(Object... fields) {
        // The inner reply sets AUTH1 at field 36, and the outer one applies the caller's
        // index/value pairs on top of it, so a pair can override any echoed field. The two receipt
        // lines go out before the final 101.
        return request -> List.of("102,customer copy", "103,merchant copy",
                reply(reply(request, "101", "0", 36, "AUTH1"), "101", "0", fields));
    }

    private List<String> deviceTexts() {
        return shown.stream().map(DeviceRequest::getText).toList();
    }

    /** Runs the operation for 12.34 and returns the request line FiPay received. */
    private static String sent(ScriptedFiPay fipay, Operation operation, String originalReference) throws Exception {
        // The assertion fails before any poll when the operation is unsuccessful, so a failure
        // never costs the 5-second wait.
        assertTrue(operation.run(request("12.34", originalReference), "INV1").isSuccessful());
        return fipay.nextRequest(5);
    }

    @Test
    void redeemCashbackAndCashoutApproveWithTenderReceiptsAndCard() throws Exception {
        try (ScriptedFiPay fipay = new ScriptedFiPay(approve())) {
            FIPayCore core = new FIPayCore("localhost", fipay.port());
            StandardFiPayGiftCardHandler blackhawk = new StandardFiPayGiftCardHandler(host, core, provider(new FiPayBlackhawk(PROPERTIES)));
            SVSGiftCardHandler svs = new SVSGiftCardHandler(host, core, provider(new FiPaySVS(PROPERTIES)));
            ValueLinkGiftCardHandler valueLink = new ValueLinkGiftCardHandler(host, core, provider(new FiPayValueLink(PROPERTIES)));

            // Each case lists the handler, the operation, the expected action text, and whether
            // the swipe-card prompt must be shown; ValueLink's cashout shows no swipe prompt.
            Object[][] cases = {
                {blackhawk, (Operation) blackhawk::giftCardRedeem, "Redeem", true},
                {svs, (Operation) svs::giftCardRedeemCashback, "CashBack", true},
                {valueLink, (Operation) valueLink::giftCardCashout, "CashOut", false}};
            for (Object[] c : cases) {
                // Cleared per case, so the swipe-prompt check sees only the texts of this
                // operation.
                shown.clear();
                EPSResult result = ((Operation) c[1]).run(request("12.34", null), "INV1");
                String request = fipay.nextRequest(5);
                assertEquals("100", field(request, 0));
                assertEquals(c[2], field(request, 9));
                // The amount 12.34 goes out as 1234 cents at field 15, and the card number at
                // field 12.
                assertEquals("1234", field(request, 15));
                assertEquals(PAN, field(request, 12));

                assertTrue(result.isSuccessful(), (String) c[2]);
                // The echoed 1234 cents reads back as a tender of 12.34; compareTo ignores scale,
                // so 12.34 and 12.340 both pass.
                assertEquals(0, new BigDecimal("12.34").compareTo(result.getTender()));
                assertEquals("AUTH1", result.getAuthorisationCode());
                // The acquirer reference is the invoice handed to the operation, INV1, not
                // anything FiPay returned.
                assertEquals("INV1", result.getAcquirerTransactionReference());
                assertEquals(PAN, result.getCard().getPan());
                // Receipts are the 102 and 103 lines that came before the final 101 reply.
                assertEquals(List.of("102,customer copy", "103,merchant copy"),
                        ((StandardFiPayGiftCardHandler) c[0]).getReceipts().getResponse());
                assertEquals((Boolean) c[3], deviceTexts().contains(Text.translate("TXT_SWIPE_CARD")));
            }
        }
    }

    @Test
    void aDeclinedRedeemIsUnsuccessfulAndNotReversed() throws Exception {
        // Action code 5 declines the redeem. The result fails, and no second request arrives
        // within a second, so no reversal follows a decline.
        try (ScriptedFiPay fipay = new ScriptedFiPay(request -> List.of(reply(request, "101", "5")))) {
            GiveXGiftCardHandler giveX = new GiveXGiftCardHandler(host, new FIPayCore("localhost", fipay.port()), provider(new FiPayGiveX(PROPERTIES)));
            assertFalse(giveX.giftCardRedeem(request("12.34", null), "INV1").isSuccessful());
            assertEquals("Redeem", field(fipay.nextRequest(5), 9));
            assertNull(fipay.nextRequest(1));
        }
    }

    @Test
    void loadActivateAndRefundSendEachProvidersTypeAndAmount() throws Exception {
        try (ScriptedFiPay fipay = new ScriptedFiPay(approve())) {
            FIPayCore core = new FIPayCore("localhost", fipay.port());
            GiveXGiftCardHandler giveX = new GiveXGiftCardHandler(host, core, provider(new FiPayGiveX(PROPERTIES)));
            StandardFiPayGiftCardHandler blackhawk = new StandardFiPayGiftCardHandler(host, core, provider(new FiPayBlackhawk(PROPERTIES)));
            StandardFiPayGiftCardHandler inComm = new StandardFiPayGiftCardHandler(host, core, provider(new FiPayInComm(PROPERTIES)));
            SVSGiftCardHandler svs = new SVSGiftCardHandler(host, core, provider(new FiPaySVS(PROPERTIES)));
            ValueLinkGiftCardHandler valueLink = new ValueLinkGiftCardHandler(host, core, provider(new FiPayValueLink(PROPERTIES)));

            // Each case lists the operation, the action expected at field 9 and the amount
            // expected at field 15. GiveX sends its refund as -1234, Blackhawk's activation sends
            // 0 whatever the amount, and the rest send 1234. ValueLink uses FundAndActivate for
            // both its refund and its activate-and-load.
            Object[][] cases = {
                {(Operation) giveX::giftCardRefund, "Refund", "-1234"},
                {(Operation) blackhawk::giftCardActivate, "Activate", "0"},
                {(Operation) blackhawk::giftCardLoad, "Reload", "1234"},
                {(Operation) inComm::giftCardActivateAndLoad, "Issue", "1234"},
                {(Operation) svs::giftCardRefund, "Refund", "1234"},
                {(Operation) valueLink::giftCardRefund, "FundAndActivate", "1234"},
                {(Operation) valueLink::giftCardActivateAndLoad, "FundAndActivate", "1234"}};
            for (Object[] c : cases) {
                String request = sent(fipay, (Operation) c[0], null);
                assertEquals(c[1], field(request, 9));
                assertEquals(c[2], field(request, 15), (String) c[1]);
            }
        }
    }

    @Test
    void balanceEnquiryShowsBothBalancesAndValueLinkKeepsTheTranLock() throws Exception {
        // Field 51 holds two amounts separated by the 0x1C character, 1250 and 500 cents, expected
        // on the device as 12.50 and 5.00. Field 20 carries a TranLock of 500.
        try (ScriptedFiPay fipay = new ScriptedFiPay(approve(51, "1250\u001C500", 20, "*X TranLock=500"))) {
            FIPayCore core = new FIPayCore("localhost", fipay.port());
            GiveXGiftCardHandler giveX = new GiveXGiftCardHandler(host, core, provider(new FiPayGiveX(PROPERTIES)));
            ValueLinkGiftCardHandler valueLink = new ValueLinkGiftCardHandler(host, core, provider(new FiPayValueLink(PROPERTIES)));
            String balances = MessageFormat.format(Text.translate("TXT_GIFTCARD_BALANCE"), "12.50", "5.00");

            EPSResult result = giveX.giftCardBalanceEnquiry(request("0", null), "INV1");
            assertEquals("BalanceInquiry", field(fipay.nextRequest(5), 9));
            // The balance is the first of the two amounts, 1250 cents read as 12.50.
            assertEquals(0, new BigDecimal("12.50").compareTo(result.getBalance()));
            // GiveX keeps no miscellaneous data, whereas ValueLink below turns the TranLock of 500
            // into the entry 5.
            assertTrue(result.getMiscellaneousData().isEmpty());
            assertTrue(deviceTexts().contains(balances));

            shown.clear();
            result = valueLink.giftCardBalanceEnquiry(request("0", null), "INV2");
            assertEquals(0, new BigDecimal("12.50").compareTo(result.getBalance()));
            assertEquals(Map.of("TranLock", "5"), result.getMiscellaneousData());
            assertTrue(deviceTexts().contains(balances));
        }
    }

    @Test
    void reversalsAndStopsSendTheirOwnMessages() throws Exception {
        try (ScriptedFiPay fipay = new ScriptedFiPay(approve())) {
            FIPayCore core = new FIPayCore("localhost", fipay.port());
            GiveXGiftCardHandler giveX = new GiveXGiftCardHandler(host, core, provider(new FiPayGiveX(PROPERTIES)));
            SVSGiftCardHandler svs = new SVSGiftCardHandler(host, core, provider(new FiPaySVS(PROPERTIES)));
            ValueLinkGiftCardHandler valueLink = new ValueLinkGiftCardHandler(host, core, provider(new FiPayValueLink(PROPERTIES)));
            StandardFiPayGiftCardHandler inComm = new StandardFiPayGiftCardHandler(host, core, provider(new FiPayInComm(PROPERTIES)));

            // Asked by the POS with the original reference: a Void of the original type naming it.
            Object[][] voids = {
                {(Operation) giveX::giftCardRedeemReversal, "Redeem"},
                {(Operation) svs::giftCardLoadReversal, "Reload"},
                {(Operation) valueLink::giftCardActivateReversal, "Activate"}};
            for (Object[] c : voids) {
                // Each void sends Void at field 5, the original operation's type at field 9, and
                // the original reference REF9 at field 12.
                String request = sent(fipay, (Operation) c[0], "REF9");
                assertEquals("Void", field(request, 5));
                assertEquals(c[1], field(request, 9));
                assertEquals("REF9", field(request, 12));
            }
            // SVS's redeem reversal and its stop and stop reversal send actions of their own and
            // run here without an original reference.
            assertEquals("VoidSale", field(sent(fipay, svs::giftCardRedeemReversal, null), 9));
            assertEquals("CloseAccount", field(sent(fipay, svs::giftCardStop, null), 9));
            assertEquals("VoidCloseAccount", field(sent(fipay, svs::giftCardStopReversal, null), 9));
            // InComm's stop is sent as Deactivate, where SVS's is CloseAccount.
            assertEquals("Deactivate", field(sent(fipay, inComm::giftCardStop, null), 9));
        }
    }

    @Test
    void reconciliationSendsEodWithClosureAndEodTrialWithout() throws Exception {
        try (ScriptedFiPay fipay = new ScriptedFiPay(approve())) {
            FIPayCore core = new FIPayCore("localhost", fipay.port());
            GiveXGiftCardHandler giveX = new GiveXGiftCardHandler(host, core, provider(new FiPayGiveX(PROPERTIES)));
            ValueLinkGiftCardHandler valueLink = new ValueLinkGiftCardHandler(host, core, provider(new FiPayValueLink(PROPERTIES)));
            // Reconciliation with closure sends EOD, and without closure EODTrial.
            assertEquals("EOD", field(sent(fipay, giveX::reconciliationWithClosure, null), 9));
            assertEquals("EODTrial", field(sent(fipay, valueLink::reconciliationWithoutClosure, null), 9));
        }
    }

    @Test
    void anUnsupportedOperationSendsNothingAndTheDummyDeclinesAll() throws Exception {
        try (ScriptedFiPay fipay = new ScriptedFiPay(approve())) {
            FIPayCore core = new FIPayCore("localhost", fipay.port());
            StandardFiPayGiftCardHandler blackhawk = new StandardFiPayGiftCardHandler(host, core, provider(new FiPayBlackhawk(PROPERTIES)));
            StandardFiPayGiftCardHandler inComm = new StandardFiPayGiftCardHandler(host, core, provider(new FiPayInComm(PROPERTIES)));
            // Blackhawk has no refund and InComm no reconciliation with closure. Both return a
            // failure, and no request reaches FiPay within a second.
            assertFalse(blackhawk.giftCardRefund(request("12.34", null), "INV1").isSuccessful());
            assertFalse(inComm.reconciliationWithClosure(request("0", null), "INV1").isSuccessful());
            assertNull(fipay.nextRequest(1));

            // The dummy needs no FiPay at all: it declines every operation and holds no receipt
            // lines.
            DummyGiftCardHandler dummy = new DummyGiftCardHandler();
            assertFalse(dummy.giftCardRedeem(request("12.34", null), "INV1").isSuccessful());
            assertFalse(dummy.giftCardBalanceEnquiry(request("0", null), "INV1").isSuccessful());
            assertTrue(dummy.getReceipts().getResponse().isEmpty());
        }
    }

    @Test
    void aReplyForAnotherInvoiceIsReversedAndFails() throws Exception {
        // Field 16, the invoice, is overwritten with OTHER, so the approval fails validation
        // against INV1. The handler then sends a VoidRedeem and reports the redeem as failed.
        try (ScriptedFiPay fipay = new ScriptedFiPay(approve(16, "OTHER"))) {
            GiveXGiftCardHandler giveX = new GiveXGiftCardHandler(host, new FIPayCore("localhost", fipay.port()), provider(new FiPayGiveX(PROPERTIES)));
            assertFalse(giveX.giftCardRedeem(request("12.34", null), "INV1").isSuccessful());
            assertEquals("Redeem", field(fipay.nextRequest(5), 9));
            assertEquals("VoidRedeem", field(fipay.nextRequest(5), 9));
            assertTrue(deviceTexts().contains(Text.translate("TXT_FIPAY_RESPONSE_INVALID_VOIDING")));
        }
    }

    @Test
    void nothingListeningGivesResultCode10() throws Exception {
        int port = ScriptedFiPay.closedPort();
        GiveXGiftCardHandler giveX = new GiveXGiftCardHandler(host, new FIPayCore("localhost", port), provider(new FiPayGiveX(PROPERTIES)));
        // A refused connection reaches the POS as result code 10, the same code the communicator
        // reports.
        assertEquals(10, giveX.giftCardRedeem(request("12.34", null), "INV1").getResultCode());
    }

    @Test
    void aSilentFiPayGetsTimeoutReversalsUpToTheMaximumAndResultCode7() throws Exception {
        // Silent for the redeem and the first reversal, which then is retried once.
        AtomicInteger received = new AtomicInteger();
        // The first two requests, the redeem and the first VoidRedeem, get no answer; the third,
        // the retried VoidRedeem, is approved. The result still reports the redeem's timeout as
        // code 7.
        try (ScriptedFiPay fipay = new ScriptedFiPay(request -> received.incrementAndGet() < 3 ? null : List.of(reply(request, "101", "0")))) {
            GiveXGiftCardHandler giveX = new GiveXGiftCardHandler(host, new FIPayCore("localhost", fipay.port()), provider(new FiPayGiveX(PROPERTIES)));
            EPSResult result = giveX.giftCardRedeem(request("12.34", null), "INV1");
            assertEquals(7, result.getResultCode());
            assertFalse(result.isSuccessful());
            assertEquals("Redeem", field(fipay.nextRequest(1), 9));
            assertEquals("VoidRedeem", field(fipay.nextRequest(1), 9));
            assertEquals("VoidRedeem", field(fipay.nextRequest(1), 9));
            assertTrue(deviceTexts().contains(Text.translate("TXT_COMMS_FAILURE_VOIDING")));
        }
    }

    @Test
    void aPosAbortGivesCode6AndReversesAnApprovalForTheApprovedAmount() throws Exception {
        // The POS aborts while FiPay holds the request; a declined reply needs no reversal.
        try (ScriptedFiPay fipay = new ScriptedFiPay(request -> {
            // The abort comes while the redeem is held, and the reply is a decline. The result
            // code is 6, and no second request arrives, since a decline has nothing to reverse.
            aborted.abort();
            return List.of(reply(request, "101", "5"));
        })) {
            aborted = new GiveXGiftCardHandler(host, new FIPayCore("localhost", fipay.port()), provider(new FiPayGiveX(PROPERTIES)));
            EPSResult result = aborted.giftCardRedeem(request("10.00", null), "INV1");
            assertEquals(6, result.getResultCode());
            // Discards the redeem request, so the next poll can only find a reversal.
            fipay.nextRequest(5);
            assertNull(fipay.nextRequest(1));
        }

        // An approval for 8.00 of the 10.00 asked is reversed for 8.00, and the POS gets a decline.
        try (ScriptedFiPay fipay = new ScriptedFiPay(request -> {
            // Only the redeem triggers the abort. Every reply, the reversal's included, approves
            // 800 cents at field 15.
            if (!"VoidRedeem".equals(field(request, 9))) {
                aborted.abort();
            }
            return List.of(reply(request, "101", "0", 15, "800"));
        })) {
            aborted = new GiveXGiftCardHandler(host, new FIPayCore("localhost", fipay.port()), provider(new FiPayGiveX(PROPERTIES)));
            EPSResult result = aborted.giftCardRedeem(request("10.00", null), "INV1");
            assertEquals(6, result.getResultCode());
            assertFalse(result.isSuccessful());
            // The redeem asked for 1000 cents, and the reversal carries the 800 approved, not the
            // 1000 asked.
            assertEquals("1000", field(fipay.nextRequest(5), 15));
            String reversal = fipay.nextRequest(5);
            assertEquals("VoidRedeem", field(reversal, 9));
            assertEquals("800", field(reversal, 15));
        }
    }
}
