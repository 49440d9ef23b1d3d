package unnamed

import java.io.EOFException
import java.nio.charset.Charset

// Bytes held in a circular list of segments; head.prev is the tail.
class Buffer {
    var head: Segment? = null
    var size = 0L

    fun getByte(i: Long): Byte {
        var s = head!!
        var j = i
        while (j >= s.limit - s.pos) {
            j -= s.limit - s.pos
            s = s.next!!
        }
        return s.data[s.pos + j.toInt()]
    }

    fun write(bytes: ByteArray) {
        var off = 0
        while (off < bytes.size) {
            val t = head?.prev
            val tail = if (t != null && t.limit < t.data.size) t else push(Segment())
            val n = minOf(bytes.size - off, tail.data.size - tail.limit)
            bytes.copyInto(tail.data, tail.limit, off, off + n)
            tail.limit += n
            off += n
            size += n
        }
    }

    // Moves whole segments; a part of one is copied.
    fun write(source: Buffer, n: Long) {
        if (source.size < n) throw EOFException()
        var left = n
        while (left > 0) {
            val s = source.head!!
            val c = s.limit - s.pos
            if (c > left) return write(source.readByteArray(left))
            source.pop()
            source.size -= c
            push(s)
            size += c
            left -= c
        }
    }

    fun readByteArray(n: Long): ByteArray = ByteArray(n.toInt()).also { take(n, it) }

    fun readString(n: Long, charset: Charset) = String(readByteArray(n), charset)

    fun skip(n: Long) = take(n, null)

    private fun take(n: Long, out: ByteArray?) {
        if (size < n) throw EOFException()
        var done = 0
        while (done < n) {
            val s = head!!
            val c = minOf(n - done, (s.limit - s.pos).toLong()).toInt()
            out?.let { s.data.copyInto(it, done, s.pos, s.pos + c) }
            s.pos += c
            done += c
            size -= c
            if (s.pos == s.limit) pop()
        }
    }

    private fun push(s: Segment): Segment {
        val h = head ?: s.also { head = it }
        s.prev = if (h === s) s else h.prev
        s.next = h
        s.prev!!.next = s
        h.prev = s
        return s
    }

    private fun pop() {
        val s = head!!
        head = if (s.next === s) null else s.next
        s.prev!!.next = s.next
        s.next!!.prev = s.prev
    }
}
