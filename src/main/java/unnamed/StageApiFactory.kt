/*
 * Builds a DhRemoteClient around DhApi.getSecondaryApi(), serving as the lazy initializer for
 * StageManageViewModel's client.
 */
package unnamed

import com.cyvivio.common.remote.DhApi
import com.cyvivio.common.remote.DhRemoteClient

class StageApiFactory : () -> DhRemoteClient {
    override fun invoke(): DhRemoteClient {
        val api = DhApi.getSecondaryApi()
        return DhRemoteClient(api)
    }
}
