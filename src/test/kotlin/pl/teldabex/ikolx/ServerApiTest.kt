/*
 * Calls each repository and use case over Retrofit against a local server, and checks how the
 * answers map to BaseResult. The server is started before every test and closed after it. The
 * Retrofit instance is built lazily from NetworkModule's gson and OkHttp client, so it is created
 * only inside a test body, after setUp has run Server.start. Each API interface is taken from that
 * instance. Server refusals come back as BaseResult.Error holding a string resource id and are
 * compared by equality.
 */
package pl.teldabex.ikolx

import androidx.test.core.app.ApplicationProvider
import app.config2.ConfigurationApi
import app.contract.ContractRequest
import app.contract.usecase.ContractRepository
import app.contract.usecase.CreateMobileContractAction
import app.data.password.CreateResetCodeCoroutine
import app.data.password.PasswordRepository
import app.di.DataStoreModule
import app.di.NetworkModule
import app.legal.LegalNoteFetcher
import app.legal.LegalRepository
import app.location.sync.DataStoreRepositoryImpl
import app.locator.fetch.LocatorRepository
import configuration.ConfigurationRepository
import configuration.getMobileLocatorConfiguration
import configuration.modifyMobileLocatorConfiguration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.teldabex.ikolx.data.configuration.remote.dto.GetMobileLocatorConfigurationRequest
import pl.teldabex.ikolx.data.configuration.remote.dto.ModifyMobileLocatorConfigurationRequest
import pl.teldabex.ikolx.data.legal.remote.dto.GetLegalNoteRequest
import pl.teldabex.ikolx.data.locator.remote.dto.GetMobileLocatorRequest
import pl.teldabex.ikolx.data.password.remote.dto.CreateUserPasswordResetCodeRequest
import pl.teldabex.ikolx.domain.common.base.BaseResult
import pl.teldabex.ikolx.domain.configuration.entity.MobileLocatorConfigurationEntity
import pl.teldabex.ikolx.domain.contract.entity.MobileContractEntity
import pl.teldabex.ikolx.domain.legal.entity.LegalNoteEntity
import pl.teldabex.ikolx.domain.locator.entity.LocatorEntity
import pl.teldabex.ikolx.stub.TrackingServerStub

/** Each repository's call against the tracking-server stand-in, and how its answers and error codes map. */
@RunWith(RobolectricTestRunner::class)
class ServerApiTest {
    /**
     * Set in setUp rather than by a field initialiser.
     */
    private lateinit var server: TrackingServerStub
    private val retrofit by lazy { NetworkModule.retrofit(NetworkModule.gson(), NetworkModule.okHttpClient()) }

    @Before
    fun setUp() {
        server = Server.start()
    }

    @After
    fun tearDown() = server.close()

    /**
     * Looks up a locator by invitation code with a fixed IMEI and activation code, and returns
     * only the first value the flow emits.
     */
    private fun lookup(code: String) = runBlocking {
        LocatorRepository(NetworkModule.locatorApi(retrofit))
            .fetchLocator(GetMobileLocatorRequest(imei = IMEI, activationCode = "123456", invitationCode = code)).first()
    }

    @Test
    fun locatorLookupFindsTheLocatorOrMapsTheServerCode() {
        // ABC123 is a known code; the cast fails the test if the lookup returned an Error.
        val locator = (lookup("ABC123") as BaseResult.Success<LocatorEntity>).data
        assertEquals("LOC-1001", locator.contractCode)
        assertEquals("Jan Kowalski", locator.userFullName)
        assertEquals("Acme Logistics", locator.customerName)
        // Unknown and terminated codes each map to their own string resource.
        assertEquals(BaseResult.Error(R.string.locator_no_contract_detected_to_receive_locator), lookup("ZZZ999"))
        assertEquals(BaseResult.Error(R.string.locator_mobile_locator_is_already_terminated), lookup("TRM999"))
    }

