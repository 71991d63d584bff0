/*
 * Maps two-letter lowercase language codes to English language names for display. The table is a
 * static HashMap filled once by the static initializer when the class is first used.
 * getLanguageName is the only way to read it: it returns an empty string for null, the stored name
 * for a known code, and the code itself when there is no entry. Lookups are exact string matches,
 * with no case folding or trimming.
 */
package com.android.sdvdplayer;

import java.util.HashMap;
import java.util.Map;

public class Utils {
	
	/**
	 * Private and written only in the static block, so after class initialization the shown code
	 * only reads from it. Keys are case-sensitive: "EN" or " en" does not match "en".
	 */
	private static Map<String, String> subtitleMap = new HashMap<String, String>();
	static {

		// Entries run roughly in alphabetical order of the English name, not of the code. Some
		// codes, such as "cs", "eu", "hy" and "ka", are put again further down. Because
		// HashMap.put replaces the earlier value, a changed name only takes effect if it is made
		// at the last occurrence of that code.
		subtitleMap.put("aa", "Afar");
		subtitleMap.put("ab", "Abkhazian");
		subtitleMap.put("af", "Afrikaans");
		subtitleMap.put("ak", "Akan");
		subtitleMap.put("sq", "Albanian");
		subtitleMap.put("am", "Amharic");
		subtitleMap.put("ar", "Arabic");
		subtitleMap.put("an", "Aragonese");
		subtitleMap.put("hy", "Armenian");
		subtitleMap.put("as", "Assamese");
		subtitleMap.put("av", "Avaric");
		subtitleMap.put("ae", "Avestan");
		subtitleMap.put("ay", "Aymara");
		subtitleMap.put("az", "Azerbaijani");
		subtitleMap.put("ba", "Bashkir");
		subtitleMap.put("bm", "Bambara");
		subtitleMap.put("eu", "Basque");
		subtitleMap.put("be", "Belarusian");
		subtitleMap.put("bn", "Bengali");
		subtitleMap.put("bh", "Bihari");
		subtitleMap.put("bi", "Bislama");
		subtitleMap.put("bo", "Tibetan");
		subtitleMap.put("bs", "Bosnian");
		subtitleMap.put("br", "Breton");
		subtitleMap.put("bg", "Bulgarian");
		subtitleMap.put("my", "Burmese");
		subtitleMap.put("ca", "Catalan");
		subtitleMap.put("cs", "Czech");
		subtitleMap.put("ch", "Chamorro");
		subtitleMap.put("ce", "Chechen");
		subtitleMap.put("zh", "Chinese");
		subtitleMap.put("cu", "Church Slavic");
		subtitleMap.put("cv", "Chuvash");
		subtitleMap.put("kw", "Cornish");
		subtitleMap.put("co", "Corsican");
		subtitleMap.put("cr", "Cree");
		subtitleMap.put("cy", "Welsh");
		subtitleMap.put("cs", "Czech");
		subtitleMap.put("da", "Danish");
		subtitleMap.put("de", "German");
		subtitleMap.put("dv", "Divehi");
		subtitleMap.put("nl", "Dutch");
		subtitleMap.put("dz", "Dzongkha");
		subtitleMap.put("el", "Greek");
		// Only bare two-letter codes are keys, so a regional form such as "en-US" or a
		// three-letter code like "eng" finds no entry and is returned unchanged.
		subtitleMap.put("en", "English");
		subtitleMap.put("eo", "Esperanto");
		subtitleMap.put("et", "Estonian");
		subtitleMap.put("eu", "Basque");
		subtitleMap.put("ee", "Ewe");
		subtitleMap.put("fo", "Faroese");
		subtitleMap.put("fa", "Persian");
		subtitleMap.put("fj", "Fijian");
		subtitleMap.put("fi", "Finnish");
		subtitleMap.put("fr", "French");
		subtitleMap.put("fy", "Western Frisian");
		subtitleMap.put("ff", "Fulah");
		subtitleMap.put("ka", "Georgian");
		subtitleMap.put("gd", "Gaelic");
		subtitleMap.put("ga", "Irish");
		subtitleMap.put("gl", "Galician");
		subtitleMap.put("gv", "Manx");
		subtitleMap.put("gn", "Guarani");
		subtitleMap.put("gu", "Gujarati");
		subtitleMap.put("ht", "Haitian");
		subtitleMap.put("ha", "Hausa");
		subtitleMap.put("he", "Hebrew");
		subtitleMap.put("hz", "Herero");
		subtitleMap.put("hi", "Hindi");
		subtitleMap.put("ho", "Hiri Motu");
		subtitleMap.put("hr", "Croatian");
		subtitleMap.put("hu", "Hungarian");
		subtitleMap.put("hy", "Armenian");
		subtitleMap.put("ig", "Igbo");
		subtitleMap.put("is", "Icelandic");
		subtitleMap.put("io", "Ido");
		subtitleMap.put("ii", "Sichuan Yi");
		subtitleMap.put("iu", "Inuktitut");
		subtitleMap.put("ie", "Interlingue");
		subtitleMap.put("ia", "Interlingua");
		subtitleMap.put("id", "Indonesian");
		subtitleMap.put("ik", "Inupiaq");
		subtitleMap.put("it", "Italian");
		subtitleMap.put("jv", "Javanese");
		subtitleMap.put("ja", "Japanese");
		subtitleMap.put("kl", "Kalaallisut");
		subtitleMap.put("kn", "Kannada");
		subtitleMap.put("ks", "Kashmiri");
		subtitleMap.put("ka", "Georgian");
		subtitleMap.put("kr", "Kanuri");
		subtitleMap.put("kk", "Kazakh");
		subtitleMap.put("km", "Central Khmer");
		subtitleMap.put("ki", "Kikuyu");
		subtitleMap.put("rw", "Kinyarwanda");
		subtitleMap.put("ky", "Kirghiz");
		subtitleMap.put("kv", "Komi");
		subtitleMap.put("kg", "Kongo");
		subtitleMap.put("ko", "Korean");
		subtitleMap.put("kj", "Kuanyama");
		subtitleMap.put("ku", "Kurdish");
		subtitleMap.put("lo", "Lao");
		subtitleMap.put("la", "Latin");
		subtitleMap.put("lv", "Latvian");
		subtitleMap.put("li", "Limburgan");
		subtitleMap.put("ln", "Lingala");
		subtitleMap.put("lt", "Lithuanian");
		subtitleMap.put("lb", "Luxembourgish");
		subtitleMap.put("lu", "Luba-Katanga");
		subtitleMap.put("lg", "Ganda");
		subtitleMap.put("mk", "Macedonian");
		subtitleMap.put("mh", "Marshallese");
		subtitleMap.put("ml", "Malayalam");
		subtitleMap.put("mi", "Maori");
		subtitleMap.put("mr", "Marathi");
		subtitleMap.put("ms", "Malay");
		subtitleMap.put("mk", "Macedonian");
		subtitleMap.put("mg", "Malagasy");
		subtitleMap.put("mt", "Maltese");
		subtitleMap.put("mn", "Mongolian");
		subtitleMap.put("mi", "Maori");
		subtitleMap.put("ms", "Malay");
		subtitleMap.put("my", "Burmese");
		subtitleMap.put("na", "Nauru");
		subtitleMap.put("nv", "Navajo");
		// Names are returned exactly as stored, so "nr" yields "Ndebele,South" with its comma and
		// no space; callers that split or reformat names must allow for that.
		subtitleMap.put("nr", "Ndebele,South");
		subtitleMap.put("nd", "Ndebele,North");
		subtitleMap.put("ng", "Ndonga");
		subtitleMap.put("ne", "Nepali");
		subtitleMap.put("nl", "Dutch");
		subtitleMap.put("nn", "Norwegian Nynorsk");
		subtitleMap.put("nb", "Bokm\u6c13l,Norwegian");
		subtitleMap.put("no", "Norwegian");
		subtitleMap.put("ny", "Chichewa");
		subtitleMap.put("oc", "Occitan");
		subtitleMap.put("oj", "Ojibwa");
		subtitleMap.put("or", "Oriya");
		subtitleMap.put("om", "Oromo");
		subtitleMap.put("os", "Ossetian");
		subtitleMap.put("pa", "Panjabi");
		subtitleMap.put("fa", "Persian");
		subtitleMap.put("pi", "Pali");
		subtitleMap.put("pl", "Polish");
		subtitleMap.put("pt", "Portuguese");
		subtitleMap.put("ps", "Pushto");
		subtitleMap.put("qu", "Quechua");
		subtitleMap.put("rm", "Romansh");
		subtitleMap.put("ro", "Romanian");
		subtitleMap.put("rn", "Rundi");
		subtitleMap.put("ru", "Russian");
		subtitleMap.put("sg", "Sango");
		subtitleMap.put("sa", "Sanskrit");
		subtitleMap.put("si", "Sinhala");
		subtitleMap.put("sk", "Slovak");
		subtitleMap.put("sl", "Slovenian");
		subtitleMap.put("se", "Northern Sami");
		subtitleMap.put("sm", "Samoan");
		subtitleMap.put("sn", "Shona");
		subtitleMap.put("sd", "Sindhi");
		subtitleMap.put("so", "Somali");
		subtitleMap.put("st", "Sotho");
		subtitleMap.put("es", "Spanish");
		subtitleMap.put("sc", "Sardinian");
		subtitleMap.put("sr", "Serbian");
		subtitleMap.put("ss", "Swati");
		subtitleMap.put("su", "Sundanese");
		subtitleMap.put("sw", "Swahili");
		subtitleMap.put("sv", "Swedish");
		subtitleMap.put("ty", "Tahitian");
		subtitleMap.put("ta", "Tamil");
		subtitleMap.put("tt", "Tatar");
		subtitleMap.put("te", "Telugu");
		subtitleMap.put("tg", "Tajik");
		subtitleMap.put("tl", "Tagalog");
		subtitleMap.put("th", "Thai");
		subtitleMap.put("bo", "Tibetan");
		subtitleMap.put("ti", "Tigrinya");
		subtitleMap.put("to", "Tonga");
		subtitleMap.put("tn", "Tswana");
		subtitleMap.put("ts", "Tsonga");
		subtitleMap.put("tk", "Turkmen");
		subtitleMap.put("tr", "Turkish");
		subtitleMap.put("tw", "Twi");
		subtitleMap.put("ug", "Uighur");
		subtitleMap.put("uk", "Ukrainian");
		subtitleMap.put("ur", "Urdu");
		subtitleMap.put("uz", "Uzbek");
		subtitleMap.put("ve", "Venda");
		subtitleMap.put("vi", "Vietnamese");
		subtitleMap.put("vo", "Volap\u7709k");
		subtitleMap.put("cy", "Welsh");
		subtitleMap.put("wa", "Walloon");
		subtitleMap.put("wo", "Wolof");
		subtitleMap.put("xh", "Xhosa");
		subtitleMap.put("yi", "Yiddish");
		subtitleMap.put("yo", "Yoruba");
		subtitleMap.put("za", "Zhuang");
		subtitleMap.put("zu", "Zulu");
	}
	
	/**
	 * Never returns null. For example, null gives "", "de" gives "German", and "xx" gives "xx".
	 */
	public static String getLanguageName(String langCode) {
		String lang = "";
		// Returning an empty string rather than null lets the result go straight into a text field
		// without a null check.
		if (langCode == null) {
			lang = "";
		} else {
			// HashMap.get yields null for a missing key, and the next line replaces that null with
			// the code itself.
			lang = subtitleMap.get(langCode);
			if (lang == null) lang = langCode;
		}
		
		return lang;
	}
	
	
}
