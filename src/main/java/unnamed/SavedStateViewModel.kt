package unnamed

class SavedStateViewModel
