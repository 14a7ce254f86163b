/*
 * Starts MainActivity and, 500 ms later, prints the text of whatever is on top. That is the latest
 * alert dialog if it is still showing, and otherwise the activity's window. print walks the view
 * tree depth first.
 */
package doug.nasc.dspt;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app as Android would, and prints what the screen shows 500 ms later. Run it with
 * mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("-- dialog --");
			print(dialog.getWindow().getDecorView());
		} else {
			System.out.println("-- screen --");
			print(activity.getWindow().getDecorView());
		}
	}

	private static void print(View view) {
		// Prints only visible, non-empty text; isShown also requires every ancestor to be visible.
		// Button extends TextView, so buttons pass this check and are wrapped in brackets.
		if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
			String kind = view instanceof android.widget.Button ? "[ " : "";
			System.out.println(kind + ((TextView) view).getText() + (kind.isEmpty() ? "" : " ]"));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
