package flv

/** FLV tag types, with the tag-type byte each is written with. */
internal enum class PacketType(val code: Int) {
    AUDIO(8),
    VIDEO(9),
    SCRIPT_DATA(18),
}
