package pl.fenrira.core.utils

import androidx.appcompat.app.AppCompatActivity

/**
 * Creates an [ActivityAutoClearedValue] associated with this `AppCompatActivity`
 */
fun <T : Any> AppCompatActivity.autoCleared() = ActivityAutoClearedValue<T>(this)
