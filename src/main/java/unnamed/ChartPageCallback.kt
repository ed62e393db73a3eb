/*
 * Adds nothing to BaseLoadable; it only gives that contract this name.
 */
package unnamed

interface ChartPageCallback : BaseLoadable
