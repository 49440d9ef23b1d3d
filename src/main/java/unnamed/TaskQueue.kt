package unnamed

class TaskQueue(val taskRunner: TaskRunner)
