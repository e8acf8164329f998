package valrorel.eft.interfaces;

/**
 * Stand-in for the payment host's API: the host program is not rebuilt. The host shows a
 * device request to the operator or customer.
 */
public interface EPSHost {

    void deviceAccess(DeviceRequest request);
}
