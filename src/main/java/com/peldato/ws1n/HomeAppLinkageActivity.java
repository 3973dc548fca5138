/*
 * Shows four scene buttons (arm, disarm, home arm, SOS). Each tap opens HomeAppLinkageSetActivity
 * with the matching status value under STATUS_KEY.
 */
package com.peldato.ws1n;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.peldato.ws1n.baseactivity.Activity0Base;

//联动场景
public class HomeAppLinkageActivity extends Activity0Base implements View.OnClickListener{
	public static final String HOME_APP_LIST_KEY="HomeAppList";
	private TextView arm_btn;
	private TextView disarm_btn;
	private TextView home_arm_btn;
	private TextView sos_btn;
	public Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_app_linkage);
		initTopBar(getString(R.string.linkage_scene));
		// Copies the launching intent so its extras carry over, such as the HOME_APP_LIST_KEY list
		// the next screen requires or else closes.
		intent=new Intent(getIntent());
		arm_btn=findViewById(R.id.arm_btn);
		disarm_btn=findViewById(R.id.disarm_btn);
		home_arm_btn=findViewById(R.id.home_arm_btn);
		sos_btn=findViewById(R.id.sos_btn);

		arm_btn.setOnClickListener(this);
		disarm_btn.setOnClickListener(this);
		home_arm_btn.setOnClickListener(this);
		sos_btn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// The same intent object is reused on every click. setClass retargets it, and putExtra
		// overwrites the STATUS_KEY left by the previous tap.
		intent.setClass(this,HomeAppLinkageSetActivity.class);
		switch (v.getId()){
			case R.id.arm_btn:
				intent.putExtra(HomeAppLinkageSetActivity.STATUS_KEY,HomeAppLinkageSetActivity.ARM);
				break;
			case R.id.disarm_btn:
				intent.putExtra(HomeAppLinkageSetActivity.STATUS_KEY,HomeAppLinkageSetActivity.DISARM);
				break;
			case R.id.home_arm_btn:
				intent.putExtra(HomeAppLinkageSetActivity.STATUS_KEY,HomeAppLinkageSetActivity.HOMEARM);
				break;
			case R.id.sos_btn:
				intent.putExtra(HomeAppLinkageSetActivity.STATUS_KEY,HomeAppLinkageSetActivity.SOS);
				break;
		}
		startActivity(intent);
	}
}
