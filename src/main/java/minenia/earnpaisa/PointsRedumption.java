/*
 * Lets the signed-in user spend stored points on a recharge request. The balance in the default
 * shared preferences decides which amounts the spinner offers, and the redeem button saves a
 * Redumption record to Parse. Only after that record saves are the user's totals updated on Parse,
 * and only after that second save do the preferences, spinner choices and balance text change. If
 * the second save fails, the record is deleted and the user reverted. A confirmation dialog is
 * then started for a result, and its answer can close this screen when too few points remain.
 */
package minenia.earnpaisa;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;

public class PointsRedumption extends AppCompatActivity {

	private ActionBar mActionBar;
	Typeface tff;
	TextView number;
	Spinner pointsSpinner;
	SharedPreferences pref;
	Button redeem;
	/**
	 * Spinner choices by balance: points0 below 100, points1 for 100 to 199, points for 200 or
	 * more, chosen in onCreate and again after each successful redemption.
	 */
	String[] points0 = { "0" };
	String[] points1 = { "100" };
	String[] points = { "100", "200" };
	TextView pointsNum;

	ProgressDialog pd;
	/**
	 * Balance read from preferences at creation, then replaced by the post-redemption balance
	 * after both saves succeed.
	 */
	int totalPoints;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retValue = true;

		switch (item.getItemId()) {
		// The action bar's up button just finishes this activity.
		case android.R.id.home:
			finish();
			break;
		default:
			retValue = super.onOptionsItemSelected(item);
			break;
		}

