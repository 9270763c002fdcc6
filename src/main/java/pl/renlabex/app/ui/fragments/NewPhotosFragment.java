/*
 * Shows photos from a cursor loader in a staggered grid, with swipe-to-refresh and an empty-state
 * view. On resume it registers one local broadcast receiver and starts loader 0. Sync-start
 * broadcasts show the spinner, completion broadcasts rebuild the loader, and error broadcasts hide
 * the spinner and show a toast. When hosted by MainActivity, pane changes swap the column count
 * and layout manager. The grid then scrolls back to the item id remembered when a user photo was
 * clicked, and that id is cleared on pause.
 */
package pl.renlabex.app.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import java.util.NoSuchElementException;

import pl.renlabex.app.R;
import pl.renlabex.app.ui.MainActivity;
import pl.fenrira.core.adapters.ItemDecorations;
import pl.fenrira.core.events.profil.ProfileOpenEvent;
import pl.fenrira.core.features.SyncLocalBroadcastReceiver;
import pl.fenrira.core.features.newphotos.NewPhotosLoader;
import pl.fenrira.core.features.newphotos.NewPhotosSyncFeature;
import pl.fenrira.core.features.rank.RankSyncFeature;
import pl.fenrira.core.models.Session;
import pl.fenrira.core.models.User;
import pl.fenrira.core.utils.EventBus2;
import pl.fenrira.core.utils.FragmentUtils;
import pl.fenrira.core.utils.interfaces.BaseFragment;
import pl.fenrira.core.utils.interfaces.OnPaneChangedListener;

/**
 * Fragment glowny pokazujacy zdjecia
 * <br><br>
 */
public class NewPhotosFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, OnPaneChangedListener, LoaderManager.LoaderCallbacks
{
    /**
     * Adapter list w gridzie
     */
    private ItemDecorations photosAdapter;

    /**
     * Lista
     */
    private RecyclerView photoGrid;

    /**
     * Swipe do odswiezania
     */
    private SwipeRefreshLayout swipeRefresh;

    /**
     * Widok pokazywany zamiast listy, jesli brak zdjec
     */
    private View emptyView;

    /**
     * Receiver odbierajacy
     */
    private DataReceiver dataReceiver;

    /**
     * Id elementu, do ktorego przewijamy po zmianie ukladu
     */
    private long scrollAnchorId;

    /**
     * The callbacks are raw, so the result is cast to Cursor here; onCreateLoader always builds a
     * NewPhotosLoader typed as Loader<Cursor>.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void onLoadFinished(Loader loader, Object data)
    {
        onCursorLoaded(loader, (Cursor) data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View dane = inflater.inflate(R.layout.photos_fragment, container, false);

        this.swipeRefresh = (SwipeRefreshLayout) dane.findViewById(R.id.swipeContainer);
        this.swipeRefresh.setColorSchemeResources(R.color.swiperefresh_color_1, R.color.swiperefresh_color_2, R.color.swiperefresh_color_3, R.color.swiperefresh_color_2);
        this.swipeRefresh.setOnRefreshListener(this);

        this.emptyView = dane.findViewById(R.id.photosEmptyView);
        ((Button)dane.findViewById(R.id.emptyViewButton)).setOnClickListener(this);

        this.photoGrid = (RecyclerView) dane.findViewById(R.id.photosRecyclerView);
        // Tells RecyclerView that adapter changes do not alter its own size, so it skips relayout
        // of itself.
        photoGrid.setHasFixedSize(true);

        // The column count comes from resources, so it can differ by configuration; the same count
        // is handed to the decoration and the adapter.
        int columns = getResources().getInteger(R.integer.photos_columns);
        StaggeredGridLayoutManager lManager = new StaggeredGridLayoutManager(columns, StaggeredGridLayoutManager.VERTICAL);
        photoGrid.setLayoutManager(lManager);
        photoGrid.addItemDecoration(new ItemDecorations.GridSpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.PhotosGridItemSpace), columns));
        // The adapter starts with a null cursor; rows arrive through swapCursor once the loader
        // delivers.
        this.photosAdapter = new ItemDecorations(getActivity(), null, 1, columns, this);
        photoGrid.setAdapter(photosAdapter);

        ImageButton addPhotoButton = (ImageButton)dane.findViewById(R.id.addPhotos);
        addPhotoButton.setVisibility(View.VISIBLE);
        addPhotoButton.setOnClickListener(this);

        return dane;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        registerReceivers();
        startLoader();

        // The receiver is unregistered while paused, so completion broadcasts sent then are not
        // seen; when consumeLastRun for "NewPhotosGetRemote" returns true, a forced reload is run
        // instead.
        if (SyncLocalBroadcastReceiver.consumeLastRun("NewPhotosGetRemote"))
        {
            reloadPhotos();
        }

        // The cast fails when the host is not MainActivity; the exception is swallowed, so the
        // fragment then just gets no pane callbacks.
        try
        {
            ((MainActivity) getActivity()).setOnPaneChangedListener(this);
        }
        catch (ClassCastException ex){}
    }

    @Override
    public void onPause()
    {
        super.onPause();

        if(this.dataReceiver != null)
        {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(this.dataReceiver);
            // Nulling the field lets the next onResume register a fresh receiver.
            this.dataReceiver = null;
        }

        try
        {
            ((MainActivity) getActivity()).removeOnPaneChangedListener();
        }
        catch (ClassCastException ex){}

        // An anchor lives only from a photo click until the next pause; onPaneChanged skips
        // scrolling while it is 0.
        this.scrollAnchorId = 0L;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        if (this.photoGrid != null)
        {
            // The adapter is detached before it is released; the nulled fields make swapCursor
            // skip its work and onPaneChanged fail into its catch block.
            this.photoGrid.setAdapter(null);
            this.photoGrid = null;
        }

        if (this.photosAdapter != null)
        {
            this.photosAdapter.release();
            this.photosAdapter = null;
        }
    }

    /**
     * wide=true selects photos_columns_thin_pane. A new layout manager replaces the old one and
     * loses the scroll position, which the anchor below restores. Any failure, such as a destroyed
     * view, is swallowed.
     */
    @Override
    public boolean onPaneChanged(boolean wide)
    {
        try
        {
            int columns = getResources().getInteger((wide ? R.integer.photos_columns_thin_pane : R.integer.photos_columns));
            this.photosAdapter.setColumns(columns);
            StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(columns, StaggeredGridLayoutManager.VERTICAL);
            this.photoGrid.setLayoutManager(manager);
        }
        catch (Exception ex){}

        if(this.scrollAnchorId > 0)
        {
            try
            {
                // If the anchored id is no longer in the adapter, getPositionForId throws
                // NoSuchElementException and no scroll happens.
                final int position = this.photosAdapter.getPositionForId(this.scrollAnchorId);
                this.photoGrid.scrollToPosition(position);
            }
            catch (NoSuchElementException n){}
        }

        //return true - change layout
        return false;
    }

