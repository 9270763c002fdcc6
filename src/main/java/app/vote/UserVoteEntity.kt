/*
 * Holds one user's vote entry: id, timestamp, login, nullable av64 and av96 strings, age, star,
 * location, count, and the isOnline, isHidden and exists flags.
 */
package app.vote

import pl.fenrira.core.models.Thumbnail

/**
 * Only av64, av96, location, nextUrl-like optional thumbnail and these nullable fields may be
 * null; all other values must be given.
 */
data class UserVoteEntity(val id:Int,
                          val timestamp:Long,
                          val login:String,
                          val av64:String?,
                          val av96:String?,
                          val age:Int,
                          val star:Int,
                          val location:String?,
                          val count:Int,
                          val isOnline:Boolean,
                          val isHidden:Boolean,
                          val exists:Boolean,
                          val thumbnail: Thumbnail?)
