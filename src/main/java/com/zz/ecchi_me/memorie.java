/*
 * Lets the user edit the three messages kept in the "datiecchime" preferences, which MainActivity
 * offers in its spinner. onCreate fills three fields from the stored values. The save button
 * writes all three back and then refills the fields. The action bar's home item returns to
 * MainActivity, and a second item restarts this screen.
 */
package com.zz.ecchi_me;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;

public class memorie extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	setContentView(R.layout.eeditmemorie);

	ActionBar ab=getActionBar();
	ab.setHomeButtonEnabled(true);
	ab.setDisplayHomeAsUpEnabled(true);

	ImageButton Salva=(ImageButton) findViewById(R.id.salva);
	// Must run after setContentView, since it looks the fields up by id.
	updatePreferencesData();
	

	Salva.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		
		savePreferencesData(v);


	}
	});


		
	}


 private void updatePreferencesData(){
	 
	 SharedPreferences prefs = getSharedPreferences("datiecchime",MODE_PRIVATE);
		// Keys and defaults match MainActivity, so an unsaved slot shows "m1", "m2" or "m3".
		String textData1 = prefs.getString("messaggio1", "m1"); //"m1" is the default value.
		String textData2 = prefs.getString("messaggio2", "m2");
		String textData3 = prefs.getString("messaggio3", "m3");
	 
     EditText outputView1 = (EditText) findViewById(R.id.editText1);
     // IME_ACTION_DONE makes the keyboard offer a done action instead of moving to the next field.
     outputView1.setImeOptions(EditorInfo.IME_ACTION_DONE);
     outputView1.setText(textData1);
    
     EditText outputView2 = (EditText) findViewById(R.id.editText2);
     outputView2.setImeOptions(EditorInfo.IME_ACTION_DONE);
     outputView2.setText(textData2);
     
     EditText outputView3 = (EditText) findViewById(R.id.editText3);
     outputView3.setImeOptions(EditorInfo.IME_ACTION_DONE);
     outputView3.setText(textData3);

 }
 public void savePreferencesData(View view){
   SharedPreferences prefs = getSharedPreferences("datiecchime",MODE_PRIVATE);
   SharedPreferences.Editor editor = prefs.edit();
  
   EditText outputView1 = (EditText) findViewById(R.id.editText1);
   EditText outputView2 = (EditText) findViewById(R.id.editText2);
   EditText outputView3 = (EditText) findViewById(R.id.editText3);
outputView1.setImeOptions(EditorInfo.IME_ACTION_DONE);
outputView2.setImeOptions(EditorInfo.IME_ACTION_DONE);
outputView3.setImeOptions(EditorInfo.IME_ACTION_DONE);
   CharSequence textData1 = outputView1.getText();
   CharSequence textData2 = outputView2.getText();
   CharSequence textData3 = outputView3.getText();
   
   // All three fields are saved together, so an emptied field stores an empty string rather than
   // bringing back the default.
   editor.putString("messaggio1", textData1.toString());
   editor.putString("messaggio2", textData2.toString()); 
   editor.putString("messaggio3", textData3.toString()); 

   // commit writes synchronously, so the values are stored before updatePreferencesData reads them
   // back.
   editor.commit(); // apply changes
   updatePreferencesData();
 }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.luoghi, menu);


		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected (MenuItem item) {

		boolean ret = false;
		switch (item.getItemId()) 
		{
		case android.R.id.home:
		// CLEAR_TOP returns to an existing MainActivity in the task and closes this screen above
		// it, instead of stacking a new copy.
		Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		ret=true;
		break;
        case R.id.abForwardHoloDark:
        Intent intent1 = new Intent(this, memorie.class);
		intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent1);
		ret=true;
		break;
			
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}

		return ret;
	}


}
