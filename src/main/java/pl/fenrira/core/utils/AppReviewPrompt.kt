package pl.fenrira.core.utils

/** Marks a popup that asks the user to rate the app in the store. */
interface AppReviewPrompt
