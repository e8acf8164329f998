package valrorel.eft.interfaces;

/**
 * Stand-in for the payment host's API: the host program is not rebuilt. A text for a device of
 * the host, named by its number.
 */
public class DeviceRequest {

    private final int device;
    private final String text;

    public DeviceRequest(int argDevice, String argText) {
        device = argDevice;
        text = argText;
    }

    public int getDevice() {
        return device;
    }

    public String getText() {
        return text;
    }
}
