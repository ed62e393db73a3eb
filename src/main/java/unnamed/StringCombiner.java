/*
 * Single-method interface that merges two strings into one and can be written as a lambda.
 */
package unnamed;

interface StringCombiner {
    String combine(String arg1, String arg2);
}
