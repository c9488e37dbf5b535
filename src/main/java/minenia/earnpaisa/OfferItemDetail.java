/*
 * Shows the details of one offer passed in through Intent extras, and runs its action when the
 * install button is pressed. onCreate styles the action bar title, fills the views and picks one
 * click handler from the "offerType" extra. Type 2 saves a phone contact in one provider batch.
 * Every other type opens "trackingurl", either in the embedded WebView or in an outside browser,
 * depending on the "browserload" extra. The shared ProgressDialog is shown only in the "1" browser
 * path and closed through notifyState.
 */
package minenia.earnpaisa;

import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ironsource.mobilcore.MobileCore;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class OfferItemDetail extends AppCompatActivity implements NotifyCallBacks {

	private ActionBar mActionBar;
	Typeface tff;
	private ImageView offerImage;
	private TextView offerName;
	private TextView offerDesc;
	private TextView firstStep;
	private TextView secondStep;
	private TextView thirdStep;
	private Button installButton;
	private WebView webView;
	SharedPreferences pref;
	/**
	 * The dialog is not cancelable, so in this class only notifyState closes it once shown.
	 */
	ProgressDialog pd;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retValue = true;

		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			retValue = super.onOptionsItemSelected(item);
			break;
		}

		return retValue;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offer_item_detail);
		pref = PreferenceManager.getDefaultSharedPreferences(this);
		pd = new ProgressDialog(this);
		pd.setMessage("please wait...");
		pd.setCancelable(false);
		// Initialize the action bar title

		mActionBar = getSupportActionBar();
		tff = Typeface.createFromAsset(getAssets(), "Arvo-Regular.ttf");

		// SpannableString needs a non-null text, so the "offerName" extra must be present or
		// onCreate fails here.
		SpannableString s = new SpannableString(getIntent().getStringExtra(
				"offerName"));
		s.setSpan(new CustomActionBarTitle("", tff), 0, s.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setTitle(s);

		offerImage = (ImageView) findViewById(R.id.offerImage);
		offerName = (TextView) findViewById(R.id.offername);
		offerDesc = (TextView) findViewById(R.id.offerdesc);
		firstStep = (TextView) findViewById(R.id.firststep);
		secondStep = (TextView) findViewById(R.id.secondStep);
		thirdStep = (TextView) findViewById(R.id.thirdStep);
		installButton = (Button) findViewById(R.id.installButton);
		installButton.setTypeface(tff);
		webView = (WebView) findViewById(R.id.webView1);
		// Display interstitial ads
		MobileCore.showInterstitial(this, null);

		// Set value for item detail
		try {
			// Any exception while building the image request is only logged, so the rest of the
			// screen is still filled.
			Picasso.with(this)
					.load(getIntent().getStringExtra("offerImage"))
					.placeholder(R.drawable.stubimage).fit().centerCrop()
					.into(offerImage);
		} catch (Exception e) {
			e.printStackTrace();
		}

		offerName.setText(getIntent().getStringExtra("offerName"));
		offerDesc.setText(getIntent().getStringExtra("offerDesc"));

		// getIntExtra defaults to -1, so a missing "offerType" matches neither 0 nor 2 and keeps
		// the layout's button text and the URL click handler.
		if (getIntent().getIntExtra("offerType", -1) == 0) {
			installButton.setText("Install And Get "
					+ getIntent().getIntExtra("points", -1) + " Points");

		}

		if (getIntent().getIntExtra("offerType", -1) == 2) {
			installButton.setText("Add To Contact");
			firstStep
					.setText("1) Click Add To Contact Button below to save our contact.");
			secondStep.setText("2) Open the WhatsApp and message us.");
			thirdStep.setText("3) Ask for the offers in WhatsApp.");

		}

		if (getIntent().getIntExtra("offerType", -1) == 2) {
			installButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						String DisplayName = getIntent().getStringExtra(
								"package");
						String MobileNumber = getIntent().getStringExtra(
								"trackingurl");
						ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

						// The raw contact insert must be operation 0, because the data rows below
						// take its new id through withValueBackReference index 0. Null account
						// type and name keep the contact local to the device.
						ops.add(ContentProviderOperation
								.newInsert(
										ContactsContract.RawContacts.CONTENT_URI)
								.withValue(
										ContactsContract.RawContacts.ACCOUNT_TYPE,
										null)
								.withValue(
										ContactsContract.RawContacts.ACCOUNT_NAME,
										null).build());

						if (DisplayName != null) {
							// The "package" extra becomes the display name, and the row is skipped
							// when it is null.
							ops.add(ContentProviderOperation
									.newInsert(
											ContactsContract.Data.CONTENT_URI)
									.withValueBackReference(
											ContactsContract.Data.RAW_CONTACT_ID,
											0)
									.withValue(
											ContactsContract.Data.MIMETYPE,
											ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
									.withValue(
											ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
											DisplayName).build());

						}

						// The "trackingurl" extra is stored as a mobile-type number. For example,
						// with both extras set the batch has three operations; with neither it
						// only creates an empty raw contact.
						if (MobileNumber != null) {
							ops.add(ContentProviderOperation
									.newInsert(
											ContactsContract.Data.CONTENT_URI)
									.withValueBackReference(
											ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
											0)
									.withValue(
											ContactsContract.Data.MIMETYPE,
											ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
									.withValue(
											ContactsContract.CommonDataKinds.Phone.NUMBER,
											MobileNumber)
									.withValue(
											ContactsContract.CommonDataKinds.Phone.TYPE,
											ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
									.build());
						}

						// Asking the Contact provider to create a new contact
						try {
							// applyBatch runs all operations together; on failure the exception
							// message is shown in a short toast instead of the success toast.
							getContentResolver().applyBatch(
									ContactsContract.AUTHORITY, ops);
							Toast.makeText(
									OfferItemDetail.this,
									"Contact Saved as \" " + DisplayName
											+ " \""
											, Toast.LENGTH_LONG)
									.show();
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(
									OfferItemDetail.this,
									"Exception: " + e.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
		} else {
			installButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// A missing "browserload" extra makes getStringExtra return null, so
						// equalsIgnoreCase throws and the catch below opens the URL in an outside
						// browser.
						if (getIntent().getStringExtra("browserload")
								.equalsIgnoreCase("1")) {

							try {
								// The wait dialog is shown only in this branch, before loading,
								// and stays up until notifyState dismisses it.
								pd.show();
							} catch (Exception e) {
								e.printStackTrace();
							}
							// JavaScript is enabled before loadUrl so the tracking page's scripts
							// run inside the embedded WebView.
							webView.setWebViewClient(new ClientWebOld(
									OfferItemDetail.this));
							webView.getSettings().setJavaScriptEnabled(true);
							webView.loadUrl(getIntent().getStringExtra(
									"trackingurl"));

						} else if (getIntent().getStringExtra("browserload")
								.equalsIgnoreCase("2")) {
							// Mode "2" loads the same URL with a different client and shows no
							// wait dialog.
							webView.setWebViewClient(new MyWebViewClient(
									OfferItemDetail.this, true));

							webView.getSettings().setJavaScriptEnabled(true);
							webView.loadUrl(getIntent().getStringExtra(
									"trackingurl"));
						} else {
							// Any other "browserload" value hands the URL to whichever app handles
							// ACTION_VIEW.
							Intent browserIntent = new Intent(
									Intent.ACTION_VIEW,
									Uri.parse(getIntent()
											.getStringExtra(
													"trackingurl")));
							startActivity(browserIntent);
						}
					} catch (Exception e) {
						e.printStackTrace();
						// In case of exception redirect the url to external browser
						try {
							// Fallback for any failure above; if starting the outside browser also
							// fails, the error is only logged.
							Intent browserIntent = new Intent(Intent.ACTION_VIEW,
									Uri.parse(getIntent().getStringExtra(
											"trackingurl")));
							startActivity(browserIntent);
						} catch (Exception e2) {
							e2.printStackTrace();
						}

					}
				}
			});
		}

	}

	/**
	 * NotifyCallBacks hook that closes the wait dialog; errors from dismiss are only logged.
	 */
	@Override
	public void notifyState(boolean state) {
		try {
			pd.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
