/*
 * Adapts a DisappearingMessageDataSource to the PageLoader interface for one ChatFeature value
 * supplied through the Dagger assisted factory; only ChatFeature.DisappearingMessage is served,
 * and any other value fails on every load.
 */
package pl.fenrira.core.ui

import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject

class DisappearingMessageExchanger @AssistedInject constructor(
    private val disappearingMessageExchangeStarUseCase: DisappearingMessageDataSource,
    @Assisted private val exchange: ChatFeature
) : PageLoader {
    override suspend fun loadPage(page: Int) = if (exchange == ChatFeature.DisappearingMessage) {
        disappearingMessageExchangeStarUseCase.loadPage(page)
    } else {
        throw IllegalStateException("Unknown type [$exchange]")
    }

    @AssistedFactory
    interface DisappearingMessageExchangerFactory {
        fun create(exchange: ChatFeature): DisappearingMessageExchanger
    }
}
