package unnamed

class TaskRunner {
    fun newQueue() = TaskQueue(this)
}
