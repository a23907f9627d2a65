package pl.teldabex.ikolx.domain.common.base

/** The outcome of a server call: its data, or the string resource of its error with what goes with it. */
sealed class BaseResult<out T> {
    data class Success<out T>(val data: T) : BaseResult<T>()

    data class Error(val code: Int, val extra: Any? = null) : BaseResult<Nothing>() {
        constructor(code: Int, exception: Throwable?) : this(code, exception as Any?)
    }
}
