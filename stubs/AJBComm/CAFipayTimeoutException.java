package AJBComm;

/**
 * Part of the stand-in for the FiPay client library, which cannot be had here: the connection
 * timed out.
 */
public class CAFipayTimeoutException extends Exception {

    private static final long serialVersionUID = 1L;

    public CAFipayTimeoutException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
