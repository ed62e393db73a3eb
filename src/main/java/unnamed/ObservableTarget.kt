/*
 * Marks types as BaseLoadable without adding any members of its own.
 */
package unnamed

interface ObservableTarget : BaseLoadable
