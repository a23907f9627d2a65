package app.contract.usecase

import app.contract.MobileContractApi
import app.datastore.DataStoreRepository
import javax.inject.Inject

/** The mobile contract on the server; CreateMobileContractAction sends one request through it. */
class ContractRepository @Inject constructor(
    val contractService: MobileContractApi,
    val dataStoreRepository: DataStoreRepository
)
