/*
 * Computes body mass index and an ideal weight from the height in centimetres, the weight and the
 * age typed by the user. The calculate button checks height, weight and age in that order and
 * shakes the first empty field with a toast. Otherwise it parses all three into fields, computes
 * bmi, then calls idealWight and bmiresult, which read those fields, so parsing must finish before
 * either runs. bmiresult writes the BMI band and the ideal weight into txtResult.
 */
package com.minedor.ashpazi.SlidemenuIcons;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.minedor.ashpazi.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BmiActivity extends AppCompatActivity {
    EditText edtGhad, edtVazn, edtSen;
    StringBuilder resultBuilder;
    TextView txtResult;
    double bmi;
    double weight;
    double height;
    Button btnCalc;
    /**
     * Set by idealWight before bmiresult prints it.
     */
    int ideal;
    double ageBmi;
    TextView txtTitle;
    /**
     * Keeps the height in centimetres for idealWight, while height holds metres for the BMI
     * formula.
     */
    double heightBmi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bmi);

        btnCalc = (Button) findViewById(R.id.btnCalc);
        edtGhad = (EditText) findViewById(R.id.edtGhad);
        edtVazn = (EditText) findViewById(R.id.edtVazn);
        edtSen = (EditText) findViewById(R.id.edtSen);
        txtResult = (TextView) findViewById(R.id.txtResult);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtTitle.setText("محاسبه وزن ایده آل");


        btnCalc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(edtGhad.getText().toString())) {
                    Animation shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
                    edtGhad.startAnimation(shake);
                    Toast.makeText(BmiActivity.this, "لطفا قد خود را وارد کنید.", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(edtVazn.getText().toString())) {
                    Animation shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
                    edtVazn.startAnimation(shake);
                    Toast.makeText(BmiActivity.this, "لطفا وزن خود را وارد کنید.", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(edtSen.getText().toString())) {
                    Animation shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
                    edtSen.startAnimation(shake);
                    Toast.makeText(BmiActivity.this, "لطفا سن خود را وارد کنید.", Toast.LENGTH_SHORT).show();
                } else {
                    // Text that is not a number, such as a lone ".", gets the "not valid" message.
                    try {
                        ageBmi = Double.parseDouble(edtSen.getText().toString());
                        heightBmi = Double.parseDouble(edtGhad.getText().toString());
                        // Dividing by 100 turns centimetres into metres: 170 becomes 1.7.
                        height = Double.parseDouble(edtGhad.getText().toString()) / 100;
                        weight = Double.parseDouble(edtVazn.getText().toString());
                    } catch (NumberFormatException e) {
                        txtResult.setText("شاخص شما معتبر نیست");
                        return;
                    }
                    // Example: weight 70 and height 1.7 give 70 / 2.89 ≈ 24.2. A height of 0 gives
                    // Infinity, or NaN when the weight is also 0.
                    bmi = (weight / (height * height));
                    resultBuilder = new StringBuilder();
                    resultBuilder.append("\nBMI: " + String.format("%.1f", bmi));
                    // Must run before bmiresult, which prints ideal.
                    ideal = idealWight();
                    bmiresult();
                }
            }
        });


        ImageView imgBack = (ImageView) findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    /**
     * Picks the band by half-open ranges: below 15, [15,19), [19,25), [25,30), [30,35), [35,40),
     * then 40 and above; 24.2 lands in the normal band. Infinity falls in the last band, and only
     * NaN, from 0 divided by 0, fails every test and reaches the final else.
     */
    public String bmiresult() {


        if (bmi < 15) {
            txtResult.setText("BMI : " + String.format("%.1f", bmi) + "\n" + "شما لاغری مفرط دارید." + "\n" + "وزن ایده آل شما : " + ideal);
        } else if (bmi >= 15 && bmi < 19) {
            txtResult.setText("BMI : " + String.format("%.1f", bmi) + "\n" + "شما لاغر هستید." + "\n" + "وزن ایده آل شما : " + ideal);
        } else if (bmi >= 19 && bmi < 25) {
            txtResult.setText("BMI : " + String.format("%.1f", bmi) + "\n" + "توده حجمی شما در حد نرمال است." + "\n" + "وزن ایده آل شما : " + ideal);// 19 تا 25
        } else if (bmi >= 25 && bmi < 30) {
            txtResult.setText("BMI : " + String.format("%.1f", bmi) + "\n" + "شما مقداری اضافه وزن دارید." + "\n" + "وزن ایده آل شما : " + ideal);// 25 تا 30
        } else if (bmi >= 30 && bmi < 35) {
            txtResult.setText("BMI : " + String.format("%.1f", bmi) + "\n" + "شما دارای چاقی درجه یک هستید." + "\n" + "وزن ایده آل شما : " + ideal);// 30 تا 35
        } else if (bmi >= 35 && bmi < 40) {
            txtResult.setText("BMI : " + String.format("%.1f", bmi) + "\n" + "شما دارای چاقی درجه دو هستید." + "\n" + "وزن ایده آل شما : " + ideal);// 35 تا 40
        } else if (bmi >= 40) {
            txtResult.setText("BMI : " + String.format("%.1f", bmi) + "\n" + "شما دارای چاقی درجه سه هستید." + "\n" + "وزن ایده آل شما : " + ideal);// 40 بیشتر
        } else {
            txtResult.setText("شاخص شما معتبر نیست");
        }

        return null;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Maps age to a target BMI from 21 (ages 15 to under 19) up to 27 (65 and over), then returns
     * target × (height in metres)²: age 30 and 170 cm give 23 × 2.89 ≈ 66.47, returned as 66.
     */
    public int idealWight() {
        int idealweight;
        int idealBMI;

        if (ageBmi >= 15 && ageBmi < 19) {
            idealBMI = 21;
        } else if (ageBmi >= 19 && ageBmi < 25) {
            idealBMI = 22;
        } else if (ageBmi >= 25 && ageBmi < 35) {
            idealBMI = 23;
        } else if (ageBmi >= 35 && ageBmi < 45) {
            idealBMI = 24;
        } else if (ageBmi >= 45 && ageBmi < 55) {
            idealBMI = 25;
        } else if (ageBmi >= 55 && ageBmi < 65) {
            idealBMI = 26;
        } else if (ageBmi >= 65) {
            idealBMI = 27;
        } else {
            // Reached for ages under 15, negative ones included; both branches give 21.
            if (ageBmi < 19) {
                idealBMI = 21;
            } else {
                idealBMI = 21;

            }
        }
        // heightBmi is narrowed to float before the division, so the square can differ slightly
        // from plain double math, and the int cast drops the fraction rather than rounding it.
        idealweight = (int) (idealBMI * Math.pow(((float) heightBmi / 100), 2));
        return idealweight;

    }


}
