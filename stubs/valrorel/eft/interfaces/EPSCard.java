package valrorel.eft.interfaces;

/**
 * Stand-in for the payment host's API: the host program is not rebuilt. The card of a request
 * or a result.
 */
public class EPSCard {

    private String pan;
    private String track2;
    private String expiryYYMM;
    private String token;
    private int category;

    public String getPan() {
        return pan;
    }

    public void setPan(String argPan) {
        pan = argPan;
    }

    public String getTrack2() {
        return track2;
    }

    public void setTrack2(String argTrack2) {
        track2 = argTrack2;
    }

    public void setExpiryYYMM(String argExpiryYYMM) {
        expiryYYMM = argExpiryYYMM;
    }

    public void setToken(String argToken) {
        token = argToken;
    }

    public void setCategory(int argCategory) {
        category = argCategory;
    }
}
