package strings

/** [value] left-padded with zeros to [length] characters; a longer value is kept whole. */
fun pad(length: Int, value: String): String = value.padStart(length, '0')
