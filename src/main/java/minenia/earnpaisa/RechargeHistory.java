/*
 * Shows up to ten of the user's most recent redemption requests fetched from Parse. onCreate shows
 * an interstitial ad, then queries Redumption records matching the stored username, the stored
 * objectId and this app's package name, newest transaction first. The callback copies each
 * record's transaction and status into RedumptionForm objects and hands the list to
 * HistoryAdapter, which fills recycled rows through ViewHolder tags. The progress dialog stays up
 * until the callback dismisses it.
 */
package minenia.earnpaisa;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ironsource.mobilcore.MobileCore;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

public class RechargeHistory extends AppCompatActivity {
    private ActionBar mActionBar;
    Typeface tff;
    private LayoutInflater mInflator;
    private ListView listView;
    SharedPreferences pref;
    ProgressDialog pd;
    ArrayList<RedumptionForm> redumptionList;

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
        setContentView(R.layout.activity_recharge_history);


        mActionBar = getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        tff = Typeface.createFromAsset(getAssets(), "Arvo-Regular.ttf");

        SpannableString s = new SpannableString("Recharge History");
        s.setSpan(new CustomActionBarTitle("", tff), 0, s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mActionBar.setTitle(s);

        // The interstitial is requested with a null listener, before the history query starts.
        MobileCore.showInterstitial(this, null);

        pref = PreferenceManager.getDefaultSharedPreferences(this);
        pd = new ProgressDialog(this);
        pd.setMessage("please wait...");
        pd.setCancelable(false);

        listView = (ListView) findViewById(R.id.listview);

        try {
            pd.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        ParseQuery<ParseObject> query = ParseQuery
                .getQuery("Redumption");
        // Missing preferences fall back to "NA", so the filter condition is still applied rather
        // than left out.
        query.whereEqualTo("username",
                pref.getString("username_pref", "NA"));
        // The objectId preference must match the userobject value that PointsRedumption writes
        // from the current Parse user.
        query.whereEqualTo("userobject",
                pref.getString("objectId", "NA"));
        query.whereEqualTo("source", getPackageName());
        // transaction holds millisecond time as text, and descending string order matches numeric
        // order while every value has the same number of digits.
        query.addDescendingOrder("transaction");
        // Only the ten newest matching requests are fetched.
        query.setLimit(10);
        query.findInBackground(new FindCallback<ParseObject>() {

            @Override
            public void done(List<ParseObject> results, ParseException error) {
                if (error == null) {
                    try {
                        redumptionList = new ArrayList<RedumptionForm>();
                        for (int j = 0; j < results.size(); j++) {
                            RedumptionForm redumptionForm = new RedumptionForm();
                            redumptionForm.transactionId = results.get(j).getString("transaction");
                            redumptionForm.status = results.get(j).getString("status");
                            redumptionList.add(redumptionForm);
                        }
                        Log.i("Size is: ", "" + redumptionList.size());

                        // Resource 0 is passed because getView inflates its own row layout instead
                        // of using one from ArrayAdapter.
                        HistoryAdapter historyAdap = new HistoryAdapter(RechargeHistory.this, 0, redumptionList);
                        listView.setAdapter(historyAdap);

                        try {
                            pd.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // On a failed query no adapter is set, so the list stays empty; the toast asks
                    // the user to try again.
                    Toast.makeText(RechargeHistory.this, "There was an error occured. Kindly try again", Toast.LENGTH_SHORT).show();
                    try {
                        pd.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Keeps its own reference to the list passed to the superclass, so getView reads the same
     * items that ArrayAdapter counts.
     */
    private class HistoryAdapter extends ArrayAdapter<RedumptionForm> {
        private Context mContext;
        private ArrayList<RedumptionForm> list;

        private int i = 0;

        public HistoryAdapter(Context context, int resource,
                              ArrayList<RedumptionForm> objects) {
            super(context, resource, objects);
            mContext = context;
            list = objects;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            View rowView = convertView;

            // A row is inflated and its three text views looked up only when no recycled view is
            // offered; the ViewHolder stored as the tag lets later calls skip findViewById.
            if (rowView == null) {
                LayoutInflater inflater = (LayoutInflater) getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.historyview, null);
                // configure view holder
                ViewHolder viewHolder = new ViewHolder();

                viewHolder.itemNo = (TextView) rowView.findViewById(R.id.item_no);
                viewHolder.trasactionId = (TextView) rowView
                        .findViewById(R.id.item_transactionid);
                viewHolder.status = (TextView) rowView.findViewById(R.id.item_status);
                rowView.setTag(viewHolder);
            }

            // fill data
            ViewHolder holder = (ViewHolder) rowView.getTag();
            // Row numbers are 1-based, e.g. position 0 shows "1.".
            holder.itemNo.setText((position + 1) + ".");
            holder.trasactionId.setText(list.get(position).transactionId);
            // Status is shown in capitals, but the colour test below compares the raw value, so
            // only an exact lowercase "pending" turns red and every other status turns green.
            holder.status.setText(list.get(position).status.toUpperCase());


            //Change color of recharge text
            if (list.get(position).status.equals("pending")) {
                holder.status.setTextColor(getResources().getColor(R.color.red));
            } else {
                holder.status.setTextColor(getResources().getColor(R.color.green));
            }
            
            return rowView;
        }

    }

    /**
     * Holds a row's three text views and is attached to that row as its tag.
     */
    static class ViewHolder {
        private TextView itemNo;
        private TextView trasactionId;
        private TextView status;
    }

    /**
     * Holds only the two fields the list shows for each Redumption record.
     */
    private class RedumptionForm {
        String transactionId;
        String status;
    }

}
