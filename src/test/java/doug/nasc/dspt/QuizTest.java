/*
 * Plays exams from the menu under Robolectric: starting one, answering, moving on, the result
 * dialog and leaving with back, along with the banner and interstitial around them. openMenu
 * stores consent and builds the activity, so each test begins at the menu. Every screen change
 * passes through a loading state, screen 3, whose work finishes on a real thread, so
 * waitForLoading polls in real time while running the main looper. rightBox finds the box that
 * holds the right answer, because the order shown need not match the stored A to C.
 */
package doug.nasc.dspt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import setget.testdgt.R;

@RunWith(RobolectricTestRunner.class)
public class QuizTest {

	private MainActivity activity;

	@Before
	public void openMenu() {
		// Consent is stored before setup so no dialog blocks the menu, and the 500 ms idle covers
		// the menu's start-up delay.
		RuntimeEnvironment.getApplication().getSharedPreferences("GDPR", Context.MODE_PRIVATE)
				.edit().putBoolean("OKTERMO", true).commit();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle(500);
	}

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Waits out ScreenChangeTask: its 2 s sleep runs on a real thread. */
	private void waitForLoading() throws InterruptedException {
		assertEquals(3, activity.screen);
		// Allows at most 100 rounds of 50 ms, about 5 s, for the 2 s task. Each round runs the
		// main looper so the result the task posts is handled. The loop stops early once screen
		// leaves 3; if it never does, the caller's next assertion fails.
		for (int i = 0; i < 100 && activity.screen == 3; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private void startExam(int number) throws InterruptedException {
		LinearLayout menu = activity.findViewById(R.id.layMenu);
		menu.getChildAt(number - 1).performClick();
		// Once an exam is picked, the menu view is no longer in the hierarchy.
		assertNull(activity.findViewById(R.id.layMenu));
		waitForLoading();
		assertEquals(2, activity.screen);
	}

	/**
	 * Robolectric does not tell the new views that the window is visible, which a Chronometer
	 * needs to tick.
	 */
	private void ticks(long millis) {
		activity.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
		idle(millis);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private CheckBox box(int i) {
		return activity.cch[i];
	}

	private Question shown() {
		// numPerg counts from 1, hence the minus one.
		return activity.perguntas[activity.numPerg - 1];
	}

	private int rightBox() {
		Question q = shown();
		// Letters other than "A" and "B" fall through to answerC. For example, "B" with answerB
		// "Stop" picks "Stop".
		String right = q.correctAnswer.equals("A") ? q.answerA
				: q.correctAnswer.equals("B") ? q.answerB : q.answerC;
		int[] ids = { R.id.txtA, R.id.txtB, R.id.txtC };
		for (int i = 0; i < 3; i++) {
			// substring(3) drops the "A) " style prefix. If txtC reads "C) Stop", the method
			// returns 2.
			if (text(ids[i]).substring(3).equals(right)) {
				return i;
			}
		}
		throw new AssertionError("no box shows " + right);
	}

	private static int background(View view) {
		// Assumes the background is a ColorDrawable; any other drawable throws ClassCastException
		// here.
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	@Test
	public void examStartsWithItsQuestions() throws InterruptedException {
		startExam(2);
		assertEquals("Examen 2", text(R.id.txtTitle));
		// Exam 2 is expected to hold exactly three questions, with ids 4 to 6.
		assertEquals(3, activity.perguntas.length);
		for (Question q : activity.perguntas) {
			assertTrue(Integer.parseInt(q.id) >= 4 && Integer.parseInt(q.id) <= 6);
		}
		Question q = shown();
		assertEquals("1 de 3", text(R.id.txtQuestaoNum));
		assertEquals("1) " + q.question + " (" + q.category + ")", text(R.id.txtQuestaoTxt));
		String[] answers = { text(R.id.txtA), text(R.id.txtB), text(R.id.txtC) };
		assertTrue(answers[0].startsWith("A) ") && answers[1].startsWith("B) ")
				&& answers[2].startsWith("C) "));
		for (int i = 0; i < 3; i++) {
			answers[i] = answers[i].substring(3);
		}
		// Answers may be shown in any order, so both lists are sorted before they are compared.
		Arrays.sort(answers);
		String[] stored = { q.answerA, q.answerB, q.answerC };
		Arrays.sort(stored);
		assertEquals(Arrays.asList(stored), Arrays.asList(answers));
		// The banner must sit inside this screen's adMob container.
		assertSame(activity.findViewById(R.id.adMob), activity.adMob.getParent());
		// The next arrow stays disabled until a question is answered.
		assertFalse(activity.findViewById(R.id.setaDireita).isEnabled());

		String time = text(R.id.simpleChronometer);
		ticks(2000);
		assertNotEquals(time, text(R.id.simpleChronometer));
	}

	@Test
	public void answeringMarksBoxesOnce() throws InterruptedException {
		startExam(1);
		int right = rightBox();
		// (right + 1) % 3 picks another box. With right 2 this gives 0, and (right + 2) % 3 below
		// is then the remaining box, 1.
		int wrong = (right + 1) % 3;
		box(wrong).performClick();

		// A wrong pick is painted red, and the right box is also checked and shown green. All
		// three boxes are then disabled, so the answer is final.
		assertEquals(Color.RED, background(box(wrong)));
		assertEquals(Color.GREEN, background(box(right)));
		assertTrue(box(right).isChecked());
		for (int i = 0; i < 3; i++) {
			assertFalse(box(i).isEnabled());
		}
		assertEquals("Incorrectos: 1", text(R.id.txtQuestaoNum2));
		assertEquals(" Correctos: 0", text(R.id.txtQuestaoNum3));
		assertFalse(activity.findViewById(R.id.setaDireita).isEnabled());
		// The toast and the enabled arrow only come after a delay, so both are checked after
		// idling 200 ms.
		idle(200);
		assertEquals("incorrecto", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.findViewById(R.id.setaDireita).isEnabled());

		// Clicks on the disabled boxes must not change either count.
		box(right).performClick();
		box((right + 2) % 3).performClick();
		assertEquals("Incorrectos: 1", text(R.id.txtQuestaoNum2));
		assertEquals(" Correctos: 0", text(R.id.txtQuestaoNum3));

		activity.findViewById(R.id.setaDireita).performClick();
		box(rightBox()).performClick();
		assertEquals(" Correctos: 1", text(R.id.txtQuestaoNum3));
		idle(200);
		assertEquals("correcto", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void nextQuestionResetsBoxesAndShowsPicture() throws InterruptedException {
		startExam(1);
		// For each of the three questions, the boxes start unchecked, white and enabled, and the
		// picture is visible only when the question names an image.
		for (int n = 1; n <= 3; n++) {
			assertEquals(n + " de 3", text(R.id.txtQuestaoNum));
			for (int i = 0; i < 3; i++) {
				assertFalse(box(i).isChecked());
				assertEquals(Color.WHITE, background(box(i)));
				assertTrue(box(i).isEnabled());
			}
			ImageView img = activity.findViewById(R.id.img);
			if (shown().image.isEmpty()) {
				assertEquals(View.GONE, img.getVisibility());
			} else {
				// im12 is a .jpg and im18 a .jpeg: either found shows the 96 x 64 placeholder.
				assertEquals(View.VISIBLE, img.getVisibility());
				assertEquals(96, ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth());
			}
			box(rightBox()).performClick();
			idle(200);
			if (n < 3) {
				activity.findViewById(R.id.setaDireita).performClick();
			}
		}
	}

	@Test
	public void lastAnswerShowsResultAndOkGoesBack() throws InterruptedException {
		startExam(3);
		// The first answer is wrong and the next two are right, so the result should show 1 error
		// and 2 correct.
		box((rightBox() + 1) % 3).performClick();
		for (int n = 2; n <= 3; n++) {
			idle(200);
			activity.findViewById(R.id.setaDireita).performClick();
			box(rightBox()).performClick();
		}
		// The time is read before the dialog appears. The ticks below then check that the
		// chronometer stopped at that value.
		String time = text(R.id.simpleChronometer);
		idle(200);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Examen 3", shadowOf(dialog).getTitle().toString());
		assertEquals(time, ((TextView) dialog.findViewById(R.id.txtTempo)).getText().toString());
		assertEquals("1", ((TextView) dialog.findViewById(R.id.txtErros)).getText().toString());
		assertEquals("2", ((TextView) dialog.findViewById(R.id.txtAcertos)).getText().toString());
		ticks(3000);
		assertEquals(time, text(R.id.simpleChronometer));

		dialog.findViewById(R.id.btOKResult).performClick();
		assertFalse(dialog.isShowing());
		// OK goes back to the menu through the loading screen.
		waitForLoading();
		assertEquals(1, activity.screen);
	}

	@Test
	public void backInQuizShowsInterstitialOnceThenMenu() throws InterruptedException {
		InterstitialAd interstitial = activity.interstitial;
		startExam(1);
		// Kept so the test can show below that a new exam loads a new banner request. AdRequest
		// has no equals, so the comparison is by identity.
		AdRequest banner = activity.adMob.loaded;
		// The first back shows the loaded interstitial, whose show clears loaded and calls
		// onAdClosed at once. The second back arrives during loading and must not change the
		// screen.
		activity.onBackPressed();
		activity.onBackPressed();
		assertEquals(3, activity.screen);
		waitForLoading();
		assertEquals(1, activity.screen);
		assertFalse(activity.FirstInterstitial);
		assertFalse(interstitial.isLoaded());

		startExam(2);
		assertSame(activity.findViewById(R.id.adMob), activity.adMob.getParent());
		assertNotEquals(banner, activity.adMob.loaded);
		// FirstInterstitial is now false, so this back goes straight through loading to the menu.
		// A further back on the menu then finishes the activity.
		activity.onBackPressed();
		waitForLoading();
		assertEquals(1, activity.screen);
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backInQuizSkipsInterstitialNotLoaded() throws InterruptedException {
		// A fresh InterstitialAd has never been loaded, so isLoaded is false. Back must still
		// reach the menu, and FirstInterstitial stays true because no interstitial was shown.
		activity.interstitial = new InterstitialAd(activity);
		startExam(1);
		activity.onBackPressed();
		waitForLoading();
		assertEquals(1, activity.screen);
		assertTrue(activity.FirstInterstitial);
	}
}
