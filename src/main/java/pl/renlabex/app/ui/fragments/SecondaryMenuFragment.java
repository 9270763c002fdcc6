/*
 * Drives a side menu whose single list switches between four modes: PW contacts, magnes proposals,
 * friends and chat room users. The first three modes are filled by a LoaderManager cursor loader,
 * using the mode as the loader id, and shown through a MenuCursorAdapter. Chat mode swaps in a
 * ChatUsersAdapter that Otto bus events fill. onResume registers the bus and local broadcast
 * receivers, whose sync, complete and error broadcasts toggle the swipe-refresh indicator and
 * restart the loader; onPause undoes both. Tapping an icon in the options row changes listMode and
 * restyles the icons, while tapping a list row posts a profile-open or talk-open event on the bus.
 */
package pl.renlabex.app.ui.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import pl.renlabex.app.R;
import pl.renlabex.app.adapters.ChatUsersAdapter;
import pl.renlabex.app.adapters.MenuCursorAdapter;
import pl.renlabex.app.ui.MainActivity;
import pl.fenrira.core.events.LoadMoreEvent;
import pl.fenrira.core.events.chat.ChatRoomJoinEvent;
import pl.fenrira.core.events.chat.ChatUserEnterRoomEvent;
import pl.fenrira.core.events.chat.ChatUserExitRoomEvent;
import pl.fenrira.core.events.chat.ChatUsersListProvideEvent;
import pl.fenrira.core.events.profil.ProfileOpenEvent;
import pl.fenrira.core.events.pw.PwTalkOpenEvent;
import pl.fenrira.core.features.SyncLocalBroadcastReceiver;
import pl.fenrira.core.features.friends.FriendsLoader;
import pl.fenrira.core.features.magnes.MagnesLoader;
import pl.fenrira.core.loaders.ImageLoader;
import pl.fenrira.core.models.Session;
import pl.fenrira.core.models.User;
import pl.fenrira.core.sync.CursorSyncLoader;
import pl.fenrira.core.utils.EventBus2;

/**
 * Secondary side menu fragment.
 * <p/>
 * Shows lists of chat records, contacts and other options from different sections of application.
 */
