/*
 * Holds the vote totals for one id, overall and in the last month, and a nullable nextUrl.
 */
package app.vote

data class MetadataVoteEntity(val id:Int,
                              val sum:Int,
                              val sumInLastMonth:Int,
                              val usersCountInLastMonth:Int,
                              val nextUrl:String?)
