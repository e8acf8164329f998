package standin;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import valrorel.eft.ajb.ClearDisplayCommand;
import valrorel.eft.ajb.CustomerDisplayManager;
import valrorel.eft.ajb.FIPayCore;
import valrorel.eft.ajb.PEDDisplayCommand;
import valrorel.eft.ajb.UpdateProductDisplayCommand;
import valrorel.eft.ajb.common.Constants;
import valrorel.eft.ajb.comms.FiPayMessage;
import valrorel.eft.ajb.comms.FiPayResponse;
import valrorel.eft.ajb.giftcard.AbstractFiPayGiftCardHandler;
import valrorel.eft.ajb.giftcard.AbstractFiPayGiftCardProvider;
import valrorel.eft.ajb.giftcard.DummyGiftCardHandler;
import valrorel.eft.ajb.giftcard.FiPayBlackhawk;
import valrorel.eft.ajb.giftcard.FiPayGiveX;
import valrorel.eft.ajb.giftcard.FiPayInComm;
import valrorel.eft.ajb.giftcard.FiPaySVS;
import valrorel.eft.ajb.giftcard.FiPayValueLink;
import valrorel.eft.ajb.giftcard.GiftCardHandlerInterface;
import valrorel.eft.ajb.giftcard.GiveXGiftCardHandler;
import valrorel.eft.ajb.giftcard.SVSGiftCardHandler;
import valrorel.eft.ajb.giftcard.StandardFiPayGiftCardHandler;
import valrorel.eft.ajb.giftcard.ValueLinkGiftCardHandler;
import valrorel.eft.interfaces.DeviceRequest;
import valrorel.eft.interfaces.EPSCard;
import valrorel.eft.interfaces.EPSFileProperties;
import valrorel.eft.interfaces.EPSHost;
import valrorel.eft.interfaces.EPSProduct;
import valrorel.eft.interfaces.EPSRequest;
import valrorel.eft.interfaces.EPSResult;
import valrorel.eft.interfaces.EPSTender;

/**
 * Stand-in for the point-of-sale payment host that loads FIPayCore, which is not rebuilt. It
 * reads fipay.properties from the working directory, creates FIPayCore and runs one command,
 * printing each device request the core makes.
 */
public class PaymentHost implements EPSHost {

    private static final String USAGE = "Usage:\n"
            + "  giftcard <Blackhawk|GiveX|InComm|SVS|ValueLink|none> <operation> <pan> <amount> <invoice> [originalReference]\n"
            + "  display <total> <tax> <description:quantity:unitPrice[:originalPrice]>... [tender:<id>:<value>]...\n"
            + "  clear";

    private final EPSFileProperties properties = new EPSFileProperties("fipay.properties");
    private final String server = properties.getProperty(Constants.FIPAY_SERVER, "localhost");
    private final int port = properties.getInteger(Constants.FIPAY_PORT.toString(), 0);
    private final String storeNumber = properties.getProperty(Constants.STORE_NUMBER_KEY, "");
    private final String terminalNumber = properties.getProperty(Constants.TERMINAL_NUMBER_KEY, "");
    private final int responseTimeout = properties.getInteger(Constants.RESPONSE_TIMEOUT_KEY, 120);
    private final FIPayCore core = new FIPayCore(server, port);

    @Override
    public void deviceAccess(DeviceRequest request) {
        System.out.println("Device " + request.getDevice() + ": " + request.getText());
    }

    public static void main(String[] args) throws Exception {
        PaymentHost host = new PaymentHost();
        boolean done = false;
        if (args.length >= 6 && "giftcard".equals(args[0])) {
            done = host.giftcard(args);
        } else if (args.length >= 3 && "display".equals(args[0])) {
            done = host.display(args);
        } else if (args.length == 1 && "clear".equals(args[0])) {
            done = host.send(new ClearDisplayCommand(host.storeNumber, host.terminalNumber));
        }
        if (!done) {
            System.out.println(USAGE);
        }
    }

