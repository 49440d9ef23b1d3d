package unnamed

interface SocketAdapter
