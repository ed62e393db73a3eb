/*
 * Produces DZNetWork transports; DZQuotationManager hands one out through createNetWorkFactory.
 */
package dz.app.quote.network;

public interface DZNetWorkFactory {
    DZNetWork createNetWork();
}
