package app.api

import app.contract.ContractRequest

/** The registration request: the mobile-contract request with the account's e-mail, password and consents. */
typealias RegistrationRequest = ContractRequest
