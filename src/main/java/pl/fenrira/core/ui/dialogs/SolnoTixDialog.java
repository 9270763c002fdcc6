/*
 * Shows a full-screen promotional dialog, configured by an integer type and text and avatar
 * arguments set through newInstance or SolnoTixDialogBuilder. onCreateView may remap the type,
 * picks a layout, and fills the header style, images, title and message. Types 9 and 16 get an
 * exchange layout with three radio options. The chosen option goes out as an API call through a
 * RetrofitCaller created in onCreate, and ExchangeResponseCallback reports the result in a toast.
 * Other types get a buy button that may post a SolnoTixOpenEvent and then dismisses. Header faces
 * come from a loader when user ids are given, otherwise straight from avatar URLs, in up to three
 * slots.
 */
package pl.fenrira.core.ui.dialogs;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.os.Bundle;
import androidx.annotation.IdRes;
import androidx.fragment.app.DialogFragment;
import androidx.loader.app.LoaderManager;
import androidx.core.content.ContextCompat;
import androidx.loader.content.Loader;
import androidx.core.view.ViewCompat;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import pl.fenrira.core.R;
import pl.fenrira.core.events.SolnoTixOpenEvent;
import pl.fenrira.core.loaders.FaceLoader;
import pl.fenrira.core.loaders.ImageLoader;
import pl.fenrira.core.loaders.PhotosLoader;
import pl.fenrira.core.models.Photo;
import pl.fenrira.core.sync.UserFaceLoader;
import pl.fenrira.core.sync.RetrofitCaller;
import pl.fenrira.core.sync.responses.ApiResponse;
import pl.fenrira.core.utils.ApiClient2;
import pl.fenrira.core.utils.EventBus2;

import retrofit2.Call;
import retrofit2.Response;

public class SolnoTixDialog extends DialogFragment implements View.OnClickListener {
  /**
   * Maps a type code to an icon drawable, and types 8 and 9 share the gift icon.
   * SparseIntArray.get returns 0 for keys that are absent.
   */
  public static final SparseIntArray iconResByType;

  static {
    iconResByType = new SparseIntArray();
    iconResByType.append(2, R.drawable.ic_cs_message_no_limit);
    iconResByType.append(3, R.drawable.ic_cs_preview_decision);
    iconResByType.append(4, R.drawable.ic_cs_vote);
    iconResByType.append(5, R.drawable.ic_cs_spy);
    iconResByType.append(6, R.drawable.ic_cs_favorite);
    iconResByType.append(7, R.drawable.ic_cs_age);
    iconResByType.append(8, R.drawable.ic_cs_gift);
    iconResByType.append(9, R.drawable.ic_cs_gift);
  }

  /**
   * Header image slots in display order. Every avatar or photo loop stops at this length, so four
   * avatars fill only the first three slots.
   */
  public static final int[] headerImageIds = {R.id.headerImage1, R.id.headerImage2, R.id.headerImage3};
  /**
   * onCreateView looks up the header sub-image style here after remapping the type. A type with no
   * entry, such as 12, leaves the sub-image as the layout defines it.
   */
  public static final SparseArray<HeaderImageStyle> styleByType = new SparseArray<HeaderImageStyle>();

