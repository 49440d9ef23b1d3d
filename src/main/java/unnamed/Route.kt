package unnamed

class Route(val address: Address)
