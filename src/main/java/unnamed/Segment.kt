package unnamed

class Segment {
    val data = ByteArray(8192)
    var pos = 0
    var limit = 0
    var next: Segment? = null
    var prev: Segment? = null
}
