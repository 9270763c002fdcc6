/*
 * Runs phone-number verification as a two-page, swipe-locked pager: page 0 takes a number and a
 * country, and page 1 takes the code sent back. onClick drives the flow. The next button saves the
 * number and then either asks the server for a code through VerifyActivity.VerifyTask or posts
 * VerifyMethodChangeEvent to switch methods. Confirm submits the code with the saved number, and
 * on success posts VerifySuccessEvent and finishes the activity. The number is kept in per-user
 * SharedPreferences opened in onResume, so a saved number reopens the code page, and the adapter's
 * pages fill the view fields that onClick reads.
 */
package pl.fenrira.core.ui.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

import pl.fenrira.core.AppResources;
import pl.fenrira.core.events.verify.VerifyMethodChangeEvent;
import pl.fenrira.core.events.verify.VerifySuccessEvent;
import pl.fenrira.core.models.Session;
import pl.fenrira.core.models.User;
import pl.fenrira.core.ui.VerifyActivity;
import pl.fenrira.core.ui.views.CustomSwipeViewPager;
import pl.fenrira.core.utils.EventBus2;
import pl.fenrira.core.utils.interfaces.BaseFragment;

public class VerifyMethod1Fragment extends BaseFragment implements View.OnClickListener {

    /**
     * Per-user preferences, null until onResume finds a current user; until then the number is
     * neither saved nor read, and getSavedPhoneNumber returns null.
     */
    private SharedPreferences prefs;

    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView infoText;
    private Spinner countrySpinner;


    private String phoneNumber;
    private String country;
    private String verifyCode;

    /**
     * Code string from the request-code response, set only when that response carries a "code"
     * key.
     */
    private String serverCode;

    private PagerAdapter pagerAdapter;
    private CustomSwipeViewPager viewPager;

