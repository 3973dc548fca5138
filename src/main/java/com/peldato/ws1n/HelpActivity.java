/*
 * Shows a bundled HTML help page from the app assets in a zoomable WebView, chosen by app language
 * and by the TYPE sent from GuideActivity.
 */
package com.peldato.ws1n;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.peldato.ws1n.baseactivity.Activity0Base;

import java.util.Locale;

public class HelpActivity extends Activity0Base {
	private WebView pdfView;
	private int mtype;
	private String fileName;
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		initTopBar(getString(R.string.help));
		pdfView= findViewById(R.id.pdf_view);
		WebSettings webSettings = pdfView.getSettings();
		webSettings.setUseWideViewPort(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings.setSupportMultipleWindows(true);
		// -1 when no TYPE is sent, which falls through to the default page like type 1.
		mtype = getIntent().getIntExtra(GuideActivity.TYPE, -1);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The page is chosen on every resume so a changed app language takes effect. A null app
		// language falls back to the device locale.
		String language = getAppLanguage();
		if(language==null)
			language=Locale.getDefault().getLanguage();
		String file;
		if(Locale.CHINA.getLanguage().equals(language)){
			switch (mtype){
				case 2:
					file="wp1_zh.html";
					break;
				case 3:
					file="wm3gr_zh.html";
					break;
				case 5:
					file="wm2fx_zh.html";
					break;
				default:
					file="ws1n_zh.html";
					break;
			}
		}else if(Locale.GERMAN.getLanguage().equals(language)){
			// German has one page for all types.
			file="help_de.html";
		} else {
			switch (mtype) {
				case 2:
					file="wp1_en.html";
					break;
				case 3:
					file="wm3gr_en.html";
					break;
				case 5:
					file="wm2fx_en.html";
					break;
				default:
					file="ws1n_en.html";
					break;
			}
		}
		// Loading only when the file name changes keeps the current page and its scroll on a plain
		// resume.
		if(!file.equals(fileName)) {
			fileName=file;
			pdfView.loadUrl("file:///android_asset/" + fileName);
		}
	}
}
