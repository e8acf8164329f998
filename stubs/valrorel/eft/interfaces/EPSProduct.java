package valrorel.eft.interfaces;

import java.math.BigDecimal;

/**
 * Stand-in for the payment host's API: the host program is not rebuilt. A basket line shown on
 * the customer display.
 */
public class EPSProduct {

    private final String description;
    private final BigDecimal quantity;
    private final BigDecimal unitPrice;
    private final BigDecimal value;
    private final BigDecimal originalValue;

    public EPSProduct(String argDescription, BigDecimal argQuantity, BigDecimal argUnitPrice,
            BigDecimal argValue, BigDecimal argOriginalValue) {
        description = argDescription;
        quantity = argQuantity;
        unitPrice = argUnitPrice;
        value = argValue;
        originalValue = argOriginalValue;
    }

    public String getDescription() {
        return description;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public BigDecimal getUnitPrice() {
        return unitPrice;
    }

    public BigDecimal getValue() {
        return value;
    }

    public BigDecimal getOriginalValue() {
        return originalValue;
    }
}
