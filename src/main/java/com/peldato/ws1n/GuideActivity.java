/*
 * Lists user guides. Each help button opens HelpActivity with a TYPE number that picks the product
 * page, and the video button opens a demo page in a browser.
 */
package com.peldato.ws1n;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.peldato.ws1n.baseactivity.Activity2Giz;

public class GuideActivity extends Activity2Giz {
	public static final String TYPE="type";
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		initTopBar(getString(R.string.user_guide));
	}

	/**
	 * TYPE values sent are 1, 2, 3 and 5. HelpActivity treats any value other than 2, 3 or 5 as
	 * its default page, so 1 gets the default.
	 */
	public void onClick(final View v) {
		switch (v.getId()){
			case R.id.ws1n_help:
				startActivity(new Intent(this,HelpActivity.class).putExtra(TYPE,1));
				break;
			case R.id.wp1_help:
				startActivity(new Intent(this,HelpActivity.class).putExtra(TYPE,2));
				break;
			case R.id.wm3gr_help:
				startActivity(new Intent(this,HelpActivity.class).putExtra(TYPE,3));
				break;
			case R.id.wm2fx_help:
				startActivity(new Intent(this,HelpActivity.class).putExtra(TYPE,5));
				break;
			case R.id.video_demo:
				Intent intent=new Intent(Intent.ACTION_VIEW);
				Uri uri;
				// The video page depends on the server region. For any other region nothing is
				// started and the method returns.
				switch (getServer()) {
					case Chinese:
						uri = Uri.parse("http://v.youku.com/v_show/id_XMTgzNTgyODI4MA==.html");
						break;
					case American:
						uri = Uri.parse("https://youtu.be/XQ3H1TWYbZI");
						break;
					default:
						return;
				}
				intent.setData(uri);
				startActivity(intent);
				break;
		}
	}
}
