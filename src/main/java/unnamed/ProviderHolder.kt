/*
 * Declares one method that returns a nullable Sync from its implementer.
 */
package unnamed

interface ProviderHolder {
    fun provide(): Sync?
}
