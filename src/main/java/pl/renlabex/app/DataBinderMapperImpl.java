/*
 * Maps layout resource ids to data-binding classes. A layout id is first turned into a small local
 * constant through INTERNAL_LAYOUT_ID_LOOKUP. The view's tag is then checked against the one
 * expected tag string, and only then is the matching binding constructed. getLayoutId goes the
 * other way, from tag string to resource id. convertBrIdToString turns BR field values into field
 * names gathered by reflection. collectDependencies returns two further mapper instances alongside
 * this one.
 */
package pl.renlabex.app;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.binding.CounterBarBindingImpl;
import app.binding.FragmentListBindingImpl;
import app.binding.NotificationListBindingImpl;
import app.binding.PagerToolbarBindingImpl;
import app.binding.ProfileBindingImpl;
import app.binding.RecyclerRefreshBindingImpl;
import app.binding.RecyclerRefreshListBindingImpl;
import app.binding.VoteListBindingImpl;
import app.binding.VotesListBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The local constants start at 1 because SparseIntArray.get returns 0 for an absent key, so 0
   * always means the layout is not handled here.
   */
  private static final int LAYOUT_FRAGMENTBLACKLIST = 1;

  private static final int LAYOUT_FRAGMENTBLACKLISTPRIMARY = 2;

  private static final int LAYOUT_FRAGMENTBLACKLISTTHEIR = 3;

  private static final int LAYOUT_FRAGMENTNOTIFICATIONLIST = 4;

  private static final int LAYOUT_FRAGMENTPHOTOS = 5;

  private static final int LAYOUT_FRAGMENTVOTES = 6;

  private static final int LAYOUT_LIVEROOMSFRAGMENT = 7;

  private static final int LAYOUT_MENUFRAGMENT = 8;

  private static final int LAYOUT_PWACTIONBARSELECT = 9;

  /**
   * Initial capacity 9 matches the nine layouts registered in the static block.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(9);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_blacklist, LAYOUT_FRAGMENTBLACKLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_blacklist_primary, LAYOUT_FRAGMENTBLACKLISTPRIMARY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_blacklist_their, LAYOUT_FRAGMENTBLACKLISTTHEIR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_notification_list, LAYOUT_FRAGMENTNOTIFICATIONLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_photos, LAYOUT_FRAGMENTPHOTOS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_votes, LAYOUT_FRAGMENTVOTES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.live_rooms_fragment, LAYOUT_LIVEROOMSFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.menu_fragment, LAYOUT_MENUFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pw_actionbar_select, LAYOUT_PWACTIONBARSELECT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layout id comes back as 0, fails the positive check and falls through to return
    // null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Layouts handled here must carry their tag. A view without one is rejected with a
      // RuntimeException instead of being bound.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        // Each case accepts only the tag ending in _0, and any other tag on a known layout throws
        // IllegalArgumentException naming the layout and the received tag. For example, a view
        // from fragment_votes tagged layout/fragment_votes_0 yields a VotesListBindingImpl.
        case  LAYOUT_FRAGMENTBLACKLIST: {
          if ("layout/fragment_blacklist_0".equals(tag)) {
            // The binding class for each case does not follow the layout name: fragment_blacklist
            // builds PagerToolbarBindingImpl, and menu_fragment builds ProfileBindingImpl.
            return new PagerToolbarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_blacklist is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBLACKLISTPRIMARY: {
          if ("layout/fragment_blacklist_primary_0".equals(tag)) {
            return new RecyclerRefreshBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_blacklist_primary is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBLACKLISTTHEIR: {
          if ("layout/fragment_blacklist_their_0".equals(tag)) {
            return new RecyclerRefreshListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_blacklist_their is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTNOTIFICATIONLIST: {
          if ("layout/fragment_notification_list_0".equals(tag)) {
            return new NotificationListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_notification_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPHOTOS: {
          if ("layout/fragment_photos_0".equals(tag)) {
            return new FragmentListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_photos is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTVOTES: {
          if ("layout/fragment_votes_0".equals(tag)) {
            return new VotesListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_votes is invalid. Received: " + tag);
        }
        case  LAYOUT_LIVEROOMSFRAGMENT: {
          if ("layout/live_rooms_fragment_0".equals(tag)) {
            return new VoteListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for live_rooms_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_MENUFRAGMENT: {
          if ("layout/menu_fragment_0".equals(tag)) {
            return new ProfileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for menu_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_PWACTIONBARSELECT: {
          if ("layout/pw_actionbar_select_0".equals(tag)) {
            return new CounterBarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pw_actionbar_select is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Multi-view variant: a null or empty array returns null at once, before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is examined. A missing tag on a known layout still throws, but
      // every other path returns null, because no case here builds a binding from several views.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns the BR field name stored for this id, or null when no BR field has that value, since
    // SparseArray.get yields null for absent keys.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0, the same result as a tag that is not in the table.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public List collectDependencies() {
    // Initial capacity 2 fits the two mappers added below.
    ArrayList result = new ArrayList(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new pl.fenrira.core.DataBinderMapperImpl());
    return result;
  }

  /**
   * Kept in a nested holder class so that the reflection scan over BR runs only when
   * convertBrIdToString first touches sKeys, since Java initializes the class on that first
   * access.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>();

    static {
      // Reads each public BR field's static int value with a null receiver and maps that value to
      // the field's name. Fields that cannot be accessed are skipped without error.
      for (java.lang.reflect.Field f : BR.class.getFields()) {
        try { sKeys.put(f.getInt(null), f.getName()); } catch (IllegalAccessException e) { }
      }
    }
  }

  /**
   * Tag-to-resource-id table used by getLayoutId. Its keys are the same _0 tags that getDataBinder
   * checks, so the two tables agree only if they are edited together.
   */
  private abstract static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap(9);

    static {
      sKeys.put("layout/fragment_blacklist_0", R.layout.fragment_blacklist);
      sKeys.put("layout/fragment_blacklist_primary_0", R.layout.fragment_blacklist_primary);
      sKeys.put("layout/fragment_blacklist_their_0", R.layout.fragment_blacklist_their);
      sKeys.put("layout/fragment_notification_list_0", R.layout.fragment_notification_list);
      sKeys.put("layout/fragment_photos_0", R.layout.fragment_photos);
      sKeys.put("layout/fragment_votes_0", R.layout.fragment_votes);
      sKeys.put("layout/live_rooms_fragment_0", R.layout.live_rooms_fragment);
      sKeys.put("layout/menu_fragment_0", R.layout.menu_fragment);
      sKeys.put("layout/pw_actionbar_select_0", R.layout.pw_actionbar_select);
    }
  }
}
