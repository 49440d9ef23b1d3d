package unnamed

object BouncyCastlePlatform {
    fun isSupported() = try {
        Class.forName("org.bouncycastle.jsse.provider.BouncyCastleJsseProvider", false, javaClass.classLoader)
        true
    } catch (_: ClassNotFoundException) {
        false
    }
}
