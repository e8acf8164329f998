/*
 * Tests CustomerDisplayManager, which sends customer display updates to FiPay as 150 requests. The
 * tests check how an item update is laid out across the request's fields. They check that a newer
 * update queued while one request is outstanding replaces an older queued one. They also check
 * that a direct sendAndReceive reads lines up to the 151 reply.
 */
package valrorel.eft.ajb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.jupiter.api.Test;

import valrorel.eft.ajb.comms.FiPayMessage;
import valrorel.eft.ajb.common.Utils;
import valrorel.eft.interfaces.EPSProduct;
import valrorel.eft.interfaces.EPSTender;

class CustomerDisplayTest {

    /**
     * Two items, one cash tender, a total of 10.00 and tax of 0.50. The first item's null last
     * amount appears as $0.00 in its row, and the second item's 6.00 appears as $1.00.
     */
    private static UpdateProductDisplayCommand update(String description) {
        return new UpdateProductDisplayCommand(
                List.of(new EPSProduct(description, new BigDecimal("2"), new BigDecimal("2.50"), new BigDecimal("5.00"), null),
                        new EPSProduct("Cake", BigDecimal.ONE, new BigDecimal("5.00"), new BigDecimal("5.00"), new BigDecimal("6.00"))),
                List.of(new EPSTender("Cash", new BigDecimal("5.00"))),
                new BigDecimal("10.00"), new BigDecimal("0.50"), "$", "12", "3");
    }

    /**
     * A 151 reply with action code 0 that echoes the request's own fields.
     */
    private static String answered(String request) {
        return ScriptedFiPay.reply(request, "151", "0");
    }

    @Test
    void anItemUpdateReachesFiPayWithRowsTendersAndTotals() throws Exception {
        try (ScriptedFiPay fipay = new ScriptedFiPay(request -> List.of(answered(request)))) {
            CustomerDisplayManager manager = new CustomerDisplayManager("localhost", fipay.port(), 5, 10);
            manager.queue(update("Coffee"));
            // Waits up to 10 seconds for the update to reach the scripted peer.
            String request = fipay.nextRequest(10);
            manager.stop();

            String[] fields = request.split(",");
            assertEquals("150", fields[0]);
            assertEquals("12", fields[7]);
            assertEquals("3", fields[8]);
            // The summary shows subtotal $9.50, which is the 10.00 total less the 0.50 tax,
            // followed by the discount and total.
            assertEquals("Subtotal|$9.50|Tax|$0.50|Discount|$1.00|Total|$10.00", fields[19]);
            assertEquals("*POSITEMS-REFRESH", fields[20]);
            // Rows are padded into fixed columns: description, quantity, price, and the last item
            // amount.
            assertEquals("Coffee               2        $2.50       $0.00", fields[21]);
            assertEquals("Cake                 1        $5.00       $1.00", fields[22]);
            // Field 24 heads the tender section and is compared trimmed, while tender rows such as
            // field 25 keep their padding.
            assertEquals("Payments", fields[24].trim());
            assertEquals("Cash                          $5.00            ", fields[25]);
        }
    }

    @Test
    void aNewerUpdateReplacesTheQueuedOneAndClearSendsTheReset() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        try (ScriptedFiPay fipay = new ScriptedFiPay(request -> {
            // Blocks FiPay's answer until the latch is released, keeping the clear request
            // outstanding and the manager busy.
            release.await();
            return List.of(answered(request));
        })) {
            CustomerDisplayManager manager = new CustomerDisplayManager("localhost", fipay.port(), 5, 10);
            manager.queue(new ClearDisplayCommand("12", "3"));
            String clear = fipay.nextRequest(10);
            // A clear command is sent as a 150 request whose field 20 is the reset marker, not the
            // refresh marker an update uses.
            assertEquals("*POSITEMS-Reset", clear.split(",")[20]);
            assertTrue(manager.isBusy());

            // Both updates are queued while the clear is still unanswered. Only the later one,
            // Tea, is expected to go out once the clear is answered.
            manager.queue(update("Coffee"));
            manager.queue(update("Tea"));
            release.countDown();

            assertTrue(fipay.nextRequest(10).contains("Tea "));
            // No further request arrives within 2 seconds, so the Coffee update was replaced and
            // never sent.
            assertNull(fipay.nextRequest(2));
            manager.stop();
        }
    }

    @Test
    void theManagerReadsUntilThe151Reply() throws Exception {
        // The peer sends a 150 line, the 151 reply, then a late 102 line; the manager must keep
        // the first two and stop there.
        try (ScriptedFiPay fipay = new ScriptedFiPay(request -> List.of("150,shown", answered(request), "102,late"))) {
            CustomerDisplayManager manager = new CustomerDisplayManager("localhost", fipay.port(), 5, 10);
            // The clear request is built as a string first, so the expected 151 reply can echo the
            // exact same fields.
            String request = Utils.convert2String(new ClearDisplayCommand("12", "3").getRequestMsg());
            List<String> lines = manager.sendAndReceive(new FiPayMessage(request)).getResponse();
            manager.stop();
            assertEquals(List.of("150,shown", answered(request)), lines);
        }
    }
}
