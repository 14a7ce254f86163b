/*
 * Runs a three-choice quiz screen by screen: a consent check, a menu of exam buttons, a loading
 * screen, then one question at a time with a running score and a final result dialog. The int
 * field screen records the current screen (1 menu, 2 quiz, 3 loading). ScreenChangeTask reads it
 * when built to decide whether to start a quiz or return to the menu. Questions come from
 * DatabaseHelper, their answers are shuffled per question, and checkAnswer scores only the first
 * box ticked. The banner and interstitial ads are created once in showMenu and reused on later
 * screens.
 */
package doug.nasc.dspt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

import setget.testdgt.R;

public class MainActivity extends Activity {

	public  int screen = 1;
	InterstitialAd interstitial = null;
	AdView adMob;
	AdRequest.Builder adRequest;
	/**
	 * True until the first return from a quiz that finds the interstitial loaded, so the
	 * interstitial is shown at most once per activity.
	 */
	boolean FirstInterstitial = true;
	/**
	 * Text of the tapped menu button, used as the question type in the query and as the quiz
	 * title.
	 */
	String Exame = "";

	/* PERGUNTA ATUAL */
	public boolean vf = false;
	public String ResCorreta = "";
	Question[] perguntas;
	DatabaseHelper dbHelper;
	ArrayList<String> options;
	/**
	 * Index of the next question to show; it is one past the question on screen, so it also counts
	 * the questions shown so far.
	 */
	int numPerg;
	TextView mach_a;
	TextView mach_b;
	TextView mach_c;
	TextView erros;
	TextView acertos;
	TextView questao;
	TextView texto;
	ImageButton avancar;
	Chronometer timer;
	TextView titleEx;
	CheckBox cch_a;
	CheckBox cch_b;
	CheckBox cch_c;
	CheckBox ch_correct;
	ConsentManager ump;
	int mErros = 0;
	int mAcertos = 0;
	CheckBox[] cch = new CheckBox[3];
	Handler handler = new Handler();

	/**
	 * Characters 2 and 3 of the name pick the extension: "xx14..." gets ".jpg" and "xx15..." gets
	 * ".jpeg". A shorter or non-numeric name, or a missing file, throws, and showNextQuestion
	 * catches that.
	 */
	private Bitmap loadImageFromAsset(String imageName) throws IOException {

		int ano = Integer.parseInt(imageName.substring(2, 4));
		if (ano < 15)
			imageName = imageName + ".jpg";
		else
			imageName = imageName + ".jpeg";

		AssetManager am = getAssets();
		InputStream imageStream = am.open("imgs/" + imageName);
		try {
			return BitmapFactory.decodeStream(imageStream);
		} finally {
			imageStream.close();
		}
	}

