package valrorel.eft.interfaces;

import java.math.BigDecimal;

/**
 * Stand-in for the payment host's API: the host program is not rebuilt. A payment request as
 * the host hands it to the core.
 */
public class EPSRequest {

    private BigDecimal value;
    private EPSCard card;
    private boolean customerNotPresent;
    private String miscellaneousData;
    private EPSResult originalTransaction;
    private int action;

    public BigDecimal getValue() {
        return value;
    }

    public void setValue(BigDecimal argValue) {
        value = argValue;
    }

    public EPSCard getCard() {
        return card;
    }

    public void setCard(EPSCard argCard) {
        card = argCard;
    }

    public boolean isCustomerNotPresent() {
        return customerNotPresent;
    }

    public String getMiscellaneousData() {
        return miscellaneousData;
    }

    public EPSResult getOriginalTransaction() {
        return originalTransaction;
    }

    public void setOriginalTransaction(EPSResult argOriginalTransaction) {
        originalTransaction = argOriginalTransaction;
    }

    public int getAction() {
        return action;
    }
}