    @Test
    fun contractIsCreatedForTheLocatorsCode() = runBlocking {
        // The repository is given a real preferences store built over the Robolectric application
        // context.
        val module = ContractRepository(
            NetworkModule.mobileContractApi(retrofit),
            DataStoreRepositoryImpl(DataStoreModule.preferencesStore(ApplicationProvider.getApplicationContext()))
        )
        // The copy made later changes only pushTokenFcm, so the refused request differs from this
        // one in nothing else.
        val request = ContractRequest(
            IMEI, "123456", "LOC-1001", "15", "Google", "Pixel", "internal", null, "token",
            null, null, null, null, null, null, null, null, null, "en", null
        )
        // The action is invoked, and the first value of its flow is taken.
        val contract = (CreateMobileContractAction(module, request)().first() as BaseResult.Success<MobileContractEntity>).data
        assertEquals("LOC-1001", contract.contractCode)
        // single() also checks that exactly one contract request was recorded.
        assertEquals(IMEI, server.contracts().single()["imei"])
        // without a push token the server refuses (191)
        assertEquals(BaseResult.Error(R.string.error_999), CreateMobileContractAction(module, request.copy(pushTokenFcm = null))().first())
    }

    @Test
    fun configurationIsModifiedAndReadBack() = runBlocking {
        val repository = ConfigurationRepository(retrofit.create(ConfigurationApi::class.java))
        val modified = repository.modifyMobileLocatorConfiguration(ModifyMobileLocatorConfigurationRequest("LOC-1001", false)).first()
        assertEquals(BaseResult.Success(Unit), modified)
        // The server stores the enabled flag as 0, and reading it back gives false.
        assertEquals(0, (server.configuration("LOC-1001")["location"] as Map<*, *>)["enabled"])
        val read = repository.getMobileLocatorConfiguration(GetMobileLocatorConfigurationRequest(code = "LOC-1001")).first()
        // data is nullable; !! fails the test if the contract came back without a configuration.
        val configuration = (read as BaseResult.Success<MobileLocatorConfigurationEntity?>).data!!.configurationEntity
        assertEquals(false, configuration.isLocationEnabled)
        // A contract code the server does not have maps to the not-found resource.
        assertEquals(
            BaseResult.Error(R.string.configuration_contract_not_found),
            repository.modifyMobileLocatorConfiguration(ModifyMobileLocatorConfigurationRequest("NOPE", true)).first()
        )
    }

    @Test
    fun legalNoteByTypeAndLanguage() = runBlocking {
        val repository = LegalRepository(NetworkModule.legalApi(retrofit))
        val note = LegalNoteFetcher(repository, GetLegalNoteRequest("IXPP", "en")).fetch().first()
        assertEquals("Privacy policy", (note as BaseResult.Success<LegalNoteEntity>).data.title)
        // An unknown note type maps to the no-resources error with a null second value.
        assertEquals(
            BaseResult.Error(R.string.legal_note_no_resources_error, null),
            LegalNoteFetcher(repository, GetLegalNoteRequest("NOPE", "en")).fetch().first()
        )
    }

    @Test
    fun resetCodeIsIssuedForAKnownAccountOnly() = runBlocking {
        val repository = PasswordRepository(NetworkModule.passwordApi(retrofit))
        // Runs the coroutine inside a flow builder, passing it the collector, so its first
        // emission can be compared.
        fun reset(identifier: String) =
            flow<Any?> { CreateResetCodeCoroutine(repository, CreateUserPasswordResetCodeRequest(identifier))(this) }
        assertEquals(BaseResult.Success(Unit), reset("user@example.com").first())
        // The server's issued list shows the code went to this address.
        assertTrue("user@example.com" in server.resetCodesIssued())
        assertEquals(BaseResult.Error(R.string.reset_unknown_account, null), reset("nobody@example.com").first())
    }

    companion object {
        /**
         * Shared by the locator lookups and the contract request.
         */
        const val IMEI = "490154203237518"
    }
}
