/*
 * Builds the string array for a FiPay command 150 request that shows item lines, payments and
 * totals on the PED. The constructor derives the subtotal as total minus tax, resolves the
 * currency symbol, fetches translated labels and reads the line limit from fipay.properties.
 * getRequestMsg fills the fixed header slots and writes padded product lines from slot 21. It then
 * adds a blank line, a payments title and the tender lines. Last, it puts the totals in slot 19,
 * including the discount summed over the product lines.
 */
package valrorel.eft.ajb;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

import valrorel.eft.ajb.common.Constants;
import valrorel.eft.ajb.common.Utils;
import valrorel.eft.common.log.EPSLogger;
import valrorel.eft.common.properties.Text;
import valrorel.eft.interfaces.EPSFileProperties;
import valrorel.eft.interfaces.EPSProduct;
import valrorel.eft.interfaces.EPSProperties;
import valrorel.eft.interfaces.EPSTender;

/**
 * Send the product data to the FIPay for display on the PED
 */
public class UpdateProductDisplayCommand extends PEDDisplayCommand {

    protected BigDecimal subtotal = BigDecimal.ZERO;
    protected BigDecimal total = BigDecimal.ZERO;
    protected BigDecimal tax = BigDecimal.ZERO;
    protected BigDecimal discount = BigDecimal.ZERO;
    protected String currency;
    protected final List<EPSProduct> productList;
    protected final List<EPSTender> tenderList;
    protected final String quantityHeader;
    protected final String unitPriceHeader;
    protected final String discountHeader;
    protected final String subtotalLabel;
    protected final String taxLabel;
    protected final String totalLabel;
    protected final String paymentsTitle;
    /**
     * Slots kept for display lines after the 21 fixed ones. The constructor replaces this 117 with
     * the maxDisplayLines property, whose default is also 117.
     */
    private int maxDisplayLines = 117;

    protected static final EPSLogger logger = EPSLogger.getEPSLogger(UpdateProductDisplayCommand.class);

    public UpdateProductDisplayCommand(
            final List<EPSProduct> argProducts,
            final List<EPSTender> argTenders,
            final BigDecimal argTotal,
            final BigDecimal argTax,
            final String argCurrency,
            String argStoreNumber,
            String argPosID) {
        super(argStoreNumber, argPosID);

        productList = argProducts;
        tenderList = argTenders;
        total = argTotal;
        // Example: a total of 12.00 and tax of 2.00 give a subtotal of 10.00. A null total or tax
        // throws NullPointerException here.
        subtotal = argTotal.subtract(argTax);
        tax = argTax;
        // The value "default", in any letter case, becomes the default locale's currency symbol.
        // Any other value is prefixed as given to every amount.
        currency = "default".equalsIgnoreCase(argCurrency) ? Currency.getInstance(Locale.getDefault()).getSymbol(Locale.getDefault()) : argCurrency;
        quantityHeader = Text.translate("TXT_QUANTITY");
        unitPriceHeader = Text.translate("TXT_UNIT_PRICE");
        discountHeader = Text.translate("TXT_DISCOUNT");
        subtotalLabel = Text.translate("TXT_SUBTOTAL");
        taxLabel = Text.translate("TXT_TAX");
        totalLabel = Text.translate("TXT_TOTAL");
        paymentsTitle = Text.translate("TXT_PAYMENTS_TITLE");

        final EPSProperties fipayProps = new EPSFileProperties("fipay.properties");
        maxDisplayLines = fipayProps.getInteger("maxDisplayLines", 117);
    }

