/*
 * Dialog that, on creation, inflates the popup layout and loads a fixed web page into its WebView
 * with JavaScript enabled; any failure there is printed instead of thrown.
 */
package com.velmevel.tunnerbagpipespro;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;

public class PopupDlg extends Dialog {
	public PopupDlg(Context context) {
		super(context);
	}
	/**
	 * Finds the view only after onCreate has set the content view.
	 */
	public WebView webView() { return findViewById(R.id.popupweb); }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.popup);   
            WebView webView = webView();
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl("https://apps.example/newapps/popup.html");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
