/*
 * Each method returns a Retrofit Call that the caller must execute or enqueue. Lists of ids go out
 * as a repeated ids[] query parameter, so [3, 7] becomes ids[]=3&ids[]=7.
 */
package api

import pl.fenrira.core.feature.contact_list.data.remote.response.GetContactsListResponse
import pl.fenrira.core.sync.responses.PmDeleteApiResponse
import retrofit2.Call
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Query

/** The contact list endpoints of the v3 API: pages of contacts, contacts by id, removal. */
interface RestApi {
    @GET("contacts")
    fun getContacts(@Query("page") page: Int, @Query("limit") size: Int): Call<GetContactsListResponse>

    @GET("contacts")
    fun getContacts(@Query("ids[]") ids: List<Int>): Call<GetContactsListResponse>

    @GET("contacts")
    fun fetchContacts(@Query("ids[]") ids: List<Int>): Call<GetContactsListResponse>

    @DELETE("contacts")
    fun deleteContacts(@Query("ids[]") ids: List<Int>): Call<PmDeleteApiResponse>

    /**
     * Sends DELETE with no ids, and the answer is read as Unit.
     */
    @DELETE("contacts")
    fun deleteAll(): Call<Unit>
}
