package unnamed

import java.lang.ref.WeakReference

class CallReference(call: RealCall, val callStackTrace: Any?) : WeakReference<RealCall>(call)
