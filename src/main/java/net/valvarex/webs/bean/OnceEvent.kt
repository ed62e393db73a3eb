/*
 * Wraps a value that getEventIfNotHandled returns only once; every later call returns null.
 */
package net.valvarex.webs.bean

data class OnceEvent<out T>(private val event:T) {
    var hasBeenHandled=false
        private set

    fun getEventIfNotHandled():T?{
        return if(hasBeenHandled){
            null
        }else{
            hasBeenHandled=true
            event
        }
    }
}
