package no.norsavik.iceservice.utils;

/**
 * Norwegian numbers: 8 digits locally, country code 47.
 */
public class IcePhoneNumberFormatter {
    private static final String COUNTRY_CODE = "47";
    private static final int LOCAL_LENGTH = 8;
    private static final int E164_MAX_LENGTH = 15;

    /**
     * "12345678" and "+47 12345678" become "123 45 678" and "+47 123 45 678"; other numbers are
     * shown as given.
     */
    public static String formatPhoneNumberForDisplay(String number) {
        if (number == null) {
            return null;
        }
        String digits = formatPhoneNumberForApiCall(number);
        if (digits.length() == LOCAL_LENGTH) {
            return groupLocal(digits);
        }
        if (digits.length() == LOCAL_LENGTH + COUNTRY_CODE.length() && digits.startsWith(COUNTRY_CODE)) {
            return "+" + COUNTRY_CODE + " " + groupLocal(digits.substring(COUNTRY_CODE.length()));
        }
        return number.trim();
    }

    /**
     * Digits only; a leading 00 (international prefix) is dropped, a country code is kept.
     */
    public static String formatPhoneNumberForApiCall(String number) {
        if (number == null) {
            return null;
        }
        String digits = number.replaceAll("[^0-9]", "");
        if (digits.startsWith("00")) {
            digits = digits.substring(2);
        }
        return digits;
    }

    /**
     * E.164 without the "+": a local 8-digit number gets the country code 47.
     */
    public static String formatNumberAsImplicitE164Number(String number) {
        String digits = formatPhoneNumberForApiCall(number);
        if (digits != null && digits.length() == LOCAL_LENGTH) {
            return COUNTRY_CODE + digits;
        }
        return digits;
    }

    /**
     * Digits, spaces, dashes and a leading + only, and 10 to 15 digits as implicit E.164.
     */
    public static boolean isValidImplicitE164Number(String number) {
        if (number == null || !number.trim().matches("\\+?[0-9][0-9 \\-]*")) {
            return false;
        }
        String e164 = formatNumberAsImplicitE164Number(number);
        return e164.length() > LOCAL_LENGTH && e164.length() <= E164_MAX_LENGTH && !e164.startsWith("0");
    }

    /**
     * A Norwegian number: 8 digits, optionally after +47, 0047 or 47.
     */
    public static boolean isValidPhoneNumber(String number) {
        if (number == null || !number.trim().matches("\\+?[0-9][0-9 \\-]*")) {
            return false;
        }
        String digits = formatPhoneNumberForApiCall(number);
        return digits.length() == LOCAL_LENGTH
                || (digits.length() == LOCAL_LENGTH + COUNTRY_CODE.length() && digits.startsWith(COUNTRY_CODE));
    }

    private static String groupLocal(String digits) {
        return digits.substring(0, 3) + " " + digits.substring(3, 5) + " " + digits.substring(5);
    }

    private IcePhoneNumberFormatter() {
    }
}
