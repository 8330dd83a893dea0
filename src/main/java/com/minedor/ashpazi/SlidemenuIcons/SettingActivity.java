/*
 * Shows a settings screen where the user picks one of ten fonts and a text size, previews both,
 * and stores them. onCreate loads the stored Setting into the static setting field, binds the
 * views, and fills the seek bar and radio group from that setting. It then wires three listeners:
 * radio changes restyle the three preview texts, seek-bar moves resize them, and the submit button
 * writes size and font back, resets Calligraphy's default font, restarts MainActivity and saves.
 * The font paths and the btn1–btn10 ids must map the same way in the restore chain and in the
 * submit chain. The preview switch follows the same numbering for MainActivity.AWESOME through
 * AWESOME10.
 */
package com.minedor.ashpazi.SlidemenuIcons;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.minedor.ashpazi.Datamodel.Setting;
import com.minedor.ashpazi.G;
import com.minedor.ashpazi.MainActivity;
import com.minedor.ashpazi.R;
import com.minedor.ashpazi.SharedPrefManager.SettingSharedPrefManager;
import com.minedor.ashpazi.Ui.SimpleEditText;
import com.minedor.ashpazi.Ui.SimpleTextView;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SettingActivity extends AppCompatActivity {
    /**
     * Static, so the value belongs to the class rather than to one activity instance. onCreate
     * replaces this default instance with the one read through the preference manager, and submit
     * changes and saves that same object.
     */
    public static Setting setting=new Setting();
    TextView txtTitle,txt1,txt2,txt3,txt4,txt5,txt6,txt7,txt8,txt9,txt10,txtPreView1,txtPreView2,txtPreView3;
    RadioGroup radioGroup;
    Button btnSubmit;
    SeekBar seekBar1;
    /**
     * Reads and writes the Setting object. It is created in onCreate with this activity as its
     * context, so it is null until onCreate runs.
     */
    private SettingSharedPrefManager settingSharedPrefManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

         txtTitle= (TextView) findViewById(R.id.txtTitle);
        txt1= (TextView) findViewById(R.id.txt1);
        txt2= (TextView) findViewById(R.id.txt2);
        txt3= (TextView) findViewById(R.id.txt3);
        txt4= (TextView) findViewById(R.id.txt4);
        txt5= (TextView) findViewById(R.id.txt5);
        txt6= (TextView) findViewById(R.id.txt6);
        txt7= (TextView) findViewById(R.id.txt7);
        txt8= (TextView) findViewById(R.id.txt8);
        txt9= (TextView) findViewById(R.id.txt9);
        txt10= (TextView) findViewById(R.id.txt10);
        txtPreView1= (TextView) findViewById(R.id.txtPreView1);
        txtPreView2= (TextView) findViewById(R.id.txtPreView2);
        txtPreView3= (TextView) findViewById(R.id.txtPreView3);
        radioGroup= (RadioGroup) findViewById(R.id.radio_group);
        btnSubmit= (Button) findViewById(R.id.btnSubmit);
        seekBar1 =(SeekBar)findViewById(R.id.seekBar1);
        settingSharedPrefManager = new SettingSharedPrefManager(this);
        setting = settingSharedPrefManager.getSetting();

        // Each txtN gets its tag just before G.setFont is called on the matching linearLayN. The
        // tags run awesome, awesome2 … awesome10, in the same numbering as the radio buttons and
        // the MainActivity.AWESOME fields.
        txt1.setTag("awesome");
        G.setFont((ViewGroup) findViewById(R.id.linearLay1));

        txt2.setTag("awesome2");
        G.setFont((ViewGroup) findViewById(R.id.linearLay2));
        txt3.setTag("awesome3");
        G.setFont((ViewGroup) findViewById(R.id.linearLay3));
        txt4.setTag("awesome4");
        G.setFont((ViewGroup) findViewById(R.id.linearLay4));
        txt5.setTag("awesome5");
        G.setFont((ViewGroup) findViewById(R.id.linearLay5));
        txt6.setTag("awesome6");
        G.setFont((ViewGroup) findViewById(R.id.linearLay6));
        txt7.setTag("awesome7");
        G.setFont((ViewGroup) findViewById(R.id.linearLay7));
        txt8.setTag("awesome8");
        G.setFont((ViewGroup) findViewById(R.id.linearLay8));
        txt9.setTag("awesome9");
        G.setFont((ViewGroup) findViewById(R.id.linearLay9));
        txt10.setTag("awesome10");
        G.setFont((ViewGroup) findViewById(R.id.linearLay10));

        txtTitle.setText("تنظیمات");

        ImageView imgBack = (ImageView) findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through the overridden onBackPressed below, so the back arrow and the
                // system back key close the screen the same way.
                onBackPressed();
            }
        });

        // Restores the stored size. This runs before the seek bar listener is attached at the end
        // of onCreate, so this call does not reach onProgressChanged.
        seekBar1.setProgress(setting.getSize());
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {


                // Only txtPreView1 gets a tag, while all three previews get the typeface. An id
                // outside btn1–btn10 matches no case and leaves the previews as they were. For
                // example, checking btn3 sets tag awesome3 and typeface AWESOME3 on all three.
                switch(checkedId)
                {
                    case R.id.btn1:
                        txtPreView1.setTag("awesome");
                        txtPreView1.setTypeface(MainActivity.AWESOME);
                        txtPreView2.setTypeface(MainActivity.AWESOME);
                        txtPreView3.setTypeface(MainActivity.AWESOME);
                        break;
                    case R.id.btn2:
                        txtPreView1.setTag("awesome2");
                        txtPreView1.setTypeface(MainActivity.AWESOME2);
                        txtPreView2.setTypeface(MainActivity.AWESOME2);
                        txtPreView3.setTypeface(MainActivity.AWESOME2);
                        break;
                    case R.id.btn3:
                        txtPreView1.setTag("awesome3");
                        txtPreView1.setTypeface(MainActivity.AWESOME3);
                        txtPreView2.setTypeface(MainActivity.AWESOME3);
                        txtPreView3.setTypeface(MainActivity.AWESOME3);
                        break;
                    case R.id.btn4:
                        txtPreView1.setTag("awesome4");
                        txtPreView1.setTypeface(MainActivity.AWESOME4);
                        txtPreView2.setTypeface(MainActivity.AWESOME4);
                        txtPreView3.setTypeface(MainActivity.AWESOME4);
                        break;
                    case R.id.btn5:
                        txtPreView1.setTag("awesome5");
                        txtPreView1.setTypeface(MainActivity.AWESOME5);
                        txtPreView2.setTypeface(MainActivity.AWESOME5);
                        txtPreView3.setTypeface(MainActivity.AWESOME5);
                        break;
                    case R.id.btn6:
                        txtPreView1.setTag("awesome6");
                        txtPreView1.setTypeface(MainActivity.AWESOME6);
                        txtPreView2.setTypeface(MainActivity.AWESOME6);
                        txtPreView3.setTypeface(MainActivity.AWESOME6);
                        break;
                    case R.id.btn7:
                        txtPreView1.setTag("awesome7");
                        txtPreView1.setTypeface(MainActivity.AWESOME7);
                        txtPreView2.setTypeface(MainActivity.AWESOME7);
                        txtPreView3.setTypeface(MainActivity.AWESOME7);
                        break;
                    case R.id.btn8:
                        txtPreView1.setTag("awesome8");
                        txtPreView1.setTypeface(MainActivity.AWESOME8);
                        txtPreView2.setTypeface(MainActivity.AWESOME8);
                        txtPreView3.setTypeface(MainActivity.AWESOME8);
                        break;
                    case R.id.btn9:
                        txtPreView1.setTag("awesome9");
                        txtPreView1.setTypeface(MainActivity.AWESOME9);
                        txtPreView2.setTypeface(MainActivity.AWESOME9);
                        txtPreView3.setTypeface(MainActivity.AWESOME9);
                        break;
                    case R.id.btn10:
                        txtPreView1.setTag("awesome10");
                        txtPreView1.setTypeface(MainActivity.AWESOME10);
                        txtPreView2.setTypeface(MainActivity.AWESOME10);
                        txtPreView3.setTypeface(MainActivity.AWESOME10);
                        break;
                }

            }
        });

        // Maps the stored font path back to its radio button. The comparison is exact and
        // case-sensitive, so a path that matches none of the ten leaves nothing checked, and
        // submit then takes the -1 branch. Example: a stored fonts/BZiba.ttf checks btn6, and the
        // listener above applies AWESOME6 to the previews.
        if (setting.getFont().equals("fonts/iran.ttf"))
            radioGroup.check(R.id.btn1);
        else if (setting.getFont().equals("fonts/Light.ttf"))
            radioGroup.check(R.id.btn2);
        else if (setting.getFont().equals("fonts/Bardiya.ttf"))
            radioGroup.check(R.id.btn3);
        else if (setting.getFont().equals("fonts/BMorvarid.ttf"))
            radioGroup.check(R.id.btn4);
        else if (setting.getFont().equals("fonts/Kamran.ttf"))
            radioGroup.check(R.id.btn5);
        else if (setting.getFont().equals("fonts/BZiba.ttf"))
            radioGroup.check(R.id.btn6);
        else if (setting.getFont().equals("fonts/Afsaneh.ttf"))
            radioGroup.check(R.id.btn7);
        else if (setting.getFont().equals("fonts/khat.ttf"))
            radioGroup.check(R.id.btn8);
        else if (setting.getFont().equals("fonts/Shams.ttf"))
            radioGroup.check(R.id.btn9);
        else if (setting.getFont().equals("fonts/iransans.ttf"))
            radioGroup.check(R.id.btn10);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Progress is stored as it is, in the seek bar's own range. It is also pushed to
                // the global sizes of SimpleTextView and SimpleEditText before the font branch is
                // chosen.
                setting.setSize(seekBar1.getProgress());
                SimpleTextView.setGlobalSize(seekBar1.getProgress());
                SimpleEditText.setGlobalSize(seekBar1.getProgress());
                int selectedId = radioGroup.getCheckedRadioButtonId();
                // No button checked: the font in setting stays as loaded, only the size change
                // takes effect, and MainActivity is started as in the other branches.
                if (selectedId==-1)
                {
                    SimpleTextView.setGlobalSize(seekBar1.getProgress());
                    SimpleEditText.setGlobalSize(seekBar1.getProgress());
                    Intent i = new Intent(SettingActivity.this, MainActivity.class);
                    startActivity(i);
                    finish();
                }
                else if (selectedId==R.id.btn1)
                {
                    // Each branch writes the path to setting and sets the same path as
                    // Calligraphy's default font, with R.attr.fontPath as the attribute through
                    // which a view can name its own font. Only views inflated later through a
                    // CalligraphyContextWrapper pick this up, which is why MainActivity is started
                    // fresh and this activity is finished.
                    setting.setFont("fonts/iran.ttf");
                    CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                            .setDefaultFontPath("fonts/iran.ttf")
                            .setFontAttrId(R.attr.fontPath)
                            .build());
                    Intent i = new Intent(SettingActivity.this, MainActivity.class);
                    startActivity(i);
                    finish();
                }
                else if (selectedId==R.id.btn2)
                {
                    setting.setFont("fonts/Light.ttf");
                    CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                            .setDefaultFontPath("fonts/Light.ttf")
                            .setFontAttrId(R.attr.fontPath)
                            .build());
                    Intent i = new Intent(SettingActivity.this, MainActivity.class);
                    startActivity(i);
                    finish();
                }
                else if (selectedId==R.id.btn3)
                {
                    setting.setFont("fonts/Bardiya.ttf");
                    CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                            .setDefaultFontPath("fonts/Bardiya.ttf")
                            .setFontAttrId(R.attr.fontPath)
                            .build());
                    Intent i = new Intent(SettingActivity.this, MainActivity.class);
                    startActivity(i);
                    finish();
                }
                else if (selectedId==R.id.btn4)
                {
                    setting.setFont("fonts/BMorvarid.ttf");
                    CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                            .setDefaultFontPath("fonts/BMorvarid.ttf")
                            .setFontAttrId(R.attr.fontPath)
                            .build());
                    Intent i = new Intent(SettingActivity.this, MainActivity.class);
                    startActivity(i);
                    finish();
                }
                else if (selectedId==R.id.btn5)
                {
                    setting.setFont("fonts/Kamran.ttf");
                    CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                            .setDefaultFontPath("fonts/Kamran.ttf")
                            .setFontAttrId(R.attr.fontPath)
                            .build());
                    Intent i = new Intent(SettingActivity.this, MainActivity.class);
                    startActivity(i);
                    finish();
                }
                else if (selectedId==R.id.btn6)
                {
                    setting.setFont("fonts/BZiba.ttf");
                    CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                            .setDefaultFontPath("fonts/BZiba.ttf")
                            .setFontAttrId(R.attr.fontPath)
                            .build());
                    Intent i = new Intent(SettingActivity.this, MainActivity.class);
                    startActivity(i);
                    finish();
                }
                else if (selectedId==R.id.btn7)
                {
                    setting.setFont("fonts/Afsaneh.ttf");
                    CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                            .setDefaultFontPath("fonts/Afsaneh.ttf")
                            .setFontAttrId(R.attr.fontPath)
                            .build());
                    Intent i = new Intent(SettingActivity.this, MainActivity.class);
                    startActivity(i);
                    finish();
                }
                else if (selectedId==R.id.btn8)
                {
                    setting.setFont("fonts/khat.ttf");
                    CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                            .setDefaultFontPath("fonts/khat.ttf")
                            .setFontAttrId(R.attr.fontPath)
                            .build());
                    Intent i = new Intent(SettingActivity.this, MainActivity.class);
                    startActivity(i);
                    finish();
                }
                else if (selectedId==R.id.btn9)
                {
                    setting.setFont("fonts/Shams.ttf");
                    CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                            .setDefaultFontPath("fonts/Shams.ttf")
                            .setFontAttrId(R.attr.fontPath)
                            .build());
                    Intent i = new Intent(SettingActivity.this, MainActivity.class);
                    startActivity(i);
                    finish();
                }
                else if (selectedId==R.id.btn10)
                {
                    setting.setFont("fonts/iransans.ttf");
                    CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                            .setDefaultFontPath("fonts/iransans.ttf")
                            .setFontAttrId(R.attr.fontPath)
                            .build());
                    Intent i = new Intent(SettingActivity.this, MainActivity.class);
                    startActivity(i);
                    finish();
                }
                // Runs after finish() in every branch. finish only schedules the activity to
                // close, so the save still happens inside this click handler. Without this call,
                // the new size and font would be held only in the static setting object.
                settingSharedPrefManager.saveSetting(setting);

            }
        });
        seekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setTextSize with one argument uses scaled-pixel units, so progress 18 shows the
                // previews at 18sp and progress 0 shrinks them to nothing. The size is bounded
                // only by the seek bar's range.
                txtPreView1.setTextSize(progress);
                txtPreView2.setTextSize(progress);
                txtPreView3.setTextSize(progress);
            }
            // Touch start and stop need no handling, because the previews already update on every
            // progress change.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Default back handling finishes an activity once no fragment back stack remains to pop.
        // The extra finish() makes sure this screen closes in either case.
        super.onBackPressed();
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its configured default font to the
        // views this activity inflates in setContentView. That includes the preview texts, before
        // any radio choice restyles them.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
