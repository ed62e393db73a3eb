/*
 * Each getContent call returns a new SocketImpl as the observable target.
 */
package unnamed

class SocketProvider : ContentProvider {
    override fun getContent(): ObservableTarget {
        return SocketImpl()
    }
}
