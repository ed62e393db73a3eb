/*
 * Exposes an optional SymbolFinanceLoader named action.
 */
package unnamed

interface WebActionSource {
    val action: SymbolFinanceLoader?
}
