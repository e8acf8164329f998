package valrorel.eft.interfaces;

import java.math.BigDecimal;

/**
 * Stand-in for the payment host's API: the host program is not rebuilt. A payment already
 * taken, shown on the customer display.
 */
public class EPSTender {

    private final String id;
    private final BigDecimal value;

    public EPSTender(String argId, BigDecimal argValue) {
        id = argId;
        value = argValue;
    }

    public String getId() {
        return id;
    }

    public BigDecimal getValue() {
        return value;
    }
}
