/*
 * Plain mutable holder for one translation: an id plus source and target language names, texts and
 * locale strings.
 */
package unnamed;

public class TransResult {

	public int id;	
	public String fromText;
	public String toText;
	public String fromLanguage;
	public String toLanguage;
	public String toLocale;
	public String fromLocale;
	
	/**
	 * The argument order differs from the field order, and toLocale comes before fromLocale.
	 */
	public TransResult(int id, String fromLanguage, String toLanguage, String fromText, String toText, String toLocale, String fromLocale){
		
	this.id = id;
	this.fromLanguage = fromLanguage;
	this.fromText = fromText;
	this.toLanguage = toLanguage;
	this.toText = toText;
	this.toLocale = toLocale;
	this.fromLocale = fromLocale;
	}
	
}
