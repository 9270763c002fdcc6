/*
 * Carries four navigation arguments for a tip payment screen. toBundle writes each one under its
 * own name, and fromBundle reads them back under the same keys. All four keys must be present;
 * only description may hold null.
 */
package app.solnotix

import android.os.Bundle
import androidx.annotation.DrawableRes
import androidx.navigation.NavArgs

public data class TipPaymentTransactionFragmentArgs(
  public val userId: Int,
  public val userLogin: String,
  public val description: String?,
  @DrawableRes
  public val badgeRes: Int,
) : NavArgs {
  /**
   * Always writes all four keys, including a null description, so fromBundle never fails on a
   * Bundle made here.
   */
  public fun toBundle(): Bundle {
    val result = Bundle()
    result.putInt("userId", this.userId)
    result.putString("userLogin", this.userLogin)
    result.putString("description", this.description)
    result.putInt("badgeRes", this.badgeRes)
    return result
  }

  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): TipPaymentTransactionFragmentArgs {
      bundle.setClassLoader(TipPaymentTransactionFragmentArgs::class.java.classLoader)
      val __userId : Int
      if (bundle.containsKey("userId")) {
        // Read only after the key check, so the 0 that getInt returns for a missing key never
        // passes as a real id.
        __userId = bundle.getInt("userId")
      } else {
        throw IllegalArgumentException("Required argument \"userId\" is missing and does not have an android:defaultValue")
      }
      val __userLogin : String?
      if (bundle.containsKey("userLogin")) {
        __userLogin = bundle.getString("userLogin")
        // Present but null is rejected, because userLogin is non-null in the data class.
        if (__userLogin == null) {
          throw IllegalArgumentException("Argument \"userLogin\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"userLogin\" is missing and does not have an android:defaultValue")
      }
      // Nullable, yet the key itself is still required: a missing key throws, while a key holding
      // null yields a null description.
      val __description : String?
      if (bundle.containsKey("description")) {
        __description = bundle.getString("description")
      } else {
        throw IllegalArgumentException("Required argument \"description\" is missing and does not have an android:defaultValue")
      }
      val __badgeRes : Int
      if (bundle.containsKey("badgeRes")) {
        // The resource id is copied as is; nothing here checks that it names a drawable.
        __badgeRes = bundle.getInt("badgeRes")
      } else {
        throw IllegalArgumentException("Required argument \"badgeRes\" is missing and does not have an android:defaultValue")
      }
      return TipPaymentTransactionFragmentArgs(__userId, __userLogin, __description, __badgeRes)
    }
  }
}
