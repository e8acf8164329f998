package valrorel.eft.ajb.comms;

/**
 * Encapsulates a FiPay request. Generic on the type of message.
 */
public interface EFTMessage<T>
{
	/**
	 * Returns the request in the form it is written to FiPay.
	 */
	public T getMessage();
}
