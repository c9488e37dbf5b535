/*
 * Registers a mobile number for the Parse user who is already signed in, then moves on to the
 * points screen. A tap on the register button checks the name and number fields. It then shows a
 * blocking progress dialog and asks Parse whether any user already has that phone number. Only
 * when none does are the name, phone, circle and operator written to the current user and saved.
 * After a successful save the same four values are copied into default shared preferences. Every
 * outcome dismisses the dialog before it shows a toast.
 */
package minenia.earnpaisa;

import android.app.ProgressDialog;
import android.content.Context;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.List;

public class Register extends AppCompatActivity {
	private ActionBar mActionBar;
	EditText entername,  mobileNumber;
	Button register;
	Spinner operator, circle;
	Typeface tff;
	/**
	 * Default shared preferences; they receive the registration values only after the server save
	 * succeeds.
	 */
	SharedPreferences pref;
	/**
	 * Non-cancelable progress dialog, shown before the lookup and dismissed on each branch of the
	 * lookup and save callbacks.
	 */
	ProgressDialog pd;
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {

		// The action-bar up arrow, enabled in onCreate, just closes this screen.
		case android.R.id.home:
			finish();
			result = true;
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		pref = PreferenceManager.getDefaultSharedPreferences(this);
		
		pd = new ProgressDialog(this);
		pd.setMessage("You are getting registered...");
		pd.setCancelable(false);
		
		mActionBar = getSupportActionBar();
		tff = Typeface.createFromAsset(getAssets(),
				"Arvo-Regular.ttf");
		// The title is a SpannableString because the custom span applies the asset typeface across
		// its full length, from 0 to s.length().
		SpannableString s = new SpannableString("Register To Recharge");
		s.setSpan(new CustomActionBarTitle("", tff), 0, s.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setTitle(s);
		entername = (EditText) findViewById(R.id.name);
		entername.setTypeface(tff);
		mobileNumber = (EditText) findViewById(R.id.number);
		mobileNumber.setTypeface(tff);
		operator = (Spinner) findViewById(R.id.spinnerOperator);
		circle = (Spinner) findViewById(R.id.spinnercircle);
		register = (Button) findViewById(R.id.savelist);
		register.setTypeface(tff);
		register.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Only the first failing field gets an error. If the name is empty, the number is
				// not checked on that tap.
				if (entername.getText() != null
						&& entername.getText().length() == 0) {
					entername.setError("Please enter your name");
				} else if (mobileNumber.getText() != null
						&& (mobileNumber.getText().length() == 0 || mobileNumber
								.getText().length() < 10)) {
					// Any number shorter than 10 characters is rejected. For example, "98765" has
					// length 5 and fails, while a 10-digit number passes to the lookup.
					mobileNumber
							.setError("Please enter your mobile number");
				}
				else {

					// Hides the keyboard. getCurrentFocus may return null when no view has focus,
					// and the catch keeps that from stopping registration.
					try {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(), 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					try {
						pd.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				
					
					// Only register when no other user already has this phone number
					ParseQuery<ParseUser> query = ParseUser.getQuery();
					// Matches on the exact text typed, so the same digits entered with spaces or a
					// prefix count as a different phone.
					query.whereEqualTo("phone", mobileNumber.getText().toString());
					query.findInBackground(new FindCallback<ParseUser>() {
						  public void done(List<ParseUser> objects, ParseException e) {
						    // A failed query or a null list is treated as a general error. The
						    // dialog is dismissed and the user can tap register again.
						    if (e != null || objects == null) {
						    	try {
						    		pd.dismiss();
								} catch (Exception e1) {
									e1.printStackTrace();
								}
						    	try {
						    		Toast.makeText(Register.this, "Something went wrong while register. Please try again", Toast.LENGTH_SHORT).show();
						    	} catch (Exception e2) {
						    		e2.printStackTrace();
								}
						    	return;
						    }
						    // An empty result means the number is free. Any non-empty list goes to
						    // the "already registered" branch below.
						    if (objects.size() == 0) {
						    	// Updates the signed-in user rather than creating a new one, so a
						    	// current user must exist before this screen is used.
						    	final ParseUser user = ParseUser.getCurrentUser();
								user.put("name", entername.getText().toString());
								user.put("phone", mobileNumber.getText().toString());
								user.put("circle", circle.getSelectedItem().toString());
								user.put("operator", operator.getSelectedItem().toString());
								
								user.saveInBackground(new SaveCallback() {
									
									@Override
									public void done(ParseException e) {
										if(e==null){
											
											// Each key is committed separately, in the same order
											// as the fields saved on the server, and the values
											// are read again from the views at this point.
											pref.edit().putString("name_pref", entername.getText().toString()).commit();
											pref.edit().putString("phone_pref", mobileNumber.getText().toString()).commit();
											pref.edit().putString("circle_pref", circle.getSelectedItem().toString()).commit();
											pref.edit().putString("operator_pref", operator.getSelectedItem().toString()).commit();
											
											try {
												pd.dismiss();
											} catch (Exception ex) {
												ex.printStackTrace();
											}
											try {
												Toast.makeText(Register.this, "Registered Successfully", Toast.LENGTH_SHORT).show();
											} catch (Exception e2) {
												e2.printStackTrace();
											}
											
											// finish() removes this screen, so back from the
											// points screen does not return to the form.
											Intent nextintent = new Intent(Register.this,PointsRedumption.class);
											startActivity(nextintent);
											finish();
										}
										else{

											try {
												pd.dismiss();
											} catch (Exception ex) {
												ex.printStackTrace();
											}
											try {
												Toast.makeText(Register.this, "Something went wrong while register. Please try again", Toast.LENGTH_SHORT).show();
											} catch (Exception e2) {
												e2.printStackTrace();
											}
											
										}
										
									}
								});
						    } else {
						    	// Duplicate number: the long toast is shown and the screen closes
						    	// without saving anything.
						    	try {
						    		pd.dismiss();
								} catch (Exception e1) {
									e1.printStackTrace();
								}
						    	
						    	try {
						    		Toast.makeText(Register.this, "Your Mobile Number is already registered", Toast.LENGTH_LONG).show();
								finish();
						    	} catch (Exception e2) {
						    		e2.printStackTrace();
								}
						    }
						  }
						});
					
				}
				
				
			}
		});
		
		// Choosing an operator hides the keyboard left open from typing in the text fields.
		operator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							getCurrentFocus().getWindowToken(), 0);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		
		// Same keyboard hiding as the operator spinner, for the circle selection.
		circle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							getCurrentFocus().getWindowToken(), 0);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		
	}
}
