package unnamed

class ExtrasKey
