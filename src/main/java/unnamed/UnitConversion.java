/*
 * One unit of the unit converter's downloaded category (301): its name, its code and its rate.
 */
package unnamed;

public class UnitConversion {
	public String name;
	public String code;
	public double rate;
}
