/*
 * An interface that extends BaseLoadable and adds no members of its own.
 */
package unnamed

interface WebCallbackEntry : BaseLoadable