    private boolean giftcard(String[] args) throws Exception {
        AbstractFiPayGiftCardProvider provider = null;
        AbstractFiPayGiftCardHandler handler;
        switch (args[1]) {
        case "Blackhawk":
            provider = new FiPayBlackhawk(properties);
            handler = new StandardFiPayGiftCardHandler(this, core, provider);
            break;
        case "GiveX":
            provider = new FiPayGiveX(properties);
            handler = new GiveXGiftCardHandler(this, core, provider);
            break;
        case "InComm":
            provider = new FiPayInComm(properties);
            handler = new StandardFiPayGiftCardHandler(this, core, provider);
            break;
        case "SVS":
            provider = new FiPaySVS(properties);
            handler = new SVSGiftCardHandler(this, core, provider);
            break;
        case "ValueLink":
            provider = new FiPayValueLink(properties);
            handler = new ValueLinkGiftCardHandler(this, core, provider);
            break;
        case "none":
            handler = new DummyGiftCardHandler();
            break;
        default:
            return false;
        }
        if (provider != null) {
            provider.setStoreId(storeNumber);
            provider.setTerminalId(terminalNumber);
            provider.setTimeOut(responseTimeout);
        }
        Method operation;
        try {
            operation = GiftCardHandlerInterface.class.getMethod(args[2], EPSRequest.class, String.class);
        } catch (NoSuchMethodException e) {
            return false;
        }

        EPSCard card = new EPSCard();
        card.setPan(args[3]);
        EPSRequest request = new EPSRequest();
        request.setCard(card);
        request.setValue(new BigDecimal(args[4]));
        if (args.length > 6) {
            EPSResult original = new EPSResult(true);
            original.setAcquirerTransactionReference(args[6]);
            request.setOriginalTransaction(original);
        }

        EPSResult result = (EPSResult) operation.invoke(handler, request, args[5]);
        System.out.println("successful: " + result.isSuccessful());
        System.out.println("result code: " + result.getResultCode());
        System.out.println("tender: " + result.getTender());
        System.out.println("balance: " + result.getBalance());
        System.out.println("authorisation code: " + result.getAuthorisationCode());
        System.out.println("acquirer reference: " + result.getAcquirerTransactionReference());
        System.out.println("operator message: " + result.getOperatorMessage());
        System.out.println("miscellaneous data: " + result.getMiscellaneousData());
        for (String receipt : handler.getReceipts().getResponse()) {
            System.out.println("receipt: " + receipt);
        }
        return true;
    }

    private boolean display(String[] args) throws InterruptedException {
        List<EPSProduct> products = new ArrayList<EPSProduct>();
        List<EPSTender> tenders = new ArrayList<EPSTender>();
        for (int i = 3; i < args.length; i++) {
            String[] parts = args[i].split(":");
            if ("tender".equals(parts[0])) {
                tenders.add(new EPSTender(parts[1], new BigDecimal(parts[2])));
            } else {
                BigDecimal quantity = new BigDecimal(parts[1]);
                BigDecimal unitPrice = new BigDecimal(parts[2]);
                BigDecimal originalValue = parts.length > 3 ? quantity.multiply(new BigDecimal(parts[3])) : null;
                products.add(new EPSProduct(parts[0], quantity, unitPrice, quantity.multiply(unitPrice), originalValue));
            }
        }
        return send(new UpdateProductDisplayCommand(products, tenders, new BigDecimal(args[1]),
                new BigDecimal(args[2]), "$", storeNumber, terminalNumber));
    }

    /**
     * Queues the command on a new display manager, waits until it has been sent, and stops the
     * manager.
     */
    private boolean send(PEDDisplayCommand command) throws InterruptedException {
        final CountDownLatch sent = new CountDownLatch(1);
        CustomerDisplayManager manager = new CustomerDisplayManager(server, port, responseTimeout, responseTimeout + 60) {
            @Override
            public FiPayResponse sendAndReceive(FiPayMessage eftMsg) {
                try {
                    return super.sendAndReceive(eftMsg);
                } finally {
                    sent.countDown();
                }
            }
        };
        manager.queue(command);
        sent.await();
        manager.stop();
        return true;
    }
}
