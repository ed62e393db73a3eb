/*
 * Builds a quotation manager by handing the network options to QuoteManager.
 */
package dz.app.quote.network;

import unnamed.QuoteManager;

public class DZQuotationManagerFactory{

    public DZQuotationManager createQuotationManager(DZNetWorkOptions options){
        return new QuoteManager(options);
    }

}
