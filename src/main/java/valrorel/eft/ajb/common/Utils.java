/*
 * Static helpers for FiPay comma-separated messages: joining option strings, flattening an array
 * into a line, padding fixed-width columns, detecting approval in response lines, and simple
 * request and message checks. The private constructor blocks instances.
 */
package valrorel.eft.ajb.common;

import valrorel.eft.ajb.POSCardValidationField;
import valrorel.eft.ajb.comms.FiPayResponse;
import valrorel.eft.interfaces.EPSRequest;

/**
 * General utilities
 */
public final class Utils {

    /**
     * Example: the field "*nomod10" plus "*NOWELCOME" gives "*nomod10 *NOWELCOME". A null or empty
     * field with no options gives an empty string.
     */
    public static String addIxOptions(String ixOptionField, String... options) {
        StringBuilder sb = new StringBuilder();

        if (!isNullOrEmpty(ixOptionField)) {
            sb.append(ixOptionField + " ");
        }
        for (String option : options) {
            sb.append(option + " ");
        }
        return sb.toString().trim();
    }

    /**
     * A comma follows every element, the last one included, and a null element adds nothing, so
     * {"150", null, "x"} gives "150,,x,".
     */
    public static String convert2String(final String[] msg) {
        StringBuilder sb = new StringBuilder();
        for (String aMsg : msg) {
            if (aMsg != null) {
                sb.append(aMsg);
            }
            sb.append(",");
        }
        return sb.toString();
    }

    /**
     * Returns indent characters ending in a space. Shorter text is padded, and longer text is cut
     * to indent - 1 characters plus a space. Cut text that holds a comma is quoted, which adds two
     * characters. Null gives one space. For longer text the indent must be at least 1.
     */
    public static String createLeftIndent(String string, int indent) {
        if (string == null) {
            return " ";
        }

        int numOfIndent = indent;
        if ((indent - string.length() - 1) >= 0) {
            numOfIndent = indent - string.length();
            String s = string;
            for (int i = 0; i < numOfIndent; i++) {
                s = s + " ";
            }
            return s;
        } else { // String is too long  
            String s = string.substring(0, numOfIndent - 1);
            s = s + " ";

            if (s.contains(",")) {
                return "\"" + s + "\"";
            }

            return s;
        }
    }

    /**
     * Pads on the left to indent characters, or keeps only the first indent characters, so
     * "$1234567890.00" at width 13 loses its last digit. The string must be non-null.
     */
    public static String createRightIndent(String string, int indent) {
        int numOfIndent = indent;
        if ((indent - string.length()) >= 0) {
            numOfIndent = indent - string.length();
            String s = string;
            for (int i = 0; i < numOfIndent; i++) {
                s = " " + s;
            }
            return s;
        } else { // String is too long  
            String s = string.substring(0, numOfIndent);

            if (s.contains(",")) {
                return "\"" + s + "\"";
            }

            return s;
        }
    }

    /**
     * The response is approved when any of its lines, split on commas, starts with 101 or 111 and
     * has 0 in field 3, as in "111,a,b,0". A null response is not approved.
     */
    public static boolean isApprove(FiPayResponse response) {
        boolean result = false;
        if (response != null) {
            for (String s : response.getResponse()) {
                String[] msg = s.split(",");

                if (msg != null && msg.length > 3
                        && ("101".equals(msg[0]) || "111".equals(msg[0]))
                        && "0".equals(msg[3])) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    public static boolean isNullOrEmpty(final String argString) {
        return argString == null || argString.length() == 0;
    }

    public static boolean isSale(EPSRequest request) {
        if (request != null) {
            return (request.getAction() == 1)
                    || (request.getAction() == 5);
        }
        return false;
    }

    public static boolean isSignatureCaptureRequest(String msg) {
        if (msg == null) {
            return false;
        }

        String[] splitMsg = msg.split(",");

        // The message needs more than 20 fields so that index 20 (IxOptions) exists. String.split
        // drops trailing empty fields, so a message that ends in empty fields may fail this test.
        if (splitMsg.length > POSCardValidationField.IxOptions && splitMsg[POSCardValidationField.IxOptions].contains(Constants.SIGNATURE_REQUIRED_INDICATOR)) {
            return true;
        }
        return false;
    }

    private Utils() {
    }
}
