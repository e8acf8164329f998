package valrorel.eft.ajb;

/**
 * Clears the customer display's item list by sending a Prompt operation that carries a reset
 * directive.
 */
public class ClearDisplayCommand extends PEDDisplayCommand {

	// Commands
	private static final String CMD = "150";

	// Transactions types
	private static final String DM = "120";

	// Operations
	private static final String OPRTN = "Prompt";

	public ClearDisplayCommand(String argStoreNumber, String argPosID) {
		super(argStoreNumber, argPosID);
	}

	/**
	 * Fills a 128-slot array. Only the command, store, terminal, operation and display positions
	 * are set; every other slot stays null.
	 */
	@Override
	public String[] getRequestMsg() {

		// allocate the field array
		String[] data = new String[128];

		//Cmd
		data[0] = CMD;

		//TransDefInx, Transaction Index
		data[4] = DM;

		//StoreNumber, PoS Store Number
		data[7] = getStoreNumber();

		//TermId, Virtual Terminal Number
		data[8] = getPosID();

		//Operation
		data[9] = OPRTN;

		//DisplayField
		data[12] = "";

		data[19] = "";

		// The reset directive travels in position 20.
		data[20] = "*POSITEMS-Reset";

		return data;
	}
}
