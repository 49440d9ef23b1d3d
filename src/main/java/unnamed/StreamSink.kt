package unnamed

class StreamSink(
  val stream: Http2Stream,
  val outFinished: Boolean,
) : ByteSink {
  val buffer = Buffer()

  var closed = false

  /**
   * Emit a single data frame to the connection. The frame's size be limited by this stream's write
   * bytes maximum.
   */
  fun emitFrame(flush: Boolean) {
    val byteCount: Long
    val outFinishedOnLastFrame: Boolean
    synchronized(stream) {
      stream.timeout.enter()
      try {
        while (stream.writeBytesTotal >= stream.writeBytesMaximum &&
            !outFinished && !closed && stream.errorCode == null
        ) {
          stream.waitForIo()
        }
      } finally {
        stream.timeout.exit()
      }

      stream.checkOutNotClosed()

      byteCount = minOf(stream.writeBytesMaximum - stream.writeBytesTotal, buffer.size)
      stream.writeBytesTotal += byteCount
      outFinishedOnLastFrame = flush && byteCount == buffer.size
    }
    stream.timeout.enter()
    try {
      stream.connection.writeData(stream.id, outFinishedOnLastFrame, buffer, byteCount)
    } finally {
      stream.timeout.exit()
    }
  }

  override fun close() {
    val noError = synchronized(stream) {
      if (closed) return
      stream.errorCode == null
    }
    if (!stream.sink.outFinished) {
      if (buffer.size > 0L) {
        while (buffer.size > 0L) {
          emitFrame(true)
        }
      } else if (noError) {
        // Write a END_STREAM data frame.
        stream.connection.writeData(stream.id, true, null, 0L)
      }
    }
    synchronized(stream) {
      closed = true
    }
    stream.connection.flush()
    stream.cancelStreamIfNecessary()
  }

  override fun timeout(): Timeout = stream.timeout

  // Emit a flushable DATA frame.
  override fun flush() {
    synchronized(stream) {
      stream.checkOutNotClosed()
    }
    // Emit one or more frames with END_STREAM=false.
    while (buffer.size > 0L) {
      emitFrame(false)
      stream.connection.flush()
    }
  }

  override fun write(source: Buffer, byteCount: Long) {
    // Emit data frames whenever 16 KiB or more is buffered.
    buffer.write(source, byteCount)
    while (buffer.size >= 16384L) {
      emitFrame(false)
    }
  }
}
