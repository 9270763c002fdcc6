// Stand-in for the ViewPager bottom-sheet library's dialog fragment (not served by any registry): a bottom-sheet
// dialog fragment from the material library.
package biz.laenger.android.vpbs;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class ViewPagerBottomSheetDialogFragment extends BottomSheetDialogFragment {
}