  static {
    styleByType.append(2, new HeaderImageStyle()
            .setIconRes(R.drawable.ic_solnotix_message_no_limit)
            .setTintColor(R.color.fill_color_3));
    styleByType.append(3, new HeaderImageStyle()
            .setIconRes(R.drawable.ic_solnotix_preview_decision)
            .setTintColor(R.color.fill_color_1));

    styleByType.append(4, new HeaderImageStyle()
            .setIconRes(R.drawable.ic_solnotix_vote)
            .setTintColor(R.color.fill_color_2));
    styleByType.append(5, new HeaderImageStyle()
            .setIconRes(R.drawable.ic_solnotix_spy)
            .setTintColor(R.color.fill_color_2));
    styleByType.append(6, new HeaderImageStyle()
            .setIconRes(R.drawable.ic_solnotix_friend)
            .setTintColor(R.color.fill_color_6));
    styleByType.append(7, new HeaderImageStyle()
            .setIconRes(R.drawable.ic_solnotix_age)
            .setTintColor(R.color.fill_color_5));
    styleByType.append(8, new HeaderImageStyle()
            .setIconRes(R.drawable.ic_solnotix_gift)
            .setTintColor(R.color.fill_color_2));
    styleByType.append(9, new HeaderImageStyle()
            .setIconRes(R.drawable.ic_solnotix_gift)
            .setTintColor(R.color.fill_color_2));
    styleByType.append(13, new HeaderImageStyle()
                    .setIconRes(R.drawable.ic_solnotix_what_decision)
                    .setTintColor(R.color.fill_color_4)
    );
    // 14 and 15 are also what type 13 becomes when decisionMy is present, YES giving 14 and
    // anything else 15.
    styleByType.append(14, new HeaderImageStyle()
                    .setIconRes(R.drawable.ic_profile_decision_yes_white)
                    .setTintColor(R.color.new_yeno_yes)
                    .setPadding(32)

    );
    styleByType.append(15, new HeaderImageStyle()
                    .setIconRes(R.drawable.ic_profile_decision_no_white)
                    .setTintColor(R.color.new_yeno_no)
                    .setPadding(32)

    );
    styleByType.append(17,
            new HeaderImageStyle()
                    .setIconRes(R.drawable.ic_solnotix_message_no_limit)
                    .setTintColor(
                            R.color.fill_color_3));

     styleByType.append(16,
             new HeaderImageStyle()
                     .setIconRes(R.drawable.ic_solnotix_message_no_limit)
                     .setTintColor(
                             R.color.fill_color_3));
  }

  /**
   * Starts at 1, the value radio_1 maps to, so this is what is sent if the selection never
   * changes.
   */
  private int exchangeOption = 1;
  /**
   * Set in onCreateView and possibly remapped there, then read by onClick, requestExchange and the
   * response callback.
   */
  private int type;
  /**
   * Stays null until onCreate, and requestExchange checks it for null.
   */
  private RetrofitCaller<ApiResponse> caller;
  /**
   * Serves loader id 0 with the fragment's arguments as args, which carry facesUsersId for
   * UserFaceLoader.
   */
  private LoaderManager.LoaderCallbacks<HashMap<Integer, Photo>> photosCallback = new LoaderManager.LoaderCallbacks<HashMap<Integer, Photo>>() {
    @Override
    public Loader<HashMap<Integer, Photo>> onCreateLoader(int id, Bundle args) {
      // Without args no loader is created.
      if (args == null) {
        return null;
      }
      return new UserFaceLoader(getContext().getApplicationContext(), args.getIntArray("facesUsersId"));
    }

    @Override
    public void onLoadFinished(Loader<HashMap<Integer, Photo>> loader, HashMap<Integer, Photo> data) {
      onPhotosLoaded(loader, data);
    }

    @Override
    public void onLoaderReset(Loader<HashMap<Integer, Photo>> loader) { }

    // Rebuilds the photos in facesUsersId order so that index i matches header slot i and avatar
    // i. Ids missing from the map give null entries. For example, ids {5, 8} with only 8 loaded
    // give {null, photo8}, and slot 0 then falls back to avatars[0].
    public void onPhotosLoaded(Loader<HashMap<Integer, Photo>> loader, HashMap<Integer, Photo> photosHashMap) {
      if (photosHashMap != null) {
        final int[] facesUsersId = getArguments().getIntArray("facesUsersId");
        final String[] avatars = getArguments().getStringArray("avatars");

        if (facesUsersId != null && facesUsersId.length > 0) {
          Photo[] photos = new Photo[facesUsersId.length];
          for (int i = 0; i < facesUsersId.length; i++) {
            photos[i] = photosHashMap.get(facesUsersId[i]);
          }

          showAvatars(photos, avatars);
        }
      }
    }
  };

