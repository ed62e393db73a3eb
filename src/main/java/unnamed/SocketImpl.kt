/*
 * Declares SocketImpl, which implements ObservableTarget and adds no members.
 */
package unnamed

class SocketImpl : ObservableTarget
