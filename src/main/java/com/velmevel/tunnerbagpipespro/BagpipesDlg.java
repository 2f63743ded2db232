/*
 * Asks the user for the bagpipe A frequency in an AlertDialog prefilled with the current value,
 * and reports the entered number through OnBagpipesASetListener when Ok is pressed. DlgBtnListener
 * does the parsing and the range warning. InputFilterMinMaxA is a text filter that rejects edits
 * leaving the field unparsable.
 */
package com.velmevel.tunnerbagpipespro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public class BagpipesDlg {

	public static void show(final Context context, final OnBagpipesASetListener listener, final float A){
		try{
			LayoutInflater li = LayoutInflater.from(context);
			final View promptsView = li.inflate(R.layout.bagpipe, null);
	 
			AlertDialog.Builder alert = new AlertDialog.Builder(context);
	 
			alert.setView(promptsView);
			alert.setTitle("Set bagpipes A frequency");
			
			EditText input = promptsView.findViewById(R.id.bagPipesA);
			input.setText(Float.toString(A));
			input.setFilters(new InputFilter[] { new InputFilterMinMaxA() });
			
			alert.setPositiveButton("Ok", new DlgBtnListener(listener, promptsView, context));
			alert.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.cancel();
						}
					});

			alert.show();
		}catch(Throwable t){
		}
	}
	
	protected static class DlgBtnListener implements DialogInterface.OnClickListener {
		OnBagpipesASetListener _listener = null; 
		View _dlgView = null;
		Context _context = null;
		
		public DlgBtnListener(final OnBagpipesASetListener listener, final View dlgView, final Context context){
			_listener = listener;
			_context = context;
			
			_dlgView = dlgView;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
			// A non-numeric entry makes Double.valueOf throw, which is swallowed, so the listener
			// is not called and the dialog just closes.
			try{
				if(_dlgView != null){
				 
					EditText input = _dlgView.findViewById(R.id.bagPipesA);					
					String text = input.getText().toString();
					 
					double result = Double.valueOf(text);
					
					// The accepted range is 400 Hz inclusive up to 500 Hz exclusive; outside it a
					// toast warns the user and the A is not applied.
					if(result < 400 || result >= 500){
						
						int duration = Toast.LENGTH_LONG;
						CharSequence txt = "A should be from 400Hz to 500Hz";
						Toast toast = Toast.makeText(_context, txt, duration);
						toast.show();						
					}else{
						_listener.bagPipesASet(result);
					}
				}
			}catch(Throwable t){
			}
		}
	}

	protected static class InputFilterMinMaxA implements InputFilter {
		
		private double _min = 400.0;
		private double _max = 500.0;

		public InputFilterMinMaxA() {
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			try {
				// Removes string that is to be replaced from destination
				// and adds the new string in.
				int len = source.length();
				
				// An empty source means a deletion; returning an empty string lets it through.
				if(len <= 0){
					return "";
				}
				
				// Builds the text the field would hold after the edit. Typing 5 after 47 gives
				// 475, which parses and is kept; typing x gives 47x, which fails, so an empty
				// string is returned and the key is dropped.
				String newVal = dest.toString().substring(0, dstart)
						+ source.toString() + dest.toString().substring(dend);
				double input = Double.parseDouble(newVal);
				if (!(input > _max) && input < _min) {
				}
			}
			catch (NumberFormatException nfe) {
				source = "";
			}

			return source;
		}
	}
	
	public interface OnBagpipesASetListener {
		/**
		 * Receives the entered A in Hz.
		 */
		public void bagPipesASet(double a);
	}
}
