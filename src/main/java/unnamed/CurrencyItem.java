/*
 * A currency identified by its ISO code, stored upper-cased so that equality and hashing ignore
 * the case it was given in. The long name plays no part in either.
 */
package unnamed;

public class CurrencyItem {
	private final String iso;
	private final String name;

	public CurrencyItem(String isoCode, String longName) {
		iso = isoCode.toUpperCase();
		name = longName;
	}

	@Override
	public boolean equals(Object another) {
		if (!(another instanceof CurrencyItem))
			return super.equals(another);
		CurrencyItem c = (CurrencyItem) another;
		return c.iso.equals(iso);
	}

	@Override
	public int hashCode() {
		return iso.hashCode();
	}

	public String getIso() {
		return iso;
	}

	public String getName() {
		return name;
	}

	public String toString() {
		return iso + " " + name;
	}

}
