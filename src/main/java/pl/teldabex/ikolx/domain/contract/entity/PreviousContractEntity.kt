/*
 * Holds a contract code, IMEI and label, plus open and nullable close dates.
 */
package pl.teldabex.ikolx.domain.contract.entity

import java.util.Date

data class PreviousContractEntity(
    val code: String,
    val imei: String,
    val openDate: Date,
    val closeDate: Date?,
    val label: String
)
