/*
 * Static conversions between m/s and km/h and between Celsius and Fahrenheit: 10 m/s gives 36
 * km/h, and 20 °C gives 68 °F.
 */
package sw.tytdroid.shared;

public class UnitConverterUtils {
	
	public static float msToKmh(float ms) {
		return ms * 3600 / 1000;
	}

	public static float kmhToms(float kmh) {
		return kmh * 1000 / 3600;
	}

	public static float degreesToFarenheit(float degreesCel) {
		return 32 + (degreesCel * 1.8f);
	}
	
	public static float farenheitToDegrees(float farenheit) {
		return (farenheit - 32) / 1.8f;
	}
}
