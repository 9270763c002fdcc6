/*
 * Models each stage of a decision about another user as a sealed hierarchy: a Request, a Success
 * with both sides' symbols and optional title and description, or one of several Failure kinds.
 * Every state extends ConsumableHandle, and peekContent hands back the state itself. The value
 * defaults to NEUTRAL and is stored only by Request, Success and AlreadyVoted. Failure supplies
 * userId and userLogin defaults, which each failure kind overrides as far as it needs.
 */
package pl.fenrira.core.models

sealed class DecisionState: ConsumableHandle<DecisionState>() {
    /**
     * Subclasses that do not override this, such as Unknown, NoID and NoPhoto, report NEUTRAL.
     */
    open val value: DecisionValue get() = DecisionValue.NEUTRAL

    abstract val userId:     Int
    abstract val userLogin:  String

    class Request : DecisionState {
        override val userId:     Int
        override val userLogin:  String
        override val value: DecisionValue

        val symbol: DecisionSymbol?

        constructor(userId: Int, userLogin: String, value: DecisionValue = DecisionValue.NEUTRAL, symbol: DecisionSymbol?) {
            // The value defaults to NEUTRAL when the caller omits it, while the symbol has no
            // default and must be passed, even as null.
            this.value      = value

            this.userId     = userId
            this.userLogin  = userLogin
            this.symbol     = symbol
        }
    }

    class Success : DecisionState {
        override val userId:     Int
        override val userLogin:  String
        override val value: DecisionValue

        val mutually:       Boolean
        val mySymbol:       DecisionSymbol?
        val theirSymbol:    DecisionSymbol?
        val title:          String?
        val description:    String?

        constructor(userId: Int, userLogin: String,
                    mutually: Boolean, mySymbol: DecisionSymbol?, theirSymbol: DecisionSymbol?,
                    title: String?, description: String?, value: DecisionValue = DecisionValue.NEUTRAL) {
            // The value is the last constructor parameter, so the caller may leave it at NEUTRAL.
            this.value      = value

            this.userId     = userId
            this.userLogin  = userLogin

            this.mutually       = mutually
            this.mySymbol       = mySymbol
            this.theirSymbol    = theirSymbol
            this.title          = title
            this.description    = description
        }
    }

    sealed class Failure: DecisionState() {
        /**
         * Unlike the other failures, this one stores the decision value together with the error.
         */
        class AlreadyVoted : Failure {
            override val userId:     Int
            override val userLogin:  String
            override val value:         DecisionValue

            val error:       Throwable

            constructor(userId: Int, userLogin: String, value: DecisionValue, error: Throwable) {
                this.value      = value

                this.userId     = userId
                this.userLogin  = userLogin

                this.error   = error
            }
        }
        /**
         * Keeps the user and the error but inherits the NEUTRAL value.
         */
        class Unknown : Failure {
            override val userId:     Int
            override val userLogin:  String

            val error:       Throwable

            constructor(userId: Int, userLogin: String, error: Throwable) {
                this.userId     = userId
                this.userLogin  = userLogin

                this.error  = error
            }
        }
        /**
         * Only the login is kept, so userId stays at the Failure default of 0.
         */
        class NoID : Failure {
            override val userLogin:  String

            constructor(userLogin: String) {
                this.userLogin  = userLogin
            }
        }
        class Banned : Failure {
            override val userLogin:  String

            constructor(userLogin: String) {
                this.userLogin  = userLogin
            }
        }
        class NotVerified : Failure {
            override val userLogin:  String

            constructor(userLogin: String) {
                this.userLogin  = userLogin
            }
        }
        /**
         * Carries the full User alongside the login; userId is still the default 0.
         */
        class NoPhoto : Failure {
            override val userLogin:  String

            val user: User

            constructor(user: User, userLogin: String) {
                this.user       = user
                this.userLogin  = userLogin
            }
        }

        /**
         * Defaults for failures created without a user id or login; the login is the literal text
         * "null", not a null reference.
         */
        override val userId:     Int     = 0
        override val userLogin:  String  = "null"
    }

    /**
     * Peeking returns the same state object.
     */
    override fun peekContent(): DecisionState = this
}
