/*
 * Runs the chat screen: a pager with a messages page and a people page, a spinner of chat rooms,
 * and a text input that posts public messages or slash commands. The lifecycle methods work in
 * pairs. onStart binds the SmartFoxClient service and onStop unbinds it. onResume registers on the
 * EventBus2 bus, returns the pager to page 0, starts the chat service and binds a view
 * subscription, and onPause undoes these steps. The @Subscribe handlers take connection and room
 * events and use them to update the progress dialog, toasts, the filtered room list and the member
 * list behind the people tab.
 */
package pl.renlabex.app.ui.fragments;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import chat.ChatManager;
import chatevents.ChatConnectFailEvent;
import chatevents.ChatConnectSuccessEvent;
import chatevents.ChatConnectingEvent;
import chatevents.ChatModeratorMessageEvent;
import chatevents.ChatPublicMessageSendEvent;
import pl.fenrira.core.events.chat.ChatRoomJoinEvent;
import chatevents.ChatRoomsListEvent;
import pl.fenrira.core.events.chat.ChatUserEnterRoomEvent;
import pl.fenrira.core.events.chat.ChatUserExitRoomEvent;
import app.chat.ChatPagerAdapter;
import pl.fenrira.core.ui.dialogs.SolnoTixDialog;
import com.squareup.otto.Subscribe;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import logging.Logger2;
import app.menu2.MenuItem2;
import app.menu2.ItemSpacing;
import app.menu2.ChatTarget;
import pl.renlabex.app.R;
import pl.fenrira.core.extensions.ChatSubscriberKt;
import pl.fenrira.core.models.ChatRoom;
import pl.fenrira.core.models.ChatUser;
import pl.fenrira.core.models.Session;
import pl.fenrira.core.models.User;
import pl.fenrira.core.services.SmartFoxClient;
import pl.fenrira.core.ui.interfaces.FeatureFilter;
import pl.fenrira.core.utils.EventBus2;
import pl.fenrira.core.utils.ServiceLocator;
import pl.fenrira.core.utils.analytics.ScreenTracker;
import pl.fenrira.core.utils.interfaces.Disposable2;
import app.profile.menu.ChatActionTarget;
import app.profile.menu.FragmentProfileMenuKt;
import app.profile.menu.ReportProfileProvider;

/**
 * Acts as the click listener for the nav, tab and send views, as the room spinner's selection
 * listener, and as a FeatureFilter that decides which profile menu items it handles.
 */
public class ChatFragment extends HiltChatBaseFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, FeatureFilter {
    private ProgressDialog progressDialog;
    private ViewPager pager;
    private AutoCompleteTextView input;
    private Spinner roomSpinner;
    private ImageView sendButton;
    private ChatPagerAdapter pagerAdapter;
    private TextView chatTab;
    private View chatDivider;
    private View peopleDivider;
    private TextView peopleTab;
    private ViewPager.OnPageChangeListener pageListener;
    private User user;
    /**
     * Attached to the input only when onCreateView leaves chat unlocked, so the send icon changes
     * only for accounts allowed to send.
     */
    private SendIconWatcher sendIconWatcher;

    /**
     * Holds ChatRoom objects, which the spinner shows through their toString. It starts empty and
     * is refilled by onChatRoomsListProvideEvent.
     */
    private ArrayAdapter roomsAdapter;
    /**
     * Reset to false in each onCreateView, so the first spinner callback after a view is rebuilt
     * is ignored.
     */
    private boolean spinnerInitialized = false;
    /**
     * Mirrors the members of the joined room. Its size is the only input to the people tab label.
     */
    private List<ChatUser> users = new ArrayList();

    /**
     * Stays null until onServiceConnected runs. accept checks for null before opening the report
     * dialog.
     */
    SmartFoxClient smartFox;
    /**
     * Read in onChatRoomJoinEvent, accept and onStop, so it must be set before any of them runs.
     */
    public ChatManager chatManager;
    /**
     * Created in onResume and disposed and cleared in onPause, so at most one subscription is
     * live.
     */
    private Disposable2 subscription;

