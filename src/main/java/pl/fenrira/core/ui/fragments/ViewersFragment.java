/*
 * Hosts two tabs, viewers and stalker, over a ViewPager of child fragments supplied by
 * ViewersPagerAdapter. Tapping a tab label moves the pager, b recolors the labels for the page
 * index it is given, and newInstance can open the fragment on the second tab. Pause and resume
 * calls are passed down to each page's fragment. onDestroyView drops the pager and views, so the
 * guarded methods do nothing afterward.
 */
package pl.fenrira.core.ui.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import pl.fenrira.core.AppResources;
import pl.fenrira.core.adapters.ViewersPagerAdapter;
import pl.fenrira.core.utils.interfaces.BaseFragment;

public class ViewersFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private ViewersPagerAdapter pagerAdapter;
    private TextView viewersTabView;
    private TextView stalkerTabView;
    private ViewPager viewPager;

    public ViewersFragment() {

    }

    /**
     * Stores the flag under stalkerOpen; onCreateView reads it to open page 1.
     */
    public static ViewersFragment newInstance(boolean stalkerTabClicked){
        ViewersFragment fragment = new ViewersFragment();

        Bundle bundle = new Bundle();
        bundle.putBoolean("stalkerOpen", stalkerTabClicked);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View view = inflater.inflate(AppResources.layout.viewer_page_fragment, container, false);

        viewersTabView = (TextView) view.findViewById(AppResources.id.viewersTab);
        viewersTabView.setOnClickListener(this);

        stalkerTabView = (TextView) view.findViewById(AppResources.id.viewersStalkerTab);
        stalkerTabView.setOnClickListener(this);

        // Uses the child fragment manager, so the pages belong to this fragment.
        pagerAdapter = new ViewersPagerAdapter(getChildFragmentManager());

        viewPager = (ViewPager) view.findViewById(AppResources.id.viewersPager);
        // With two pages, a limit of one keeps both alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(pagerAdapter);
        viewPager.a(this);


        // Missing arguments or a false flag leave the pager on page 0.
        if(getArguments() != null && getArguments().getBoolean("stalkerOpen", false)){
            viewPager.setCurrentItem(1);
        }

        return view;
    }

    /**
     * The viewers tab id maps to page 0 and any other id to page 1; nothing happens once the pager
     * or its adapter is gone.
     */
    private void selectTab(int id){
        if(viewPager == null || viewPager.getAdapter() == null) return;

        int index = id == AppResources.id.viewersTab ? 0 : 1;

        viewPager.setCurrentItem(index, true);
    }

    @Override
    public void a(int i) {

    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    /**
     * Index 0 gives the viewers label the highlight color and grays the stalker label, index 1
     * does the reverse, and any other index changes nothing.
     */
    @Override
    public void b(int index) {
        if(viewersTabView == null || stalkerTabView == null) return;

        if(0 == index){
            viewersTabView.setTextColor(Color.parseColor("#3C85AC"));
            stalkerTabView.setTextColor(Color.parseColor("#666666"));
        } else if(1 == index){
            viewersTabView.setTextColor(Color.parseColor("#666666"));
            stalkerTabView.setTextColor(Color.parseColor("#3C85AC"));
        }
    }

    @Override
    public void onDestroyView() {
        // Clearing the adapter and fields here makes later tab clicks, recolors and child
        // pause/resume calls return without work.
        if (viewPager != null) {
            viewPager.setAdapter(null);
            viewPager = null;
        }
        pagerAdapter = null;
        stalkerTabView = null;
        viewersTabView = null;
        super.onDestroyView();
    }
    @Override
    public void pauseChildFragments() {
        super.pauseChildFragments();

        // The adapter null check sits in the loop condition, so nothing runs after onDestroyView;
        // each page fragment is cast to BaseFragment.
        for (int i=0; pagerAdapter != null && i<pagerAdapter.getCount(); i++) {
            ((BaseFragment) pagerAdapter.getFragment(i)).pauseChildFragments();
        }
    }
    @Override
    public void resumeChildFragments() {
        super.resumeChildFragments();
        for (int i=0; pagerAdapter != null && i<pagerAdapter.getCount(); i++) {
            ((BaseFragment) pagerAdapter.getFragment(i)).resumeChildFragments();
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == AppResources.id.viewersTab || v.getId() == AppResources.id.viewersStalkerTab){
            selectTab(v.getId());
        }
    }

}
