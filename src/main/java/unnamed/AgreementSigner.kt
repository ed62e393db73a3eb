/*
 * Wraps ConfigModel's agreement-signing request in a Runnable handed to ThreadUtils.execute,
 * passing context, type and callback through unchanged, with a new ConfigModel per call.
 */
package unnamed

import android.content.Context

import com.cyvivio.app.main.user.model.ConfigModel

class AgreementSigner {
    fun signAgreement(context: Context, type: String?, callback: ResultCallback2<String>?) {
        ThreadUtils.execute(Runnable {
            ConfigModel().requestSignAgreement(
                context,
                type,
                callback
            )
        })
    }
}
