/*
 * Combines IndexCacheSource, PageEventListener and UrlConfig into one interface with no added
 * members.
 */
package unnamed

interface LiveListView : IndexCacheSource, PageEventListener, UrlConfig
