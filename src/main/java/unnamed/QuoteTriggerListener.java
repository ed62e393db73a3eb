/*
 * Callbacks for a quote item triggered by its change percentage or by its stock code.
 */
package unnamed;

public interface QuoteTriggerListener {

    void onChangePctTriggered(String code, String name, int position);

    void onStockCodeTriggered(String code);
}
