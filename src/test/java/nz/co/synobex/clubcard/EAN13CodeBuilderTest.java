package nz.co.synobex.clubcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class EAN13CodeBuilderTest {
    @Test
    public void checkDigitWeighsOneAndThreeFromTheLeft() {
        assertEquals(1, EAN13CodeBuilder.checkDigit("400638133393"));
        assertEquals(0, EAN13CodeBuilder.checkDigit("000000000000"));
        // a 12 digit number gets its check digit appended
        assertEquals(new EAN13CodeBuilder("4006381333931").getCode(), new EAN13CodeBuilder("400638133393").getCode());
    }

    @Test
    public void firstDigitPicksTheLeftParityAndGuardsFrameTheHalves() {
        // 4: L G L L G G; right half in set R; the first digit has no bars
        assertEquals(":0A63IB*dddjdb:", new EAN13CodeBuilder("4006381333931").getCode());
        // 0: all six left digits in set L
        assertEquals(":123456*hijabc:", new EAN13CodeBuilder("0123456789012").getCode());
        // 9: L G G L G L
        assertEquals(":0BC3E5*ghijag:", new EAN13CodeBuilder("9012345678906").getCode());
    }

    @Test
    public void refusesWhatItCannotEncode() {
        assertThrows(IllegalArgumentException.class, () -> new EAN13CodeBuilder("40063813339A1"));
        assertThrows(IllegalArgumentException.class, () -> new EAN13CodeBuilder("40063813"));
        assertThrows(IllegalArgumentException.class, () -> new EAN13CodeBuilder("4006381333932"));
        assertThrows(IllegalArgumentException.class, () -> new EAN13CodeBuilder(null));
    }
}
