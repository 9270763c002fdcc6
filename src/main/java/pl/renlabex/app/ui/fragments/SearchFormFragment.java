/*
 * Dialog form that collects gender, distance, age range, login and a birthday flag. It hands them
 * as a Bundle to the SearchResultsFragment in the searchContent container, then dismisses itself.
 * If newInstance was given arguments they prefill the form; otherwise the session's current Filter
 * does. ageStart and ageEnd hold the age range and follow a RangeSeekBar from 14 to 56, whose
 * listener keeps the bounds at least four apart and updates the labels. A "more options" toggle
 * animates the options section open and the toggle itself closed.
 */
package pl.renlabex.app.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import pl.renlabex.app.R;
import pl.fenrira.core.models.Filter;
import pl.fenrira.core.models.Session;
import pl.fenrira.core.models.User;
import pl.fenrira.core.utils.preferences.RangeSeekBar;

public class SearchFormFragment extends DialogFragment implements View.OnClickListener {
    private Spinner distanceSpinner;
    private RadioButton femaleButton;
    private RadioButton maleButton;
    private EditText loginInput;
    private CheckBox birthdayCheck;
    private TextView ageStartView;
    private TextView ageEndView;
    /**
     * The age bounds sent with the search. The seek bar ends, 14 and 56, are displayed as "-15"
     * and "55+".
     */
    private int ageStart;
    private int ageEnd;
    /**
     * Records which thumb moved last: 0 means none yet, 1 the lower thumb, 2 the upper one. It
     * decides which bound gets pushed when the range becomes too narrow.
     */
    private int lastChangedBound = 0;
    private RangeSeekBar<Integer> ageSeekBar;
    private LinearLayout moreOptionsLayout;
    private TextView moreOptionsToggle;
    /**
     * The creation arguments, where null means the form is prefilled from the session filter.
     * onCreateView reloads this from getArguments, so it is still set after the fragment is
     * recreated.
     */
    private Bundle savedArgs;

    @SuppressLint("InlinedApi")
    public static SearchFormFragment newInstance(Bundle args) {
        SearchFormFragment newFragment = new SearchFormFragment();
        newFragment.savedArgs = args;
        // The fragment arguments are kept by the framework across recreation, which the direct
        // field assignment above is not.
        newFragment.setArguments(args);
        newFragment.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
        return newFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog =  super.onCreateDialog(savedInstanceState);
        dialog.setTitle(getActivity().getString(R.string.search));
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_form_fragment, container, false);
        savedArgs = getArguments();

        view.findViewById(R.id.searchBtn).setOnClickListener(this);

        moreOptionsLayout = (LinearLayout) view.findViewById(R.id.searchMoreOptionsLayout);
        moreOptionsToggle = (TextView) view.findViewById(R.id.searchMoreOptions);
        moreOptionsToggle.setOnClickListener(this);

        distanceSpinner = (Spinner) view.findViewById(R.id.spinnerDistance);
        femaleButton = (RadioButton) view.findViewById(R.id.radioButtonFemale);
        maleButton = (RadioButton) view.findViewById(R.id.radioButtonMale);
        ageStartView = (TextView) view.findViewById(R.id.textViewAgeStart);
        ageEndView = (TextView) view.findViewById(R.id.textViewAgeEnd);
        loginInput = (EditText) view.findViewById(R.id.searchLogin);
        birthdayCheck = (CheckBox) view.findViewById(R.id.searchBirthday);

        // Size age labels to fit their widest text
        float minWidth = ageStartView.getPaint().measureText("-15");
        ageStartView.setWidth(ageStartView.getPaddingLeft() + ageStartView.getPaddingRight() + (int) minWidth);
        float maxWidth = ageEndView.getPaint().measureText("55+");
        ageEndView.setWidth(ageEndView.getPaddingLeft() + ageEndView.getPaddingRight() + (int) maxWidth);

