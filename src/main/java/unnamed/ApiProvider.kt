/*
 * Builds the collaborators of one feature from a nullable URL and a user id. Some factory methods
 * return fixed implementations. The others return anonymous wrappers whose getter or method builds
 * a fresh object around a requester obtained through resolveFor, and only the account sync also
 * receives the user id.
 */
package unnamed

class ApiProvider(
    private val url: String?,
    private val userId: Int
) {
    /**
     * Passes the possibly null url straight to TextPayloadFactory.createPayload and is reached
     * only through the companion's resolveFor.
     */
    private fun lookupByUrl(): QuotationRequester {
        return TextPayloadFactory.createPayload(url)
    }

    fun createQueue(): StoreFactory {
        return QueueProvider()
    }

    fun createSocket(): SourceProvider {
        // The property is a getter, not a stored value: every read builds a new QueueImpl and
        // calls resolveFor again, so nothing is cached here.
        return object : SourceProvider {
            override val source: MarketDataSource
                get() = QueueImpl(resolveFor(this@ApiProvider))
        }
    }

    fun createCache(): ContentProvider {
        return SocketProvider()
    }

    fun createLogger(): TabDataProvider {
        return CacheProvider()
    }

    fun createTimer(): LoggerFactory {
        return LoggerProvider()
    }

    fun createRequest(): DetailProvider {
        return object : DetailProvider {
            override val detail: MarketDataApi
                get() = TimerImpl(resolveFor(this@ApiProvider))
        }
    }

    fun createEvents(): WebActionSource {
        return object : WebActionSource {
            override val action: SymbolFinanceLoader
                get() = StockQuotationRepository(resolveFor(this@ApiProvider))
        }
    }

    fun createSync(): Supplier {
        return object : Supplier {
            override fun supply(): SymbolSearchService {
                return SymbolSearchServiceImpl(resolveFor(this@ApiProvider))
            }
        }
    }

    fun createAccount(): ProviderHolder {
        return object : ProviderHolder {
            override fun provide(): Sync {
                // Only this wrapper combines the resolved requester with the stored user id.
                return WarningRemoteSource(resolveFor(this@ApiProvider), getUserId(this@ApiProvider))
            }
        }
    }

    companion object {
        /**
         * Delegates to the private lookup, so each call repeats the url-based creation.
         */
        fun resolveFor(apiProvider: ApiProvider): QuotationRequester {
            return apiProvider.lookupByUrl()
        }

        fun getUserId(apiProvider: ApiProvider): Int {
            return apiProvider.userId
        }
    }
}