    /**
     * Rejestracja odbiornika danych (Broadcast)
     */
    private void registerReceivers()
    {
        // The null check keeps one receiver registered across repeated onResume calls; it holds
        // all sync actions.
        if(this.dataReceiver == null)
        {
            // One receiver holds five filters; unregisterReceiver in onPause removes all of them
            // at once.
            this.dataReceiver = new DataReceiver();
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(this.dataReceiver, new IntentFilter("pl.renlabex.app.SYNC_ACTION"));
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(this.dataReceiver, new IntentFilter("pl.renlabex.app.NewPhotosGetRemote_COMPLETE"));
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(this.dataReceiver, new IntentFilter("pl.renlabex.app.NewPhotosGetRemote_ERROR"));
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(this.dataReceiver, new IntentFilter("pl.renlabex.app.RankGetRemote_COMPLETE"));
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(this.dataReceiver, new IntentFilter("pl.renlabex.app.RankGetRemote_ERROR"));
        }
    }

    @Override
    public void onClick(View clickedView)
    {
        switch (clickedView.getId())
        {
            case R.id.addPhotos: //photo
                // The add button opens the logged-in user's own profile, with the event's flag set
                // to true.
                User loggedUser = Session.getCurrentUser(getActivity());
                EventBus2.getInstance().post(new ProfileOpenEvent(loggedUser, true)); //otwieramy profil
            break;

            case R.id.emptyViewButton: //no photos
                FragmentUtils.openAddPhoto((Context) getActivity());
            break;

            case R.id.ivUserPhoto:
                int id = (int) clickedView.getTag(R.id.TAG_ID);
                String login = (String) clickedView.getTag(R.id.TAG_LOGIN);
                String city = (String) clickedView.getTag(R.id.TAG_CITY);
                int age = (int) clickedView.getTag(R.id.TAG_AGE);
                int avatarId = (int) clickedView.getTag(R.id.TAG_AVATAR_ID);
                int photoId = (int) clickedView.getTag(R.id.TAG_PHOTOID);

                // A profile opens only for a positive id, a non-empty login and an attached
                // activity.
                if (id > 0 && login != null && login.length() > 0 && getActivity() != null)
                {
                    int[] visibleIds = null;

                    try
                    {
                        // With a null argument, findFirstVisibleItemPositions allocates one slot
                        // per span. The first span's position becomes the anchor: with 3 columns
                        // showing positions [6,4,5], the anchor is the id of item 6. Any failure
                        // leaves the previous anchor unchanged.
                        StaggeredGridLayoutManager sGridManager = (StaggeredGridLayoutManager)this.photoGrid.getLayoutManager();
                        visibleIds = sGridManager.findFirstVisibleItemPositions(visibleIds);
                        this.scrollAnchorId = this.photosAdapter.getItemId(visibleIds[0]);
                    }
                    catch (Exception ex){}

                    // The event carries only the id, login, age and city read from the view's
                    // tags.
                    ProfileOpenEvent event = new ProfileOpenEvent.ProfileOpenEventBuilder().withUserId(id).withLogin(login).withAge(age).withCity(city).build();

                    EventBus2.getInstance().post(event); //otwieramy profil
                }
            break;
        }

    }

