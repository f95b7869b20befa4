/*
 * Binds the activity_signin layout to typed fields, covering plain widgets, app-specific views
 * such as MyLoginButton and PhoneEditextView, the Google Play services SignInButton and one
 * included layout. Control runs from either inflate overload to bind, which checks each child ID
 * in a fixed order and then calls the constructor. The included layout under R.id.inclde is not
 * stored as a view: bind wraps it with LayoutConfirmBinding.bind and stores the result, so this
 * binding holds another binding. A missing child stops the process with a NullPointerException
 * naming the first absent ID. The root must be a RelativeLayout for bind to succeed.
 */
package com.evvolin.kiosoft2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.common.SignInButton;
import com.evvolin.kiosoft2.R;
import com.evvolin.kiosoft2.utils.MyLoginButton;
import com.evvolin.kiosoft2.utils.customview.PhoneEditextView;

public final class ActivitySigninBinding implements ViewBinding {
  /**
   * Root of the layout; bind fills it by casting the view it receives to RelativeLayout.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView btnBack;

  /**
   * Declared as the app's MyLoginButton, so the view under facebook_login_button must be that
   * class or a subclass for the assignment in bind to succeed.
   */
  @NonNull
  public final MyLoginButton facebookLoginButton;

  /**
   * Holds a nested binding rather than a raw view; callers use this object for the included layout
   * instead of looking the view up again.
   */
  @NonNull
  public final LayoutConfirmBinding inclde;

  @NonNull
  public final LinearLayout mobileNumber;

  @NonNull
  public final PhoneEditextView pnuregPhone;

  @NonNull
  public final TextView pnutextCountryCode;

  @NonNull
  public final RelativeLayout progressBarSignin;

  @NonNull
  public final LinearLayout rlConfirm;

  /**
   * The Google Play services sign-in button, looked up like the other children and required to be
   * present.
   */
  @NonNull
  public final SignInButton signInButton;

  @NonNull
  public final CardView signInStudentCv;

  @NonNull
  public final TextView signinAddress;

  @NonNull
  public final RelativeLayout signinAtrium;

  @NonNull
  public final ImageView signinBottomLogo;

  /**
   * signinEmail and signinPassword are the two EditText fields; their text is read from these
   * references, as nothing in this class copies it.
   */
  @NonNull
  public final EditText signinEmail;

  @NonNull
  public final TextView signinForget;

  @NonNull
  public final TextView signinLocation;

  @NonNull
  public final EditText signinPassword;

  @NonNull
  public final Button signinRegBtn;

  @NonNull
  public final CheckBox signinRemember;

  @NonNull
  public final ImageView signinRequestService;

  @NonNull
  public final TextView signinRescan;

  @NonNull
  public final Button signinSigninBtn;

  @NonNull
  public final TextView signinStudentBtn;

  @NonNull
  public final LinearLayout signinUWash;

  @NonNull
  public final TextView tvConfirm;

