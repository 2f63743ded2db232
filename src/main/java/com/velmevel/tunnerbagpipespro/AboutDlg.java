/*
 * Shows the about screen as a full-height dialog whose two text views are filled from raw HTML
 * resources, rendered with Html.fromHtml and linkified. onCreate reads both resources through
 * readRawTextFile, which relies on the context kept by the constructor, and then drops that
 * context.
 */
package com.velmevel.tunnerbagpipespro;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.util.Linkify;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AboutDlg extends Dialog{
	private Context mContext = null;

	public AboutDlg(Context context) {
		super(context,R.style.FullHeightDialog);
		
		mContext = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			setContentView(R.layout.about);
			
			TextView tv = findViewById(R.id.info_text1);
			tv.setText(Html.fromHtml(readRawTextFile(R.raw.about1)));
			tv.setLinkTextColor(0xFFF5B23D);
			Linkify.addLinks(tv, Linkify.ALL); 
			
			TextView tv2 = findViewById(R.id.info_text2);
			tv2.setText(Html.fromHtml(readRawTextFile(R.raw.about2)));
			tv2.setLinkTextColor(0xFFF5B23D);
			Linkify.addLinks(tv2, Linkify.ALL); 
			
			// After this, calls to readRawTextFile throw inside its catch and return null.
			mContext = null;
		} catch (Throwable e) {
		}
	}

	public String readRawTextFile(int id) {
		  String text = null;
		  BufferedReader buf = null;
		  try{
			  InputStream inputStream = mContext.getResources().openRawResource(id); 
			  
			  InputStreamReader in = new InputStreamReader(inputStream);
			  buf = new BufferedReader(in);
			  String line;
			  StringBuilder text1 = new StringBuilder();

			  // readLine strips line terminators, so resource lines are joined with no separator;
			  // any failure before the end leaves the result null rather than partial text.
			  while (( line = buf.readLine()) != null) {
				  text1.append(line);
			  }
			  text = text1.toString();
		  }catch(Throwable t){
		  }finally{
			  // Closing the reader closes the resource stream under it.
			  try{
				  if(buf != null){
					  buf.close();
				  }
			  }catch(Throwable t){
			  }
		  }
		  
		  return text;
		}	
}
