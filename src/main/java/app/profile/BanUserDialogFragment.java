/*
 * Runs a two-step ban flow. The first list picks a ban option, and one entry also takes a typed
 * reason. Confirming it opens a second list that picks the duration. Confirming that posts a
 * ChatUserBanEvent with the user name, duration, option and comment on the shared EventBus2, then
 * dismisses the fragment. The click listeners of both dialogs share the selection fields, so the
 * option and comment are set before showTimeDialog reads them. Only userName survives recreation,
 * through the saved-instance bundle.
 */
package app.profile;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.resources.ArrayRes;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringRes;
import app.resources.StyleRes;

import java.util.Arrays;
import java.util.List;

import com.squareup.otto.Produce;

import pl.fenrira.core.utils.EventBus2;

import chat.ChatUserBanEvent;

public class BanUserDialogFragment extends DialogFragment {
    /**
     * Starts at 1 and is later replaced by the chosen duration row index plus one.
     */
    private int banDuration = 1;
    /**
     * Holds the parsed value taken from banOptionValues, not the row index.
     */
    private int banOption = 1;
    private String banComment;
    private EditText reasonInput;
    private AlertDialog optionsDialog;
    private AlertDialog timeDialog;
    private String userName;

    /**
     * Hides the soft keyboard when the reason field loses focus; it does nothing while the
     * fragment is detached or before the field exists.
     */
    private void hideKeyboardOnBlur(View view, boolean inFocus) {
        if (!inFocus && getActivity() != null && reasonInput != null) {
            InputMethodManager inputMethodManager = (InputMethodManager)
                    getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(reasonInput.getWindowToken(), 0);
        }
    }

    /**
     * Wraps the strings in a list adapter whose rows use the chat_ban_custom_alert layout; both
     * the option list and the duration list are built with it.
     */
    public ArrayAdapter createTimeAdapter(String[] values) {
        List<String> uschedules = Arrays.asList(values);
        return new ArrayAdapter<String>(getContext(), LayoutIds.chat_ban_custom_alert, uschedules);
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("userName", userName);
    }

