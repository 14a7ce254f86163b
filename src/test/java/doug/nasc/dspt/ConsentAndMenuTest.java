/*
 * Drives MainActivity under Robolectric through the consent dialog, the exam menu, the revoke and
 * pro-version dialogs and the back key. It checks both the views and the "OKTERMO" flag in the
 * "GDPR" preferences. Each test builds a fresh activity and advances the main looper's clock,
 * because the dialog and the menu only appear after a delay. launchConsented stores the flag
 * first, so the menu comes up with no dialog. Buttons are pressed through click, which checks the
 * label and then runs the looper so the effects of the press land before the assertions.
 */
package doug.nasc.dspt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import setget.testdgt.R;

@RunWith(RobolectricTestRunner.class)
public class ConsentAndMenuTest {

	/**
	 * Idles 500 ms because the consent dialog is expected to appear between 400 and 500 ms after
	 * setup, as the first test pins down.
	 */
	private MainActivity launch() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		return activity;
	}

	private MainActivity launchConsented() {
		// commit writes synchronously, so the flag is stored before the activity reads it during
		// setup.
		gdpr().edit().putBoolean("OKTERMO", true).commit();
		return launch();
	}

	private SharedPreferences gdpr() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("GDPR", Context.MODE_PRIVATE);
	}

	/**
	 * If no dialog was ever built, getLatestAlertDialog returns null and this fails with a
	 * NullPointerException. A dialog that was already dismissed fails the assertion instead.
	 */
	private AlertDialog shownDialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	/**
	 * which is an AlertDialog.BUTTON_* slot, and the same slot carries different labels in
	 * different dialogs, so the text check guards against pressing the wrong one. Idling
	 * afterwards lets the work posted by the click, such as building the menu, run.
	 */
	private void click(AlertDialog dialog, int which, String text) {
		Button button = dialog.getButton(which);
		assertEquals(text, button.getText().toString());
		button.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private LinearLayout menu(MainActivity activity) {
		// screen 1 is the menu; the quiz tests use 2 for a running exam and 3 for loading.
		assertEquals(1, activity.screen);
		return activity.findViewById(R.id.layMenu);
	}

	@Test
	public void firstLaunchShowsConsentAndYesOpensMenu() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Splits the 500 ms wait to pin the timing: there is no dialog at 400 ms, and there is one
		// by 500 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

		AlertDialog dialog = shownDialog();
		assertEquals(activity.getString(R.string.app_name), shadowOf(dialog).getTitle().toString());
		assertFalse(shadowOf(dialog).isCancelable());
		TextView text = (TextView) shadowOf(dialog).getView();
		assertTrue(text.getText().toString().contains("https://"));
		// The link must be a clickable URLSpan and not just text, and LinkMovementMethod is what
		// makes that span respond to taps.
		assertTrue(((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class).length > 0);
		assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);
		assertNull(activity.findViewById(R.id.layMenu));

		click(dialog, AlertDialog.BUTTON_POSITIVE, "YES, Continue.");
		assertTrue(gdpr().getBoolean("OKTERMO", false));
		// There are 21 children, one button per exam, as menuHasExamsButtonsAndAds checks label by
		// label.
		assertEquals(21, menu(activity).getChildCount());
	}

	@Test
	public void firstLaunchNoLeaves() {
		MainActivity activity = launch();
		click(shownDialog(), AlertDialog.BUTTON_NEGATIVE, "NO, Leave.");
		// The default is true, so this passes only if the key is stored as false, not if it is
		// merely absent.
		assertFalse(gdpr().getBoolean("OKTERMO", true));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void laterLaunchOpensMenuWithoutDialog() {
		MainActivity activity = launchConsented();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNotNull(menu(activity));
	}

	@Test
	public void menuHasExamsButtonsAndAds() {
		MainActivity activity = launchConsented();
		LinearLayout menu = menu(activity);
		for (int i = 0; i < 21; i++) {
			assertEquals("Examen " + (i + 1), ((Button) menu.getChildAt(i)).getText().toString());
		}

		// AdView and InterstitialAd keep whatever the activity passed to them, so these lines
		// check the banner and interstitial setup and that the interstitial is already loaded on
		// reaching the menu.
		assertEquals(AdSize.BANNER, activity.adMob.adSize);
		assertNotNull(activity.adMob.adUnitId);
		assertNotNull(activity.adMob.loaded);
		assertNotNull(activity.interstitial.adUnitId);
		assertNotNull(activity.interstitial.listener);
		assertTrue(activity.interstitial.isLoaded());
	}

	@Test
	public void revokeConsent() {
		MainActivity activity = launchConsented();

		// The revoke dialog reuses the consent labels. The positive button keeps consent and
		// leaves the menu in place, while the negative "REVOKE" clears consent and closes the app.
		activity.findViewById(R.id.revokeButton).performClick();
		click(shownDialog(), AlertDialog.BUTTON_POSITIVE, "YES, Continue.");
		assertTrue(gdpr().getBoolean("OKTERMO", false));
		assertFalse(activity.isFinishing());
		assertEquals(21, menu(activity).getChildCount());

		activity.findViewById(R.id.revokeButton).performClick();
		click(shownDialog(), AlertDialog.BUTTON_NEGATIVE, "REVOKE");
		assertFalse(gdpr().getBoolean("OKTERMO", true));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void proVersionDialog() {
		MainActivity activity = launchConsented();
		activity.findViewById(R.id.btAbout).performClick();
		AlertDialog dialog = shownDialog();
		assertEquals("Versión Pro", shadowOf(dialog).getTitle().toString());
		click(dialog, AlertDialog.BUTTON_NEGATIVE, "Salir");
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());

		// Robolectric does not check activities by default, so the first, market-scheme intent is
		// simply recorded as started.
		assertEquals("market", openStorePage(activity).getData().getScheme());

		// With no store app, only a browser takes the link.
		shadowOf(activity.getApplication()).checkActivities(true);
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		// With checkActivities(true), starting an intent that nothing resolves fails. The market
		// intent therefore fails, and the activity is expected to fall back to the https page,
		// which is the only one given a handler here.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
				Uri.parse("https://play.google.com/store/apps/details?id=com.example.quizpro")), browser);
		assertEquals("https", openStorePage(activity).getData().getScheme());
	}

	/**
	 * Opens the pro dialog again and presses the buy button. getNextStartedActivity removes the
	 * intent from the queue, so each call sees only its own start.
	 */
	private Intent openStorePage(MainActivity activity) {
		activity.findViewById(R.id.btAbout).performClick();
		click(shownDialog(), AlertDialog.BUTTON_POSITIVE, "App Pro EUR 1.00");
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		return store;
	}

	@Test
	public void backOnMenuClosesApp() {
		MainActivity activity = launchConsented();
		// On the menu, back finishes the activity.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
