package unnamed

enum class ErrorCode(val httpCode: Int) {
    NO_ERROR(0), PROTOCOL_ERROR(1), INTERNAL_ERROR(2), CANCEL(8)
}
