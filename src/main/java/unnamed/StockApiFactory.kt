/*
 * Builds a DhRemoteClient around DhApi.getDefaultApi(), in the same way as AiApiFactory, for the
 * repository's AI stock selection query.
 */
package unnamed

import com.cyvivio.common.remote.DhApi
import com.cyvivio.common.remote.DhRemoteClient

class StockApiFactory : () -> DhRemoteClient {
    override fun invoke(): DhRemoteClient {
        val api = DhApi.getDefaultApi()
        return DhRemoteClient(api)
    }
}
