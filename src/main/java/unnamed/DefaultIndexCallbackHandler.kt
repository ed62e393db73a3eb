package unnamed

import com.fx.plusplus.IndexCallbackHandlerImpl

/**
 * Callback handler of an indicator function the app has no data for: it answers every call as
 * handled and leaves the output empty.
 */
class DefaultIndexCallbackHandler : IndexCallbackHandlerImpl()
