package unnamed

class ViewModelInitializer(val cls: Class<*>, val init: (Extras) -> Any)
