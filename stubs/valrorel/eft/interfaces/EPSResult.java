package valrorel.eft.interfaces;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the payment host's API: the host program is not rebuilt. The outcome the core
 * returns to the host.
 */
public class EPSResult {

    private boolean successful;
    private int resultCode;
    private EPSCard card;
    private BigDecimal tender;
    private BigDecimal balance;
    private String authorisationCode;
    private String acquirerTransactionReference;
    private String operatorMessage;
    private final Map<String, String> miscellaneousData = new LinkedHashMap<String, String>();

    public EPSResult(boolean argSuccessful) {
        successful = argSuccessful;
    }

    public EPSResult(int argResultCode) {
        resultCode = argResultCode;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public void setSuccessful(boolean argSuccessful) {
        successful = argSuccessful;
    }

    public int getResultCode() {
        return resultCode;
    }

    public EPSCard getCard() {
        return card;
    }

    public void setCard(EPSCard argCard) {
        card = argCard;
    }

    public BigDecimal getTender() {
        return tender;
    }

    public void setTender(BigDecimal argTender) {
        tender = argTender;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public void setBalance(BigDecimal argBalance) {
        balance = argBalance;
    }

    public String getAuthorisationCode() {
        return authorisationCode;
    }

    public void setAuthorisationCode(String argAuthorisationCode) {
        authorisationCode = argAuthorisationCode;
    }

    public String getAcquirerTransactionReference() {
        return acquirerTransactionReference;
    }

    public void setAcquirerTransactionReference(String argReference) {
        acquirerTransactionReference = argReference;
    }

    public String getOperatorMessage() {
        return operatorMessage;
    }

    public void setOperatorMessage(String argOperatorMessage) {
        operatorMessage = argOperatorMessage;
    }

    public Map<String, String> getMiscellaneousData() {
        return miscellaneousData;
    }

    public void putMiscellaneousData(String key, String value) {
        miscellaneousData.put(key, value);
    }
}
