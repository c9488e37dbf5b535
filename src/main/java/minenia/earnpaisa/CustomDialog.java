/*
 * Activity shown as a dialog that displays a message passed in the messagedisplay extra and closes
 * through its single button. For the recharge-in-process message it first sets its own launching
 * intent, carrying the finalpoints extra, as the result with code 1.
 */
package minenia.earnpaisa;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class CustomDialog extends AppCompatActivity {
    private TextView nameList;
    private Button ok;
    Typeface tff;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.customdialog);
        tff=Typeface.createFromAsset(getAssets(),"Arvo-Regular.ttf");
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // The activity no longer closes on a touch outside it, so the button is the only way
            // to dismiss it.
            setFinishOnTouchOutside(false);
        }

        ok=(Button)findViewById(R.id.no);
        ok.setTypeface(tff);

        nameList =(TextView)findViewById(R.id.namelist);

        if(getIntent().hasExtra("messagedisplay"))
        {
            String message= getIntent().getStringExtra("messagedisplay");
            // A null or empty message leaves the layout's own text in place, and that default text
            // then decides the button's behaviour below.
            if(message!=null && message.length()>0)
            {
                nameList.setText(message);

            }

        }
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The result is set only when the shown text matches this sentence, ignoring case.
                // Any other message just finishes, with no result set.
                if(nameList.getText().toString().equalsIgnoreCase("Your recharge is under process. Kindly wait for 24 hours.")) {


                    if(getIntent().hasExtra("finalpoints"))
                    {
                        Intent in=getIntent();
                        // The value is read back into the same intent, and a missing value becomes
                        // 0. For example, finalpoints 250 goes back to the caller as 250.
                        in.putExtra("finalpoints",getIntent().getIntExtra("finalpoints",0));
                        setResult(1, in);

                    }


                }

                finish();
            }
        });


    }
}