        // Must run after the radio buttons, checkbox and labels are looked up, because
        // setupAgeSeekBar and updateAgeLabels use them.
        setupAgeSeekBar((ViewGroup) view.findViewById(R.id.seekBarAgeFrame));
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.searchBtn:
                submitSearch();
                // The search is handed over first, then the dialog closes.
                this.getDialog().dismiss();
                break;
            case R.id.searchMoreOptions:
                toggleMoreOptions();
                break;
        }
    }

    private void toggleMoreOptions() {
        if (getActivity() == null || moreOptionsToggle == null || moreOptionsLayout == null) {
            return;
        }
        // The options section grows in while the toggle shrinks away, so the toggle can be used
        // only once per view.
        expand(moreOptionsLayout);
        collapse(moreOptionsToggle);
    }

    private void expand(final View view) {
        // Measuring at the parent's exact width with unbounded height gives the section's full
        // wrapped height, which becomes the animation target.
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int height = view.getMeasuredHeight();

        // The height is set to 0 before the view becomes visible, so the first frame does not
        // flash at full height.
        view.getLayoutParams().height = 0;
        view.setVisibility(View.VISIBLE);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Height grows linearly, so a 120 px target is 60 px at time 0.5. At the end the
                // height is WRAP_CONTENT, so later content changes still resize the section.
                view.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (height * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        animation.setDuration(200);

        view.startAnimation(animation);
    }

    private void collapse(final View view) {
        // Starts from the height measured in the last layout pass.
        final int height = view.getMeasuredHeight();

        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    // For example, a 48 px toggle at time 0.25 is 48 - 12 = 36 px. At time 1 the
                    // view is set to GONE instead of being given a final height.
                    view.getLayoutParams().height = height - (int) (height * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        animation.setDuration(200);

        view.startAnimation(animation);
    }

    private void submitSearch() {
        if (getActivity() == null || femaleButton == null || maleButton == null || distanceSpinner == null || loginInput == null) {
            return;
        }
        // A checked female button gives "k"; anything else, including neither button checked,
        // gives "m".
        String gender = femaleButton.isChecked() ? "k" : "m";
        // Sends the spinner's position index, not a distance value.
        int distance = distanceSpinner.getSelectedItemPosition();
        String login = loginInput.getText().toString();
        User currentUser = Session.getCurrentUser(getActivity());
        boolean hasBirthday = birthdayCheck.isChecked();

        // Build bundle with search arguments
        Bundle args = new Bundle();
        args.putString("gender", gender);
        args.putInt("distance", distance);
        args.putInt("ageStart", ageStart);
        args.putInt("ageEnd", ageEnd);
        // Every search from the form asks for page 1 with a limit of 250.
        args.putInt("page", 1);
        args.putInt("limit", 250);
        args.putBoolean("hasBirthday", hasBirthday);
        // Coordinates are added only when both are nonzero; a zero in either one leaves both out.
        if (currentUser != null && currentUser.lat != 0 && currentUser.lng != 0) {
            args.putDouble("lat", currentUser.lat);
            args.putDouble("lng", currentUser.lng);
        }
        // An empty login is left out of the arguments rather than sent as an empty string.
        if (login.length() > 0) {
            args.putString("login", login);
        }
        // The cast and the call require a SearchResultsFragment in the searchContent container of
        // the same activity.
        SearchResultsFragment fragment = (SearchResultsFragment)
                getActivity().getSupportFragmentManager().findFragmentById(R.id.searchContent);
        fragment.search(args);
    }

    private void setupAgeSeekBar(ViewGroup layout) {
        if (getActivity() == null || femaleButton == null || maleButton == null) {
            return;
        }
        // Create the range seek bar object
        ageSeekBar = new RangeSeekBar<>(
                14,
                56,
                getActivity());
        // The listener fires while a thumb is dragged, so the labels and the push-apart rule
        // update live.
        ageSeekBar.setNotifyWhileDragging(true);
        ageSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> view, Integer ageStartCurrent, Integer ageEndCurrent) {
                // The comparisons unbox to int. When both bounds changed in one callback,
                // lastChangedBound keeps its previous value.
                if (ageStartCurrent != ageStart && ageEndCurrent == ageEnd) {
                    lastChangedBound = 1;
                } else if (ageStartCurrent == ageStart && ageEndCurrent != ageEnd) {
                    lastChangedBound = 2;
                }
                int difference = ageEndCurrent - ageStartCurrent;
                // Push the moved bound away when the range gets too narrow
                if (difference < 4) {
                    if (lastChangedBound == 1) {
                        ageStartCurrent = ageStartCurrent - 4;
                        ageSeekBar.setSelectedMinValue(ageStartCurrent);
                    } else if (lastChangedBound == 2) {
                        ageEndCurrent = ageEndCurrent + 4;
                        ageSeekBar.setSelectedMaxValue(ageEndCurrent);
                    }
                }
                // These are the adjusted values that submitSearch sends.
                ageStart = ageStartCurrent;
                ageEnd = ageEndCurrent;
                updateAgeLabels();
            }
        });
        layout.addView(ageSeekBar, 0);

        if (savedArgs == null) {
            // Restore local variables from current user's filters
            Filter filter = Session.getCurrentFilter(getActivity());
            ageStart = filter.ageStart;
            ageEnd = filter.ageEnd;
            ageSeekBar.setSelectedMinValue(ageStart);
            ageSeekBar.setSelectedMaxValue(ageEnd);
            // A filter gender other than "k" or "m" leaves the radio buttons as the layout set
            // them.
            if ("k".equals(filter.gender)) {
                femaleButton.setChecked(true);
                maleButton.setChecked(false);
            } else if ("m".equals(filter.gender)) {
                femaleButton.setChecked(false);
                maleButton.setChecked(true);
            }
        } else {
            // Restore local variables from search form arguments
            ageStart = savedArgs.getInt("ageStart");
            ageEnd = savedArgs.getInt("ageEnd");
            ageSeekBar.setSelectedMinValue(ageStart);
            ageSeekBar.setSelectedMaxValue(ageEnd);
            if ("m".equals(savedArgs.get("gender"))) {
                femaleButton.setChecked(false);
                maleButton.setChecked(true);
            } else {
                // Female is default
                femaleButton.setChecked(true);
                maleButton.setChecked(false);
            }
            birthdayCheck.setChecked(savedArgs.getBoolean("hasBirthday"));
        }

        updateAgeLabels();
    }

    private void updateAgeLabels() {
        if (ageStartView == null || ageEndView == null) {
            return;
        }
        String ageStartLabel = Integer.toString(ageStart);
        String ageEndLabel = Integer.toString(ageEnd);
        // Special age labels
        if (ageStart <= 14) {
            ageStartLabel = "-15";
        }
        if (ageEnd >= 56) {
            ageEndLabel = "55+";
        }

        ageStartView.setText(ageStartLabel);
        ageEndView.setText(ageEndLabel);
    }
}
