/*
 * Carries one web command: its CommandBean, arguments, JavaScript callback and responder, plus
 * writable cancelled and message fields for a handler to set.
 */
package unnamed;

import net.valvarex.webs.bean.CommandBean;
import net.valvarex.webs.jsbridge.CallBackFunction;

public class JsCommand {

    public boolean cancelled = false;
    public String message = "";

    public final CommandBean command;
    public String[] args;
    public final CallBackFunction handler;
    public final WebCommandHandler responder;

    public JsCommand(int id, String[] args, CommandBean command, CallBackFunction handler, WebCommandHandler responder) {
        this.args = args;
        this.command = command;
        this.handler = handler;
        this.responder = responder;
    }
}
