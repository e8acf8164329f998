package valrorel.eft.ajb.comms;

/**
 * Encapsulates a FiPay response. Generic on the type of response received.
 */
public interface EFTResponse<T>
{
	/**
	 * Returns the collected response; each implementation fixes its type.
	 */
	public T getResponse();
}