    @Override
    public String[] getRequestMsg() {
        // Slots 0 to 20 are fixed fields and slots from 21 onward hold display lines. Slots that
        // are never set stay null.
        String[] data = new String[21 + maxDisplayLines];
        // Transaction command code - display line message
        data[0] = Constants.COMMAND150;

        // Layout - Header
        data[4] = "120";

        // Store number
        data[7] = getStoreNumber();

        // POS ID
        data[8] = getPosID();

        // transaction type
        data[9] = Constants.PROMPT_TRAN_TYPE;

        // product header
        data[12] = quantityHeader + "  " + unitPriceHeader + "    " + discountHeader;

        // option
        data[20] = "*POSITEMS-REFRESH";

        // Keep room for the blank line, the payments title and one line per tender
        int maxLines = data.length;
        if (!tenderList.isEmpty()) {
            // Example: maxDisplayLines 117 gives 138 slots. With 3 tenders maxLines is 133, so
            // products use slots 21 to 132, the blank line takes 133, the title 134 and the
            // tenders 135 to 137.
            maxLines = maxLines - (2 + tenderList.size());
        }

        // product list
        int count = 0;
        logger.info("Product size: " + productList.size());

        for (EPSProduct product : productList) {
            // The line length is limited
            if ((21 + count) >= maxLines) {
                logger.warn("Line display size limit reached: " + count);
                break;
            }

            // Example: an original value of 5.00 and a current value of 4.00 give a discount of
            // 1.00. With no original value the discount is zero.
            BigDecimal productDiscount = BigDecimal.ZERO;
            if (product.getOriginalValue() != null) {
                productDiscount = product.getOriginalValue().subtract(product.getValue());
            }
            discount = discount.add(productDiscount);

            BigDecimal dQty = product.getQuantity();
            // A negative quantity is shown as its absolute value and the unit price is negated
            // instead, so -2 at 4.50 appears as quantity 2 and price -4.50.
            boolean negative = (dQty.signum() == -1);
            dQty = dQty.abs();
            String sQty = "";

            if (dQty.signum() == 0) {
                sQty = "0";
            } else if (dQty.scale() <= 0) {
                sQty = dQty.toString();
            } else if (dQty.stripTrailingZeros().scale() <= 0) {
                sQty = dQty.toBigIntegerExact().toString();
            } else {
                sQty = dQty.toString();
            }

            NumberFormat formatter = new DecimalFormat("#0.00");
            BigDecimal dUnitPrice = product.getUnitPrice();
            if (negative) {
                dUnitPrice = dUnitPrice.negate();
            }
            String sUnitPrice = currency + formatter.format(dUnitPrice);
            // The line built next pads description, quantity, unit price and discount to widths
            // 16, 6, 13 and 12, which is 47 characters in all. A null description becomes one
            // space, which shortens that line.
            String sProductDiscount = currency + formatter.format(productDiscount);

            // Columns: description, quantity, unit price, discount
            data[21 + count] = Utils.createLeftIndent(product.getDescription(), 16)
                    + Utils.createRightIndent(sQty, 6)
                    + Utils.createRightIndent(sUnitPrice, 13)
                    + Utils.createRightIndent(sProductDiscount, 12);

            count++;
        }

        // tenders
        if (tenderList.size() > 0) {
            // empty
            String sUnitPrice = "";
            String sProductDiscount = "";

            data[21 + count] = Utils.createLeftIndent("", 16)
                    + Utils.createRightIndent("", 6)
                    + Utils.createRightIndent(sUnitPrice, 13)
                    + Utils.createRightIndent(sProductDiscount, 12);
            ++count;

            // 'Payments' (section title)
            data[21 + count] = Utils.createLeftIndent(paymentsTitle, 16)
                    + Utils.createRightIndent("", 6)
                    + Utils.createRightIndent(sUnitPrice, 13)
                    + Utils.createRightIndent(sProductDiscount, 12);
            ++count;
        }

        logger.info("Tender size: " + tenderList.size());

        // Tender lines are not checked against maxLines. Their room was reserved before the
        // product loop.
        for (EPSTender tender : tenderList) {
            String sQty = "";
            NumberFormat formatter = new DecimalFormat("#0.00");
            BigDecimal dUnitPrice = tender.getValue();

            String sUnitPrice = currency + formatter.format(dUnitPrice);
            String sProductDiscount = "";
            String sDescription = tender.getId();

            data[21 + count] = Utils.createLeftIndent(sDescription, 16)
                    + Utils.createRightIndent(sQty, 6)
                    + Utils.createRightIndent(sUnitPrice, 13)
                    + Utils.createRightIndent(sProductDiscount, 12);

            count++;
        }

        // total
        data[19] = subtotalLabel + "|" + currency + subtotal
                + "|" + taxLabel + "|" + currency + tax
                + "|" + discountHeader + "|" + currency + discount
                + "|" + totalLabel + "|" + currency + total;

        // Slot 19, set just above, is filled last because it needs the discount summed over the
        // product lines. Its amounts use BigDecimal.toString, so unlike the line columns they keep
        // their own scale: 10.5 stays 10.5.
        return data;
    }
}
