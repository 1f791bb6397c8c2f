package nz.co.synobex.clubcard;

/**
 * Turns a 12 or 13 digit card number into the string that the barcode font draws as EAN-13 bars:
 * start guard, six left digits in set L or G (the first digit picks which), centre guard, six
 * right digits in set R, end guard. The first digit itself has no bars.
 */
public class EAN13CodeBuilder {
    // The font's character for each digit 0-9 in each set, and for the guards.
    private static final String SET_L = "0123456789";
    private static final String SET_G = "ABCDEFGHIJ";
    private static final String SET_R = "abcdefghij";
    private static final char NORMAL_GUARD = ':';
    private static final char CENTRE_GUARD = '*';

    // Parity of the left half, by the first digit.
    private static final String[] PARITY = {
            "LLLLLL", "LLGLGG", "LLGGLG", "LLGGGL", "LGLLGG",
            "LGGLLG", "LGGGLL", "LGLGLG", "LGLGGL", "LGGLGL"
    };

    private final String code;

    public EAN13CodeBuilder(String data) {
        if (data == null || !data.matches("\\d{12,13}")) {
            throw new IllegalArgumentException("An EAN-13 code needs 12 or 13 digits: " + data);
        }
        int check = checkDigit(data.substring(0, 12));
        if (data.length() == 13 && data.charAt(12) - '0' != check) {
            throw new IllegalArgumentException("Wrong EAN-13 check digit: " + data);
        }
        String digits = data.substring(0, 12) + check;

        StringBuilder bars = new StringBuilder().append(NORMAL_GUARD);
        String parity = PARITY[digits.charAt(0) - '0'];
        for (int i = 1; i <= 6; i++) {
            int digit = digits.charAt(i) - '0';
            bars.append(parity.charAt(i - 1) == 'L' ? SET_L.charAt(digit) : SET_G.charAt(digit));
        }
        bars.append(CENTRE_GUARD);
        for (int i = 7; i <= 12; i++) {
            bars.append(SET_R.charAt(digits.charAt(i) - '0'));
        }
        code = bars.append(NORMAL_GUARD).toString();
    }

    /**
     * Check digit over 12 digits: weights 1 and 3 alternating from the left.
     */
    public static int checkDigit(String twelveDigits) {
        int sum = 0;
        for (int i = 0; i < 12; i++) {
            sum += (twelveDigits.charAt(i) - '0') * (i % 2 == 0 ? 1 : 3);
        }
        return (10 - sum % 10) % 10;
    }

    public String getCode() {
        return code;
    }
}
