/*
 * Checked exception whose only state is the message string passed to its constructor.
 */
package valrorel.eft.ajb;

public class SignatureVerificationException extends Exception {

    private static final long serialVersionUID = 1L;

    public SignatureVerificationException(String message) {
        super(message);
    }
}
