/*
 * Reports each selected pager position to the profile view model as its page state.
 */
package app.profile

import androidx.viewpager2.widget.ViewPager2

class PagerPageCallback(private val profile: ProfileFragment) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        profile.getProfileViewModel().setPageState(position)
    }
}
