package app.tracking2

import app.session.DispatchLambda
import j6.A_2

class RefreshStatusCheck(private val presenter: TrackingViewModel) {

    /**
     * Hands the refresh to the data store's dispatcher together with the presenter.
     */
    suspend operator fun invoke(scope: A_2) {
        val dispatcher = presenter.dataStoreRepository.dispatcher
        dispatcher.b(DispatchLambda(12, presenter))
    }
}
