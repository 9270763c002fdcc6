/*
 * Offers SMS verification. onCreateView hides the layout behind a progress dialog and loads the
 * target number and message text through VerifyActivity.VerifyTask; onDataLoaded then fills the
 * instructions, closes the dialog and shows the layout. The send button opens the device's SMS app
 * prefilled with those values, and a RESULT_OK return for request 101 posts VerifySuccessEvent.
 */
package pl.fenrira.core.ui.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

import pl.fenrira.core.AppResources;
import pl.fenrira.core.events.verify.VerifySuccessEvent;
import pl.fenrira.core.ui.VerifyActivity;
import pl.fenrira.core.utils.EventBus2;
import pl.fenrira.core.utils.interfaces.BaseFragment;

public class VerifyMethod2Fragment extends BaseFragment implements View.OnClickListener {

    private TextView smsTextView;

    private ProgressDialog progressDialog;

    /**
     * Both are set from the server response; until it arrives they are null.
     */
    private String smsAddress;
    private String smsBody;

    public VerifyMethod2Fragment(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(AppResources.layout.verify_method2_fragment, container, false);

        // Stays hidden until onDataLoaded makes it visible, so the send button is not shown before
        // the values exist.
        view.setVisibility(View.GONE);

        view.findViewById(AppResources.id.btn_verify_send).setOnClickListener(this);

        smsTextView = (TextView) view.findViewById(AppResources.id.textview_verify_sms);

        // Indeterminate dialog, dismissed in onDataLoaded.
        progressDialog = ProgressDialog.show(getContext(), null, "Proszę czekać...", true);

        loadVerifyData();

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 101 is the request code openSmsApp uses; a cancelled or any other result posts nothing.
        if(requestCode == 101 && resultCode == Activity.RESULT_OK){
            //sms sent
            EventBus2.getInstance().post(new VerifySuccessEvent());
        }
    }

    @Override
    public void onClick(View v) {

        if(v.getId() == AppResources.id.btn_verify_send){
            try {
                // Thrown when no app handles the SMS intent, in which case the user gets the
                // generic error toast.
                openSmsApp(smsAddress, smsBody);
            } catch (ActivityNotFoundException e){

                Toast.makeText(getContext(), getString(AppResources.string.error_unknown_problem),Toast.LENGTH_LONG).show();

            }
        }
    }

    private void loadVerifyData(){
        VerifyActivity.VerifyTask task = new VerifyActivity.VerifyTask(new VerifyActivity.VerifyCallback() {
            @Override
            public void onDataLoaded(JSONObject response) {

                // optString yields "" for missing keys, so instructions still render with blanks
                // in place of the missing values. A fragment left before the answer has no view.
                if(response != null && getView() != null){
                    smsAddress = response.optString("sms_address");
                    smsBody = response.optString("sms_body");

                    showSmsInstructions(smsAddress, smsBody);
                }

                // The dialog closes and the view is shown even for a null response, which leaves
                // the instructions blank.
                if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();

                if (getView() != null) getView().setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(JSONObject response) {

            }

            @Override
            public void onError(JSONObject response) {

            }
        });

        // Passes no parameters, unlike the other verification requests.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Bundle[0]);
    }



    /**
     * Targets the SMS composer by MIME type, with the recipient and text in the address and
     * sms_body extras. Intent.setType clears the smsto: data set just before it.
     */
    private void openSmsApp(String smsAddress, String smsBody) throws ActivityNotFoundException {

        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        sendIntent.setData(Uri.parse("smsto:"));
        sendIntent.setType("vnd.android-dir/mms-sms");
        sendIntent.putExtra("address", smsAddress);
        sendIntent.putExtra("sms_body", smsBody);

        startActivityForResult(sendIntent, 101);
    }

    /**
     * Fills the {sms_address} and {sms_text} placeholders of the string resource and renders the
     * result as HTML; does nothing when the view field is not set.
     */
    private void showSmsInstructions(String smsAddress, String smsBody){
        if(smsTextView != null) {
            smsTextView.setText(
                    Html.fromHtml(
                            getString(AppResources.string.verify_info3)
                                    .replace("{sms_address}", smsAddress)
                                    .replace("{sms_text}", smsBody)));
        }
    }
}
