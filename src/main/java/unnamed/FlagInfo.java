/*
 * A flag drawable of the unit converter's category 301: its resource id and its entry name, which
 * is matched against "flag_" plus a unit code.
 */
package unnamed;

public class FlagInfo {
	public String name;
	public int resId;
}
