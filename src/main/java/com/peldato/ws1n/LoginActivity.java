/*
 * Signs a user in through GizWifiSDK, binds the JPush registration id to the account, then opens
 * DeviceListActivity and finishes. Saved credentials are restored, with the password shown only as
 * a mask. Login runs as a chain of steps pushed into a BehaviorProcessor of publishers:
 * switchOnNext follows the newest step and runs its Runnables on the main thread, while mState
 * (Idle, LoginGiz, GetId, PostBind) decides which SDK callbacks may push the next step. Completion
 * saves the credentials; an error, a dismissed progress dialog or onPause returns to Idle.
 * Switching between the Chinese and American servers reruns initApp.
 */
package com.peldato.ws1n;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.peldato.ws1n.baseactivity.Activity3Init;
import com.peldato.ws1n.rxjava.RepeatObservable;
import com.peldato.ws1n.version.ChooseServer;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizPushType;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.processors.BehaviorProcessor;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.subscribers.ResourceSubscriber;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.reactivestreams.Publisher;

public class LoginActivity extends Activity3Init {
    private TextView mServerText;
    private RadioGroup mServerGroup;
    private FlowableProcessor<Publisher<Runnable>> flowableProcessor;
    /**
     * True while the field shows the mask for a restored password; onAttemptConfirm then sends the
     * stored password instead of the field text, and the first edit or the password delete button
     * sets it to false.
     */
    private boolean hasPassword;
    private String userName;
    private String password;
    private View mPasswordDel;
    private View mUserDel;
    /**
     * Eight characters shown in place of a stored password; the real value stays in password.
     */
    private static final String figureMask = "12345678";
    private EditText mPasswordEdit;
    private AutoCompleteTextView mUserEdit;
    private TextView readLink;
    private CheckBox hasRead;
    /**
     * Mirrors the agreement checkbox through its listener and starts as true.
     */
    private Boolean checkState = true;

    public static final String ACTION_FORGET_PASSWORD = "action_forget_password";
    public static final String ACTION_SIGN_UP = "action_sign_up";
    public static final String ACTION_READ_LINK = "action_read_link";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        userName = restoreString(userNameKey);
        password = restoreString(userPasswordKey);
        // A stored password of any value, even an empty one, counts as present; only null means
        // none was saved.
        hasPassword = password != null;

        mUserEdit = findViewById(R.id.user_name);
        mPasswordEdit = findViewById(R.id.password);

        mUserDel = findViewById(R.id.user_del);
        mPasswordDel = findViewById(R.id.password_del);

