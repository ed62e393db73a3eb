/*
 * Maps characters one to one between two aligned strings, where the character at each index of one
 * corresponds to the character at the same index of the other. Each instance builds its lookup
 * table once. translate copies the text, replacing each character found in the table and keeping
 * the rest.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Converts index names and texts between simplified and traditional Chinese, character by
 * character, over the characters that the index files and their texts use.
 */
public final class NameTranslator {
    private static final String SIMPLIFIED = "线量价额图标数资金势态动买卖单总开收盘涨跌长时间级别条构机说参设两为与这个们对变换关门显转节进际钟龙虎头财务报币复权战击阶段种类热点风轮动筹码过带实时历";
    private static final String TRADITIONAL = "線量價額圖標數資金勢態動買賣單總開收盤漲跌長時間級別條構機說參設兩為與這個們對變換關門顯轉節進際鐘龍虎頭財務報幣復權戰擊階段種類熱點風輪動籌碼過帶實時歷";

    /** To simplified Chinese. */
    public static final NameTranslator simplified = new NameTranslator(TRADITIONAL, SIMPLIFIED);
    /** To traditional Chinese. */
    public static final NameTranslator traditional = new NameTranslator(SIMPLIFIED, TRADITIONAL);
    /**
     * INSTANCE and names refer to the same converter as simplified, and altNames refers to
     * traditional.
     */
    public static final NameTranslator INSTANCE = simplified;
    public static final NameTranslator names = simplified;
    public static final NameTranslator altNames = traditional;

    private final Map<Character, Character> table = new HashMap<>();

    private NameTranslator(String from, String to) {
        // Stops at the shorter string. Equal pairs are left out because they would map a character
        // to itself.
        for (int i = 0; i < from.length() && i < to.length(); i++) {
            if (from.charAt(i) != to.charAt(i)) {
                table.put(from.charAt(i), to.charAt(i));
            }
        }
    }

    /** Null stays null. */
    public String translate(String text) {
        // An empty string is returned as it is.
        if (text == null || text.isEmpty()) {
            return text;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            Character mapped = table.get(c);
            sb.append(mapped != null ? mapped : c);
        }
        return sb.toString();
    }

    public String convert(String text) {
        return translate(text);
    }
}