    /**
     * Acts as a whitelist: only rooms whose id appears here are added to the spinner. "Glowny" is
     * also the default room written to preferences.
     */
    String [] roomIds = new String[] {
        "Glowny",
        "Seks"
    };

    /**
     * True from onServiceConnected until a disconnect or onStop. sendCommand refuses to use
     * smartFox while it is false.
     */
    boolean bound = false;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast holds because onStart binds with an intent for SmartFoxClient.
            SmartFoxClient.LocalBinder binder = (SmartFoxClient.LocalBinder) service;
            smartFox = binder.getService();
            bound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            bound = false;
        }
    };


    /**
     * Any exception from dismiss is swallowed. The finally block still drops the reference, so the
     * next showProgress builds a fresh dialog.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            } finally {
                progressDialog = null;
            }
        }
    }

    /**
     * Called from onResume and after the user picks a room. In both cases the view returns to the
     * messages page and the chat service is started again for the current default room.
     */
    private void resetPage() {
        if (this.pager != null) {
            this.pager.setCurrentItem(0);
        }

        SmartFoxClient.startChatService(getActivity());
    }

    /**
     * Parses user.datetime as "yyyy-MM-dd HH:mm:ss" in the formatter's default time zone and
     * returns the whole hours elapsed since then. TimeUnit.convert truncates, so an account made
     * 90 minutes ago gives 1. If parsing fails, oldDate keeps the Date built just after date, so
     * the difference is zero or slightly negative and the result is 0.
     */
    private int getAccountAgeHours() {
        Date date = new Date();
        Date oldDate = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

        try {
            oldDate = format.parse(this.user.datetime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        long diff = date.getTime() - oldDate.getTime();
        long hours = TimeUnit.HOURS.convert(diff, TimeUnit.MILLISECONDS);
        return (int)hours;
    }

    /**
     * Turns the vanilla_star_title string into one clickable span that opens SolnoTixDialog with
     * the given message. Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE and Linkify mask 15 is Linkify.ALL.
     * The returned text is the span followed by a zero-width space.
     */
    private CharSequence createVerificationText(final String message) {
        final SpannableString spannable = new SpannableString(this.getString(R.string.vanilla_star_title));
        spannable.setSpan(new ClickableSpan() {
            public void onClick(View widget) {
                SolnoTixDialog.newInstance(message, null, 7, ChatFragment.this.user.avatarUrl).show(ChatFragment.this.getChildFragmentManager(), "age");
            }
        }, 0, this.getString(R.string.vanilla_star_title).length(), 33);
        Linkify.addLinks(spannable, 15);
        return TextUtils.concat(new CharSequence[]{spannable, "\u200b"});
    }

    private void hideSoftInput() {
        if (getActivity() != null && this.input != null) {
            // "input_method" is the Context.INPUT_METHOD_SERVICE name.
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService("input_method");
            imm.hideSoftInputFromWindow(this.input.getWindowToken(), 0);
        }

    }

    /**
     * Sends an extension request only for the single command "mod". Every "/" is stripped anywhere
     * in the text, so "/mod" and "mo/d" both become "mod", and any other command is dropped
     * without feedback. It rereads the input itself, so it must run before the input is cleared.
     */
    private void sendCommand() {
        if (this.bound && this.input != null && this.input.getText() != null) {
            String command = this.input.getText().toString().trim().replace("/", "");
            if (!TextUtils.isEmpty(command) && command.equals("mod")) {
                this.smartFox.sendExtension(command);
            }
        }

    }

    /**
     * Text that is empty after trimming leaves the input untouched. Text starting with "/" goes to
     * sendCommand, and anything else is posted on the bus as a public message. The input is
     * cleared in both cases, after the command has read it.
     */
    private void sendChatMessage() {
        if (this.input != null && this.input.getText() != null) {
            String message = this.input.getText().toString().trim();
            if (!TextUtils.isEmpty(message)) {
                if (message.startsWith("/")) {
                    this.sendCommand();
                } else {
                    EventBus2.getInstance().post(new ChatPublicMessageSendEvent(message));
                }

                this.input.setText(null);
            }

        }
    }

    /**
     * Picks the label suffix from the member count. 1 gives " OSOBA", 2 to 4 give " OSOBY", and 0
     * or anything above 4 gives " OSÓB". For example, 3 people gives "3 OSOBY" and 7 gives "7
     * OSÓB".
     */
    private void updatePeopleCount() {
        String postfix = this.users.size() == 1 ? " OSOBA" : " OSOBY";
        postfix = this.users.size() != 0 && this.users.size() <= 4 ? postfix : " OS\u00d3B";
        this.peopleTab.setText(this.users.size() + postfix);
    }

    /**
     * Skips the toast when the fragment is detached or the message is null, so bus events that
     * arrive late cannot crash it.
     */
    private void showToast(String message) {
        if (this.getActivity() != null && message != null && this.isAdded()) {
            Toast.makeText(this.getActivity(), message, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Unverified users get a different hint, and the send button's visibility is left as it was.
     * The input type is cleared, IME_ACTION_SEND (4) is set, and then TYPE_CLASS_TEXT (1) is
     * applied, so the keyboard offers the send action that the editor listener checks for.
     */
    private void refreshInputState() {
        if (this.input != null && this.sendButton != null) {
            if (this.user != null && this.user.isVerifed()) {
                this.input.setHint(R.string.type_new_message);
                this.sendButton.setVisibility(View.VISIBLE);
            } else {
                this.input.setHint(R.string.type_not_verifed);
            }

            this.input.setVisibility(View.VISIBLE);
            this.input.setInputType(0);
            this.input.setImeOptions(4);
            this.input.setInputType(1);
        }
    }

    /**
     * Updates the message of a dialog that is already showing rather than stacking a second one.
     * The new dialog is indeterminate. Nothing happens while detached.
     */
    private void showProgress(String message) {
        if (this.getActivity() != null) {
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.setMessage(message);
            } else {
                this.progressDialog = ProgressDialog.show(this.getActivity(), "", message, true);
            }
        }

    }

    public ChatFragment() {
    }


    /**
     * Fills the input's autocomplete suggestions from R.array.availableCommands. It must run after
     * input has been looked up in onCreateView.
     */
    public void setupCommandCompletion() {
        String[] availableCommands = this.getResources().getStringArray(R.array.availableCommands);
        ArrayAdapter<String> adapter = new ArrayAdapter(this.getActivity(), android.R.layout.simple_list_item_1, availableCommands);
        this.input.setAdapter(adapter);
    }

    /**
     * Back moves the pager one page left and consumes the press, so page 1 goes to page 0 and true
     * is returned. Only on page 0 does the base class decide.
     */
    @Override
    public boolean isBackBlocked() {
        if (this.pager.getCurrentItem() != 0) {
            this.pager.setCurrentItem(this.pager.getCurrentItem() - 1);
            return true;
        } else {
            return super.isBackBlocked();
        }
    }

    /**
     * Matches by login and removes only the first match, skipping null entries. The argument's
     * login must be non-null because equals is called on it.
     */
    public void removeUser(ChatUser user) {
        for(int i = 0; i < this.users.size(); ++i) {
            if (this.users.get(i) != null && user.login.equals(this.users.get(i).login)) {
                this.users.remove(i);
                this.updatePeopleCount();
                break;
            }
        }

    }

    /**
     * Handles only the report-profile item, and only once the service has connected. The report
     * dialog targets the stored default room. Every other item returns false.
     */
    @Override
    public boolean accept(MenuItem2 item) {
        if (item instanceof ReportProfileProvider.ReportProfileItem) {
            if (smartFox == null) {
                return false;
            }

            ReportDialogs.showReportDialog(this, chatManager, SmartFoxClient.getDefaultRoom(requireContext()), null);
            return true;
        }

        return false;
    }

    @Subscribe
    public void onChatConnectFailEvent(ChatConnectFailEvent event) {
        // Dismisses the spinner first, so a failed connect does not leave the "loading" or "room
        // joining" dialog on screen.
        this.dismissProgress();
        String errorInfo = this.getString(R.string.error_occurred_login);
        if (event.getMessage() != null) {
            errorInfo = errorInfo + " " + event.getMessage();
        }

        this.showToast(errorInfo);
    }

    @Subscribe
    public void onChatConnectSuccessEvent(ChatConnectSuccessEvent event) {
        // Connecting shows "loading", and a successful connect switches the same dialog to "room
        // joining" until the join event dismisses it.
        this.showProgress(this.getString(R.string.room_joining));
    }

    @Subscribe
    public void onChatConnectingEvent(ChatConnectingEvent event) {
        this.showProgress(this.getString(R.string.loading));
    }

    /**
     * Replaces the member list with the one that arrives with the join and clears the progress
     * dialog. It then points the spinner at the room whose id equals the joined room's name.
     */
    @Subscribe
    public void onChatRoomJoinEvent(ChatRoomJoinEvent event) {
        this.users.clear();
        this.users.addAll(event.getUsers());
        this.updatePeopleCount();
        this.dismissProgress();

        if (this.roomSpinner != null && this.roomsAdapter != null) {
            for(int i = 0; i < this.roomsAdapter.getCount(); ++i) {
                ChatRoom item = (ChatRoom)this.roomsAdapter.getItem(i);
                if (item != null && item.getId().equals(event.getRoomName())) {
                    this.roomSpinner.setSelection(i);
                    break;
                }
            }
        }

        // Runs even when no spinner item matched, so the chat manager always follows the room that
        // was actually joined.
        chatManager.setCurrentRoom(event.getRoomName());
    }

    @Subscribe
    public void onChatRoomsListProvideEvent(ChatRoomsListEvent event) {
        // The adapter is cleared before filtering. If an exception occurs midway it is swallowed,
        // and the spinner keeps whatever rooms were added before it.
        try {
            this.roomsAdapter.clear();

            for (ChatRoom item : (ArrayList<ChatRoom>) event.getRooms()) {
                if (Arrays.asList(roomIds).contains(item.getId())) {
                    this.roomsAdapter.add(item);
                }
            }
        } catch (Exception e) {
        }

    }

    @Subscribe
    public void onChatSystemMessageEvent(ChatModeratorMessageEvent event) {
        // Moderator messages also end any pending progress dialog, even when the message itself is
        // null.
        this.dismissProgress();
        if (event.getMessage() != null) {
            this.showToast(event.getMessage());
        }

    }

    @Subscribe
    public void onChatUserEnterRoomEvent(ChatUserEnterRoomEvent event) {
        // Duplicates are not checked, so the same user entering twice is counted twice.
        this.users.add(event.getUser());
        this.updatePeopleCount();
    }

    @Subscribe
    public void onChatUserExitRoomEvent(ChatUserExitRoomEvent event) {
        this.removeUser(event.getUser());
        this.updatePeopleCount();
    }

    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.nav_close:
                goBack();
                break;
            case R.id.nav_options:
                ChatRoom selected = (ChatRoom)this.roomSpinner.getSelectedItem();
                // With nothing selected, the literal string "null" is passed as the room id to the
                // menu target.
                String id = selected != null ? selected.getId() : "null";
                // Opens the profile menu with the report provider for the current room. The chosen
                // item comes back to this fragment through accept.
                FragmentProfileMenuKt.attachProfileMenuWithSelection(this,
                        ReportProfileProvider.INSTANCE,
                        ItemSpacing.DefaultSpacing.INSTANCE,
                        ChatActionTarget.INSTANCE
                ).dispatch(new ChatTarget.ChatRoom2(id), null);
                break;
            case R.id.chatTabChat:
                this.pager.setCurrentItem(0);
                break;
            case R.id.chatTabPeople:
                this.pager.setCurrentItem(1);
                break;
            case R.id.chatSendBtn:
                this.sendChatMessage();
        }

    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat_fragment, container, false);

        // Starts with an empty list, because rooms only arrive later through
        // onChatRoomsListProvideEvent.
        roomsAdapter = new ArrayAdapter<>(getActivity(), R.layout.chat_room_spinner, new ArrayList(0));
        spinnerInitialized = false;
        roomSpinner = (Spinner)view.findViewById(R.id.chatRoomsList);
        roomSpinner.setOnItemSelectedListener(this);
        roomsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        roomSpinner.setAdapter(this.roomsAdapter);

        chatTab = (TextView)view.findViewById(R.id.chatTabChat);
        chatDivider = view.findViewById(R.id.chatDivider);

        chatTab = (TextView)view.findViewById(R.id.chatTabChat);
        chatTab.setOnClickListener(this);

        peopleTab = (TextView)view.findViewById(R.id.chatTabPeople);
        peopleDivider = view.findViewById(R.id.peopleDivider);
        peopleTab.setOnClickListener(this);

        // Writes "Glowny" as the default room only when no value is stored, so a room the user
        // chose earlier is kept.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String defaultRoom = sp.getString("chatDefaultRoom", null);
        if (defaultRoom == null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("chatDefaultRoom", "Glowny");
            editor.apply();
        }

        view.findViewById(R.id.nav_close).setOnClickListener(this);
        view.findViewById(R.id.nav_options).setOnClickListener(this);
        sendIconWatcher = new SendIconWatcher();
        // Resizes the window for the keyboard so the input stays visible above it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        input = (AutoCompleteTextView)view.findViewById(R.id.chatInput);
        // LinkMovementMethod is what makes the ClickableSpan from createVerificationText respond
        // to taps inside the input.
        input.setMovementMethod(LinkMovementMethod.getInstance());

        // The current user must be non-null here, since the lock check below dereferences it
        // without a guard.
        user = Session.getCurrentUser(getActivity());

        sendButton = (ImageView)view.findViewById(R.id.chatSendBtn);
        sendButton.setOnClickListener(this);

        // Chat stays locked for non-pro users who are unverified, whose account is less than 24 hours
        // old (when a creation time is known), or whose avatar path contains the default-avatar
        // segment; pro == 1 skips every lock, and only the else branch wires the send listeners.
        if ((!this.user.isVerifed() || this.getAccountAgeHours() < 24 && !this.user.datetime.equals("") || this.user.avatarUrl.contains("/img/users/av/")) && this.user.pro != 1) {
            // The branch order decides the message: unverified first, then a young account, then
            // the default avatar. Each branch disables the send button, writes an explanation with
            // a clickable link into the input, and shows the dialog at once.
            if (!this.user.isVerifed()) {
                this.sendButton.setEnabled(false);
                this.input.setText(this.getString(R.string.verification_account_text));
                this.input.append(this.createVerificationText(this.getString(R.string.verification_account_append_message)));
                SolnoTixDialog.newInstance(this.getString(R.string.verification_account_append_message), null, 7, this.user.avatarUrl).show(this.getChildFragmentManager(), "SolnoTixDialog");
            } else if (this.getAccountAgeHours() < 24 && !this.user.datetime.equals("") && this.user.pro != 1) {
                this.sendButton.setEnabled(false);
                this.input.setText(this.getString(R.string.young_account_text));
                // Shows the hours left until 24. An account aged 20 hours gets 4 as both the
                // format argument and the plural quantity. getAccountAgeHours parses the date
                // again on each call.
                this.input.append(this.createVerificationText(String.format(this.getString(R.string.young_account_append_message), 24 - this.getAccountAgeHours(), this.getResources().getQuantityString(R.plurals.remainingHoursPlural, 24 - this.getAccountAgeHours()))));
                SolnoTixDialog.newInstance(String.format(this.getString(R.string.young_account_append_message), 24 - this.getAccountAgeHours(), this.getResources().getQuantityString(R.plurals.remainingHoursPlural, 24 - this.getAccountAgeHours())), null, 7, this.user.avatarUrl).show(this.getChildFragmentManager(), "SolnoTixDialog");
            } else {
                this.sendButton.setEnabled(false);
                this.input.setText(this.getString(R.string.no_avatar_message_start) + " ");
                this.input.append(this.createVerificationText(this.getString(R.string.no_avatar_message)));
                SolnoTixDialog.newInstance(this.getString(R.string.no_avatar_message), null, 7, this.user.avatarUrl).show(this.getChildFragmentManager(), "SolnoTixDialog");
            }
        } else {
            input.addTextChangedListener(sendIconWatcher);
            input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // 4 is EditorInfo.IME_ACTION_SEND, the action set in refreshInputState. Other
                    // actions return false and are left to the default handling.
                    if (actionId == 4) {
                        ChatFragment.this.sendChatMessage();
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }

        // Runs in both branches, so a locked input still shows its hint and stays visible.
        refreshInputState();
        pager = (ViewPager)view.findViewById(R.id.chatMessagesPager);
        pagerAdapter = new ChatPagerAdapter(this.getChildFragmentManager());
        pager.setAdapter(this.pagerAdapter);
        setupCommandCompletion();

        pageListener = new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // The last page is the people list: it hides the input and send button, shows the room
            // spinner and moves the highlight to the people divider. Any other page hides the
            // spinner and restores the input through refreshInputState. With two pages, position 1
            // is the people page.
            public void onPageSelected(int position) {
                ChatFragment.this.hideSoftInput();
                if (ChatFragment.this.pagerAdapter != null && ChatFragment.this.pagerAdapter.getCount() - 1 == position) {
                    // The people page is tracked under the room's path with "/users" added.
                    ScreenTracker.INSTANCE.trackFragment(ServiceLocator.INSTANCE.getEventTracker(), ChatFragment.this, "/czat/" + SmartFoxClient.getDefaultRoom(ChatFragment.this.getActivity()) + "/users");
                    ChatFragment.this.peopleDivider.setBackgroundColor(Color.parseColor("#0085c2"));
                    ChatFragment.this.chatDivider.setBackgroundColor(0);
                    if (ChatFragment.this.input != null && ChatFragment.this.sendButton != null) {
                        ChatFragment.this.input.setVisibility(View.GONE);
                        ChatFragment.this.roomSpinner.setVisibility(View.VISIBLE);
                        ChatFragment.this.sendButton.setVisibility(View.GONE);
                    }
                } else {
                    ScreenTracker.INSTANCE.trackFragment(ServiceLocator.INSTANCE.getEventTracker(), ChatFragment.this, "/czat/" + SmartFoxClient.getDefaultRoom(ChatFragment.this.getActivity()));
                    ChatFragment.this.roomSpinner.setVisibility(View.GONE);
                    ChatFragment.this.peopleDivider.setBackgroundColor(0);
                    ChatFragment.this.chatDivider.setBackgroundColor(Color.parseColor("#0085c2"));
                    ChatFragment.this.refreshInputState();
                }

            }
        };

        pager.addOnPageChangeListener(pageListener);
        // Records the initial view of the chat page under the stored default room.
        ScreenTracker.INSTANCE.trackFragment(ServiceLocator.INSTANCE.getEventTracker(), this, "/czat/" + SmartFoxClient.getDefaultRoom(getActivity()));
        return view;
    }


    /**
     * Detaches the listeners that were set in onCreateView. The try block swallows failures when a
     * view or watcher is null, for example sendIconWatcher after a locked start.
     */
    public void onDestroyView() {
        super.onDestroyView();
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(this.pageListener);
            this.pageListener = null;
        }

        if (this.roomSpinner != null) {
            this.roomSpinner.setOnItemSelectedListener(null);
        }

        try {
            this.chatTab.setOnClickListener(null);
            this.peopleTab.setOnClickListener(null);
            this.sendButton.setOnClickListener(null);
            this.input.removeTextChangedListener(this.sendIconWatcher);
            this.input.setOnEditorActionListener(null);
        } catch (Exception e) {
        }

        this.sendIconWatcher = null;
        this.pagerAdapter = null;
        this.pager = null;
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The first call comes from the initial spinner setup, not from the user.
        if (!this.spinnerInitialized) {
            this.spinnerInitialized = true;
        } else {
            // Stores the chosen room as the default and restarts the chat service through
            // resetPage, so the next join targets it.
            SmartFoxClient.setDefaultRoom((ChatRoom)this.roomsAdapter.getItem(position), this.getActivity());
            this.resetPage();
        }

    }

    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Unregisters from the bus before the view can go away, so the handlers stop touching views.
     * It also closes any dialog and keyboard.
     */
    public void onPause() {
        super.onPause();
        EventBus2.getInstance().unregister(this);
        dismissProgress();
        if (subscription != null) {
            subscription.onDispose();
            subscription = null;
        }
        hideSoftInput();
    }

    public void onResume() {
        super.onResume();
        EventBus2.getInstance().register(this);
        // Runs after registering, so events from the restarted chat service reach this fragment.
        resetPage();
        subscription = ChatSubscriberKt.bindToFragmentView(this);
    }

    /**
     * BIND_AUTO_CREATE creates the service if needed. smartFox is only usable after the
     * asynchronous onServiceConnected callback.
     */
    public void onStart() {
        super.onStart();
        Intent service_intent = new Intent(getActivity(), SmartFoxClient.class);
        getActivity().bindService(service_intent, this.serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public void onStop() {
        super.onStop();
        // Clears bound itself, because unbinding does not call onServiceDisconnected. It then
        // stops the chat controller.
        getActivity().unbindService(this.serviceConnection);
        this.bound = false;
        chatManager.getController().stop();
    }


    /**
     * Switches the send icon between its active and inactive drawable while the messages page is
     * shown. The current id is kept in the button's tag, so the image is only reloaded when it
     * actually changes.
     */
    private class SendIconWatcher implements TextWatcher {
        private SendIconWatcher() {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (ChatFragment.this.pager != null && ChatFragment.this.pager.getCurrentItem() == 0 && ChatFragment.this.sendButton != null) {
                // A missing tag reads as 0, which matches neither icon id, so the first text
                // change always sets an icon.
                int iconResId = (Integer)(ChatFragment.this.sendButton.getTag() != null ? ChatFragment.this.sendButton.getTag() : 0);
                // Drawable resource ids for the active and inactive send icon.
                int newIconResId;
                // The icon follows the length of the whole text, so it stays active while any
                // text remains.
                if (s.length() > 0) {
                    newIconResId = 2131231765;
                } else {
                    newIconResId = 2131231767;
                }

                if (iconResId != newIconResId) {
                    try {
                        ChatFragment.this.sendButton.setImageResource(newIconResId);
                        ChatFragment.this.sendButton.setTag(newIconResId);
                    } catch (OutOfMemoryError e) {
                        Logger2.log("afterTextChanged OutOfMemoryError");
                    }
                }
            }

        }

        public void afterTextChanged(Editable s) {
        }
    }
}
