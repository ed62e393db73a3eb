/*
 * Exposes getValue, which throws NullPointerException on every call instead of returning.
 */
package net.valvarex.quote.chart.layer

class PlaceholderLayer {
    fun getValue():Int{
        throw  NullPointerException();
    }
}
