/*
 * Keeps the user's acceptance of the app's terms in a private preferences file and asks for it
 * with a dialog when it is missing. checkConsent waits half a second, then either shows the
 * activity's menu or opens showConsentDialog. The dialog's buttons record the choice through
 * setAcceptedTerms, then either close the activity or go on to the menu. The menu reuses the same
 * dialog so an earlier answer can be changed, passing reloadAds false so the menu is not rebuilt.
 */
package doug.nasc.dspt;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.Gravity;
import android.widget.TextView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import setget.testdgt.R;

public class ConsentManager {

	ArrayList<String> euCountryCodes = new ArrayList<String>(Arrays.asList(
			"AT", "AUT", "BE", "BEL", "BG", "BGR", "HR", "HRV", "CY", "CYP",
			"CZ", "CZE", "DK", "DNK", "EE", "EST", "FI", "FIN", "FR", "FRA",
			"DE", "DEU", "GR", "GRC", "HU", "HUN", "IS", "ISL", "IE", "IRL",
			"IT", "ITA", "LV", "LVA", "LI", "LIE", "LT", "LTU", "LU", "LUX",
			"MT", "MLT", "NL", "NLD", "NO", "NOR", "PL", "POL", "PT", "PRT",
			"RO", "ROU", "SK", "SVK", "SI", "SVN", "ES", "ESP", "SE", "SWE",
			"GB", "GBR"));

	Handler handler = new Handler();
	MainActivity activity;

	public ConsentManager(MainActivity mainActivity) {
		activity = mainActivity;
	}

	/**
	 * Reads key "OKTERMO" from preferences file "GDPR"; before any choice is saved this returns
	 * false, so a first launch shows the dialog.
	 */
	public boolean hasAcceptedTerms() {

		SharedPreferences preferences = activity.getSharedPreferences("GDPR",
				Context.MODE_PRIVATE);
		return preferences.getBoolean("OKTERMO", false);
	}

	public void setAcceptedTerms(boolean aceitou) {

		SharedPreferences preferences = activity.getSharedPreferences("GDPR",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("OKTERMO", aceitou);
		// commit writes synchronously, so a hasAcceptedTerms call right after sees the new value.
		editor.commit();
	}

	public void showConsentDialog(String cancel, String agree,
			final boolean reloadAds) {

		try {
			InputStream is = activity.getResources().openRawResource(
					R.raw.consent);
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			// The raw resource is read whole into one buffer and decoded with the platform default
			// charset.
			String data = new String(buffer);

			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					activity, AlertDialog.THEME_HOLO_LIGHT);

			alertDialogBuilder.setTitle(activity.getString(R.string.app_name));
			// Not cancelable, so the back key or an outside tap cannot dismiss it; only the two
			// buttons close it.
			alertDialogBuilder.setCancelable(false);

			TextView textView = new TextView(activity);
			textView.setPadding(5, 0, 4, 0);
			textView.setGravity(Gravity.CENTER);
			textView.setText(data);

			final SpannableString s = new SpannableString(data);

			// Web addresses in the text become link spans, and the movement method set next makes
			// them tappable inside the dialog.
			Linkify.addLinks(s, Linkify.WEB_URLS);
			textView.setText(s);
			textView.setMovementMethod(LinkMovementMethod.getInstance());
			alertDialogBuilder.setView(textView);
			alertDialogBuilder.setNegativeButton(cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							setAcceptedTerms(false);
							// MainActivity's onDestroy also calls finish, so declining ends the
							// activity.
							activity.onDestroy();
						}
					});
			alertDialogBuilder.setPositiveButton(agree,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							setAcceptedTerms(true);
							if (reloadAds) {
								activity.showMenu();
							}
						}
					});

			// Any failure while reading the resource or building the dialog is swallowed here,
			// leaving neither dialog nor menu on screen.
			alertDialogBuilder.show();

		}

		catch (Exception e) {
		}

	}

	public void checkConsent() {

		// The Handler was made on the thread that built this object, so the check runs on that
		// thread 500 ms later.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {

				if (!hasAcceptedTerms()) {

					showConsentDialog("NO, Leave.", "YES, Continue.", true);

				} else {
					activity.showMenu();
				}

			}
		}, 500);

	}
}