  /**
   * Only puts title, message, type and avatars into the arguments; use SolnoTixDialogBuilder for
   * resource ids, face ids or decisionMy.
   */
  public static SolnoTixDialog newInstance(CharSequence message, String title, int type, String... avatars){
    Bundle args = new Bundle();
    args.putString("title", title);
    args.putCharSequence("message", message);
    args.putInt("type", type);
    args.putStringArray("avatars", avatars);

    SolnoTixDialog dialog = new SolnoTixDialog();
    dialog.setArguments(args);
    return dialog;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(STYLE_NO_FRAME, R.style.BlackNoTitleBar);
    // Created here so it exists before any exchange click can reach requestExchange.
    caller = new RetrofitCaller<ApiResponse>(new ExchangeResponseCallback(), this, 0);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    final Dialog dialog = super.onCreateDialog(savedInstanceState);
    dialog.setCancelable(false);
    dialog.setCanceledOnTouchOutside(false);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    return dialog;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Assumes arguments are non-null, so the dialog must come from newInstance or the builder.
    final Bundle args = getArguments();

    final int titleResId = args.getInt("titleResId", 0);
    final int messageResId = args.getInt("messageResId", 0);
    final String decisionMy = args.getString("decisionMy");
    // An absent type reads as 0. The remap below runs before every later use of type.
    this.type = args.getInt("type");
    final String[] avatars = args.getStringArray("avatars");
    final String title = args.getString("title");
    final CharSequence message = args.getCharSequence("message");
    final int[] facesUsersId = args.getIntArray("facesUsersId");

    // A seen decision is shown as the user's own yes or no decision
    if (type == 13 && decisionMy!= null){

      if ("YES".equals(decisionMy)){
        type = 14;
      } else {
        type = 15;
      }
    }

    View result;

    // Types 9 and 16 offer an exchange instead of a purchase
    if (this.type == 9
            || this.type == 16) {
      // The radio group feeds onExchangeOptionChanged, and buttonExc starts requestExchange with
      // the current option.
      result = inflater.inflate(R.layout.dialog_exchange_club_star, container);
      RadioGroup radioGroup = (RadioGroup) result.findViewById(R.id.radio_list);
      radioGroup.setOnCheckedChangeListener((group, checkedId)
              -> SolnoTixDialog.this.onExchangeOptionChanged(group,checkedId));
      result.findViewById(R.id.buttonExc).setOnClickListener(this);

      int titleText ;
      int descText ;
      int radio1Text ;
      int radio2Text ;
      int radio3Text ;

      // Type 16 uses the pw strings, every other type on this branch (here only 9) the gift
      // strings.
      if (this.type==16){
         titleText = R.string.profil_exchange_pw_title;
         descText = R.string.profil_exchange_pw_description;
         radio1Text = R.string.pw_exchange_option_1;
         radio2Text = R.string.pw_exchange_option_2;
         radio3Text = R.string.pw_exchange_option_3;
      } else {
         titleText = R.string.profil_exchange_gifts_title;
         descText = R.string.profil_exchange_gifts;
         radio1Text = R.string.gift_exchange_option_1;
         radio2Text = R.string.gift_exchange_option_2;
         radio3Text = R.string.gift_exchange_option_3;
      }


      ((TextView) result.findViewById(R.id.textTitle)).setText(titleText);
      ((TextView) result.findViewById(R.id.textSummary)).setText(descText);
      ((RadioButton) result.findViewById(R.id.radio_1)).setText(radio1Text);
      ((RadioButton) result.findViewById(R.id.radio_2)).setText(radio2Text);
      ((RadioButton) result.findViewById(R.id.radio_3)).setText(radio3Text);

    } else {
      result = inflater.inflate(R.layout.dialog_club_star, container, false);

      // Types 12 and 17 relabel the buy button OK, and onClick then only dismisses for them.
      if (this.type == 12 || this.type == 17) {
        ((Button)result.findViewById(R.id.buttonBuy)).setText(getText(R.string.ok));
      }

      result.findViewById(R.id.buttonBuy).setOnClickListener(this);
    }

    // Uses the remapped type, so 13 with decisionMy "YES" gets the yes icon with 32 padding.
    final HeaderImageStyle imageStyle = styleByType.get(this.type);
    if (imageStyle != null) {
      imageStyle.applyTo((ImageView) result.findViewById(R.id.headerSubImage));
    }

    // Face ids take precedence over avatars. restartLoader discards any earlier load for id 0, and
    // the avatars are later used only as a per-slot fallback in showAvatars.
    if (facesUsersId != null && facesUsersId.length > 0) {
      getLoaderManager().restartLoader(0, getArguments(), photosCallback);
    } else if (avatars != null && avatars.length > 0) {
      // Each filled slot is made visible. Slots beyond the avatar count keep their layout
      // visibility.
      for (int i = 0; i < avatars.length && i < headerImageIds.length; i++) {
        PhotosLoader.getInstance().loadUrl(avatars[i], (ImageView) result.findViewById(headerImageIds[i]));

        final View headerImage = result.findViewById(headerImageIds[i]);
        headerImage.setVisibility(View.VISIBLE);
      }
    }

    // Both texts use the same order: literal text, then resource id (0 meaning none), else the
    // view is hidden.
    if (message != null) {
      ((TextView) result.findViewById(R.id.textSummary)).setText(message);
    } else if (messageResId != 0) {
      ((TextView) result.findViewById(R.id.textSummary)).setText(messageResId);
    } else {
      result.findViewById(R.id.textSummary).setVisibility(View.GONE);
    }

    if (title != null) {
      ((TextView) result.findViewById(R.id.textTitle)).setText(title);
    } else if (titleResId != 0) {
      ((TextView) result.findViewById(R.id.textTitle)).setText(titleResId);
    } else {
      result.findViewById(R.id.textTitle).setVisibility(View.GONE);
    }

    result.findViewById(R.id.close).setOnClickListener(this);

    return result;
  }

