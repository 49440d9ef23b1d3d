package unnamed

class BouncyCastleSocketAdapter : SocketAdapter
