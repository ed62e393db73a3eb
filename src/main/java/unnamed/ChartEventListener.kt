/*
 * Combines chooser interception, permission callbacks and compression listening into one
 * interface.
 */
package unnamed

interface ChartEventListener : FileChooserHelper.ChooserInterceptor, PermissionHelper.Callback, CompressListener
