/*
 * Matches a search phrase against verse text while ignoring case, accents on vowels and y, and
 * punctuation or spacing between words. The query is first canonized to plain lowercase words. It
 * is then turned into a regex in which each vowel accepts its accented forms and each space
 * accepts any run of separators. matches wraps every hit in a highlight span.
 */
package org.dralelia.base.baiboly.search.phrase;

import java.util.HashMap;
import java.util.regex.Pattern;

public class JavaVersePhraseMatcher extends VersePhraseMatcher {

    /**
     * Zero or more separators, so a query space also matches words run together or split by
     * hyphens, apostrophes or punctuation.
     */
    private static final String spaceAndPunctuation = "(\\s|-|'|\\u2019|,|;|:|\\.|!|\\?)*";
    private static final Pattern notLetters = Pattern.compile("[^ a-z]");
    private static final Pattern extraSpaces = Pattern.compile("\\s+");
    private static final Pattern diacriticsA = Pattern.compile("[a\u00e0\u00e1\u00e2\u00e4]");
    private static final Pattern diacriticsE = Pattern.compile("[e\u00e8\u00e9\u00ea\u00eb]");
    private static final Pattern diacriticsI = Pattern.compile("[i\u00ec\u00ed\u00ee\u00ef]");
    private static final Pattern diacriticsO = Pattern.compile("[o\u00f2\u00f3\u00f4\u00f6]");
    private static final Pattern diacriticsU = Pattern.compile("[u\u00f9\u00fa\u00fb\u00fc]");
    private static final Pattern diacriticsY = Pattern.compile("[y\u1ef3\u00fd\u0177\u00ff]");
    private static final Pattern trim = Pattern.compile("(^\\s+)|(\\s+$)");
    private final Pattern matcherPattern;

    public JavaVersePhraseMatcher(String query) {
        super(query);
        // whole-word "ianao"/"ianareo" are searched as "hianao"/"hianareo"
        this.canonized = this.canonized
                .replaceAll("\\bianao\\b", "hianao")
                .replaceAll("\\bianareo\\b", "hianareo");
        // Only a leading word boundary is used, so the phrase also matches the start of a longer
        // word: "fo" hits "foana".
        StringBuffer regex = new StringBuffer("\\b");
        HashMap<Character, String> regexMap = new HashMap<Character, String>();
        regexMap.put('a', diacriticsA.pattern());
        regexMap.put('e', diacriticsE.pattern());
        regexMap.put('i', diacriticsI.pattern());
        regexMap.put('o', diacriticsO.pattern());
        regexMap.put('u', diacriticsU.pattern());
        regexMap.put('y', diacriticsY.pattern());
        regexMap.put(' ', spaceAndPunctuation);
        // Canonized text holds only a to z and single spaces, so the characters copied as they are
        // need no regex escaping.
        for (char c : this.canonized.toCharArray()) {
            String replacement = regexMap.get(c);
            if (replacement != null)
                regex.append(replacement);
            else
                regex.append(c);
        }
        this.matcherPattern = Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE);
    }

    @Override
    public String canonize(String query) {
        String result = query.toLowerCase();
        result = diacriticsA.matcher(result).replaceAll("a");
        result = diacriticsE.matcher(result).replaceAll("e");
        result = diacriticsI.matcher(result).replaceAll("i");
        result = diacriticsO.matcher(result).replaceAll("o");
        result = diacriticsU.matcher(result).replaceAll("u");
        result = diacriticsY.matcher(result).replaceAll("y");
        // Any other remaining character, such as a digit, punctuation or another accented letter,
        // becomes a space; "Tompo, 3!" ends as "tompo" after the collapse and trim.
        result = notLetters.matcher(result).replaceAll(" ");
        result = extraSpaces.matcher(result).replaceAll(" "); // between words
        return trim.matcher(result).replaceAll("");
    }

    @Override
    public String matches(String toMatch) {
        // Input with no match comes back unchanged; BookPhraseSearchTask detects a hit by the
        // longer result. A query with no letters canonizes to "" and matches nothing.
        if (this.canonized.length() == 0) return toMatch;
        // $0 is the whole match, so each hit keeps its original spelling inside the span.
        return this.matcherPattern.matcher(toMatch).replaceAll("<span class=\"match\">$0</span>");
    }

}
