/*
 * Shows one email form that either registers a new account or requests a password reset, chosen by
 * the hosting RegisterActivity's isSignUp flag when the view is created. The Done key, the Enter
 * key and the confirm button all lead to attemptSave. attemptSave validates the fields, calls
 * registerUser or resetPassword on the GizWifiSDK singleton, then shows a progress dialog. Results
 * arrive later at gizWifiSDKListener, which shows a toast, cancels the dialog, and on success
 * either closes the activity or opens LoginActivity. The listener is handed to the SDK in
 * onHiddenChanged.
 */
package com.peldato.ws1n;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.peldato.ws1n.baseactivity.Activity0Base;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizUserAccountType;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;

public class EmailFragment extends Fragment {

	private EditText mEmailAddress;
	private EditText mPassword;
	/**
	 * Read once in onCreateView. When false, the password field is hidden and is never read or
	 * validated.
	 */
	private boolean mIsSignUp;
	@Override
	@Nullable
	public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup
			container, @Nullable final Bundle savedInstanceState) {
		mIsSignUp= ((RegisterActivity) getActivity()).isSignUp();
		View view=inflater.inflate(R.layout.fragment_email,container,false);
		if(!mIsSignUp){
			// Reset mode needs only the email, so the whole password row is removed from the
			// layout.
			view.findViewById(R.id.password_layout).setVisibility(View.GONE);
		}
		return view;
	}

	@Override
	public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mEmailAddress= view.findViewById(R.id.email_address);
		mPassword= view.findViewById(R.id.password);
		(mIsSignUp?mPassword:mEmailAddress).setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(final TextView textView, final int i, final KeyEvent keyEvent) {
				// Soft keyboard Done saves at once. A hardware Enter is consumed on ACTION_DOWN
				// and saves on ACTION_UP, so one press triggers one save, not two.
				if (EditorInfo.IME_ACTION_DONE == i) {
					//软键盘上的完成
					attemptSave();
				} else if (keyEvent != null && keyEvent.getKeyCode() ==
						KeyEvent.KEYCODE_ENTER) {
					//实体键盘的回车
					if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
						//按下了回车
						return true;
					} else if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
						//抬起了回车
						attemptSave();
					}

				}
				// Returning false leaves the action to default handling.
				return false;
			}
		});
		view.findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				attemptSave();
			}
		});
	}

	/**
	 * Clears old errors, then checks the password before the email. If both are empty, both fields
	 * show an error, but focus lands on the email field because its assignment to focusView comes
	 * last.
	 */
	private void attemptSave(){
		View focusView = null;
		boolean cancel = false;
		mEmailAddress.setError(null);
		if(mIsSignUp)
			mPassword.setError(null);
		//必要输入：邮箱地址，密码
		String email = mEmailAddress.getText().toString();
		String password=null;
		if(mIsSignUp)
			password=mPassword.getText().toString();
		//必须输入内容
		if (mIsSignUp&& TextUtils.isEmpty(password)) {
			mPassword.setError(getString(R.string.error_field_required));
			focusView = mPassword;
			cancel = true;
		}
		if (TextUtils.isEmpty(email)) {
			mEmailAddress.setError(getString(R.string.error_field_required));
			focusView = mEmailAddress;
			cancel = true;
		}

		if (cancel) {
			//阻止执行，给出错误提示，并将焦点放在出错的信息上
			focusView.requestFocus();
		} else {
			//执行
			if(mIsSignUp) {
				GizWifiSDK.sharedInstance().registerUser(email, password, null,
						GizUserAccountType.GizUserEmail);
			}else{
				// A reset passes only the email; the other two arguments are null.
				GizWifiSDK.sharedInstance().resetPassword(email,null,null,GizUserAccountType.GizUserEmail);
			}
			((Activity0Base) getActivity()).showProgressDialog(getString(R.string.wait));
		}
	}

	@Override
	public void onHiddenChanged(final boolean hidden) {
		// The SDK listener is set here, on each hide or show of the fragment, not in onCreateView.
		GizWifiSDK.sharedInstance().setListener(gizWifiSDKListener);
	}

	private GizWifiSDKListener gizWifiSDKListener=new GizWifiSDKListener(){
		@Override
		public void didChangeUserPassword(final GizWifiErrorCode result) {
			super.didChangeUserPassword(result);
			// Password reset result: success shows the recovery notice and closes the host
			// activity, known errors show a specific toast, and every case cancels the progress
			// dialog.
			switch (result){
				case GIZ_SDK_SUCCESS:
					((Activity0Base)EmailFragment.this.getActivity()).showToast(R.string.recovery_information);
					EmailFragment.this.getActivity().finish();
					((Activity0Base)EmailFragment.this.getActivity()).cancelProgressDialog();
					break;
				case GIZ_SDK_PARAM_INVALID:
					((Activity0Base)EmailFragment.this.getActivity()).showErrorToast(R.string.email_address_error);
					((Activity0Base)EmailFragment.this.getActivity()).cancelProgressDialog();
					break;
				case GIZ_OPENAPI_USER_NOT_EXIST:
					((Activity0Base)EmailFragment.this.getActivity()).showErrorToast(R.string.email_does_not_exist);
					((Activity0Base)EmailFragment.this.getActivity()).cancelProgressDialog();
					break;
				default:
					((Activity0Base)EmailFragment.this.getActivity()).cancelProgressDialog();
					break;
			}
		}

		@Override
		public void didRegisterUser(final GizWifiErrorCode result, final String uid, final String token) {
			Log.e("dfdf2","srefs "+result);
			super.didRegisterUser(result,uid,token);
			// Registration result: known error codes map to specific toasts and all others to a
			// generic error. Success opens LoginActivity without finishing this screen. The
			// progress dialog is cancelled after the switch for every result.
			switch (result){
				case GIZ_SDK_SUCCESS:
					((Activity0Base)getActivity()).showToast(R.string.registration_success);

					EmailFragment.this.startActivity(new Intent(getActivity(),LoginActivity.class));
					break;
				case GIZ_SDK_PARAM_INVALID:
					((Activity0Base)EmailFragment.this.getActivity()).showErrorToast(R.string.email_address_error);
					break;
				case GIZ_OPENAPI_EMAIL_UNAVALIABLE:
					((Activity0Base)EmailFragment.this.getActivity()).showErrorToast(R.string.email_has_been_registered);
					break;
				case GIZ_OPENAPI_USER_NOT_EXIST:
					((Activity0Base)EmailFragment.this.getActivity()).showErrorToast(R.string.email_does_not_exist);
					break;
				case GIZ_OPENAPI_FORM_INVALID:
					((Activity0Base)getActivity()).showErrorToast(R.string.email_format_error);
					break;
				case GIZ_SDK_REQUEST_TIMEOUT:
					((Activity0Base)getActivity()).showErrorToast(R.string.time_out);
					break;
				default:
					((Activity0Base)getActivity()).showErrorToast(R.string.operator_error);
					break;
			}
			((Activity0Base)getActivity()).cancelProgressDialog();
		}
	};
}
