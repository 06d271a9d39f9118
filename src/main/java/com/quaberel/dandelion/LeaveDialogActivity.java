package com.quaberel.dandelion;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Base of the main screens: the back key asks whether to leave; yes finishes the screen, no stays.
 */
public class LeaveDialogActivity extends Activity {

	@Override
	public void onBackPressed() {
		new AlertDialog.Builder(this)
				.setMessage("Do you want to leave?")
				.setPositiveButton(android.R.string.yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								finish();
							}
						})
				.setNegativeButton(android.R.string.no, null).show();
	}
}
