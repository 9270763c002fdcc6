/*
 * Builds the vote feature's dependencies by hand: a Retrofit client for the votes API, a Room
 * database for user votes, and a repository wired to both. The Gson used by the client decodes API
 * errors through a custom deserializer. provideRepository needs the results of the other two, so
 * they must be built first.
 */
package app.di3

import android.app.Application
import androidx.room.Room
import com.google.gson.GsonBuilder
import app.vote.db.ThumbnailCodec
import app.votes.api.VotesApi
import app.votes.MetadataVoteRepository
import okhttp3.OkHttpClient
import pl.fenrira.core.feature.user_vote.data.local.UserVoteDatabase
import pl.fenrira.core.sync.deserializers.ApiErrorDeserializer
import pl.fenrira.core.sync.responses.Api2Response
import pl.fenrira.core.utils.Serializer
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import contracts.VoteRepository

object VoteModule {
    fun provideApi(
        client: OkHttpClient,
    ): VotesApi {
        val gson = GsonBuilder()
            .registerTypeAdapter(Api2Response.ApiError::class.java, ApiErrorDeserializer())
            .create()

        // The base URL ends with a slash, which Retrofit requires so that relative endpoint paths
        // resolve under it.
        return Retrofit.Builder()
            .baseUrl("https://api.social.example/v3/")
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(client)
            .build()
            .create(VotesApi::class.java)
    }

    /**
     * Without a migration, a schema version change makes Room drop and recreate the tables, and
     * stored votes are lost. The codec is passed as an instance because it needs the serializer.
     */
    fun provideDatabase(
        app: Application,
        jsonConverter: Serializer,
    ): UserVoteDatabase = Room.databaseBuilder(
        app,
        UserVoteDatabase::class.java,
        "user_vote.db"
    ).fallbackToDestructiveMigration()
        .addTypeConverter(ThumbnailCodec(jsonConverter))
        .build()

    fun provideRepository(
        db: UserVoteDatabase,
        api: VotesApi,
    ): VoteRepository {
        return MetadataVoteRepository(
            metadataVoteDao = db.getMetadataVoteDao(),
            userVoteDao = db.getUserVoteDao(),
            api = api,
        )
    }
}
