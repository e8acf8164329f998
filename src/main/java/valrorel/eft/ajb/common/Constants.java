/*
 * String constants for the FiPay code: dotted property-style keys, translation keys, option tokens
 * for the message options field, transaction type values and FiPay command codes. The values are
 * compared or sent exactly as written.
 */
package valrorel.eft.ajb.common;

/**
 * Constants used across the application
 */
public final class Constants {

    public static final String STORE_NUMBER_KEY = "store.number";
    public static final String ENABLE_TOKENIZATION_KEY = "enable.tokenization";
    public static final String VALIDATE_SWIPE_KEY = "pos.validate.swipe";
    // Store configuration
    public static final String TERMINAL_NUMBER_KEY = "terminal.number";
    // How long the EPS waits for a response from the FiPay module
    public static final String RESPONSE_TIMEOUT_KEY = "response.timeout";
    public static final String TOKEN_EXPIRY_DATE_KEY = "token.expiry.date";
    public static final String POS_VALIDATE_COMMAND = "PosValidate";
    public static final String ENABLE_CHEQUE_PAYMENT = "enable.check.payment";
    public static final String ENABLE_TWO_STAGE_PAYMENT = "enable.two.stage.payment";
    /**
     * These option tokens start with an asterisk. Utils.addIxOptions joins several of them with
     * single spaces into one options field.
     */
    public static final String NOMOD10_OPTION = "*nomod10";
    /**
     * Utils.isSignatureCaptureRequest tests the options field for this token with contains.
     * *NOSIGNATURE and *CNOSIGNATURE do not match it, because their asterisk comes before NO or
     * CNO.
     */
    public static final String SIGNATURE_REQUIRED_INDICATOR = "*SIGNATURE";
    public static final String SIGNATURE_NOT_REQUIRED_INDICATOR = "*NOSIGNATURE";
    public static final String CNO_SIGNATURE_REQUIRED_INDICATOR = "*CNOSIGNATURE";
    /**
     * Unlike the neighbouring tokens, this value has no leading asterisk.
     */
    public static final String FORCE_TRANSACTION_INDICATOR = "TELAUTH";
    /**
     * Keys in the same TXT_ form that UpdateProductDisplayCommand passes to Text.translate.
     */
    public static final String TRANSLATION_KEY_SIGNATURE_OK = "TXT_SIGNATURE_OK";
    public static final String TRANSLATION_KEY_PROCESSING_PAYMENT = "TXT_PROCESSING_PAYMENT";
    public static final String TRANSLATION_KEY_PROCESSING_CHECK_PAYMENT = "TXT_PROCESSING_CHECK_PAYMENT";
    public static final String TRANSLATION_KEY_AUTH_CODE_INVALID = "TXT_AUTHCODE_INVALID";
    public static final String TRANSLATION_KEY_GET_SIGNATURE = "TXT_GET_SIGNATURE";
    public static final String TRANSLATION_KEY_REFERRAL = "TXT_REFERRAL";
    public static final String TRANSLATION_KEY_PROCESSING_REVERSAL = "TXT_PROCESSING_REVERSAL";
    public static final String TRANSLATION_KEY_SIGNATURE_CAPTURED = "TXT_SIGNATURE_CAPTURED";
    public static final String TRANSLATION_KEY_PROCESSING_REFUND = "TXT_PROCESSING_REFUND";
    public static final String TRANSLATION_KEY_BAD_SIGNATURE = "TXT_BAD_SIGNATURE";
    public static final String TRANSLATION_KEY_PROCEED_PAYMENT = "TXT_PROCEED_PAYMENT";
    public static final String TRANSLATION_KEY_TRANSACTION_NOT_VOIDED = "TXT_TRANSACTION_NOT_VOIDED";
    public static final String TRANSLATION_KEY_COMMS_FAILURE_VOIDING = "TXT_COMMS_FAILURE_VOIDING";
    public static final String TRANSLATION_KEY_FIPAY_RESPONSE_INVALID_VOIDING = "TXT_FIPAY_RESPONSE_INVALID_VOIDING";
    /**
     * *Cancel is a prefix of *Cancel150, so a substring test for the first also matches the
     * second.
     */
    public static final String CANCEL100MESSAGE_OPTION = "*Cancel";
    public static final String CANCEL150MESSAGE_OPTION = "*Cancel150";
    /**
     * Card entry method tokens. Each value is distinct, and none is a substring of another.
     */
    public static final String POS_ENTRY_METHOD_SWIPED = "*CEM_SWIPE";
    public static final String POS_ENTRY_METHOD_INSERT = "*CEM_INSERT";
    public static final String POS_ENTRY_METHOD_CONTACTLESS = "*CONTACTLESS";
    public static final String POS_ENTRY_METHOD_SCANNED = "*CEM_SCANNED";
    public static final String POS_ENTRY_METHOD_MANUAL = "*CEM_MANUAL";
    public static final String NO_WELCOME_OPTION = "*NOWELCOME"; // Do not display the welcome screen on the PED
    // Transaction type prompt
    public static final String PROMPT_TRAN_TYPE = "Prompt";

    // Timeout reversal
    public static final String TIMEOUT_REVERSAL_MAX_ATTEMPT = "timeout.reversal.max.attempt";

    public static final String FIPAY_SERVER = "FIPAY_SERVER";
    public static final Object FIPAY_PORT = "FIPAY_PORT";

    // Supported FiPay commands
    public static final String COMMAND100 = "100";
    /**
     * A command code is the first comma field of a message. UpdateProductDisplayCommand puts
     * COMMAND150 in slot 0, and Utils.isApprove accepts response lines starting with 111 or 101.
     */
    public static final String COMMAND107 = "107";
    public static final String COMMAND150 = "150";
    public static final String COMMAND111 = "111";
    public static final String COMMAND121 = "121";

    /**
     * A transaction type value like PROMPT_TRAN_TYPE, which UpdateProductDisplayCommand sends in
     * slot 9.
     */
    public static final String INIT_DEBIT_TRANSACTION_TYPE = "InitDebit";
    public static final String TRANSLATION_KEY_INIT_DEBIT_SUCCESS_RESULT = "TXT_OPTION_INIT_EMV_SUCCESS_RESULT";
    public static final String TRANSLATION_KEY_INIT_DEBIT_FAILED_RESULT = "TXT_OPTION_INIT_EMV_FAILED_RESULT";

}