public class SecondaryMenuFragment extends pl.fenrira.core.utils.interfaces.BaseFragment
    implements LoaderManager.LoaderCallbacks<Cursor>,
    SwipeRefreshLayout.OnRefreshListener,
    View.OnClickListener, AdapterView.OnItemClickListener {

  /**
   * Mode values double as loader ids in onCreateLoader and, in selectMagnesMode, as the child
   * index of the matching icon in the options row; restored and cycled values are checked with
   * MenuCursorAdapter.ListMode.isValid.
   */
  public static final int LIST_MODE_PW = 0;
  public static final int LIST_MODE_MAGNES = 1;
  public static final int LIST_MODE_FRIENDS = 2;
  public static final int LIST_MODE_CHAT = 3;

  /** Variables for load more data fetch. */
  private boolean loadingMore = false;
  /**
   * Item count of the last page request. onLoadMoreDataEvent restarts the loader only when a
   * different count arrives, so repeated scroll callbacks at the same list end do not reload the
   * same page; loadingMore blocks new requests until handleLoadedCursor clears it in PW mode.
   */
  private int lastPage = 0;

  /** List view */
  private AdapterView<ListAdapter> listView;

  /** Cursor adapter of chat activities */
  private MenuCursorAdapter cursorAdapter;

  /** Chat users adapter */
  private ChatUsersAdapter chatUsersAdapter;

  /** User name text view */
  private TextView userNameView;

  /** User avatar image view */
  private ImageView avatarView;

  /**
   * Current mode, saved under "mListMode" and restored in onCreateView; it picks the loader in
   * onCreateLoader, the row action in onItemClick, and whether chat bus events touch the user
   * list.
   */
  private int listMode = LIST_MODE_PW;

  /**
   * Receivers are created in registerReceivers and set back to null in onPause, so the null checks
   * there keep each from being registered twice while resumed.
   */
  private MagnesReceiver magnesReceiver;
  private PwContactsReceiver pwContactsReceiver;
  private FriendsReceiver friendsReceiver;
  /**
   * Looked up only in landscape and left null in portrait, which setRefreshIndicator checks before
   * use.
   */
  private SwipeRefreshLayout swipeRefreshLayout;

  /**
   * Read once in onCreateView; the list view id, swipe refresh, user name view and cycling icon
   * behaviour all branch on it.
   */
  private int orientation;

  /**
   * Row of mode icons; selectMagnesMode uses child index LIST_MODE_MAGNES for the magnes icon, and
   * updateOptionsStyle uses the child index to pick a layer.
   */
  private LinearLayout optionsLayout;

  /**
   * Read again in onCreateView while still null, because updateSelectedMenu, updateOptionsStyle
   * and selectMagnesMode call isDoubleMenu on it.
   */
  private MainActivity mainActivity = (MainActivity) getActivity();

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View menuView = inflater.inflate(R.layout.secondary_menu, container, false);

    // A saved mode is taken only when it passes isValid; otherwise the field keeps LIST_MODE_PW.
    if (savedInstanceState != null) {
      if (savedInstanceState.containsKey("mListMode")) {
        int possibleListMode = savedInstanceState.getInt("mListMode");
        if (MenuCursorAdapter.ListMode.isValid(possibleListMode)) {
          listMode = possibleListMode;
        }
      }
    }

    /* create BaseActivity reference */
    if (null == mainActivity) {
      mainActivity = ((MainActivity) getActivity());
    }

    // Cached for the fragment's lifetime; a rotation recreates the view, and this method runs
    // again.
    orientation = getResources().getConfiguration().orientation;

    // Uses the same orientation-based id as listView below, so the paging scroll listener and the
    // adapter sit on the same list.
    AbsListView h_list = (AbsListView) menuView.findViewById(
        Configuration.ORIENTATION_LANDSCAPE == orientation ? R.id.scMenuListViewH : R.id.scMenuListViewP);
    ImageView pwMenu = (ImageView) menuView.findViewById(R.id.pwRightMenu);
    ImageView magnesMenu = (ImageView) menuView.findViewById(R.id.magnesRightMenu);
    ImageView friendsMenu = (ImageView) menuView.findViewById(R.id.friendsRightMenu);
    ImageView chatMenu = (ImageView) menuView.findViewById(R.id.chatRightMenu);


    if (null != pwMenu) {
      pwMenu.setOnClickListener(this);

      /* select PW menu and load more items on scroll to the end */
      if (LIST_MODE_PW == listMode) {
        pwMenu.setSelected(true);
      }
      if (null != h_list) {
        h_list.setOnScrollListener(new AbsListView.OnScrollListener() {

          @Override
          public void onScrollStateChanged(AbsListView view, int scrollState) {
          }

          @Override
          public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Paging applies only to the PW list; other modes load in one pass.
            if (LIST_MODE_PW == listMode) {
              // Fires when the last row is on screen. The nonzero total keeps an empty list from
              // triggering it, and loadingMore keeps it from firing on every scroll frame until
              // the page arrives.
              if ((firstVisibleItem + visibleItemCount == totalItemCount) && (totalItemCount != 0) && !loadingMore) {
                loadingMore = true;
                // Number of rows already loaded, or 0 without a cursor. For example, 40 loaded
                // rows become a LoadMoreEvent with count 40, which onLoadMoreDataEvent turns into
                // a page number.
                int lastItem = (null != cursorAdapter && null != cursorAdapter.getCursor()) ? cursorAdapter.getCursor().getCount() : 0;
                LoadMoreEvent loadMoreEvent = new LoadMoreEvent(lastItem);
                // Calls the bus handler directly instead of posting, so the request does not
                // depend on bus registration.
                onLoadMoreDataEvent(loadMoreEvent);
              }
            }
          }
        });
      }
    }

    if (null != magnesMenu) {
      magnesMenu.setOnClickListener(this);
      if (LIST_MODE_MAGNES == listMode) {
        magnesMenu.setSelected(true);
      }
    }

    if (null != friendsMenu) {
      friendsMenu.setOnClickListener(this);
      if (LIST_MODE_FRIENDS == listMode) {
        friendsMenu.setSelected(true);
      }
    }

    if (null != chatMenu) {
      chatMenu.setOnClickListener(this);
      if (LIST_MODE_CHAT == listMode) {
        chatMenu.setSelected(true);
      }
    }

    optionsLayout = (LinearLayout) menuView.findViewById(R.id.scMenuOptions);

    /* set up swipe refresh layout in landscape */
    if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
      // The swipe container is used only in the landscape layout; portrait has no pull-to-refresh.
      swipeRefreshLayout = (SwipeRefreshLayout) menuView.findViewById(R.id.swipeContainer);
      swipeRefreshLayout.setColorSchemeResources(
          R.color.swiperefresh_color_1, R.color.swiperefresh_color_2,
          R.color.swiperefresh_color_3, R.color.swiperefresh_color_2);
      swipeRefreshLayout.setOnRefreshListener(this);
    }

    /* get current user data */
    listView = (AdapterView<ListAdapter>) menuView.findViewById(
        Configuration.ORIENTATION_LANDSCAPE == orientation ? R.id.scMenuListViewH : R.id.scMenuListViewP);

    avatarView = (ImageView) menuView.findViewById(R.id.scMenuUserAvatar);
    avatarView.setOnClickListener(this);

    // Shows the avatar at creation; onResume loads it again so a changed avatar appears after
    // returning.
    User user = Session.getCurrentUser(getActivity());
    ImageLoader.getInstance().displayImage(user.getAvatar64(), avatarView);

    /* generate username in landscape orientation */
    if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
      // The name view exists only in landscape, and updateMenuLayout touches it only in that
      // orientation.
      userNameView = (TextView) menuView.findViewById(R.id.scMenuUser);
      userNameView.setText(user.login);
      userNameView.setOnClickListener(this);
    }

    /* assing adapter and click listener */
    if (null != listView) {
      // The adapter starts for the restored mode; the loader that fills it is started from
      // onResume.
      cursorAdapter = MenuCursorAdapter.create(getActivity(), listMode);
      listView.setAdapter(cursorAdapter);
      listView.setOnItemClickListener(this);
    }

    /* only in landscape - enable menu swipe */
    if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
      swipeRefreshLayout.setEnabled(true);
    }

    /* only in portrait - update menu layout */
    if (Configuration.ORIENTATION_PORTRAIT == orientation) {
      // In portrait, this runs updateOptionsStyle, which hides every unselected icon so only the
      // current mode's icon shows.
      updateMenuLayout();
    }

    /* initialize chat users adapter */
    chatUsersAdapter = new ChatUsersAdapter(getActivity(), new ArrayList<User>(0));

    /* if user entered chat users mode, assing user list in oncreate */
    if (LIST_MODE_CHAT == listMode) listView.setAdapter(chatUsersAdapter);

    return menuView;
  }

  /**
   * Save list mode in instance state.
   */
  @Override
  public void onSaveInstanceState(Bundle outState) {
    // The key must match the one read in onCreateView, or the mode resets to PW after recreation.
    outState.putInt("mListMode", listMode);

    super.onSaveInstanceState(outState);
  }

  @Override
  public void onResume() {
    super.onResume();

    /* register onbus */
    EventBus2.getInstance().register(this);

    /* update avatar */
    try {
      // Wrapped in try so a failing user lookup or image load leaves the previous avatar without
      // breaking onResume.
      User user = Session.getCurrentUser(getActivity());
      ImageLoader.getInstance().displayImage(user.getAvatar64(), avatarView);
    } catch (Exception e) {
      // skip avatar load
    }

    // Receivers exist only between onResume and onPause, so broadcasts sent while paused are not
    // handled.
    registerReceivers();

    /* launch async loader */
    if (SyncLocalBroadcastReceiver.isSyncing("PwContactsGetRemote")) {
      // While the remote PW contacts sync is still running, the loader is restarted with the force
      // flag instead of a plain reload.
      reloadForced();
    } else {
      reloadContent();
    }
  }

  @Override
  public void onPause() {
    super.onPause();

    /* unregister otto */
    EventBus2.getInstance().unregister(this);

    /* unregister receivers */
    if (null != magnesReceiver) {
      // Nulling each receiver after unregistering lets registerReceivers create and register a
      // fresh one on the next resume.
      LocalBroadcastManager.getInstance(getActivity())
          .unregisterReceiver(magnesReceiver);
      magnesReceiver = null;
    }
    if (null != pwContactsReceiver) {
      LocalBroadcastManager.getInstance(getActivity())
          .unregisterReceiver(pwContactsReceiver);
      pwContactsReceiver = null;
    }
    if (null != friendsReceiver) {
      LocalBroadcastManager.getInstance(getActivity())
          .unregisterReceiver(friendsReceiver);
      friendsReceiver = null;
    }
  }

  /**
   * Reassing broadcast receivers.
   */
  private void registerReceivers() {
    // One receiver is registered once per action, so a single PwContactsReceiver gets all five
    // broadcasts and tells them apart by action in onReceive.
    if (null == pwContactsReceiver) {
      pwContactsReceiver = new PwContactsReceiver();

      LocalBroadcastManager.getInstance(getActivity())
          .registerReceiver(pwContactsReceiver,
              new IntentFilter("pl.renlabex.app.SYNC_ACTION"));
      LocalBroadcastManager.getInstance(getActivity())
          .registerReceiver(pwContactsReceiver,
              new IntentFilter("pl.renlabex.app.pw.PW_NEW"));
      LocalBroadcastManager.getInstance(getActivity())
          .registerReceiver(pwContactsReceiver,
              new IntentFilter("pl.renlabex.app.pw.PW_READ"));
      LocalBroadcastManager.getInstance(getActivity())
          .registerReceiver(pwContactsReceiver,
              new IntentFilter("pl.renlabex.app.pw.CONTACTS_GET_COMPLETE"));
      LocalBroadcastManager.getInstance(getActivity())
          .registerReceiver(pwContactsReceiver,
              new IntentFilter("pl.renlabex.app.pw.CONTACTS_GET_ERROR"));
    }

    // Magnes broadcast receiver
    if (null == magnesReceiver) {
      // Magnes only listens for the remote proposal fetch finishing.
      magnesReceiver = new MagnesReceiver();

      LocalBroadcastManager.getInstance(getActivity())
          .registerReceiver(magnesReceiver,
              new IntentFilter("pl.renlabex.app.magnes.PROPOSAL_GET_REMOTE_COMPLETE"));
    }

    /* friends */
    if (null == friendsReceiver) {
      // Friends also listens for SYNC_ACTION, as the PW receiver does; both get every sync
      // broadcast and filter it by feature name.
      friendsReceiver = new FriendsReceiver();

      LocalBroadcastManager.getInstance(getActivity())
          .registerReceiver(friendsReceiver,
              new IntentFilter("pl.renlabex.app.SYNC_ACTION"));
      LocalBroadcastManager.getInstance(getActivity())
          .registerReceiver(friendsReceiver,
              new IntentFilter("pl.renlabex.app.pw.FRIENDS_GET_COMPLETE"));
      LocalBroadcastManager.getInstance(getActivity())
          .registerReceiver(friendsReceiver,
              new IntentFilter("pl.renlabex.app.pw.FRIENDS_GET_ERROR"));
    }
  }

  /**
   * Creates and returns cursor loader.
   */
  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    // Chooses the loader from the listMode field, not from id, so callers must set listMode before
    // restarting the loader; they pass listMode, or LIST_MODE_PW for paging, as the id.
    switch (listMode) {
      case LIST_MODE_PW:
        // Args come from three places: reloadContent passes null for the default loader, onRefresh
        // and reloadForced pass only "force" so the page defaults to 1, and onLoadMoreDataEvent
        // passes a page without force, which reads as false.
        if (args != null) {
          int page = args.getInt("page", 1);
          boolean forceSync = args.getBoolean("force");
          return new CursorSyncLoader(getActivity(), page, forceSync);
        }
        return new CursorSyncLoader(getActivity());

      case LIST_MODE_MAGNES:
        return new MagnesLoader(getActivity()
            .getApplicationContext(), -1);

      case LIST_MODE_FRIENDS:
        // Passes the args through, so a forced refresh reaches the friends loader unchanged.
        return new FriendsLoader(getActivity()
            .getApplicationContext(), args);

      case LIST_MODE_CHAT:
        // Chat has no cursor loader; reloadContent and onRefresh do not restart a loader in chat
        // mode.
        return null;
    }
    return null;
  }

  @Override
  public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
    handleLoadedCursor(loader, data);
  }

  public void handleLoadedCursor(Loader<Cursor> loader, Cursor data) {
    /* Disable load more when loading is finished
     * */
    if (LIST_MODE_PW == listMode) {
      // Reopens paging for the next scroll to the end once a page has been delivered.
      loadingMore = false;
    }
    updateCursor(data);
  }

  /**
   * Called when list gets reset, cursor is invalid.
   */
  @Override
  public void onLoaderReset(Loader<Cursor> loader) {
    updateCursor(null);
  }

  /**
   * Shared by load finish and loader reset; with a null cursor the list empties.
   */
  private void updateCursor(Cursor cursor) {
    if (null != cursorAdapter) {
      // Cleared before the cursor swap so the magnes check in onItemClick does not compare against
      // a position from the previous cursor.
      cursorAdapter.decisionPosition = -1;
      cursorAdapter.changeCursor(cursor);

      /* hide refresh indicator */
      setRefreshIndicator(false);
    }
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    // The views passed in carry the row data as tags, which the adapter set while binding.
    switch (listMode) {
      case LIST_MODE_MAGNES:
        // Rows after decisionPosition open the decision explanation dialog; other rows fall
        // through to the friends case and open the profile. With decisionPosition at -1, every row
        // from 0 up shows the dialog.
        if (1 == listMode && position > cursorAdapter.decisionPosition) {
          // magnes decision
          LayoutInflater inflater = LayoutInflater.from(getActivity());
          final View dialogView = inflater.inflate(R.layout.magnes_decision_order_dialog, null);
          //to replace icons
          String text1 = getString(R.string.magnes_decision_order_text1);
          // Maps the two image names used in the HTML text to drawables; any other name returns
          // null and gets no inline image.
          Html.ImageGetter dialogImageGetter = new Html.ImageGetter() {
            public Drawable getDrawable(String source) {
              int drawableId;
              switch (source) {
                case "magnes_popup_tak.png":
                  drawableId = R.drawable.magnes_popup_tak;
                  break;
                case "magnes_popup_nie.png":
                  drawableId = R.drawable.magnes_popup_nie;
                  break;
                default:
                  return null;
              }

              Drawable drawable = ContextCompat.getDrawable(getContext(), drawableId);
              // Html needs bounds on each drawable, or the inline icon is drawn with zero size.
              drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
              return drawable;
            }
          };
          //set text
          TextView textView1 = (TextView) dialogView.findViewById(R.id.text_first_section);
          textView1.setText(Html.fromHtml(text1, dialogImageGetter, null));
          AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
          builder.setView(dialogView);
          // Closing the dialog opens the profile of the row at decisionPosition, not the tapped
          // row.
          builder.setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
              try {
                // getChildAt takes a position among the visible children, so the adapter position
                // is offset by the first visible position. A null view or tag ends in the
                // NullPointerException that is ignored below.
                View view = listView.getChildAt(cursorAdapter.decisionPosition - listView.getFirstVisiblePosition());
                ProfileOpenEvent event = new ProfileOpenEvent.Builder()
                    .userId((Integer) view.getTag(R.id.TAG_ID))
                    .login((String) view.getTag(R.id.TAG_LOGIN))
                    .photoId((Integer) view.getTag(R.id.TAG_PHOTOID))
                    .gender((String) view.getTag(R.id.TAG_GENDER))
                    .magnesHash((String) view.getTag(R.id.TAG_MAGNES_HASH))
                    .build();
                EventBus2.getInstance().post(event);
              } catch (NullPointerException e) {
                //ignore
              }
            }
          });
          builder.show();
          return;
        }
      case LIST_MODE_FRIENDS:
        ProfileOpenEvent event = new ProfileOpenEvent.Builder()
            .userId((Integer) view.getTag(R.id.TAG_ID))
            .login((String) view.getTag(R.id.TAG_LOGIN))
            .photoId((Integer) view.getTag(R.id.TAG_PHOTOID))
            .gender((String) view.getTag(R.id.TAG_GENDER))
            .magnesHash((String) view.getTag(R.id.TAG_MAGNES_HASH))
            .build();

        EventBus2.getInstance().post(event);
        break;

      // PW and chat rows both open a private talk with the tagged user.
      case LIST_MODE_PW:
      case LIST_MODE_CHAT:
        PwTalkOpenEvent talkEvent = new PwTalkOpenEvent(
            (Integer) view.getTag(R.id.TAG_ID),
            (String) view.getTag(R.id.TAG_LOGIN),
            (Integer) view.getTag(R.id.TAG_PHOTOID),
            (String) view.getTag(R.id.TAG_GENDER)
        );

        EventBus2.getInstance().post(talkEvent);
        break;
    }
  }

  /**
   * Public entry for a forced reload of the current mode; it does nothing while detached.
   */
  public void reloadForced() {
    if (isAdded()) {
      Bundle args = new Bundle();
      args.putBoolean("force", true);
      // restartLoader drops any running loader with this id, so a forced load replaces an
      // in-flight one.
      getLoaderManager().restartLoader(listMode, args, this);
    }
  }

  private void reloadContent() {

    // No loader exists for chat, so there is nothing to reload.
    if (LIST_MODE_CHAT == listMode) return;

    // getLoaderManager needs an attached fragment, and receivers or bus events can arrive around
    // attach changes.
    if (isAdded()) {
      getLoaderManager()
          .restartLoader(listMode, null, this);
      // The indicator is hidden right after the restart; updateCursor hides it again when data
      // arrives.
      setRefreshIndicator(false);
    }
  }

  /**
   * Toggle refresh indicator.
   */
  private void setRefreshIndicator(boolean enabled) {
    // Both checks are needed because the swipe layout is only looked up in landscape.
    if (null != swipeRefreshLayout && Configuration.ORIENTATION_LANDSCAPE == orientation) {
      swipeRefreshLayout.setRefreshing(enabled);
    }
  }

  @Override
  public void onRefresh() {
    Bundle args = new Bundle();
    args.putBoolean("force", true);

    /* chat modes are not async */
    if (LIST_MODE_CHAT == listMode) {
      // Chat data comes from bus events, so a pull only stops the spinner.
      setRefreshIndicator(false);
    } else {
      // Forces a fresh sync load for the current mode through onCreateLoader's "force" argument.
      getLoaderManager().restartLoader(listMode, args, this);
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.pwRightMenu:
      case R.id.magnesRightMenu:
      case R.id.friendsRightMenu:
      case R.id.chatRightMenu:
        // resolveListMode also writes the field; the assignment keeps both in step.
        listMode = resolveListMode(v.getId());

        if (LIST_MODE_CHAT == listMode) {
          if (null == chatUsersAdapter) {
            chatUsersAdapter = new ChatUsersAdapter(getActivity(), new ArrayList<User>(0));
          }
          // The request's reply arrives as ChatUsersListProvideEvent, which fills this adapter.
          listView.setAdapter(chatUsersAdapter);

          // fire off onChatUsersListProvideEvent if some are present
          pl.fenrira.core.services.SmartFoxClient.requestChatUsers(getActivity());
        } else {
          // A new adapter is created per switch so rows are bound the way MenuCursorAdapter.create
          // sets up for the new mode.
          cursorAdapter = MenuCursorAdapter.create(getActivity(), listMode);
          listView.setAdapter(cursorAdapter);
          reloadContent();
        }

        /* update menu selection */
        updateSelectedMenu(v);
        break;

      case R.id.scMenuUser:
      case R.id.scMenuUserAvatar:
        User currentUser = Session.getCurrentUser(v.getContext());
        EventBus2.getInstance().post(new ProfileOpenEvent(currentUser, false));
        break;
    }
  }

  /**
   * Update menu icons look.
   */
  private void updateSelectedMenu(View selectedView) {
    /* single menu or double menu */
    boolean doubleMenu = mainActivity.isDoubleMenu();
    // Icons are assumed to be siblings in one LinearLayout; a null parent skips all restyling.
    LinearLayout parent = (LinearLayout) selectedView.getParent();
    View tmp;

    int selectedIndex = 0, childCount;
    if (null != parent) {
      // Despite its name this holds the last child index, not the count.
      childCount = parent.getChildCount() - 1;

      for (int i = childCount; i >= 0; i--) {
        tmp = parent.getChildAt(i);
        if (tmp instanceof ImageView && tmp.isSelected()) {
          // The next sibling after the previously selected one becomes selected, wrapping. With
          // four icons the last index is 3, so a selection at 3 moves to 0 and one at 1 moves to
          // 2.
          selectedIndex = ((i + 1) % (childCount + 1));
          tmp.setSelected(false);
          tmp.setPressed(false);

          // In portrait or double-menu layout only the selected icon stays visible; tapping it
          // advances to the next one.
          if (doubleMenu || Configuration.ORIENTATION_PORTRAIT == orientation) tmp.setVisibility(View.GONE);
        }
      }

      // The advance here mirrors the +1 shift in resolveListMode, keeping the visible icon and the
      // loaded mode in step.
      if (doubleMenu || Configuration.ORIENTATION_PORTRAIT == orientation) {
        // change to other selection
        parent.getChildAt(selectedIndex).setVisibility(View.VISIBLE);
        tmp = parent.getChildAt(selectedIndex);
        tmp.setSelected(true);
        tmp.setPressed(true);
      } else {
        // In the plain landscape menu all icons stay visible and the tapped one is marked.
        selectedView.setSelected(true);
        selectedView.setPressed(true);
      }

      // Restyles backgrounds to match the new selection.
      updateOptionsStyle();
    }
  }

  /**
   * Resolve list mode based on known ids, check for single or double menu state.
   */
  private int resolveListMode(int id) {
    switch (id) {
      case R.id.pwRightMenu:
        listMode = LIST_MODE_PW;
        break;
      case R.id.magnesRightMenu:
        listMode = LIST_MODE_MAGNES;
        break;
      case R.id.friendsRightMenu:
        listMode = LIST_MODE_FRIENDS;
        break;
      case R.id.chatRightMenu:
        listMode = LIST_MODE_CHAT;
        break;
    }

    /* single menu or double menu */
    if (Configuration.ORIENTATION_PORTRAIT == orientation || ((MainActivity) getActivity()).isDoubleMenu()) {
      // In cycling layouts the tapped icon stands for the current mode, so the next mode is
      // loaded. Tapping the PW icon (0) gives 1, magnes; if isValid rejects the incremented value,
      // the mode wraps to PW.
      listMode = listMode + 1;
      if (MenuCursorAdapter.ListMode.isValid(listMode)) {
        return listMode;
      }

      return LIST_MODE_PW;
    }
    return listMode;
  }

  /**
   * Update optionsLayout layout.
   */
  public void updateMenuLayout() {
    // Double menu counts only in landscape, so portrait always takes the single-menu styling.
    boolean doubleMenu = mainActivity != null && mainActivity.isDoubleMenu()
        && Configuration.ORIENTATION_LANDSCAPE == orientation;

    if (null != optionsLayout) {

      LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) optionsLayout.getLayoutParams();
      final float scale = getResources().getDisplayMetrics().density;
      // One density-independent pixel in pixels; at density 2.0 this is 2, used as the list
      // divider height.
      int[] realSize = new int[]{(int) (scale * 1)};

      /* - gone username - */
      if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
        // The double menu hides the user name and narrows the options row to its content.
        userNameView.setVisibility(doubleMenu ? View.GONE : View.VISIBLE);

        /* change names menu layout */
        if (doubleMenu) {
          params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
          ((ListView) listView).setDividerHeight(0);
        } else {
          params.width = LinearLayout.LayoutParams.MATCH_PARENT;
          ((ListView) listView).setDividerHeight(realSize[0]);
        }

        // Layout params must be set back for the width change to apply.
        optionsLayout.setLayoutParams(params);
      }

    }

    /* update static layout too */
    updateOptionsStyle();
  }

  /**
   * Update optionsLayout layout style.
   */
  @SuppressLint("NewApi")
  private void updateOptionsStyle() {
    if (null != optionsLayout) {
      View view;
      GradientDrawable gd;
      LayerDrawable ld;
      Resources res = getResources();

      // Walks children from the last index down to 0.
      int ltRigth = optionsLayout.getChildCount() - 1;
      // 10dp of bottom padding in pixels; at density 1.5 this gives 15.
      int[] realSize = new int[]{Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
          res.getDisplayMetrics()))};

      /* set icons for double column menu */
      if (this.mainActivity.isDoubleMenu() || orientation == Configuration.ORIENTATION_PORTRAIT) {
        for (; ltRigth >= 0; ltRigth--) {
          view = optionsLayout.getChildAt(ltRigth);

          if (view instanceof ImageView) {
            // Each icon gets its own LayerDrawable from the template, and the layer at twice the
            // child index is recoloured.
            ld = (LayerDrawable) res.getDrawable(R.drawable.secondary_menu_item_single_divided_template);
            gd = (GradientDrawable) ld.getDrawable(ltRigth * 2);

            /* set active color */
            if (!view.isSelected()) {
              // Unselected icons are hidden, so in cycling layouts only the current mode's icon
              // shows.
              gd.setColor(Color.parseColor("#CBCCCD"));
              view.setVisibility(View.GONE);
            } else {
              // mutate gives the selected layer its own state, so the colour change does not
              // spread to other drawables loaded from the same resource.
              gd = (GradientDrawable) gd.mutate();
              gd.setColor(Color.parseColor("#53A5C4"));
            }

            view.setBackgroundDrawable(ld);
            view.setPadding(0, 0, 0, realSize[0]);
          }
        }
        /* set simple icons menu */
      } else {
        // Single landscape menu: every icon is shown with the selector background, which handles
        // the selected look itself.
        for (; ltRigth >= 0; ltRigth--) {
          view = optionsLayout.getChildAt(ltRigth);

          if (view instanceof ImageView) {
            view.setVisibility(View.VISIBLE);
            view.setBackgroundDrawable(res.getDrawable(R.drawable.secondary_menu_item_selector));
            view.setPadding(0, 0, 0, realSize[0]);
          }
        }
      }
    }
  }

  /**
   * Broadcast receiver for multiple feature actions.
   */
  private class PwContactsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      // Without an intent there is no action to dispatch.
      if (intent == null) {
        return;
      }

      final String action = intent.getAction();
      // Sync broadcasts carry the running feature's class name; the PW sync starts the spinner,
      // and the contacts feature reloads the list.
      if ("pl.renlabex.app.SYNC_ACTION".equals(action)) {
        String featureName = intent.getStringExtra("pl.renlabex.app.SYNC_FEATURE");

        if (pl.fenrira.core.features.pw.PwSyncFeature.class.getName()
            .equals(featureName)) {
          setRefreshIndicator(true);
        } else if (pl.fenrira.core.features.pw.PwContactsFeature.class.getName()
            .equals(featureName)) {
          setRefreshIndicator(false);
          reloadContent();
        }

        // fresh data is available
      } else if ("pl.renlabex.app.pw.CONTACTS_GET_COMPLETE"
          .equals(action)
          || "pl.renlabex.app.pw.PW_NEW"
          .equals(action)
          || "pl.renlabex.app.pw.PW_READ"
          .equals(action)) {

        // New or read messages and finished contact fetches all reload the current mode, not only
        // PW.
        setRefreshIndicator(false);
        reloadContent();

      } else if ("pl.renlabex.app.pw.CONTACTS_GET_ERROR"
          .equals(action)) {
        setRefreshIndicator(false);
        // getString and Toast need an attached fragment; otherwise only the spinner stops.
        if (isAdded() && getActivity() != null) {
          Toast.makeText(getActivity(),
              getString(R.string.error_connection_problem),
              Toast.LENGTH_LONG).show();
        }
      }
    }
  }

  private class FriendsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent == null) {
        return;
      }

      final String action = intent.getAction();

      if ("pl.renlabex.app.SYNC_ACTION".equals(action)) {
        String featureName = intent.getStringExtra("pl.renlabex.app.SYNC_FEATURE");
        // Only the friends sync start turns the spinner on; other features are ignored here.
        if (pl.fenrira.core.features.friends.FriendsSyncFeature.class.getName().equals(featureName)) {
          setRefreshIndicator(true);
        }
      } else if ("pl.renlabex.app.pw.FRIENDS_GET_COMPLETE"
          .equals(action)) {
        // Friends sync completed, drop the loader before reloading

        try {
          // Drops the activity-level loader with the friends id; any exception, such as a detached
          // fragment, is ignored and the reload still runs.
          getActivity()
              .getSupportLoaderManager()
              .destroyLoader(LIST_MODE_FRIENDS);
        } catch (Exception e) {
          // ignore
        }

        setRefreshIndicator(false);
        reloadContent();

      } else if ("pl.renlabex.app.pw.FRIENDS_GET_ERROR"
          .equals(action)) {
        setRefreshIndicator(false);
        if (isAdded() && getActivity() != null) {
          Toast.makeText(getActivity(),
              getString(R.string.error_connection_problem),
              Toast.LENGTH_LONG)
              .show();
        }
      }
    }
  }

  /**
   * Magnes proposal get remote complete receiver.
   */
  private class MagnesReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      // Only the remote proposal fetch completion reloads; other actions are ignored.
      if (intent == null) return;
      final String action = intent.getAction();

      if ("pl.renlabex.app.magnes.PROPOSAL_GET_REMOTE_COMPLETE".equals(action)) {
        // magnes got updated
        setRefreshIndicator(false);
        reloadContent();
      }
    }
  }

  /**
   * Forces selection of magnes menu option.
   */
  public void selectMagnesMode() {
    // Sets the mode directly, without resolveListMode's +1 shift.
    listMode = LIST_MODE_MAGNES;
    cursorAdapter = MenuCursorAdapter.create(getActivity(), listMode);
    listView.setAdapter(cursorAdapter);
    reloadContent();

    if (null != optionsLayout) {
      View tmp;
      for (int i = optionsLayout.getChildCount() - 1; i >= 0; i--) {
        tmp = optionsLayout.getChildAt(i);

        if (tmp instanceof ImageView && tmp.isSelected()) {
          tmp.setSelected(false);
          tmp.setPressed(false);

          // In cycling layouts, deselected icons are hidden, as in updateSelectedMenu.
          if (mainActivity.isDoubleMenu() || orientation == Configuration.ORIENTATION_PORTRAIT) tmp.setVisibility(View.GONE);
        }
      }

    // change to magnes selection
    View v = optionsLayout.getChildAt(LIST_MODE_MAGNES);
    // Relies on the magnes icon sitting at child index LIST_MODE_MAGNES in the options row.
    v.setVisibility(View.VISIBLE);
    v.setSelected(true);
    v.setPressed(true);

    updateOptionsStyle();
    }
  }

  /**
   * Handle chat room join event.
   */
  @Subscribe
  public void onChatRoomJoinEvent(ChatRoomJoinEvent event) {
    // Chat updates are dropped outside chat mode; switching to chat asks the server again, so the
    // list is refilled then.
    if (null == chatUsersAdapter || LIST_MODE_CHAT != listMode) return;

    // first clear
    chatUsersAdapter.clear();
    // The join event carries the full room list, so the adapter is cleared first to avoid
    // duplicates.
    chatUsersAdapter.addAll(event.getUsers());
  }

  /**
   * Handle enter user to room event.
   */
  @Subscribe
  public void onChatUserEnterRoomEvent(ChatUserEnterRoomEvent event) {
    if (null == chatUsersAdapter || LIST_MODE_CHAT != listMode) return;

    chatUsersAdapter.addUser(event.getUser());
  }

  /**
   * Handle exit user from room event.
   */
  @Subscribe
  public void onChatUserExitRoomEvent(ChatUserExitRoomEvent event) {
    if (null == chatUsersAdapter || LIST_MODE_CHAT != listMode) return;

    chatUsersAdapter.removeUser(event.getUser());
  }


  @Subscribe
  public void onChatUsersListProvideEvent(ChatUsersListProvideEvent event) {
    if (null == chatUsersAdapter || LIST_MODE_CHAT != listMode) return;

    // Appends without clearing, unlike the join handler, so a repeated reply can add the same
    // users again.
    chatUsersAdapter.addAll(event.getUsers());
  }

  /**
   * Handle magnes decision commited.
   */
  @Subscribe
  public void onDecisionLocalSuccessEvent(pl.fenrira.core.events.magnes.MagnesDecisionEvents.LocalSuccessEvent event) {
    // A committed magnes decision changes the proposal list, so the current mode is reloaded.
    reloadContent();
  }

  /**
   * Handle load more data event.
   */
  @Subscribe
  public void onLoadMoreDataEvent(LoadMoreEvent event) {
    // The event carries an item count, not a page number.
    int newPage = event.getCount();

    if (lastPage != newPage) {
      lastPage = newPage;

      Bundle args = new Bundle();
      // Converts the count to a 1-based page. With a page size of 20, a count of 40 requests page
      // 3, and a count of 0 requests page 1.
      args.putInt("page", (newPage / CursorSyncLoader.PAGE_SIZE) + 1);
      getLoaderManager().restartLoader(LIST_MODE_PW, args, this);
    }
  }
}
