/*
 * Exposes a named endpoint's URL together with its token, version and key.
 */
package unnamed

interface UrlConfig {
    val name: String
    val url: String
    val token: String
    val version: String
    val key: String

}
