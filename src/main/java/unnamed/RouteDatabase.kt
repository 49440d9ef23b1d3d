package unnamed

class RouteDatabase(val maxSize: Int)
