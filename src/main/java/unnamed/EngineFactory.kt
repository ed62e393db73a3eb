/*
 * Creates a new KlineEngine on every call; serves as lazy initializer.
 */
package unnamed

internal object EngineFactory: () -> KlineEngine {
    override fun invoke() = KlineEngine()
}
