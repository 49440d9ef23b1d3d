package unnamed

import android.app.Activity

open class BaseActivity : Activity(), ViewModelStoreOwner {
    override val viewModelStore = mutableMapOf<String, Any>()
}
