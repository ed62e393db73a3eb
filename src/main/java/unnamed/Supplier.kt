/*
 * Supplies a SymbolSearchService on request; the result may be null.
 */
package unnamed

interface Supplier {
    fun supply(): SymbolSearchService?
}
