/*
 * Base for display commands: holds the store number and POS ID that subclasses copy into the field
 * array getRequestMsg returns.
 */
package valrorel.eft.ajb;

public abstract class PEDDisplayCommand {

    private final String storeNumber;
    private final String posID;
    
    public PEDDisplayCommand(String argStoreNumber, String argPosID) {
        storeNumber = argStoreNumber;
        posID = argPosID;
    }

    public String getStoreNumber() {
        return storeNumber;
    }

    public String getPosID() {
        return posID;
    }

    public abstract String[] getRequestMsg();
}
