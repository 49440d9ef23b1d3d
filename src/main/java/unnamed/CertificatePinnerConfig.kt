package unnamed

class CertificatePinnerConfig private constructor() {
    companion object {
        val DEFAULT = CertificatePinnerConfig()
    }
}
