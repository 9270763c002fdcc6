/*
 * Factory functions that hand out repositories and data sources built from the application,
 * database and API services. Some return shared instances held by ServiceLocator instead of
 * constructing new ones. The live-tip provider builds a UserInfoRepository whose cache sits over
 * the user-info DAO, whose results pass through UserIdFilter, and whose key comes from
 * CacheKeyProvider.
 */
package app.di2

import android.app.Application
import app.comments.FeatureRepository
import app.comments.GiftRepository
import app.comments.LiveTipRepository
import app.comments.UserInfoRepository
import app.comments.UserRepository
import decisions.DecisionSource
import app.location.LocationProvider2
import app.decisions.DecisionRepository
import repository.ItemRepository
import location2.LocationRepository
import app.location.data.LocationRepositoryImpl
import pl.fenrira.core.models.UserInfo
import pl.fenrira.core.utils.AppDatabase
import pl.fenrira.core.utils.ServiceLocator
import pl.fenrira.core.utils.interfaces.ApiService
import pl.fenrira.core.utils.interfaces.Keyed
import pl.fenrira.core.utils.interfaces.LegacyApiService
import pl.fenrira.core.utils.interfaces.UserFilter
import decisions.DecisionRepository as ProposalRepositoryImpl
import app.proposals.ProposalRepository
import domain.SuggestionRepository
import java.util.concurrent.TimeUnit

object AppModule {


    /**
     * Returns the instance held by ServiceLocator, so every caller gets the same object.
     */
    fun provideConfig(): FeatureRepository {
        return ServiceLocator.featureRepository
    }

    fun provideDecisionSource(
        application: Application,
        database: AppDatabase,
        api: ApiService
    ): DecisionSource {
        // This is app.decisions.DecisionRepository, a different class from the aliased
        // decisions.DecisionRepository used below.
        return DecisionRepository(application, database, api)
    }

    fun provideProposalRepository(database: AppDatabase, service1: LegacyApiService, service2: ApiService): ProposalRepository {
        // ProposalRepositoryImpl is an import alias for decisions.DecisionRepository, fed the
        // legacy service first and then the current one.
        return ProposalRepositoryImpl(
            service1,
            service2,
            database.proposalLoader(),
            database.decisionStore()
        )
    }

    fun provideSuggestionRepository(database: AppDatabase, service2: ApiService): SuggestionRepository {
        return ItemRepository(database.userSuggestionDao(), service2)
    }

    fun provideLiveTipRepository(app: Application, database: AppDatabase, service: ApiService): LiveTipRepository {
        return LiveTipRepository.getOrCreate(
            app,
            service,
            CacheKeyProvider(),
            UserInfoRepository(
                service,
                UserInfoRepository.TimestampedCache(
                    database.userInfoDao(),
                    TimeUnit.MINUTES.toMillis(5)
                ),
                UserIdFilter()
            )
        )
    }

    class UserIdFilter : UserFilter {

        /**
         * A null value passes, and only a UserInfo whose userId is 0 is rejected. A non-UserInfo
         * value makes the cast throw ClassCastException.
         */
        override fun isValid(current: Any?): Boolean {
            val info = current as UserInfo?
            return !(info != null && info.userId == 0)
        }
    }

    class CacheKeyProvider : Keyed {
        /**
         * A constant string, so every CacheKeyProvider gives the same key.
         */
        override val key: Any = "cams_model"
    }

    /**
     * Like provideConfig, this returns the shared ServiceLocator instance rather than building
     * one.
     */
    fun provideSettingsRepository(): GiftRepository {
        return ServiceLocator.giftRepository
    }

    fun provideUserRepository(app: Application, service1: LegacyApiService, service2: ApiService): UserRepository{
        return UserRepository(app, service1, service2)
    }

    fun provideLocationRepository(service: LegacyApiService, service2: ApiService, provider: LocationProvider2): LocationRepository {
        return LocationRepositoryImpl(service, service2, provider)
    }

}