    /**
     * Builds and shows the second dialog, whose confirm button stays disabled until a duration row
     * is tapped.
     */
    public void showTimeDialog() {
        AlertDialog.Builder builderTime = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), StyleRes.AlertDialogCustom));

        builderTime.setTitle(getResources().getString(StringRes.ban_time) + " " + userName)
                .setSingleChoiceItems(createTimeAdapter(getResources().getStringArray(ArrayRes.banTime)), -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Maps row index to duration: the first row gives 1, the third gives 3.
                        banDuration = which + 1;
                        timeDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                    }
                }).setPositiveButton(StringRes.execute_ban, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Sends the stored selections in one event, then dismisses the whole
                        // fragment.
                        EventBus2.getInstance().post(new ChatUserBanEvent(userName, banDuration, banOption, banComment));
                        dismiss();
                    }
                })
                .setNegativeButton(StringRes.cancel, new DialogInterface.OnClickListener() {
                    // Cancel only closes the duration dialog; the selection fields keep their
                    // values.
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        timeDialog = builderTime.create();
        timeDialog.show();
        // getButton returns the button only after show(), so the disabling has to follow it.
        timeDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Restores the name written in onSaveInstanceState; the current field is the fallback when
        // the key is absent.
        if (savedInstanceState != null) {
            userName = savedInstanceState.getString("userName", userName);
        }
        final View view = LayoutInflater.from(getActivity()).inflate(LayoutIds.ban_dialog_fragment, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), StyleRes.AlertDialogCustom));
        builder.setView(view);

        reasonInput = view.findViewById(ResourceIds.inputText);
        // The reason field starts hidden and empty, and only one option reveals it.
        reasonInput.setVisibility(View.INVISIBLE);
        reasonInput.setText("");
        reasonInput.setOnFocusChangeListener((v, hasFocus) -> {
            hideKeyboardOnBlur(v, hasFocus);
        });
        builder.setTitle(getResources().getString(StringRes.ban_title) + " " + userName)
                .setSingleChoiceItems(createTimeAdapter(getResources().getStringArray(ArrayRes.banOptions)), -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int choice) {
                        // The tapped row index selects the entry at the same position in
                        // banOptionValues, which must parse as an int and have at least as many
                        // entries as banOptions.
                        banOption = Integer.parseInt(Arrays.asList(getResources().getStringArray(ArrayRes.banOptionValues)).get(choice));
                        // Row index 10, the eleventh option, is the one that shows the reason
                        // field and asks for the keyboard.
                        if (choice == 10) {
                            reasonInput.setVisibility(View.VISIBLE);
                            InputMethodManager inputmanager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                            inputmanager.showSoftInput(reasonInput, InputMethodManager.SHOW_IMPLICIT);
                        } else {
                            // Any other choice clears a reason typed earlier so it is not sent
                            // with the ban.
                            reasonInput.setText("");
                            reasonInput.setVisibility(View.INVISIBLE);
                        }
                        optionsDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                    }
                }).setPositiveButton(StringRes.verify_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Captures the reason at this point, because the duration dialog reads
                        // only banComment.
                        banComment = reasonInput.getText().toString();
                        showTimeDialog();
                    }
                })
                .setNegativeButton(StringRes.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dismiss();
                    }
                });
        optionsDialog = builder.create();
        optionsDialog.show();
        // Same ordering as in showTimeDialog: confirm is disabled after show() until an option is
        // tapped.
        optionsDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
        // Returns the already shown instance, the same one onResume resizes.
        return optionsDialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sizes come from the whole screen: a 2000-pixel-tall screen gives the list 1200 pixels,
        // and a 1280-pixel screen gives it 691.
        if (Resources.getSystem().getDisplayMetrics().heightPixels > 1300)
            optionsDialog.getListView().getLayoutParams().height = (int) (Resources.getSystem().getDisplayMetrics().heightPixels * 0.6);
        else
            optionsDialog.getListView().getLayoutParams().height = (int) (Resources.getSystem().getDisplayMetrics().heightPixels * 0.54);

        // The window takes full screen width and 90 percent of screen height; onResume follows
        // onStart, so this replaces the match-parent layout set there.
        optionsDialog.getWindow().setLayout(Resources.getSystem().getDisplayMetrics().widthPixels,
                (int) (Resources.getSystem().getDisplayMetrics().heightPixels * 0.9));
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;

            dialog.getWindow().setLayout(width, height);

        }
    }

    /**
     * Once this object is registered on an Otto bus, this producer hands each new ChatUserBanEvent
     * subscriber an event built from the selections stored at that moment.
     */
    @Produce
    public ChatUserBanEvent produceChatUserBanEvent() {
        return new ChatUserBanEvent(userName, banDuration, banOption, banComment);
    }

    /**
     * Package-level static accessors read and write the private selection state and dialogs for
     * other classes in app.profile.
     */
    static int getBanOption(BanUserDialogFragment dialog) {
        return dialog.banOption;
    }

    static int getBanDuration(BanUserDialogFragment dialog) {
        return dialog.banDuration;
    }

    static String getBanComment(BanUserDialogFragment dialog) {
        return dialog.banComment;
    }

    static EditText getReasonInput(BanUserDialogFragment dialog) {
        return dialog.reasonInput;
    }

    static String getUserName(BanUserDialogFragment dialog) {
        return dialog.userName;
    }

    static AlertDialog getOptionsDialog(BanUserDialogFragment dialog) {
        return dialog.optionsDialog;
    }

    static AlertDialog getTimeDialog(BanUserDialogFragment dialog) {
        return dialog.timeDialog;
    }

    static void setBanOption(BanUserDialogFragment dialog, int option) {
        dialog.banOption = option;
    }

    static void setBanDuration(BanUserDialogFragment dialog, int duration) {
        dialog.banDuration = duration;
    }

    static void setBanComment(BanUserDialogFragment dialog, String comment) {
        dialog.banComment = comment;
    }
}
