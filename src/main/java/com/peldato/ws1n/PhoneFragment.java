/*
 * Phone-number sign-up and password-reset form for the register screen, driven by callbacks from
 * the shared Wi-Fi SDK. Each time the fragment starts or resumes, it installs gizWifiSDKListener
 * and requests an image captcha. A successful result shows the image and stores mToken and
 * mCaptchaId; the get-code button sends these, with the typed image code and phone number, to
 * request an SMS code. The confirm button or the keyboard's done/enter key then validates the form
 * and, depending on mIsSignUp, registers the user or resets the password, with the result handled
 * in the listener. Two countdowns throttle the SMS and captcha-refresh buttons, and listener
 * failures cut them short.
 */
package com.peldato.ws1n;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldato.ws1n.baseactivity.Activity0Base;
import com.peldato.ws1n.baseactivity.Activity2Giz;
import com.peldato.ws1n.utils.LicenseUtils;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizUserAccountType;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class PhoneFragment extends Fragment {

    private ImageLoader imageLoader;
    private Button mGetCode;
    private Button mChange;
    private EditText mPhone;
    private EditText mPassword;
    private EditText mImageContent;
    private EditText mVerificationCode;
    private ImageView mImage;
    /**
     * Non-null only while the 60-second SMS countdown runs; while it is set, successful captcha
     * results are ignored, so the image shown and the token and id sent stay unchanged.
     */
    private CountDownTimer mGetCodeTimer;
    /**
     * Non-null only while the 5-second captcha-refresh countdown runs.
     */
    private CountDownTimer mChangeTimer;
    /**
     * Token and captcha id from the last accepted captcha result; both stay null until one arrives
     * and are passed as they are to the SMS request.
     */
    private String mToken;
    private String mCaptchaId;
    /**
     * True for sign-up, false for password reset; it is read from the host in onCreateView, so the
     * host must be a RegisterActivity, and also an Activity0Base and an Activity2Giz for the other
     * casts in this class.
     */
    private boolean mIsSignUp;

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        imageLoader.destroy();
        // A countdown still running would tick on, and its end reaches for the activity.
        if (mGetCodeTimer != null) mGetCodeTimer.cancel();
        if (mChangeTimer != null) mChangeTimer.cancel();
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mIsSignUp = ((RegisterActivity) getActivity()).isSignUp();
        return inflater.inflate(R.layout.fragment_phone, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imageLoader = ImageLoader.getInstance();
        // The image loader is set up here with default settings and released in onDestroy.
        imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        mPhone = view.findViewById(R.id.phone_number);
        mPassword = view.findViewById(R.id.password);
        if (!mIsSignUp) {
            // In reset mode the password field holds the new password, so only its hint changes.
            mPassword.setHint(R.string.input_new_password);
        }
        mImageContent = view.findViewById(R.id.image_content);
        mVerificationCode = view.findViewById(R.id.verification_code);
        mImage = view.findViewById(R.id.image);
        mGetCode = view.findViewById(R.id.get_code);
        mChange = view.findViewById(R.id.change_image);

        // 获取短信验证码
        mGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset errors.
                mPhone.setError(null);
                mImageContent.setError(null);

                String phone = mPhone.getText().toString();
                String imageCode = mImageContent.getText().toString();
                boolean cancel = false;
                View focusView = null;

                // The image code must be exactly 4 characters; the phone check comes last, so if
                // both fields fail, focus lands on the phone field.
                if (TextUtils.isEmpty(imageCode)) {
                    mImageContent.setError(getString(R.string.error_field_required));
                    focusView = mImageContent;
                    cancel = true;
                }else if (imageCode.length() != 4) {
                    mImageContent.setError(String.format(getString(R.string.error_invalid_code), 4));
                    focusView = mImageContent;
                    cancel = true;
                }

                if (TextUtils.isEmpty(phone)) {

                    mPhone.setError(getString(R.string.error_field_required));
                    focusView = mPhone;
                    cancel = true;
                }

                if (cancel) {
                    focusView.requestFocus();
                } else {
                    // 发送获取短信验证码的请求
                    GizWifiSDK.sharedInstance().requestSendPhoneSMSCode(mToken, mCaptchaId, imageCode, phone);

                    // 禁用获取验证码按钮并启动定时器
                    mGetCode.setEnabled(false);
                    // Ticks every second for 60 seconds and shows the whole seconds left, so 45300
                    // ms remaining shows "45". On finish the button is restored and the field is
                    // cleared, which lets captcha results update the image again.
                    mGetCodeTimer = new CountDownTimer(60000, 1000) {
                        @Override
                        public void onTick(long l) {
                            mGetCode.setText(String.valueOf(l / 1000));
                        }

                        @Override
                        public void onFinish() {
                            resetGetCodeBtn();
                            mGetCodeTimer = null;
                        }
                    };
                    mGetCodeTimer.start();
                }
            }
        });

        // 更换显示的图片验证码
        mChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 发送获取图片验证码的请求
                GizWifiSDK.sharedInstance().getCaptchaCode(LicenseUtils.getAppSecret(getServer()));

                // 禁用更换按钮并启动定时器
                mChange.setEnabled(false);
                // Blocks another refresh for 5 seconds; when it ends, an image view that still has
                // no drawable means no captcha image loaded, so an error toast is shown.
                mChangeTimer = new CountDownTimer(5000, 1000) {
                    @Override
                    public void onTick(long l) {
                        mChange.setText(String.valueOf(l / 1000));
                    }

                    @Override
                    public void onFinish() {
                        resetChangeBtn();
                        if (mImage.getDrawable() == null) {
                            ((Activity0Base) getActivity()).showErrorToast(R.string.get_image_error);
                        }
                        mChangeTimer = null;
                    }
                };
                mChangeTimer.start();
            }
        });

        // 在确认按钮响应同样的事件
        mVerificationCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                boolean handled = false;
                // The done action saves and returns false. For the enter key, the down event is
                // consumed so that the up event follows, and only the up event saves, so one key
                // press saves once.
                if (EditorInfo.IME_ACTION_DONE == id) {
                    attemptSave();
                } else if (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        handled = true;
                    } else if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                        attemptSave();
                        handled = false;
                    }
                }
                return handled;
            }
        });

        // 确认按钮
        view.findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptSave();
            }
        });
    }

    /**
     * Validates the phone, the password and the 6-character SMS code, then sends one request to
     * the SDK and shows a progress dialog that the listener's register or change-password callback
     * dismisses. Checks run from the code field up to the phone field, and each failure overwrites
     * focusView, so focus goes to the topmost failing field; for example, an empty phone and a
     * 5-character code focus the phone field.
     */
    private void attemptSave() {
        // Reset errors.
        mPhone.setError(null);
        mPassword.setError(null);
        mVerificationCode.setError(null);

        // Store values at the time of the save attempt.
        String phone = mPhone.getText().toString();
        String password = mPassword.getText().toString();
        String verificationCode = mVerificationCode.getText().toString();

        boolean cancel = false;
        View focusView = null;

        if (TextUtils.isEmpty(verificationCode)) {
            mVerificationCode.setError(getString(R.string.error_field_required));
            focusView = mVerificationCode;
            cancel = true;
        }else if (verificationCode.length() != 6) {
            mVerificationCode.setError(String.format(getString(R.string.error_invalid_code), 6));
            focusView = mVerificationCode;
            cancel = true;
        }

        if (TextUtils.isEmpty(password)) {
            // Check for a valid password, if the user entered one.
            mPassword.setError(getString(R.string.error_field_required));
            focusView = mPassword;
            cancel = true;
        }

        if (TextUtils.isEmpty(phone)) {

            mPhone.setError(getString(R.string.error_field_required));
            focusView = mPhone;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
        } else {
            // 发送注册用户或重置密码的请求
            if (mIsSignUp) {
                GizWifiSDK.sharedInstance().registerUser(phone, password, verificationCode, GizUserAccountType.GizUserPhone);
            } else {
                // resetPassword takes the code before the password, the reverse of registerUser.
                GizWifiSDK.sharedInstance().resetPassword(phone, verificationCode, password, GizUserAccountType.GizUserPhone);
            }
            ((Activity0Base)getActivity()).showProgressDialog(getString(R.string.wait));
        }
    }

    /**
     * 重置更换图片验证码按钮
     */
    private void resetChangeBtn() {
        // Acts only while the button is disabled, so calling it again after the button is restored
        // changes nothing.
        if (!mChange.isEnabled()) {
            mChange.setEnabled(true);
            mChange.setText(R.string.change);
        }
    }

    /**
     * 重置获取短信验证码按钮
     */
    private void resetGetCodeBtn() {
        if (!mGetCode.isEnabled()) {
            mGetCode.setEnabled(true);
            mGetCode.setText(R.string.get_verification_code);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Whatever the hidden flag says, this re-installs this fragment's listener on the shared
        // SDK instance; onStart and onResume call it for that reason.
        Log.e("ddd-", hidden + "");
        GizWifiSDK.sharedInstance().setListener(gizWifiSDKListener);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Installs this fragment's listener, then requests a fresh captcha image.
        onHiddenChanged(true);
        // 发送获取图片验证码的请求
        GizWifiSDK.sharedInstance().getCaptchaCode(LicenseUtils.getAppSecret(getServer()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume as well, so returning to this screen re-installs the listener and
        // fetches a new captcha.
        onHiddenChanged(true);
        // 发送获取图片验证码的请求
        GizWifiSDK.sharedInstance().getCaptchaCode(LicenseUtils.getAppSecret(getServer()));

    }

    // 数据服务的监听器
    private GizWifiSDKListener gizWifiSDKListener = new GizWifiSDKListener() {

        // 获取验证码结果
        @Override
        public void didGetCaptchaCode(GizWifiErrorCode result, String token, String captchaId, String url) {
            super.didGetCaptchaCode(result, token, captchaId, url);

            switch (result) {
                case GIZ_SDK_SUCCESS:
                    // 获取成功，加载验证码，保存验证码id，清空输入验证码文本框
                    if (mGetCodeTimer != null) {
                        return;
                    }
                    imageLoader.displayImage(url, mImage);
                    mToken = token;
                    mCaptchaId = captchaId;
                    mImageContent.setText("");
                    break;
                default:
                    break;
            }
            // On failure, a pending refresh countdown is cancelled and its onFinish is run by
            // hand. This re-enables the change button, shows the image error if nothing was loaded
            // and clears mChangeTimer.
            if (result != GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                // 取消定时器，重置更换验证码按钮
                if (mChangeTimer != null) {
                    mChangeTimer.cancel();
                    mChangeTimer.onFinish();
                }
            }
        }

        // 请求发送短信验证码结果
        @Override
        public void didRequestSendPhoneSMSCode(GizWifiErrorCode result, String token) {
            super.didRequestSendPhoneSMSCode(result, token);
            switch (result) {
                case GIZ_OPENAPI_FORM_INVALID:
                    // 验证码无效
                    ((Activity0Base) getActivity()).showErrorToast(R.string.image_content_is_invalid);
                    break;
                case GIZ_OPENAPI_SEND_SMS_FAILED:
                    ((Activity0Base) getActivity()).showErrorToast(R.string.send_sms_failed);
                    break;
                default:
                    break;
            }
            // Any result other than success, including codes that get no toast, requests a new
            // captcha and focuses the image-code field. It also ends the SMS countdown early
            // through its onFinish, which re-enables the get-code button.
            if (result != GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                // 自动更换验证码，聚焦图片验证码文本框，重置已经启动的验证码定时器
                GizWifiSDK.sharedInstance().getCaptchaCode(LicenseUtils.getAppSecret(getServer()));
                mImageContent.requestFocus();
                if (mGetCodeTimer != null) {
                    mGetCodeTimer.cancel();
                    mGetCodeTimer.onFinish();
                }
            }
        }

        // 注册用户结果
        @Override
        public void didRegisterUser(GizWifiErrorCode result, String uid, String token) {
            Log.e("dfdf2","srefs "+result);
            super.didRegisterUser(result, uid, token);
            switch (result) {
                case GIZ_SDK_SUCCESS:
                    // 注册成功
                    ((Activity0Base) getActivity()).showToast(R.string.registration_success);
                    // Success opens the login screen without finishing the host activity.
                    startActivity(new Intent(getActivity(),LoginActivity.class));
                    break;
                case GIZ_OPENAPI_CODE_INVALID:
                    // 验证码无效
                    ((Activity0Base) getActivity()).showErrorToast(R.string.verification_code_is_invalid);
                    break;
                case GIZ_OPENAPI_PHONE_UNAVALIABLE:
                    // 手机已注册
                    ((Activity0Base) getActivity()).showErrorToast(R.string.phone_has_been_registered);
                    break;
                default:
                    break;
            }
            ((Activity0Base) getActivity()).cancelProgressDialog();
        }

        @Override
        public void didChangeUserPassword(GizWifiErrorCode result) {
            Log.e("fffff","sfs "+result);
            super.didChangeUserPassword(result);
            switch (result) {
                case GIZ_SDK_SUCCESS:
                    // 修改成功
                    ((Activity0Base) getActivity()).showToast(R.string.recovery_success);
                    // Success after a reset closes the host activity.
                    getActivity().finish();
                    break;
                case GIZ_OPENAPI_CODE_INVALID:
                    // 验证码无效
                    ((Activity0Base) getActivity()).showErrorToast(R.string.verification_code_is_invalid);
                    break;
                case GIZ_OPENAPI_USER_NOT_EXIST:
                    // 手机未注册
                    ((Activity0Base) getActivity()).showErrorToast(R.string.phone_does_not_exist);
                    break;
                default:
                    break;
            }
            ((Activity0Base) getActivity()).cancelProgressDialog();
        }
    };

    /**
     * Server index from the host, used to pick the app secret for captcha requests.
     */
    private int getServer() {
        return ((Activity2Giz)getActivity()).getServer();
    }
}
