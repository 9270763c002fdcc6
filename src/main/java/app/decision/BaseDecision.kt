package app.decision

/** Base of the states a decision screen goes through. */
abstract class BaseDecision
