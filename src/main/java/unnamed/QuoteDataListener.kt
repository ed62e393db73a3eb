/*
 * Declares a listener type that adds no members to DataServiceBase.
 */
package unnamed

interface QuoteDataListener : DataServiceBase