    /**
     * Set on the code field so the back key steps the pager back one page; returning true consumes
     * the key, while on page 0 it returns false and default handling runs.
     */
    View.OnKeyListener backKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && viewPager.getCurrentItem() > 0) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                return true;
            }
            return false;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        final View view = inflater.inflate(AppResources.layout.verify_method1_fragment, container, false);

        viewPager = (CustomSwipeViewPager) view.findViewById(AppResources.id.viewPager_verify);
        pagerAdapter = new VerifyPageAdapter();
        viewPager.setAdapter(pagerAdapter);
        // With swiping off, pages change only through the setCurrentItem calls in this class.
        viewPager.setSwipeEnabled(false);

        return view;
    }

    /**
     * Returns false when it moved back a page, so the press is handled here, and true when already
     * on page 0, leaving the press to the caller.
     */
    public boolean handleBackPress(){
        if(viewPager.getCurrentItem() > 0){
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == AppResources.id.btn_verify_confirm) {

            // Submit verify code
            if (codeEdit != null) {
                verifyCode = codeEdit.getText().toString();
                // The code goes out with the number stored in preferences, which the next button
                // saved, not with the current text of the phone field.
                submitCode(getSavedPhoneNumber(), verifyCode);
            }

        } else if (v.getId() == AppResources.id.btn_verify_next) {

            // Both views exist only after the adapter has built page 0.
            if (phoneEdit != null && countrySpinner != null) {
                phoneNumber = phoneEdit.getText().toString();

                // Only an empty field is rejected here; whitespace-only input passes.
                if(phoneNumber.length() == 0){
                    Toast.makeText(getActivity(), getString(AppResources.string.verify_error_phonenumber), Toast.LENGTH_LONG).show();

                    return;
                }

                // Spinner position 0 sends country "48"; any other choice sends "Z", which always
                // takes the method-change branch below.
                country = countrySpinner.getSelectedItemPosition() == 0 ? "48" : "Z";


                // Saved before the branch, so the code page and a later onResume use this number
                // even when the flow switches methods.
                savePhoneNumber(phoneNumber);

                // isValidPhoneNumber returns false for numbers it treats as Polish, so a code is
                // requested only for those with country "48". For example, "600 100 200" strips to
                // nine digits and requests a code, while "+44 20 1234" with country "48" posts the
                // method change.
                if(!"Z".equals(country) && !isValidPhoneNumber(phoneNumber)){
                    infoText.setText(getString(AppResources.string.verify_info2).replace("{phonenumber}", phoneNumber));

                    // request verify code
                    requestVerifyCode(phoneNumber, country);

                } else {

                    EventBus2.getInstance().post(new VerifyMethodChangeEvent());

                }

            }

        } else if (v.getId() == AppResources.id.btn_verify_alternative) {

            EventBus2.getInstance().post(new VerifyMethodChangeEvent());

        } else if (v.getId() == AppResources.id.btn_verify_new_phonenumber) {

            // Removes the stored number and empties the field, then the pager returns to the
            // number page.
            clearPhoneNumber();

            viewPager.setCurrentItem(0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Preferences are opened once, in a file named from the user's login and id; login "ann"
        // and id 7 give "ann_7".
        if(prefs == null && getActivity() != null){

            User user = Session.getCurrentUser(getActivity().getApplicationContext());

            if(user != null) {
                String key = user.login + "_" + user.id;

                prefs = getActivity().getSharedPreferences(key, Context.MODE_PRIVATE);
            }
        }

        // A non-empty saved number opens the code page directly. With no prefs this is null, and
        // page 0 stays.
        String phoneNumber = getSavedPhoneNumber();
        if(!(phoneNumber == null || "".equals(phoneNumber))){
            viewPager.setCurrentItem(1);
        }
    }

    /**
     * Rejects an empty code with a toast before any request; otherwise the task runs on the thread
     * pool with phoneNumber and verifyCode in the bundle.
     */
    private void submitCode(String phoneNumber, String verifyCode) {

        if ( verifyCode == null || verifyCode.length() == 0) {
            Toast.makeText(getContext(), getString(AppResources.string.verify_code_error), Toast.LENGTH_LONG).show();
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", phoneNumber);
        bundle.putString("verifyCode", verifyCode);

        VerifyActivity.VerifyTask task = new VerifyActivity.VerifyTask(new VerifyActivity.VerifyCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // A null success response does nothing, and the activity is finished only while
                // the fragment is still attached.
                if(response != null){
                    EventBus2.getInstance().post(new VerifySuccessEvent());

                    if(getActivity() != null) {
                        Toast.makeText(getActivity().getApplicationContext(), VerifyMethod1Fragment.this.getString(AppResources.string.verify_success), Toast.LENGTH_LONG).show();

                        getActivity().finish();
                    }
                }

            }

            @Override
            public void onDataLoaded(JSONObject response) {

            }

            @Override
            public void onError(JSONObject response) {
                // A null error response, or one that comes after the fragment has left its
                // activity, shows nothing. Otherwise the server's "info" text is shown, with the
                // generic message as fallback.
                if(response != null && getActivity() != null){
                    Toast.makeText(VerifyMethod1Fragment.this.getContext(),
                            response.optString("info", VerifyMethod1Fragment.this.getString(AppResources.string.error_unknown_problem)),
                            Toast.LENGTH_LONG).show();
                }
            }
        });

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bundle);
    }

    /**
     * Sends phoneNumber and country in the bundle. On success the code page opens even if the
     * response is null; errors show the server's info text or the generic message.
     */
    private void requestVerifyCode(String phoneNumber, String country) {

        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", phoneNumber);
        bundle.putString("country", country);


        VerifyActivity.VerifyTask task = new VerifyActivity.VerifyTask(new VerifyActivity.VerifyCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                if(response != null){
                    if(response.has("code")) {
                        serverCode = response.optString("code");
                    }
                }
                viewPager.setCurrentItem(1);

            }

            @Override
            public void onDataLoaded(JSONObject response) {

            }

            @Override
            public void onError(JSONObject response) {
                if(response != null && getActivity() != null){
                    Toast.makeText(VerifyMethod1Fragment.this.getContext(),
                            response.optString("info", VerifyMethod1Fragment.this.getString(AppResources.string.error_unknown_problem)),
                            Toast.LENGTH_LONG).show();
                }
            }
        });

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bundle);
    }

    /**
     * Builds the two pages on demand: position 0 is the number page and any other position is the
     * code page. Each build rebinds the fragment's view fields and click listeners, so onClick
     * acts on the views built last.
     */
    private class VerifyPageAdapter extends PagerAdapter{
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            View view;

            if( position == 0 ){
                view = LayoutInflater.from(getContext()).inflate(AppResources.layout.verify_page1, null);


                ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                        getContext(), AppResources.array.verifyCountries, android.R.layout.simple_spinner_item);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                view.findViewById(AppResources.id.btn_verify_next).setOnClickListener(VerifyMethod1Fragment.this);

                phoneEdit = (EditText) view.findViewById(AppResources.id.edittext_verifymyphonenumber);
                countrySpinner = (Spinner) view.findViewById(AppResources.id.spinner_verifycountries);
                countrySpinner.setAdapter(adapter);

                // Prefills the field with the saved number, which is empty when none is stored.
                phoneEdit.setText(VerifyMethod1Fragment.this.getSavedPhoneNumber());

            } else {

                view = LayoutInflater.from(getContext()).inflate(AppResources.layout.verify_page2, null);

                view.findViewById(AppResources.id.btn_verify_confirm).setOnClickListener(VerifyMethod1Fragment.this);
                view.findViewById(AppResources.id.btn_verify_alternative).setOnClickListener(VerifyMethod1Fragment.this);
                view.findViewById(AppResources.id.btn_verify_new_phonenumber).setOnClickListener(VerifyMethod1Fragment.this);


                codeEdit = (EditText) view.findViewById(AppResources.id.edittext_verify_code);

                final View rootView = view;

                codeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener(){
                    @Override
                    public boolean onEditorAction(TextView exampleView, int actionId, KeyEvent event) {
                        // Enter in the code field behaves like tapping confirm; a keyboard's action
                        // button (done, go) comes with no key event and is left to the default.
                        if(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                            rootView.findViewById(AppResources.id.btn_verify_confirm).performClick();
                            return true;
                        }

                        return false;
                    }
                });

                codeEdit.setOnKeyListener(backKeyListener);

                infoText = (TextView) view.findViewById(AppResources.id.textview_verify_info2);

                // Shows the saved number in the info text; the next button later rewrites it with
                // the newly typed number.
                infoText.setText(getString(AppResources.string.verify_info2).replace("{phonenumber}", VerifyMethod1Fragment.this.getSavedPhoneNumber()));

            }

            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            // Exactly two pages, so the pager asks only for positions 0 and 1.
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are matched by the view itself, because instantiateItem returns the view it
            // added.
            return (view == object);
        }
    }

    /**
     * Writes only when prefs are open, and apply stores asynchronously. Passing null removes the
     * key, which clearPhoneNumber relies on.
     */
    private void savePhoneNumber(String phoneNumber){
        if(prefs != null){
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("verify_user_phonenumber_key", phoneNumber);
            editor.apply();
        }

    }

    /**
     * Returns "" when nothing is stored and null when prefs are not yet open; onResume treats both
     * as no number.
     */
    private String getSavedPhoneNumber(){
        if(prefs != null){
            return prefs.getString("verify_user_phonenumber_key", "");
        }
        return null;
    }

    private void clearPhoneNumber(){
        savePhoneNumber(null);
        if(phoneEdit != null) {
            phoneEdit.setText(null);
        }
    }

    /**
     * Strips whitespace, then returns false when the result starts with "+48" or is exactly nine
     * characters long, and true otherwise, including for null. For example, "+48 600 100 200" and
     * "600100200" give false, and "+44 7911 123456" gives true.
     */
    private boolean isValidPhoneNumber(String phoneNumber){
        if(phoneNumber != null){
            phoneNumber = phoneNumber.replaceAll("\\s+", "");

            // && binds tighter than ||, so the nine-character test applies on its own, whatever
            // the prefix.
            if( phoneNumber.length() > 0 && phoneNumber.charAt(0) == '+' && phoneNumber.startsWith("+48") || phoneNumber.length() == 9 ){
                // Polish number
                return false;
            }
            // else foreigners
            return true;
        }
        return true;
    }
}