  /**
   * radio_1, radio_2 and radio_3 map to 1, 3 and 7. Any other id keeps the previous value.
   */
  private void onExchangeOptionChanged(RadioGroup group, @IdRes int checkedId) {
    if (checkedId == R.id.radio_1) {
      exchangeOption = 1;
    } else if (checkedId == R.id.radio_2) {
      exchangeOption = 3;
    } else if (checkedId == R.id.radio_3) {
      exchangeOption = 7;
    }
  }

  @Override
  public void onStart() {
    super.onStart();

    // Sizes the window to fill the screen both ways. It runs in onStart, after the dialog and its
    // window have been created.
    if (getDialog() != null && getDialog().getWindow() != null) {
      getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
              WindowManager.LayoutParams.MATCH_PARENT);
    }
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.close) {
      if (getFragmentManager() != null) {
        dismiss();
      }
    } else if (id == R.id.buttonBuy) {
      // For types 12 and 17 no event is posted. Both paths then dismiss while attached.
      if (this.type != 12 && this.type != 17) {
        EventBus2.getInstance().post(new SolnoTixOpenEvent(this.type));
      }

      if (getFragmentManager() != null) {
        dismiss();
      }

    } else if (id == R.id.buttonExc) {
      // Does not dismiss, so the dialog stays open while the request runs and the toast reports
      // the outcome.
      requestExchange(exchangeOption);

    }
  }

  /**
   * Only types 9 and 16 issue a call, picking the gifts or pw exchange endpoint. For any other
   * type this does nothing.
   */
  private void requestExchange(int option) {
    if (caller != null) {
      if (this.type == 9) {
        caller.execute(ApiClient2.getInstance().getApi().exchangeGifts(option), false, null);
      } else if (this.type == 16) {
        caller.execute(ApiClient2.getInstance().getApi().exchangePw(option), false, null);
      }
    }
  }

  /**
   * With photos, a slot that has a photo with URLs is shown and loaded through FaceLoader.
   * Otherwise the avatar at the same index is loaded. The avatar-only branch loads URLs without
   * touching visibility.
   */
  private void showAvatars(Photo[] photos, String[] avatars) {
    if (photos != null) {
      final View view = getView();
      for (int i = 0; i < photos.length && i < headerImageIds.length; i++) {
        final Photo photo = photos[i];
        final ImageView headerImage = (ImageView) view.findViewById(headerImageIds[i]);

        if (photo != null && photo.getUrls() != null) {
          headerImage.setVisibility(View.VISIBLE);
          FaceLoader.getInstance2().load(photo, headerImage, 2);

        } else if (avatars != null && avatars.length > i) {
          ImageLoader.getInstance().loadUrlWithMode(avatars[i], headerImage, 2);
        }
      }

    } else if (avatars != null) {
      for (int i = 0; i < avatars.length && i < headerImageIds.length; i++) {
        final ImageView headerImage = (ImageView) getView().findViewById(headerImageIds[i]);

        if (avatars[i] != null) {
          ImageLoader.getInstance().loadUrlWithMode(avatars[i], headerImage, 2);
        }
      }
    }
  }

  private class ExchangeResponseCallback extends RetrofitCaller.ResponseCallback {
    @Override
    public void handleResult(Call call, Response response, Throwable t, Bundle data, boolean hasErrorMessage) {
      // A null response, as in a failed call, leaves body null and leads to the generic error
      // text.
      final ApiResponse body = response != null ? (ApiResponse) response.body() : null;
      String message = null;

      // A success text is chosen only when hasErrorMessage is true and the body is ok. A not-ok
      // body contributes the server's error message if present. For example, an ok body for type 9
      // gives gift_exchange_done, while hasErrorMessage false gives error_occurred.
      if (body != null) {
        if (hasErrorMessage) {
          if (body.isOk()) {
            if (type == 9) {
              message = getString(R.string.gift_exchange_done);
            } else if (type == 16) {
              message = getString(R.string.pw_exchange_done);
            }
          } else if (body.getErrorMessage() != null) {
            message = body.getErrorMessage();
          }
        }
      }

      Toast.makeText(getContext(), message == null ? getString(R.string.error_occurred) : message, Toast.LENGTH_LONG).show();
    }
  }

  /**
   * Collects the argument keys that onCreateView reads. Unlike newInstance it can set resource
   * ids, face ids and decisionMy.
   */
  public static class SolnoTixDialogBuilder {
    private Bundle args = new Bundle();

    public SolnoTixDialogBuilder setType(int type) {
      args.putInt("type", type);
      return this;
    }

    public SolnoTixDialogBuilder setTitleResId(int titleResId) {
      args.putInt("titleResId", titleResId);
      return this;
    }

    public SolnoTixDialogBuilder setTitle(String title) {
      args.putString("title", title);
      return this;
    }

    public SolnoTixDialogBuilder setMessageResId(int messageResId) {
      args.putInt("messageResId", messageResId);
      return this;
    }

    /**
     * Stored as a String and read back through getCharSequence, which accepts it because String is
     * a CharSequence.
     */
    public SolnoTixDialogBuilder setMessage(String message) {
      args.putString("message", message);
      return this;
    }

    public SolnoTixDialogBuilder setAvatars(String... avatars) {
      args.putStringArray("avatars", avatars);
      return this;
    }

    public SolnoTixDialogBuilder setFacesUsersIds(int... facesUsersIds) {
      args.putIntArray("facesUsersId", facesUsersIds);
      return this;
    }
    public SolnoTixDialogBuilder setDecisionMy(String decisionMy){
      args.putString("decisionMy", decisionMy);
      return this;
    }

    public SolnoTixDialog build() {
      final SolnoTixDialog solnoTixDialog = new SolnoTixDialog();
      solnoTixDialog.setArguments(args);
      return solnoTixDialog;
    }
  }

  /**
   * Fields are boxed or nullable so that an unset property leaves that aspect of the view
   * unchanged in applyTo.
   */
  public static class HeaderImageStyle {
    private Integer tintColor;
    private Integer iconRes;
    private int[] padding;

    public HeaderImageStyle setTintColor(int tintColor) {
      this.tintColor = tintColor;
      return this;
    }

    public HeaderImageStyle setIconRes(int iconRes) {
      this.iconRes = iconRes;
      return this;
    }

    public HeaderImageStyle setPadding(int padding) {
      this.padding = new int[]{padding, padding, padding, padding};
      return this;
    }

    /**
     * The tint goes to the background tint list, not the image. The color resource is resolved
     * against the view's context.
     */
    public void applyTo(ImageView imageView) {
      if (imageView != null) {
        if (tintColor != null) {
          ViewCompat.setBackgroundTintList(imageView, ColorStateList.valueOf(ContextCompat.getColor(imageView.getContext(), tintColor)));
        }
        if (iconRes != null) {
          imageView.setImageDrawable(ContextCompat.getDrawable(imageView.getContext(), iconRes));
        }
        if (padding != null) {
          // View.setPadding takes pixels, so setPadding(32) means 32 px on each side, not
          // density-scaled.
          imageView.setPadding(padding[0], padding[1], padding[2], padding[3]);
        }
      }
    }
  }
}
