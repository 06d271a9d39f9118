/*
 * Shows the string passed in the "text" extra and can hand that same string to
 * GenerateQrCodeActivity as "qrInputText".
 */
package com.quaberel.dandelion;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class TextViewActivity extends Activity {
	private String text;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.textview_page);
        
        text = getIntent().getStringExtra("text");
        TextView textView = (TextView) findViewById(R.id.text111);
        textView.setText(text);
      
    }
    
    /**
     * Its View parameter matches the layout click-handler signature. If the "text" extra was
     * absent, null is forwarded.
     */
    public void openGenerateQrCode (View view) {
	   	 Intent openUrlIntent = new Intent(this, GenerateQrCodeActivity.class);
         openUrlIntent.putExtra("qrInputText", text);
         startActivity(openUrlIntent);
         
    	
    }
  
}
