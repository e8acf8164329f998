package valrorel.eft.ajb.comms;

import valrorel.eft.ajb.common.Utils;

/**
 * Encapsulates a FiPay request.
 */
public class FiPayMessage implements EFTMessage<String> 
{
	private String msg;

	/**
	 * Creates an EFT Message with a simple raw string as the underlying message.
	 * @param message
	 */
	public FiPayMessage(final String message) 
	{
		this.msg = message;
	}

	/**
	 * Creates an EFT Message with a String array as the underlying message.
	 * @param message
	 */
	public FiPayMessage(final String[] message) 
	{
		// The array is joined by Utils.convert2String; the result is what getMessage and
		// getInvoiceNumber parse.
		this.msg = Utils.convert2String( message );
	}

	/**
	 * Returns the unique invoice number for this request if it has one.
	 * @return a String representing the invoice number. Otherwise, null is returned.
	 */
	public String getInvoiceNumber() 
	{
		// The invoice number is field 17 (index 16), the same position sendAndReceive copies into
		// a timeout response. Null for a null message or fewer than 17 fields.
		String invoiceNumber = null;
		if (this.msg != null) 
		{
			String[] splitMsg = this.msg.split(",");
			if (splitMsg.length > 16) 
			{
				invoiceNumber = splitMsg[16];
			}
		}
		return invoiceNumber;
	}

	/**
	 * Returns the raw string message
	 * @return The raw string message
	 */
	@Override
	public String getMessage() 
	{
		return this.msg;
	}

}
