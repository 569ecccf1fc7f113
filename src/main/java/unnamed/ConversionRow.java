/*
 * Formats one conversion as display strings: the entered amount and quote value, and what each
 * costs or yields through a CurrencyPair's rates with a fractional fee applied. The fee shrinks
 * proceeds and swells costs; for example, amount 100, base rate 0.8 and fee 0.02 give proceeds of
 * 100 × 0.8 × 0.98 = 78.4, shown as "78.400".
 */
package unnamed;

import java.text.DecimalFormat;

public class ConversionRow {
	private CurrencyPair rate;
	private float amount, quote, fee;

	public ConversionRow(CurrencyPair rate, float amount, float quote, float fee) {
		this.rate = rate;
		this.amount = amount;
		this.quote = quote;
		this.fee = fee;
	}

	/**
	 * Uses exactly that many decimal places plus locale grouping, so 1234.5 at two places becomes
	 * "1,234.50" in an English locale.
	 */
	private String formatValue(double j, int points) {
		DecimalFormat df = new DecimalFormat();
		df.setMinimumFractionDigits(points);
		df.setMaximumFractionDigits(points);
		df.setGroupingUsed(true);
		return df.format(j);
	}

	public String getAmount() {
		return formatValue(amount, 2);
	}

	public String getCost() {
		return formatValue(amount * rate.getQuoteRate() / (1 - fee), 3);
	}

	public String getProceeds() {
		return formatValue(amount * rate.getBaseRate() * (1 - fee), 3);
	}

	public String getSourceIso() {
		return rate.getBase().getIso();
	}

	public String getQuote() {
		return formatValue(quote, 2);
	}

	public String getQuoteCost() {
		return formatValue(quote / rate.getQuoteRate() * (1 - fee), 3);
	}

	public String getQuoteProceeds() {
		return formatValue(quote / rate.getBaseRate() / (1 - fee), 3);
	}

	public String getQuoteIso() {
		return rate.getQuote().getIso();
	}

	public String getSourceName() {
		return rate.getName();
	}
}
