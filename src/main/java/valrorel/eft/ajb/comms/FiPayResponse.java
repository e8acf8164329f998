/*
 * Carries the result of one FiPay exchange: built either from the lines read, keeping error code
 * 0, or from an error code alone, leaving the line list null.
 */
package valrorel.eft.ajb.comms;

import java.util.List;

/**
 * Encapsulates a fiPay response.
 */
public class FiPayResponse implements EFTResponse<List<String>>
{
    private List<String> resp;

    private int errorCode = 0;
    
    private String originalInvoiceNumber;
    
    public FiPayResponse(int argErrorCode) 
    {
		errorCode = argErrorCode;
	}

	public FiPayResponse(List<String> argResp) 
	{
        resp = argResp;
    }

	public int getErrorCode() 
	{
		return errorCode;
	}

	public String getOriginalInvoiceNumber() 
	{
		return originalInvoiceNumber;
	}

	@Override
	public List<String> getResponse() 
	{
		return resp;
	}

	/**
	 * Only code 0 counts as success, so a response built from a list is successful even when
	 * reading stopped without a final line.
	 */
	public boolean isSuccessful() 
	{
		return errorCode == 0;
	}

	public boolean isTimeout() 
	{
		return errorCode == 7;
	}

	public void setErrorCode(int errorCode) 
	{
		this.errorCode = errorCode;
	}

	public void setOriginalInvoiceNumber(String argOriginalInvoiceNumber) 
	{
		originalInvoiceNumber = argOriginalInvoiceNumber;
	}

}
