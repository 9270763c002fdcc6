package content

import pl.fenrira.core.models.StaticProfilData

/** What the decision bar is about: a vote on another profile, or the owner's own upload. */
sealed interface DecisionContent {
    class Vote(val profile: StaticProfilData) : DecisionContent

    class Upload : DecisionContent

    sealed interface Title {
        class UserLogin(val login: String?) : Title
    }
}
