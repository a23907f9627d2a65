package r8

/** No error to show. */
object ContractIdle

/** A contract error to show, by its string resource. */
data class ContractError(val messageRes: Int)

/** The contract request is in progress (or no longer). */
data class ContractLoadingState(val isLoading: Boolean)

/** The contract is created; it is saved and the device moves on to its configuration. */
object ContractSavedState
