/*
 * Two-page pager for the chat screen: page 0 is the talk view and page 1 the user list.
 */
package app.chat;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import pl.renlabex.app.ui.fragments.ChatTalkFragment;
import pl.renlabex.app.ui.fragments.ChatUserListFragment;

public class ChatPagerAdapter extends FragmentPagerAdapter {

    public ChatPagerAdapter(FragmentManager supportFragmentManager) {
        super(supportFragmentManager);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Fragment getItem(int position) {

        // Any position other than 0 gets the user list, and each call builds a new fragment
        // instance.
        if (position == 0)
            return new ChatTalkFragment();
        else
            return new ChatUserListFragment();
    }


}
