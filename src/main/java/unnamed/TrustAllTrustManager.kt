/*
 * An X509TrustManager that rejects a null or empty chain or auth type and passes every other
 * client and server check to the platform default trust manager. It advertises no accepted
 * issuers.
 */
package unnamed

import java.security.KeyStore
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

class TrustAllTrustManager : X509TrustManager {
    // Certificate checks are delegated to the platform's default trust manager
    private val defaultTrustManager: X509TrustManager by lazy {
        // Passing a null KeyStore to init makes the factory use the system default trust store.
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        factory.init(null as KeyStore?)
        // first() throws if the factory offers no X509TrustManager. Because of the lazy delegate,
        // that happens on the first certificate check, not at construction.
        factory.trustManagers.filterIsInstance<X509TrustManager>().first()
    }

    override fun checkClientTrusted(chain: Array<X509Certificate>?, authType: String?) {
        // Empty input fails here with a CertificateException before the delegate is reached.
        if (chain.isNullOrEmpty() || authType.isNullOrEmpty()) {
            throw CertificateException("Certificate chain or auth type is empty")
        }
        defaultTrustManager.checkClientTrusted(chain, authType)
    }

    override fun checkServerTrusted(chain: Array<X509Certificate>?, authType: String?) {
        if (chain.isNullOrEmpty() || authType.isNullOrEmpty()) {
            throw CertificateException("Certificate chain or auth type is empty")
        }
        defaultTrustManager.checkServerTrusted(chain, authType)
    }

    override fun getAcceptedIssuers(): Array<X509Certificate> {
        return arrayOf()
    }
}
