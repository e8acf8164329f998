/*
 * Checked exception that carries only a message, passed unchanged to Exception.
 */
package valrorel.eft.ajb;

public class CardValidationException extends Exception {

	private static final long serialVersionUID = 1L;

	public CardValidationException(String msg) {
		super(msg);
	}
}