	public void startQuiz() {
		screen = 2;
		mErros = 0;
		mAcertos = 0;
		numPerg = 0;
		options = new ArrayList<String>();
		dbHelper = new DatabaseHelper(this);
		// Opening and closing once makes sure the asset copy exists before getQuestions opens the
		// same file through the helper.
		dbHelper.openDatabase().close();
		perguntas = dbHelper.getQuestions(Exame);

		setContentView(R.layout.activity_main);
		mach_a = (TextView) findViewById(R.id.txtA);
		mach_b = (TextView) findViewById(R.id.txtB);
		mach_c = (TextView) findViewById(R.id.txtC);
		cch_a = (CheckBox) findViewById(R.id.checA);
		cch_b = (CheckBox) findViewById(R.id.checB);
		cch_c = (CheckBox) findViewById(R.id.checC);
		cch[0] = cch_a;
		cch[1] = cch_b;
		cch[2] = cch_c;
		questao = (TextView) findViewById(R.id.txtQuestaoNum);
		erros = (TextView) findViewById(R.id.txtQuestaoNum2);
		acertos = (TextView) findViewById(R.id.txtQuestaoNum3);
		texto = (TextView) findViewById(R.id.txtQuestaoTxt);
		timer = (Chronometer) findViewById(R.id.simpleChronometer);
		titleEx = (TextView) findViewById(R.id.txtTitle);

		LinearLayout adLayout = (LinearLayout) findViewById(R.id.adMob);
		// On a later quiz the banner still belongs to the previous screen's layout, so it is
		// detached and reloaded before joining the new one. On the first quiz it has no parent and
		// was already loaded by the initialization callback.
		if (adMob.getParent() != null) {
			((LinearLayout) adMob.getParent()).removeView(adMob);
			adMob.loadAd(adRequest.build());
		}

		adLayout.addView(adMob);
		avancar = (ImageButton) findViewById(R.id.setaDireita);
		avancar.setEnabled(false);
		avancar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				showNextQuestion();
			}
		});

		titleEx.setText(Exame);
		timer.start();
		showNextQuestion();

	}

	public void showLoading() {

		screen = 3;
		setContentView(R.layout.loading);

	}

	public void showMenu() {

		// The banner and interstitial are built only on the first call; later calls only rebuild
		// the menu layout.
		if (adMob == null) {

			RequestConfiguration.Builder adBuild = MobileAds.getRequestConfiguration().toBuilder();
			adBuild.setMaxAdContentRating("G");
			MobileAds.setRequestConfiguration(adBuild.build());
			adMob = new AdView(this);
			MobileAds.initialize(this, new OnInitializationCompleteListener() {

				@Override
				public void onInitializationComplete(InitializationStatus arg0) {

					// Size and unit are set only after initialization completes, and adRequest is
					// created here for the reloads in startQuiz.
					adMob.setAdSize(AdSize.BANNER);
					adMob.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
					adRequest = new AdRequest.Builder();
					adMob.loadAd(new AdRequest.Builder().build());

				}
			});

		}

		if (interstitial == null) {
			interstitial = new InterstitialAd(MainActivity.this);
			interstitial.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
			interstitial.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					// Closing the interstitial finishes the path from a quiz back to the menu.
					showMenu();
				}
			});
			interstitial.loadAd(new AdRequest.Builder().build());

		}

		screen = 1;
		setContentView(R.layout.menu);

		Button revokeButton = (Button) findViewById(R.id.revokeButton);
		revokeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Choosing REVOKE stores false and closes the activity; agreeing stores true and
				// leaves the menu as it is.
				ump.showConsentDialog("REVOKE", "YES, Continue.", false);
			}
		});

		Button proButton = (Button) findViewById(R.id.btAbout);
		proButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						MainActivity.this);
				alertDialogBuilder.setTitle("Versión Pro");
				alertDialogBuilder
						.setMessage(
								"Para apoyar al equipo, puede comprar la versión Pro."
										+ "\n\n" + "Ventajas de la versión Pro:"
										+ "\n\n" + "- Sin Ads." + "\n"
										+ "- Navegación rápida." + "\n"
										+ "- Apoya a los desarrolladores."
										+ "\n\n"
										+ "Vea el precio y la aplicación Pro a continuación.");

				alertDialogBuilder
						.setNegativeButton("Salir",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0,
											int arg1) {
										arg0.cancel();

									}
								});
				alertDialogBuilder.setPositiveButton("App Pro EUR 1.00",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								try {
									startActivity(new Intent(
											Intent.ACTION_VIEW,
											Uri.parse("market://details?id=com.example.quizpro")));
								} catch (android.content.ActivityNotFoundException anfe) {
									startActivity(new Intent(
											Intent.ACTION_VIEW,
											Uri.parse("https://play.google.com/store/apps/details?id=com.example.quizpro")));
								}
							}
						});

				alertDialogBuilder.show();

			}
		});
		String exns[] = { "Examen 1", "Examen 2", "Examen 3", "Examen 4",
				"Examen 5", "Examen 6", "Examen 7", "Examen 8", "Examen 9",
				"Examen 10", "Examen 11", "Examen 12", "Examen 13",
				"Examen 14", "Examen 15", "Examen 16", "Examen 17",
				"Examen 18", "Examen 19", "Examen 20", "Examen 21" };

		LinearLayout menu = (LinearLayout) findViewById(R.id.layMenu);
		for (int i = 0; i < exns.length; i++) { // <---dynamic adding buttons.

			Button examButton = new Button(this);
			examButton.setText(exns[i]);
			examButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Built while screen is 1, the ScreenChangeTask started next shows the loading
					// screen and then calls startQuiz.
					Exame = examButton.getText().toString().trim();
					// LOADING
					new ScreenChangeTask().execute("");

				}
			});

			menu.addView(examButton);
		}

	}

	public void showNextQuestion() {

		// Unchecking fires the listeners left from the previous question, but vf is still true
		// from that answer, so checkAnswer returns at once.
		for (int i = 0; i < 3; i++) {

			CheckBox c = cch[i];
			c.setChecked(false);
			c.setBackgroundColor(Color.WHITE);
			c.setEnabled(true);

		}
		options.clear();

		// CHECK CORRECT OPTION
		if (perguntas[numPerg].correctAnswer.equals("A")) {
			ResCorreta = perguntas[numPerg].answerA;
		} else if (perguntas[numPerg].correctAnswer.equals("B")) {
			ResCorreta = perguntas[numPerg].answerB;
		} else if (perguntas[numPerg].correctAnswer.equals("C")) {
			ResCorreta = perguntas[numPerg].answerC;
		}

		options.add(perguntas[numPerg].answerA);
		options.add(perguntas[numPerg].answerB);
		options.add(perguntas[numPerg].answerC);

		Collections.shuffle(options);
		mach_a.setText("A) " + options.get(0));
		mach_b.setText("B) " + options.get(1));
		mach_c.setText("C) " + options.get(2));

		ImageView img = (ImageView) findViewById(R.id.img);
		// Hidden first so that a question whose image fails to load shows none instead of the
		// previous one.
		img.setVisibility(View.GONE);
		try {
			img.setImageBitmap(loadImageFromAsset(perguntas[numPerg].image));
			img.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			img.setVisibility(View.GONE);
		}

		for (int i = 0; i < 3; i++) {
			final CheckBox c = cch[i];
			final int fi = i;
			// The correct box is found by text after the shuffle: with correctAnswer "B", answerB
			// "X" and options shuffled to ["Z","X","Y"], ch_correct becomes cch[1], labelled "B)
			// X".
			if (options.get(i).equals(ResCorreta))
				ch_correct = c;
			c.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {

					checkAnswer(options.get(fi), c);

				}

			});
		}

		questao.setText((numPerg + 1) + " de " + perguntas.length);
		texto.setText((numPerg + 1) + ") " + perguntas[numPerg].question + " ("
				+ perguntas[numPerg].category + ")");

		avancar.setEnabled(false);

		// Incremented after display, so with 30 questions, showing the last one leaves numPerg at
		// 30, which checkAnswer compares with perguntas.length.
		numPerg++;
		vf = false;

	}

	public void checkAnswer(final String opc, CheckBox ch) {

		if (vf)
			return;

		// Locked before anything else, so ticking ch_correct below, which fires its own listener,
		// is ignored.
		vf = true;

		for (int i = 0; i < 3; i++) {
			cch[i].setEnabled(false);
		}

		// CHECK CORRECTNESS
		if (opc.equals(ResCorreta)) {
			mAcertos++;
			ch.setBackgroundColor(Color.GREEN);
		} else { // ERRO
			mErros++;
			ch.setBackgroundColor(Color.RED);

		}

		erros.setText("Incorrectos: " + mErros);
		acertos.setText(" Correctos: " + mAcertos);
		ch_correct.setBackgroundColor(Color.GREEN);
		ch_correct.setChecked(true);

		// After 200 ms the toast reports the result, then either the result dialog opens for the
		// last question or the forward button is enabled.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {

				// shows correctness
				if (opc.equals(ResCorreta)) {
					Toast.makeText(MainActivity.this, "correcto",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(MainActivity.this, "incorrecto",
							Toast.LENGTH_SHORT).show();
				}
				// LAST QUESTION
				if (numPerg == perguntas.length) {
					timer.stop();

					final Dialog dialog = new Dialog(MainActivity.this);
					dialog.setCancelable(false);
					dialog.setTitle(Exame);
					dialog.setContentView(R.layout.side_index_item);
					TextView tp = (TextView) dialog.findViewById(R.id.txtTempo);
					TextView er = (TextView) dialog.findViewById(R.id.txtErros);
					TextView ac = (TextView) dialog
							.findViewById(R.id.txtAcertos);
					Button b = (Button) dialog.findViewById(R.id.btOKResult);
					b.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
							// With screen still 2 this starts a ScreenChangeTask, which goes to
							// the interstitial or the menu.
							onBackPressed();

						}
					});

					tp.setText(timer.getText());
					er.setText("" + mErros);
					ac.setText("" + mAcertos);
					dialog.show();

				} else {

					// NEXT
					avancar.setEnabled(true);
				}

			}
		}, 200);

	}

	@Override
	public void onBackPressed() {

		// On the loading screen (3) the back key does nothing.
		if (screen == 1) {

			MainActivity.this.onDestroy();

		} else if (screen == 2) {
			// LOADING
			new ScreenChangeTask().execute("");

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// CHECK CONSENT ->
		ump = new ConsentManager(this);
		ump.checkConsent();

	}

	@Override
	protected void onDestroy() {
		System.gc();
		super.onDestroy();
		// Calling finish after super.onDestroy makes a direct call to this method close the
		// activity, which ConsentManager and onBackPressed rely on.
		super.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	class ScreenChangeTask extends AsyncTask<String, Void, String> {

		public int startScreen = 1;

		public ScreenChangeTask() {
			// Captured before onPreExecute sets screen to 3, so onPostExecute still knows which
			// screen the change started from.
			startScreen = screen;
		}

		@Override
		protected String doInBackground(String... strings) {
			try {
				// The two-second pause keeps the loading screen visible; the helper and options
				// list released below are made again by startQuiz.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}

			if (dbHelper != null) {
				dbHelper.close();
				dbHelper = null;
			}

			if (options != null) {
				options.clear();
				options = null;
			}

			return null;
		}

		@Override
		protected void onPostExecute(String sd) {
			if (startScreen == 1) {
				startQuiz();
			} else {
				// Showing the ad leads to onAdClosed, which calls showMenu; otherwise the menu is
				// shown directly.
				if (FirstInterstitial && interstitial.isLoaded()) {
					FirstInterstitial = false;
					interstitial.show();

				} else {
					showMenu();
				}

			}

		}

		@Override
		protected void onPreExecute() {
			showLoading();

		}
	}

}
