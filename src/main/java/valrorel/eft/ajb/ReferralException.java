/*
 * Checked exception that carries only the message given to its constructor.
 */
package valrorel.eft.ajb;

public class ReferralException extends Exception {

    private static final long serialVersionUID = 1L;

    public ReferralException(String message) {
        super(message);
    }
}