    @Override
    public void onRefresh()
    {
        // Restarting with force=true drops loader 0's current data; this matches reloadPhotos but
        // has no isAdded check.
        Bundle args = new Bundle();
        args.putBoolean("force", true);
        getLoaderManager().restartLoader(0, args, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args)
    {
        // The application context keeps the loader, which can outlive the view, from holding the
        // activity. args is null when called from initLoader and holds force=true when called from
        // restartLoader.
        return new NewPhotosLoader(getActivity().getApplicationContext(), args);
    }

    public void onCursorLoaded(Loader<Cursor> loader, final Cursor data)
    {
        try
        {
            // The view is hidden first and shown again only for an empty cursor while no refresh
            // spins. For example, a count of 0 during a sync keeps it hidden until completion
            // reloads. A null cursor ends the method in the NullPointerException catch.
            this.emptyView.setVisibility(View.GONE); //hide empty view

            swapCursor(data);

            if(data.getCount() == 0 && !swipeRefresh.isRefreshing())
            {
                this.emptyView.setVisibility(View.VISIBLE); //pokazujemy
            }
        }
        catch (NullPointerException nEx){}
    }

    @Override
    public void onLoaderReset(Loader loader)
    {
        // Handing the adapter null stops it from using the cursor being reset.
        swapCursor((Cursor) null);
    }

    /**
     * Zamiana danych w adapterze
     *
     * @param cursor dane
     */
    private void swapCursor(Cursor cursor)
    {
        // The adapter is null after onDestroyView, so loader callbacks arriving later are ignored.
        if (this.photosAdapter != null)
        {
            this.photosAdapter.swapCursor(cursor);
        }
    }

    /**
     * Wymuszenie odswiezenia zdjec
     */
    public void reloadPhotos()
    {
        // The isAdded check matters because getLoaderManager throws when the fragment is not
        // attached; this method is public, so it can be called at any time.
        if(isAdded())
        {
            Bundle args = new Bundle();
            args.putBoolean("force", true);
            getLoaderManager().restartLoader(0, args, this);
        }
    }

    /**
     * Start loadera z danymi
     */
    private void startLoader()
    {
        if(isAdded())
        {
            // initLoader reuses an existing loader 0 and redelivers its data, building a new one
            // with null args only when none exists.
            getLoaderManager().initLoader(0, null, this);
        }
    }

    /**
     * Uaktualnij widok oczekiwania
     *
     * @param isShow stan
     */
    private void updateRefreshing(boolean isShow)
    {
        if(this.swipeRefresh != null)
        {
            this.swipeRefresh.setRefreshing(isShow);
        }
    }

    /**
     * Receiver- BroadcastReceiver
     */
    private class DataReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // A null intent is ignored.
            if (intent == null)
            {
                return;
            }

            final String action = intent.getAction(); //dostajemy akcje

            if ("pl.renlabex.app.SYNC_ACTION".equals(action))
            {
                // The extra holds a feature class name; only the new-photos and rank features turn
                // the spinner on, and other features leave it unchanged.
                final String featureName = intent.getStringExtra("pl.renlabex.app.SYNC_FEATURE");

                // The Rank completion and error actions are handled below as well.
                if(NewPhotosSyncFeature.class.getName().equals(featureName) ||
                        RankSyncFeature.class.getName().equals(featureName))
                {
                    updateRefreshing(true);
                }
            }
            else if ("pl.renlabex.app.NewPhotosGetRemote_COMPLETE".equals(action) ||
                    "pl.renlabex.app.RankGetRemote_COMPLETE".equals(action)) //odebranie danych
            {
                try
                {
                    // Destroying loader 0 first makes startLoader build a fresh NewPhotosLoader
                    // that rereads the data, instead of reusing the old one; failures here are
                    // ignored.
                    getLoaderManager().destroyLoader(0);
                }
                catch (Exception ex)
                {
                }

                updateRefreshing(false);
                startLoader();
            }
            else if ("pl.renlabex.app.NewPhotosGetRemote_ERROR".equals(action) ||
                    "pl.renlabex.app.RankGetRemote_ERROR".equals(action)) //blad
            {
                updateRefreshing(false);

                // getString and the toast need an attached fragment, so the spinner is always
                // stopped but the message is shown only when attached.
                if(isAdded() && getActivity() != null)
                {
                    Toast.makeText(getActivity(), getString(R.string.error_connection_problem), Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
