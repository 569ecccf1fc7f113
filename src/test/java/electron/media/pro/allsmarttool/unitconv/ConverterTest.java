/*
 * Checks Converter's temperature and fuel formulas and its keypad text rules directly, on a
 * Converter built with a null argument and no activity.
 */
package electron.media.pro.allsmarttool.unitconv;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import unnamed.Converter;

/** The formulas and keypad rules both converter modes rest on. */
public class ConverterTest {
    private final Converter converter = new Converter(null);

    @Test
    public void temperatureGoesThroughCelsius() {
        // In these cases the indices act as Celsius 0, Fahrenheit 1, Kelvin 2 and Rankine 3. -40
        // is the same in Celsius and Fahrenheit.
        assertEquals(212, converter.convertTemperatureIndexed("100", 0, 1), 1e-9);
        assertEquals(-40, converter.convertTemperatureIndexed("-40", 1, 0), 1e-9);
        assertEquals(-459.67, converter.convertTemperatureIndexed("0", 2, 1), 1e-9);
        assertEquals(273.15, converter.convertTemperatureIndexed("491.67", 3, 2), 1e-9);
    }

    @Test
    public void fuelConsumptionIsInvertedForLitresPer100km() {
        assertEquals(10, converter.convertIndexed("10", 1, 0), 1e-9);
        // 10 L/100km is 235.214583 / 10 mpg (US), and index 3 gives 282.48094 / 10 instead.
        assertEquals(23.521458, converter.convertIndexed("10", 1, 2), 1e-6);
        assertEquals(28.248094, converter.convertIndexed("10", 1, 3), 1e-6);
        // From unit 0 to unit 1 the result is 100 / value, so 20 gives 5.
        assertEquals(5, converter.convertIndexed("20", 0, 1), 1e-9);
        // A zero input divides to infinity, which formatValue shows as ∞ in category 115.
        assertEquals("∞", converter.formatValue(String.valueOf(converter.convertIndexed("0", 0, 1)), 115));
    }

    @Test
    public void keypadTextReplacesLoneZeroAndShowsNoMinusZero() {
        assertEquals("5", converter.appendDigit("0", "5"));
        assertEquals("-5", converter.appendDigit("-0", "5"));
        assertEquals("-0.", converter.appendDigit("-0", "."));
        assertEquals("12", converter.appendDigit("1", "2"));
        assertEquals("0", converter.formatValue("-0", 101));
        assertEquals("12", converter.formatValue("12.", 101));
    }
}
