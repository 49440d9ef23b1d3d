/*
 * Acts as a no-argument function whose result is chosen by kind. Kind 0 fetches a
 * SavedStateViewModel from a ViewModelProvider over source under a fixed key, and every other kind
 * returns certificates from resolve.
 */
package unnamed

import java.security.cert.Certificate
import java.security.cert.X509Certificate

import javax.net.ssl.SSLPeerUnverifiedException

class CertificateSupplier(
    val kind: Int,
    val source: Any
) : () -> Any? {

    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                val provider = ViewModelProvider(source as ViewModelStoreOwner, ViewModelFactory(ViewModelInitializer(SavedStateViewModel::class.java, SavedStateViewModelInitializer.INITIALIZER)))
                provider.get(SavedStateViewModel::class.java, "androidx.lifecycle.internal.SavedStateHandlesVM") as SavedStateViewModel
            }
            else -> resolve()
        }
    }

    fun resolve(): List<Certificate> {
        return when (kind) {
            // Kind 2 calls source as a function and turns an unverified peer into an empty list.
            // Kind 1 casts source to a list. Other kinds read a RealConnection's handshake, which
            // must be non-null.
            2 -> try {
                (source as () -> List<Certificate>).invoke()
            } catch (e: SSLPeerUnverifiedException) {
                emptyList()
            }
            1 -> source as List<Certificate>
            else -> {
                val handshake = (source as RealConnection).handshake!!
                handshake.peerCertificates().map { it as X509Certificate }
            }
        }
    }
}
