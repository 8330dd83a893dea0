/*
 * Collects a subject, an email and a message body from three input fields and posts them as JSON
 * to a contact endpoint once every field passes validation. The send button's click handler checks
 * the fields in a fixed order and stops at the first failure with a shake animation and a toast.
 * Only when all checks pass does it build the JSON body and add a POST request to the queue
 * returned by ApiService.getQueue. The response listener reports success or failure from the
 * reply's "status" field, and the error listener reports failure.
 */
package com.minedor.ashpazi.SlidemenuIcons;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.minedor.ashpazi.ApiServices.ApiService;
import com.minedor.ashpazi.G;
import com.minedor.ashpazi.R;
import com.minedor.ashpazi.Ui.SimpleEditText;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ContactUsActivity extends AppCompatActivity {
    SimpleEditText subject ;
    SimpleEditText email ;
    SimpleEditText text;
    TextView txtTitle ;
    Button btnSend ;
    /**
     * emailAddress holds the email text last read by the send handler, and status holds the last
     * reply's status; both are written only inside the click and response handlers.
     */
    String emailAddress ;
    String status ;

    /**
     * Built from G.url when the activity instance is created, so later changes to G.url do not
     * reach an activity that already exists.
     */
    private String url = G.url+"/api/chef/vas/v1/contact_us";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        btnSend = findViewById(R.id.btnSend);
        txtTitle = findViewById(R.id.txtTitle);
        txtTitle.setText("ارتباط با ما");
        subject = findViewById(R.id.subject);
        email = findViewById(R.id.email);
        text = findViewById(R.id.text);
        ImageView imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The soft input mode set next asks for the keyboard to stay hidden when the window gets
        // focus, and for the content to pan rather than resize once the keyboard opens.
        InputMethodManager imm = (InputMethodManager)   getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(subject, InputMethodManager.SHOW_IMPLICIT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run as subject, email present, email format, then body, and the first
                // failing check is the only one reported; for example, an empty subject with a
                // malformed email shakes only the subject, and nothing is sent.
                if (TextUtils.isEmpty(subject.getText().toString())) {
                    Animation shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
                    subject.startAnimation(shake); //the EditText which you want to shake
                    Toast.makeText(ContactUsActivity.this, "لطفا موضوع خود را وارد کنید.", Toast.LENGTH_SHORT).show();
                }
               else if (TextUtils.isEmpty(email.getText().toString())) {
                    Animation shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
                    email.startAnimation(shake); //the EditText which you want to shake
                    Toast.makeText(ContactUsActivity.this, "لطفا ایمیل خود را وارد کنید.", Toast.LENGTH_SHORT).show();
                }
              else  {
                    // emailAddress is used only for the format check, while the JSON body below
                    // reads the email field again.
                    emailAddress = email.getText().toString();
                    if (!isValidEmail(emailAddress)) {
                        Animation shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
                        email.startAnimation(shake); //the EditText which you want to shake
                        Toast.makeText(ContactUsActivity.this, "لطفا یک ایمیل معتبر وارد کنید.", Toast.LENGTH_SHORT).show();

                    }

else if (TextUtils.isEmpty(text.getText().toString())) {
                        Animation shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
                        text.startAnimation(shake); //the EditText which you want to shake
                        Toast.makeText(ContactUsActivity.this, "لطفا متن خود را وارد کنید.", Toast.LENGTH_SHORT).show();
                    }


                    else {
                        JSONObject json = new JSONObject();

                        // put throws JSONException only for a null key or a non-finite number, and
                        // neither can occur with these literal keys and string values.
                        try {
                            json.put("email", String.valueOf(email.getText()));
                            json.put("topic", String.valueOf(subject.getText()));
                            json.put("body", String.valueOf(text.getText()));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Volley sends json as the POST body and parses the reply as a JSONObject;
                        // a reply that is not a JSON object reaches the error listener instead of
                        // onResponse.
                        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, json, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                // cleared first, so a reply without a status is not read as the
                                // previous send's
                                status = null;
                                try {
                                    status = response.getString("status");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Comparing the literal to status avoids a null dereference:
                                // status stays null when "status" is missing, and that case is
                                // reported as failure.
                                if ("success".equals(status)) {
                                    Toast.makeText(ContactUsActivity.this, "متن شما با موفقیت ارسال شد.", Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(ContactUsActivity.this, "متن شما با موفقیت ارسال نشد.", Toast.LENGTH_LONG).show();
                                }
                                // The reply is logged at error level whether or not it reported
                                // success.
                                Log.e("response", String.valueOf(response));
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Any Volley failure, such as no connection, a timeout, a status
                                // outside 200–299 or an unparseable reply, shows the same toast as
                                // a reply whose status is not "success".
                                Toast.makeText(ContactUsActivity.this, "متن شما با موفقیت ارسال نشد.", Toast.LENGTH_LONG).show();
                                Log.e("errr: ", String.valueOf(error));
                            }
                        });

                        // Repeated taps can post the same message more than once.
                        RequestQueue requestQueue = ApiService.getQueue(getApplicationContext());
                        requestQueue.add(jsonObjectRequest);
                    }


                }
            }


        });
    }
    /**
     * The back arrow calls this too, so the arrow and the system back key leave the screen the
     * same way.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Wrapping the base context with Calligraphy lets the fonts it is configured with apply to
     * this activity's inflated views.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    public final static boolean isValidEmail(CharSequence target) {
        if (target == null)
            return false;
        else
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

}