		return retValue;
	}

	//Result after recharge points
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		// CustomDialog is started below with request code 1 and the remaining balance; a result
		// code of 1 whose finalpoints extra is under 100, e.g. 40, closes this screen, while a
		// missing extra leaves it open.
		if (resultCode == 1) {
			if (data.hasExtra("finalpoints")) {
				if (data.getIntExtra("finalpoints", 0) < 100) {
					finish();
				}
			}
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pause and resume both redraw the balance from totalpoints_pref, so the text shows
		// whatever value is stored at that moment.
		if (pointsNum != null) {
			pointsNum.setText(pref.getString("totalpoints_pref", "0")
					+ " Points");
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (pointsNum != null) {
			pointsNum.setText(pref.getString("totalpoints_pref", "0")
					+ " Points");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_points_redumption);
		pref = PreferenceManager.getDefaultSharedPreferences(this);
		pd = new ProgressDialog(this);
		pd.setMessage("please wait...");
		pd.setCancelable(false);
		// Initialize the action bar

		mActionBar = getSupportActionBar();
		// The font asset is loaded once and reused for the title span and the redeem button.
		tff = Typeface.createFromAsset(getAssets(), "Arvo-Regular.ttf");
		SpannableString s = new SpannableString("Recharge");
		// The span covers the whole title, from index 0 to its length, so every character uses the
		// custom font.
		s.setSpan(new CustomActionBarTitle("", tff), 0, s.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// Showing the back button in action bar

		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setTitle(s);

		pointsSpinner = (Spinner) findViewById(R.id.pointsnumber);
		number = (TextView) findViewById(R.id.numberis);
		redeem = (Button) findViewById(R.id.savelist);
		redeem.setTypeface(tff);
		pointsNum = (TextView) findViewById(R.id.availableP);

		redeem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The length test of at least 3 characters lets "100" and "200" through but
				// rejects the lone "0" choice, and the stored balance must also be at least 100,
				// so with fewer points a click does nothing.
				if (pointsSpinner != null
						&& pointsSpinner.getSelectedItem().toString() != null
						&& pointsSpinner.getSelectedItem().toString().length() >= 3) {
					
					// Checking for the points 
					if (Integer
							.valueOf(pref.getString("totalpoints_pref", "0")) >= 100) {
						try {
							// The button stays disabled while the saves run; every callback branch
							// below either re-enables it or sets it from the new balance.
							redeem.setEnabled(false);
							pd.show();
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Create the redemption request on Parse
						final ParseUser user = ParseUser.getCurrentUser();
						// The record carries the stored profile from preferences, the chosen
						// amount as text and the current time in milliseconds as the transaction
						// value; RechargeHistory reads transaction and status back and sorts by
						// transaction.
						final ParseObject redumption = new ParseObject("Redumption");
						redumption.put(
								"source",
								PointsRedumption.this.getPackageName());
						redumption.put("userobject", user.getObjectId());
						redumption.put(
								"username",
								pref.getString("username_pref", ""));
						redumption.put("phone",
								pref.getString("phone_pref", ""));
						redumption.put(
								"operator",
								pref.getString("operator_pref", ""));
						redumption.put("circle",
								pref.getString("circle_pref", ""));
						redumption.put("points", pointsSpinner.getSelectedItem()
								.toString());
						redumption.put("circle",
								pref.getString("circle_pref", ""));
						redumption.put("transaction",
								"" + System.currentTimeMillis());
						// Requests start as pending; RechargeHistory shows pending in red and any
						// other status in green.
						redumption.put("status", "pending");
						redumption.put("content", "pending");
						redumption.saveInBackground(new SaveCallback() {
							@Override
							public void done(ParseException error) {
								// Points are deducted only after the request record is stored, so
								// a failed request save leaves both balances untouched.
								if (error == null) {

									// Update User Info at runTime
									final int redeempoints = Integer
											.valueOf(pointsSpinner
													.getSelectedItem()
													.toString());
									final int totalpoints = Integer.valueOf(pref
											.getString("totalpoints_pref",
													"0"));
									final int redeempointsFinal = Integer
											.valueOf(pref.getString(
													"redeempoints_pref", "0"));
									// Values are read from preferences when the callback runs.
									// Example: balance 250, redeemed total 100 and choice 200 give
									// finalpoints 50 and finalRedeemPoints 300.
									final int finalpoints = totalpoints
											- redeempoints;
									final int finalRedeemPoints = redeempointsFinal
											+ redeempoints;
									// Saving the updated points to the user on the server
									user.put("totalpoints", "" + finalpoints);
									user.put("redeempoints", ""
											+ finalRedeemPoints);
									user.saveInBackground(new SaveCallback() {
										@Override
										public void done(ParseException error) {
											if (error == null) {
												// Preferences are written only after the server
												// accepts the new totals, so local and remote values
												// stay in step; commit writes synchronously.
												pref.edit()
														.putString(
																"totalpoints_pref",
																""
																		+ finalpoints)
														.commit();
												pref.edit()
														.putString(
																"redeempoints_pref",
																""
																		+ finalRedeemPoints)
														.commit();
												if (finalpoints < 100) {
													redeem.setEnabled(false);
												}

												// Update the value dynamically
												// to the spinner
												totalPoints = finalpoints;
												if (totalPoints >= 100
														&& totalPoints < 200) {
													ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(
															PointsRedumption.this,
															android.R.layout.simple_spinner_dropdown_item,
															points1);
													pointsSpinner
															.setAdapter(adapter1);
												} else if (totalPoints >= 200) {
													ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(
															PointsRedumption.this,
															android.R.layout.simple_spinner_dropdown_item,
															points);
													pointsSpinner
															.setAdapter(adapter1);
												} else {
													ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(
															PointsRedumption.this,
															android.R.layout.simple_spinner_dropdown_item,
															points0);
													pointsSpinner
															.setAdapter(adapter1);
												}

												try {
													if (pointsNum != null) {
														pointsNum
																.setText(pref
																		.getString(
																				"totalpoints_pref",
																				"0")
																		+ " Points");
													}
													// The button is enabled only if at least 100 points
													// remain, e.g. disabled for 50.
													redeem.setEnabled(finalpoints >= 100);
													pd.dismiss();
												} catch (Exception e) {
													e.printStackTrace();
												}
												try {
													Toast.makeText(
															PointsRedumption.this,
															"Redeemed Sucessfully",
															Toast.LENGTH_SHORT)
															.show();
													
													// Show a dialog box after recharge
													Intent nextIntent = new Intent(
															PointsRedumption.this,
															CustomDialog.class);
													nextIntent
															.putExtra(
																	"messagedisplay",
																	"Your recharge is under process. Kindly wait for 24 hours.");
													// The remaining balance goes to the dialog so
													// onActivityResult can decide whether to close this
													// screen.
													nextIntent.putExtra(
															"finalpoints",
															finalpoints);
													startActivityForResult(
															nextIntent, 1);
												} catch (Exception x) {
													x.printStackTrace();
												}
											} else {
												// Withdraw the request whose points were not taken
												redumption.deleteEventually();
												user.revert();
												redeem.setEnabled(true);
												error.printStackTrace();
												Toast.makeText(PointsRedumption.this,
														"There was an error occured. Kindly try again",
														Toast.LENGTH_SHORT).show();
												try {
													pd.dismiss();
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										}
									});
								} else {
									// The request itself never saved, so there is nothing to undo;
									// the button is re-enabled for another try.
									try {
										redeem.setEnabled(true);
										Toast.makeText(
												PointsRedumption.this,
												"There was an error occured. Kindly try again",
												Toast.LENGTH_SHORT).show();
									} catch (Exception e) {
										e.printStackTrace();
									}

									try {
										pd.dismiss();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						});

					}
				}
			}
		});
		number.setText(pref.getString("phone_pref", "NA"));
		// A missing balance defaults to "0" and gets the points0 choice; 150 offers only "100",
		// and 200 or more offers both amounts.
		totalPoints = Integer.valueOf(pref.getString("totalpoints_pref", "0"));
		if (totalPoints >= 100 && totalPoints < 200) {

			ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_dropdown_item, points1);
			pointsSpinner.setAdapter(adapter1);
		} else if (totalPoints >= 200) {

			ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_dropdown_item, points);
			pointsSpinner.setAdapter(adapter1);
		} else {

			ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_dropdown_item, points0);
			pointsSpinner.setAdapter(adapter1);
		}

	}
}
