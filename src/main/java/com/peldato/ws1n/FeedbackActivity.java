/*
 * Lets the user type feedback with a live count of characters left out of LimitLength. On confirm
 * it hands the text to an email app through a mailto SENDTO intent.
 */
package com.peldato.ws1n;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.peldato.ws1n.baseactivity.Activity0Base;

public class FeedbackActivity extends Activity0Base {
	private static final int LimitLength=800;

	private TextView textView;
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initTopBar(getString(R.string.feedback));
		final EditText editText= findViewById(R.id.edit_text);
		textView= findViewById(R.id.text_tip);
		// Remaining count is LimitLength minus the current length; for example, 30 characters
		// typed shows 770. It is set once here so the counter is right before any edit.
		textView.setText(getString(R.string.feedback_limit,LimitLength-editText.length()));
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }
			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }
			@Override
			public void afterTextChanged(final Editable editable) {
				textView.setText(getString(R.string.feedback_limit,LimitLength-editable.length()));
			}
		});
		setConfirmEditText(editText);
		findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				onAttemptConfirm(editText);
			}
		});
	}
	@Override
	protected void onAttemptConfirm(final TextView textView) {
		super.onAttemptConfirm(textView);
		// SENDTO with a mailto URI limits the choice to email apps. The subject joins the app name
		// and the feedback title, and the typed text becomes the body.
		Intent data=new Intent(Intent.ACTION_SENDTO);
		data.setData(Uri.parse("mailto:support@mail.example"));
		data.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name_gradle)+
				getString(R.string.feedback));
		data.putExtra(Intent.EXTRA_TEXT,textView.getText());
		startActivity(data);
	}
}
