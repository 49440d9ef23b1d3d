package unnamed

interface Interceptor
