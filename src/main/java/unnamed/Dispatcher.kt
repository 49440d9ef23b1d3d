package unnamed

class Dispatcher
