package unnamed;

/**
 * The number parsing and formatting helpers under the name that most callers use; every member
 * is NumberUtils' own (parse with defaults, fixed decimals, 万/亿 abbreviations, percents).
 */
public class NumberFormats extends NumberUtils {
}
