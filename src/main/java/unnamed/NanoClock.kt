/*
 * Exposes System.nanoTime readings as a shared singleton time source.
 */
package unnamed

object MonotonicTimeSource : AbstractLongTimeSource() {
    override fun read(): Long = System.nanoTime()
}
