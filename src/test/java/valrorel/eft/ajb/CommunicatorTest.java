/*
 * Tests the communicators held by FIPayCore against a ScriptedFiPay on a loopback port. Each
 * communicator must read reply lines up to its own command's final reply and stop there, keep
 * waiting for a slow reply, and report a refused connection, a silent peer and an abort from
 * another thread. Each test starts its own scripted peer and closes it through try-with-resources.
 */
package valrorel.eft.ajb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import valrorel.eft.ajb.comms.FiPayCommunicator;
import valrorel.eft.ajb.comms.FiPayMessage;
import valrorel.eft.ajb.comms.FiPayResponse;

class CommunicatorTest {

    /**
     * Pairs each request command with the reply code that ends its exchange: 100 ends on 101 and
     * 150 on 151, while the others end on a reply with their own code.
     */
    private static final String[][] FINAL_REPLIES = {
        {"100", "101"}, {"107", "107"}, {"111", "111"}, {"121", "121"}, {"150", "151"}};

    /**
     * A 100 redeem request whose field 16 holds the invoice INV7, which the timeout test expects
     * back through getOriginalInvoiceNumber.
     */
    private static final String REQUEST_100 = "100,,,,30,GiftCard,,1,2,Redeem,,,6000,,,1234,INV7,E,";

    /**
     * Assigned before the first send, so the scripted peer's thread can abort the same
     * communicator the test is waiting on.
     */
    private FiPayCommunicator aborted;

    @Test
    void eachCommunicatorReadsUntilItsOwnFinalReplyAndKeepsTheLinesBefore() throws Exception {
        // Each request is answered first with another command's final reply, then with its own.
        try (ScriptedFiPay fipay = new ScriptedFiPay(request -> {
            // For command 100 the own reply is 101, so the decoy is 107; for every other command
            // the decoy is 101. The first line is therefore never the awaited reply.
            String own = finalReply(request.split(",")[0]);
            String other = own.equals("101") ? "107" : "101";
            return List.of(other + ",early", own + ",final", "102,after");
        })) {
            FIPayCore core = new FIPayCore("localhost", fipay.port());
            for (String[] command : FINAL_REPLIES) {
                FiPayResponse response = core.getFiPayCommunicator(command[0])
                        .sendAndReceive(new FiPayMessage(command[0] + ",request"));
                assertTrue(response.isSuccessful());
                // Two lines are kept, the decoy and the final reply; the 102 line sent after the
                // final reply must be left unread.
                assertEquals(2, response.getResponse().size(), command[0]);
                assertEquals(command[1] + ",final", response.getResponse().get(1));
            }
        }
    }

    @Test
    void aReplyLaterThanOneReadWaitIsStillRead() throws Exception {
        try (ScriptedFiPay fipay = new ScriptedFiPay(request -> {
            // Holds the reply back for 2.5 seconds, so the communicator has to keep waiting past a
            // single read wait.
            Thread.sleep(2500);
            return List.of(ScriptedFiPay.reply(request, "101", "0"));
        })) {
            FiPayResponse response = new FIPayCore("localhost", fipay.port()).getFiPayCommunicator("100")
                    .sendAndReceive(new FiPayMessage(REQUEST_100));
            assertEquals(List.of(ScriptedFiPay.reply(REQUEST_100, "101", "0")), response.getResponse());
        }
    }

    @Test
    void nothingListeningGivesErrorCode10() throws Exception {
        // The port was bound and closed again, so the connection is refused; error code 10 reports
        // this.
        int port = ScriptedFiPay.closedPort();
        FiPayResponse response = new FIPayCore("localhost", port).getFiPayCommunicator("100")
                .sendAndReceive(new FiPayMessage(REQUEST_100));
        assertEquals(10, response.getErrorCode());
    }

    @Test
    void aSilentFiPayGivesTimeoutCode7WithTheInvoice() throws Exception {
        // A null answer means the peer reads the request and writes nothing back. The communicator
        // must time out and still report INV7, which it can only take from the request.
        try (ScriptedFiPay fipay = new ScriptedFiPay(request -> null)) {
            FiPayResponse response = new FIPayCore("localhost", fipay.port()).getFiPayCommunicator("100")
                    .sendAndReceive(new FiPayMessage(REQUEST_100));
            assertTrue(response.isTimeout());
            assertEquals("INV7", response.getOriginalInvoiceNumber());
        }
    }

    @Test
    void anAbortEndsTheWaitAndIsClearedForTheNextRequest() throws Exception {
        // The POS aborts while FiPay holds the first request; the next one is answered in two lines.
        try (ScriptedFiPay fipay = new ScriptedFiPay(request -> {
            // Only the first request aborts: the abort comes from the peer's thread while the
            // request is unanswered, and no reply is written, so the send must return because of
            // the abort and not by timing out.
            if (request.equals(REQUEST_100)) {
                aborted.abort();
                return null;
            }
            return List.of("102,customer copy", ScriptedFiPay.reply(request, "101", "0"));
        })) {
            aborted = new FIPayCore("localhost", fipay.port()).getFiPayCommunicator("100");
            assertFalse(aborted.sendAndReceive(new FiPayMessage(REQUEST_100)).isTimeout());
            // Changing INV7 to INV8 makes the second request differ from REQUEST_100, so it gets
            // the two-line reply. A size of 2 shows that the earlier abort did not cut this wait
            // short.
            assertEquals(2, aborted.sendAndReceive(new FiPayMessage(REQUEST_100.replace("INV7", "INV8"))).getResponse().size());
        }
    }

    /**
     * An unknown command throws here; the scripted peer's thread then ends and answers nothing.
     */
    private static String finalReply(String command) {
        for (String[] c : FINAL_REPLIES) {
            if (c[0].equals(command)) {
                return c[1];
            }
        }
        throw new IllegalArgumentException(command);
    }
}
