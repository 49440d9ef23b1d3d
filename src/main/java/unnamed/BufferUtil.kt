/*
 * Reads text lines out of a segmented Buffer and matches buffered bytes against a trie of options.
 * readUtf8Line consumes a line whose terminator sits at a known offset. select walks the
 * int-encoded trie in options.trie across the buffer's circular segment list without consuming
 * bytes, returning an option index, -1 for no match or -2 when input runs out mid-match and
 * truncation is requested.
 */
package unnamed

object BufferUtil {
    val HEX_DIGITS: ByteArray = "0123456789abcdef".toByteArray(Charsets.UTF_8)

    /**
     * byteCount is the offset of the line terminator; if the byte just before it is 13 (CR), the
     * CR is left out of the text and both bytes are skipped. For example, "ab\r\n" with byteCount
     * 3 reads "ab" and skips 2 bytes, while "ab\n" with byteCount 2 reads "ab" and skips 1.
     */
    fun readUtf8Line(source: Buffer, byteCount: Long): String {
        return if (byteCount > 0 && source.getByte(byteCount - 1) == 13.toByte()) {
            val res = source.readString(byteCount - 1, Charsets.UTF_8)
            source.skip(2)
            res
        } else {
            val res = source.readString(byteCount, Charsets.UTF_8)
            source.skip(1)
            res
        }
    }

    // Walks the options trie across the buffer's segments without consuming any bytes.
    fun select(buffer: Buffer, options: Options, selectTruncated: Boolean): Int {
        // An empty buffer matches nothing, so the trie is not consulted at all.
        val head = buffer.head ?: return if (selectTruncated) -2 else -1
        var triePos = 0
        var result = -1

        var localSeg: Segment? = head
        var localPos = head.pos
        var localLimit = head.limit
        var localData = head.data

        outer@ while (true) {
            // Each trie node starts with two ints: a scan length (negative) or choice count
            // (positive), then an option index that already matches at this prefix, or -1.
            val scanOrSelect = options.trie[triePos++]
            val possibleResult = options.trie[triePos++]
            // Remembering the last matching prefix lets a longer match that fails later fall back
            // to the shorter option.
            if (possibleResult != -1) result = possibleResult

            // A null segment means every buffered byte has been consumed, so the walk stops.
            if (localSeg == null) break

            if (scanOrSelect < 0) {
                // scan
                val bytesExpected = -1 * scanOrSelect
                // A scan node holds -scanOrSelect literal bytes that must all match in order; the
                // int right after them, at stopIndex, is the child pointer.
                var trieIndex = triePos
                val stopIndex = trieIndex + bytesExpected
                var breakOut = false
                var loopPos = localPos
                var loopLimit = localLimit
                var loopSeg: Segment? = localSeg
                var loopData = localData

                while (true) {
                    val byte = loopData[loopPos++].toInt() and 0xff
                    if (byte != options.trie[trieIndex++]) return result
                    val reachedStopIndex = trieIndex == stopIndex

                    if (loopPos == loopLimit) {
                        val nextSeg = loopSeg!!.next!!
                        loopPos = nextSeg.pos
                        loopLimit = nextSeg.limit
                        loopData = nextSeg.data
                        // Segments form a ring, so coming back to head means the buffer is
                        // exhausted.
                        if (nextSeg === head) {
                            // Input ended partway through the literal, which ends the walk as a
                            // truncated match.
                            if (!reachedStopIndex) {
                                breakOut = true
                                break
                            }
                            loopSeg = null
                        } else {
                            loopSeg = nextSeg
                        }
                    }

                    if (reachedStopIndex) {
                        triePos = options.trie[trieIndex]
                        localPos = loopPos
                        localLimit = loopLimit
                        localSeg = loopSeg
                        localData = loopData
                        break
                    }
                }
                if (breakOut) break@outer
            } else {
                // select
                var found = false
                // A select node lists scanOrSelect byte values, followed by the same number of
                // child pointers, so the pointer for choice i is at i + scanOrSelect.
                val byte = localData[localPos++].toInt() and 0xff
                val selectChoiceCount = scanOrSelect
                val selectLimit = triePos + selectChoiceCount
                var loopIndex = triePos
                while (loopIndex < selectLimit) {
                    if (byte == options.trie[loopIndex]) {
                        triePos = options.trie[loopIndex + selectChoiceCount]
                        if (localPos == localLimit) {
                            val nextSeg = localSeg!!.next!!
                            localPos = nextSeg.pos
                            localLimit = nextSeg.limit
                            localData = nextSeg.data
                            if (nextSeg === head) {
                                localSeg = null
                            } else {
                                localSeg = nextSeg
                            }
                        }
                        found = true
                        break
                    }
                    loopIndex++
                }
                // The current byte matches none of the choices, so the best earlier prefix (or -1)
                // is the answer.
                if (!found) return result
            }

            // A non-negative child pointer is a finished option index; a negative one is the
            // negated position of the next node, for example -12 continues at trie index 12.
            if (triePos >= 0) return triePos
            triePos = -1 * triePos
        }
        // Reached only when the bytes ran out before the trie ended.
        return if (selectTruncated) -2 else result
    }
}
