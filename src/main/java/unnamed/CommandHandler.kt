package unnamed

import net.valvarex.webs.bean.CommandBean
import net.valvarex.webs.jsbridge.CallBackFunction

/**
 * Handles one command that a web page sent through the JS bridge; returns whether it was handled.
 * [code] is the page's token, [callback] answers the page.
 */
fun interface CommandHandler {
    fun handleCommand(code: Int, bean: CommandBean?, callback: CallBackFunction?): Boolean
}
