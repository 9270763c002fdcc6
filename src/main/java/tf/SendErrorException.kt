package tf

/** The chat server refused a message ("sendError"); errorCode is the server's code, 0 when it gave none. */
class SendErrorException(message: String, val errorCode: Int) : Exception(message)