  /**
   * Takes the already-wrapped LayoutConfirmBinding in place of the included view, so there is one
   * parameter per field, in declaration order.
   */
  public ActivitySigninBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btnBack,
      @NonNull MyLoginButton facebookLoginButton, @NonNull LayoutConfirmBinding inclde,
      @NonNull LinearLayout mobileNumber, @NonNull PhoneEditextView pnuregPhone,
      @NonNull TextView pnutextCountryCode, @NonNull RelativeLayout progressBarSignin,
      @NonNull LinearLayout rlConfirm, @NonNull SignInButton signInButton,
      @NonNull CardView signInStudentCv, @NonNull TextView signinAddress,
      @NonNull RelativeLayout signinAtrium, @NonNull ImageView signinBottomLogo,
      @NonNull EditText signinEmail, @NonNull TextView signinForget,
      @NonNull TextView signinLocation, @NonNull EditText signinPassword,
      @NonNull Button signinRegBtn, @NonNull CheckBox signinRemember,
      @NonNull ImageView signinRequestService, @NonNull TextView signinRescan,
      @NonNull Button signinSigninBtn, @NonNull TextView signinStudentBtn,
      @NonNull LinearLayout signinUWash, @NonNull TextView tvConfirm) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.facebookLoginButton = facebookLoginButton;
    this.inclde = inclde;
    this.mobileNumber = mobileNumber;
    this.pnuregPhone = pnuregPhone;
    this.pnutextCountryCode = pnutextCountryCode;
    this.progressBarSignin = progressBarSignin;
    this.rlConfirm = rlConfirm;
    this.signInButton = signInButton;
    this.signInStudentCv = signInStudentCv;
    this.signinAddress = signinAddress;
    this.signinAtrium = signinAtrium;
    this.signinBottomLogo = signinBottomLogo;
    this.signinEmail = signinEmail;
    this.signinForget = signinForget;
    this.signinLocation = signinLocation;
    this.signinPassword = signinPassword;
    this.signinRegBtn = signinRegBtn;
    this.signinRemember = signinRemember;
    this.signinRequestService = signinRequestService;
    this.signinRescan = signinRescan;
    this.signinSigninBtn = signinSigninBtn;
    this.signinStudentBtn = signinStudentBtn;
    this.signinUWash = signinUWash;
    this.tvConfirm = tvConfirm;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Gives back the RelativeLayout stored at construction, the top of the bound tree.
    return rootView;
  }

  @NonNull
  public static ActivitySigninBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout parameters from a container and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySigninBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only so the inflater can build layout parameters for the root; attachment
    // is left false here and handled by the check below.
    View root = inflater.inflate(R.layout.activity_signin, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true, since addView is called on it
      // directly.
      parent.addView(root);
    }
    // bind runs after the attach, so a failed lookup throws with the root already added to the
    // parent.
    return bind(root);
  }

  @NonNull
  public static ActivitySigninBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // Any failed lookup breaks out of this block to the error code after it, skipping the
    // constructor call.
    missingId: {
      // id is updated before every lookup, so after a break it names the child that was not found;
      // with btn_back and tv_confirm both absent, only btn_back is reported.
      id = R.id.btn_back;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.facebook_login_button;
      // The lookup result is cast to the declared type on assignment, so a view of the wrong class
      // here throws ClassCastException instead of reaching the error path.
      MyLoginButton facebookLoginButton = ViewBindings.findChildViewById(rootView, id);
      if (facebookLoginButton == null) {
        break missingId;
      }

      id = R.id.inclde;
      // Fetched as a plain View because the typed wrapping is done by LayoutConfirmBinding.bind on
      // the next line.
      View inclde = ViewBindings.findChildViewById(rootView, id);
      if (inclde == null) {
        break missingId;
      }
      // Wrapped right after its null check and before the next lookup; if this call throws, that
      // exception leaves this method directly and the missing-ID message below is not built.
      LayoutConfirmBinding binding_inclde = LayoutConfirmBinding.bind(inclde);

      id = R.id.mobile_number;
      LinearLayout mobileNumber = ViewBindings.findChildViewById(rootView, id);
      if (mobileNumber == null) {
        break missingId;
      }

      id = R.id.pnureg_phone;
      PhoneEditextView pnuregPhone = ViewBindings.findChildViewById(rootView, id);
      if (pnuregPhone == null) {
        break missingId;
      }

      // The mixed-case ID pnutext_countryCode is used exactly as declared; renaming it in the
      // layout alone would make this lookup fail.
      id = R.id.pnutext_countryCode;
      TextView pnutextCountryCode = ViewBindings.findChildViewById(rootView, id);
      if (pnutextCountryCode == null) {
        break missingId;
      }

      id = R.id.progress_bar_signin;
      RelativeLayout progressBarSignin = ViewBindings.findChildViewById(rootView, id);
      if (progressBarSignin == null) {
        break missingId;
      }

      id = R.id.rl_confirm;
      LinearLayout rlConfirm = ViewBindings.findChildViewById(rootView, id);
      if (rlConfirm == null) {
        break missingId;
      }

      id = R.id.sign_in_button;
      SignInButton signInButton = ViewBindings.findChildViewById(rootView, id);
      if (signInButton == null) {
        break missingId;
      }

      id = R.id.sign_in_student_cv;
      CardView signInStudentCv = ViewBindings.findChildViewById(rootView, id);
      if (signInStudentCv == null) {
        break missingId;
      }

      id = R.id.signin_address;
      TextView signinAddress = ViewBindings.findChildViewById(rootView, id);
      if (signinAddress == null) {
        break missingId;
      }

      id = R.id.signin_atrium;
      RelativeLayout signinAtrium = ViewBindings.findChildViewById(rootView, id);
      if (signinAtrium == null) {
        break missingId;
      }

      id = R.id.signin_bottom_logo;
      ImageView signinBottomLogo = ViewBindings.findChildViewById(rootView, id);
      if (signinBottomLogo == null) {
        break missingId;
      }

      id = R.id.signin_email;
      EditText signinEmail = ViewBindings.findChildViewById(rootView, id);
      if (signinEmail == null) {
        break missingId;
      }

      id = R.id.signin_forget;
      TextView signinForget = ViewBindings.findChildViewById(rootView, id);
      if (signinForget == null) {
        break missingId;
      }

      id = R.id.signin_location;
      TextView signinLocation = ViewBindings.findChildViewById(rootView, id);
      if (signinLocation == null) {
        break missingId;
      }

      id = R.id.signin_password;
      EditText signinPassword = ViewBindings.findChildViewById(rootView, id);
      if (signinPassword == null) {
        break missingId;
      }

      id = R.id.signin_reg_btn;
      Button signinRegBtn = ViewBindings.findChildViewById(rootView, id);
      if (signinRegBtn == null) {
        break missingId;
      }

      id = R.id.signin_remember;
      CheckBox signinRemember = ViewBindings.findChildViewById(rootView, id);
      if (signinRemember == null) {
        break missingId;
      }

      id = R.id.signin_request_service;
      ImageView signinRequestService = ViewBindings.findChildViewById(rootView, id);
      if (signinRequestService == null) {
        break missingId;
      }

      id = R.id.signin_rescan;
      TextView signinRescan = ViewBindings.findChildViewById(rootView, id);
      if (signinRescan == null) {
        break missingId;
      }

      id = R.id.signin_signin_btn;
      Button signinSigninBtn = ViewBindings.findChildViewById(rootView, id);
      if (signinSigninBtn == null) {
        break missingId;
      }

      id = R.id.signin_student_btn;
      TextView signinStudentBtn = ViewBindings.findChildViewById(rootView, id);
      if (signinStudentBtn == null) {
        break missingId;
      }

      id = R.id.signin_UWash;
      LinearLayout signinUWash = ViewBindings.findChildViewById(rootView, id);
      if (signinUWash == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, and binding_inclde, not the raw included view, fills
      // the inclde parameter; the argument order has to match the constructor's parameter order.
      return new ActivitySigninBinding((RelativeLayout) rootView, btnBack, facebookLoginButton,
          binding_inclde, mobileNumber, pnuregPhone, pnutextCountryCode, progressBarSignin,
          rlConfirm, signInButton, signInStudentCv, signinAddress, signinAtrium, signinBottomLogo,
          signinEmail, signinForget, signinLocation, signinPassword, signinRegBtn, signinRemember,
          signinRequestService, signinRescan, signinSigninBtn, signinStudentBtn, signinUWash,
          tvConfirm);
    }
    // getResourceName converts the numeric ID into its package:type/entry name so the message
    // identifies the view, for example ending in id/signin_email.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps every field of a returned binding set.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
