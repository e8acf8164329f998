package AJBComm;

/**
 * Part of the stand-in for the FiPay client library, which cannot be had here: the connection
 * was refused or a write failed.
 */
public class CAFipayNetworkException extends Exception {

    private static final long serialVersionUID = 1L;

    public CAFipayNetworkException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