        hasRead = findViewById(R.id.read);
        hasRead.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    checkState = true;
                }
                else {
                    checkState = false;
                }
            }
        });
        readLink = findViewById(R.id.read_link);
        readLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this , ReadLinkActivity.class);
                intent.setAction(ACTION_READ_LINK);
                startActivity(intent);
            }
        });

        // A stored password is shown as a mask, never as the real value.
        if (password != null) {
            mPasswordEdit.setText(figureMask);
        }
        if (userName != null) {
            mUserEdit.setText(userName);
        }
        mUserDel.setTag(R.id.not_hide_input, new Object());
        mPasswordDel.setTag(R.id.not_hide_input, new Object());
        mUserEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, final boolean hasFocus) {
                // Posted to run after this focus callback returns; the delete button shows only
                // while the field has focus and contains text.
                AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        mUserDel.setVisibility(hasFocus && ((TextView) v).getText().length() != 0 ? View.VISIBLE : View.GONE);
                    }
                });
            }
        });
        mPasswordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, final boolean hasFocus) {
                AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        mPasswordDel.setVisibility(hasFocus && ((TextView) v).getText().length() != 0 ? View.VISIBLE : View.GONE);
                    }
                });
            }
        });
        mUserEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mUserDel.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
            }
        });
        mPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.e("texttet", "beforeTextChanged " + start + " " + count + " " + after);
            }

            @Override
            public void onTextChanged(CharSequence s, final int start, final int before, final int count) {
                Log.e("texttet", "onTextChanged " + start + " " + before + " " + count + hasPassword);
                // The first edit of the masked password replaces it with only the typed characters.
                if (hasPassword) {
                    // Cleared before setText because setText enters this watcher again; without it
                    // the replacement text would itself be replaced.
                    hasPassword = false;
                    // Example: with the mask shown and "a" typed at the end, start is 8 and count
                    // is 1, so the field becomes "a" and the cursor moves to 1. A deletion has
                    // count 0 and leaves the field empty.
                    mPasswordEdit.setText(s.subSequence(start, start + count));
                    if (count == 0) {
                        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                            @Override
                            public void run() {
                                mPasswordDel.setVisibility(View.GONE);
                            }
                        });
                    } else {
                        mPasswordEdit.setSelection(count);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                mPasswordDel.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
            }
        });
        // The delete buttons act when they gain focus, not on click, and their work runs 10 ms
        // later on the main thread.
        mUserDel.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing the user name also clears the password field and both
                            // stored values, then returns focus to the user field.
                            mUserDel.setVisibility(View.GONE);
                            mUserEdit.setText("");
                            save(userNameKey, null);
                            mPasswordEdit.setText("");
                            save(userPasswordKey, null);
                            mUserEdit.requestFocus();
                        }
                    }, 10, TimeUnit.MILLISECONDS);
                }
            }
        });
        mPasswordDel.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mPasswordDel.setVisibility(View.GONE);
                            // Reset before setText so the watcher does not treat this clearing as
                            // the first edit of the mask.
                            hasPassword = false;
                            mPasswordEdit.setText("");
                            save(userPasswordKey, null);
                            mPasswordEdit.requestFocus();
                        }
                    }, 10, TimeUnit.MILLISECONDS);
                }
            }
        });
        mServerText = findViewById(R.id.choose_server_text);
        mServerGroup = findViewById(R.id.server_select);
        // Only a Multiple build reacts to radio changes; in any other build the group stays
        // invisible, but refreshServer still checks the current server's button.
        switch (ChooseServer.server) {
            case Multiple:
                mServerGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Checking the stored server, as onError and refreshServer do, starts nothing.
                        if ((checkedId == R.id.chinese_server ? Chinese : American) == getServer()) return;
                        showProgressDialog(getString(R.string.wait));
                        switch (checkedId) {
                            case R.id.chinese_server:
                                setServer(Chinese);
                                break;
                            case R.id.usa_server:
                                setServer(American);
                                break;
                            default:
                                return;
                        }
                        initApp();
                    }
                });
                break;
            default:
                mServerGroup.setVisibility(View.INVISIBLE);
                break;
        }
        // Syncs the radio button and label with the stored server; in a Multiple build the check
        // reaches the listener, which returns early because the server already matches.
        refreshServer();
        setConfirmEditText(mPasswordEdit);
        // Set last, because login starts a step only while mState is Idle.
        mState = State.Idle;
    }

    /**
     * Any server other than Chinese is labelled foreign; a radio button is checked only for
     * Chinese or American.
     */
    private void refreshServer() {
        switch (getServer()) {
            case Chinese:
                mServerGroup.check(R.id.chinese_server);
                break;
            case American:
                mServerGroup.check(R.id.usa_server);
                break;
        }
        mServerText.setText(getServer() == Chinese ? R.string.domestic_server : R.string.foreign_server);
    }

    @Override
    protected void onAttemptConfirm(TextView confirm) {
        super.onAttemptConfirm(confirm);
        // Reset errors.
        mUserEdit.setError(null);
        mPasswordEdit.setError(null);

        // Store values at the time of the login attempt.
        String username = mUserEdit.getText().toString();
        // While the mask is shown, the stored password is sent rather than the eight mask
        // characters.
        String password = hasPassword ? this.password : mPasswordEdit.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Require a password.
        if (TextUtils.isEmpty(password)) {
            mPasswordEdit.setError(getString(R.string.error_field_required));
            focusView = mPasswordEdit;
            cancel = true;
        }

        // Require a user name.
        if (TextUtils.isEmpty(username)) {
            mUserEdit.setError(getString(R.string.error_field_required));
            focusView = mUserEdit;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Start the login and show a progress dialog.
            login(username, password);
            showProgressDialog(getString(R.string.wait));
        }
    }

    private State mState;

    /**
     * Login progress: LoginGiz waits for didUserLogin, GetId waits for a push id, PostBind waits
     * for didChannelIDBind, and Idle allows a new login.
     */
    private enum State {
        Idle, LoginGiz, GetId, PostBind
    }

    private void login(final String username, final String password) {
        userName = username;
        this.password = password;
        // Each attempt gets a new processor and subscriber; switchOnNext cancels the current step
        // whenever a new publisher is pushed, so only the newest step runs.
        flowableProcessor = BehaviorProcessor.create();
        Flowable.switchOnNext(flowableProcessor).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResourceSubscriber<Runnable>() {
            @Override
            public void onNext(Runnable runnable) {
                runnable.run();
            }

            @Override
            public void onError(Throwable t) {
                // Errors include the error publishers pushed by onProgressDismiss, didUserLogin
                // and didChannelIDBind; only a failure in GetId or a TimeoutException shows a
                // toast.
                if (mState == State.GetId) {
                    showToast("get register id failed");
                } else if (t instanceof TimeoutException) {
                    showErrorToast(R.string.time_out);
                }
                cancelProgressDialog();
                mState = State.Idle;
                // A push service that has produced an id is stopped after a failed attempt.
                if (getPushID() != null && !JPushInterface.isPushStopped(getApplicationContext())) {
                    JPushInterface.stopPush(getApplicationContext());
                }
            }

            @Override
            public void onComplete() {
                // Reached when didChannelIDBind pushes an empty publisher and completes the
                // processor.
                start();
                mState = State.Idle;
            }
        });
        // Only an idle screen pushes the first step; the SDK login result arrives in didUserLogin.
        if (mState != State.Idle) {
            return;
        }
        flowableProcessor.onNext(RepeatObservable.create(new Runnable() {
            @Override
            public void run() {
                GizWifiSDK.sharedInstance().userLogin(username, password);
            }
        }));
        mState = State.LoginGiz;
    }

    @Override
    protected void onProgressDismiss() {
        super.onProgressDismiss();
        // Dismissing the dialog during a login aborts the chain: the error publisher reaches
        // onError, which resets mState to Idle.
        if (mState != State.Idle) {
            flowableProcessor.onNext(Flowable.<Runnable>error(new Exception()));
            flowableProcessor.onComplete();
        }
    }

    @Override
    protected void onPause() {
        // Leaving the screen aborts a running login in the same way as dismissing the dialog.
        onProgressDismiss();
        super.onPause();
    }

    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.forget_password:
                intent = new Intent(this, RegisterActivity.class);
                intent.setAction(ACTION_FORGET_PASSWORD);
                startActivity(intent);
                break;
            case R.id.sign_up:
                intent = new Intent(this, ReadLinkActivity.class);
                intent.setAction(ACTION_SIGN_UP);
                startActivity(intent);
                break;
            case R.id.confirm:
                // An unchecked agreement box is checked for the user before the attempt, so both
                // branches attempt login.
                if (checkState == false){
                    hasRead.setChecked(true);
                    onAttemptConfirm(mPasswordEdit);
                }
                else {
                    onAttemptConfirm(mPasswordEdit);
                }
                break;
            case R.id.choose_server:
                showProgressDialog(getString(R.string.wait));
                // Toggles the server; any server other than Chinese switches to Chinese.
                if (getServer() == Chinese) {
                    setServer(American);
                } else {
                    setServer(Chinese);
                }
                initApp();
                break;
        }
    }

    @Override
    protected void onComplete() {
        super.onComplete();
        // Re-syncs the selection and label with the newly stored server.
        refreshServer();
        if (isShowProgressDialog()) {
            cancelProgressDialog();
        }
    }

    @Override
    protected void onError(Throwable e) {
        super.onError(e);
        // On failure the server switches to the other one and its button is checked; in a Multiple
        // build the listener then returns early because the server already matches, so initApp
        // does not run again.
        if (getServer() == Chinese) {
            setServer(American);
            mServerGroup.check(R.id.usa_server);
        } else {
            setServer(Chinese);
            mServerGroup.check(R.id.chinese_server);
        }
        showErrorToast(R.string.fail_change);
        if (isShowProgressDialog()) {
            cancelProgressDialog();
        }
    }

    @Override
    protected void didUserLogin(GizWifiErrorCode result, String uid, final String token) {
        Log.e("fffff", "gg " + result);
        super.didUserLogin(result, uid, token);
        // Login results that arrive outside the LoginGiz step are ignored.
        if (mState != State.LoginGiz) {
            return;
        }
        switch (result) {
            case GIZ_SDK_SUCCESS:
                setToken(token);
                setUid(uid);
                // Wait for the push id, then bind it to the account.
                flowableProcessor.onNext(RepeatObservable.create(new Runnable() {
                    @Override
                    public void run() {
                        final String id = getPushID();
                        Log.e("tttttttt1", getUid() + " " + id);
                        // The bind step is pushed only once an id exists and the state is still
                        // GetId; setting PostBind right after stops this step from pushing it
                        // again.
                        if (!TextUtils.isEmpty(id) && mState == State.GetId) {
                            flowableProcessor.onNext(RepeatObservable.create(new Runnable() {
                                @Override
                                public void run() {
                                    Log.e("tttttttt", "" + id);
                                    GizWifiSDK.sharedInstance().channelIDBind(getToken(), id,
                                            "", GizPushType.GizPushJiGuang);
                                }
                            }));
                            mState = State.PostBind;
                        }
                    }
                }));
                // Set here so the polling step's check for GetId can pass.
                mState = State.GetId;
                break;
            case GIZ_OPENAPI_USERNAME_PASSWORD_ERROR:
                // Aborts only while the chain still has its subscriber; any other result code
                // leaves mState at LoginGiz until the dialog is dismissed.
                if (flowableProcessor.hasSubscribers()) {
                    flowableProcessor.onNext(Flowable.<Runnable>error(new Exception()));
                    flowableProcessor.onComplete();
                }
                showErrorToast(R.string.user_password_error);
                break;
        }
    }

    @Override
    public void didChannelIDBind(GizWifiErrorCode result) {
        super.didChannelIDBind(result);
        // Success counts only in PostBind; an app id or token error aborts in any state, and other
        // codes are ignored.
        if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS && mState == State.PostBind) {
            flowableProcessor.onNext(Flowable.<Runnable>empty());
            flowableProcessor.onComplete();
        } else if (result == GizWifiErrorCode.GIZ_PUSHAPI_APPID_OR_TOKEN_ERROR) {
            flowableProcessor.onNext(Flowable.<Runnable>error(new Exception()));
            flowableProcessor.onComplete();
            Log.e("nnnnnnnnnn", "uid:" + getUid());
        }
    }

    @Override
    protected void didGetCurrentCloudService(GizWifiErrorCode result, ConcurrentHashMap<String, String> retMapCurrCloudInfo) {
        super.didGetCurrentCloudService(result, retMapCurrCloudInfo);
    }

    /**
     * Called from the chain's onComplete: saves the token and uid, opens the device list, closes
     * this screen and stores the credentials used, which onCreate restores on the next launch.
     */
    private void start() {
        saveTokenAndUid();
        startActivity(new Intent(this, DeviceListActivity.class));
        cancelProgressDialog();
        finish();
        save(userNameKey, userName);
        save(userPasswordKey, password);
    }
}
