/*
 * Shows one profile whose every field arrives as a string extra on the launching Intent, filling a
 * set of text views and a circular photo in onCreate. No network call is made here, so the screen
 * shows exactly what the caller packed into the Intent. Tapping the second circular image opens
 * ImageGallery for the same user. The two private helpers read and write the app-wide "pref" file
 * that the other activities use.
 */
package com.elsalio.as.Activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.elsalio.as.CustomView.MyTextView;
import com.elsalio.as.R;
import com.elsalio.as.VariyaApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

public class MetromonialProfileDetail extends Activity {
    /**
     * img_metro shows the profile photo; more_img only acts as the button that opens the gallery.
     */
    CircleImageView img_metro,more_img;
    public ImageLoader imageLoader;

    /**
     * Filled once in onCreate from Intent extras and never updated afterwards.
     */
    MyTextView name_metro1, address_metro1, mrt_st_metro1,
            disablt_metro1, dob_metro1, vill_metro1, city_metro1, cast_metro1, height_metro1,
            weight_metro1, edu_metro1, occu_metro1, incm_metro1, about_metro1,
            father_name,mob,contact,occupation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_metromonial_profile_detail);

        name_metro1 = (MyTextView) findViewById(R.id.name_metro1);
        mob = (MyTextView) findViewById(R.id.mob);
        address_metro1 = (MyTextView) findViewById(R.id.address_metro1);
        mrt_st_metro1 = (MyTextView) findViewById(R.id.mrt_st_metro1);
        disablt_metro1 = (MyTextView) findViewById(R.id.disablt_metro1);
        dob_metro1 = (MyTextView) findViewById(R.id.dob_metro1);
        vill_metro1 = (MyTextView) findViewById(R.id.vill_metro1);
        city_metro1 = (MyTextView) findViewById(R.id.city_metro1);
        cast_metro1 = (MyTextView) findViewById(R.id.cast_metro1);
        height_metro1 = (MyTextView) findViewById(R.id.height_metro1);
        weight_metro1 = (MyTextView) findViewById(R.id.weight_metro1);
        edu_metro1 = (MyTextView) findViewById(R.id.edu_metro1);
        occu_metro1 = (MyTextView) findViewById(R.id.occu_metro1);
        incm_metro1 = (MyTextView) findViewById(R.id.incm_metro1);
        about_metro1 = (MyTextView) findViewById(R.id.about_metro1);
        
        father_name = (MyTextView) findViewById(R.id.father_name);
        contact = (MyTextView) findViewById(R.id.contect);
        occupation = (MyTextView) findViewById(R.id.occupation);

        img_metro= (CircleImageView) findViewById(R.id.img_metro);
        more_img= (CircleImageView) findViewById(R.id.more_img);
        // The listener reads the Intent at tap time, so it always uses the extras this activity
        // was started with.
        more_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in= new Intent(MetromonialProfileDetail.this,ImageGallery.class);
                // The extra is read as "UserID" but passed on as "Userid", so ImageGallery must
                // look up the lowercase-d spelling.
                in.putExtra("Userid",getIntent().getStringExtra("UserID"));
                startActivity(in);

            }
        });


        // The image loads asynchronously through the shared Universal Image Loader instance, using
        // the display options held in VariyaApplication.Imageoptions; no listener is attached.
        ImageLoader.getInstance().displayImage(getIntent().getStringExtra("Image1"), img_metro, VariyaApplication.Imageoptions, null);
        name_metro1.setText(getIntent().getStringExtra("FullName"));
        disablt_metro1.setText(getIntent().getStringExtra("Disability"));
        dob_metro1.setText(getIntent().getStringExtra("Birthdate"));
        mob.setText(getIntent().getStringExtra("Mobile_No"));
        mrt_st_metro1.setText(getIntent().getStringExtra("Maritial_Status"));
        address_metro1.setText(getIntent().getStringExtra("Address"));
        vill_metro1.setText(getIntent().getStringExtra("Village"));
        city_metro1.setText(getIntent().getStringExtra("City"));
        cast_metro1.setText(getIntent().getStringExtra("Caste"));
        weight_metro1.setText(getIntent().getStringExtra("Gothra")+" kg");
        // The unit is appended to the raw extra, so a missing "Height" extra shows as "null foot",
        // because Java string concatenation turns null into "null".
        height_metro1.setText(getIntent().getStringExtra("Height")+" foot");
        edu_metro1.setText(getIntent().getStringExtra("Education"));
        occu_metro1.setText(getIntent().getStringExtra("Occupation"));
        // An income of "15000" is shown as "15000.00 Rs."; the ".00" is always appended, even if
        // the value already has decimals.
        incm_metro1.setText(getIntent().getStringExtra("Monthly_Income")+".00 Rs.");
        about_metro1.setText(getIntent().getStringExtra("About_Me"));
        father_name.setText(getIntent().getStringExtra("FatherName"));
        contact.setText(getIntent().getStringExtra("FatherMobile"));
        occupation.setText(getIntent().getStringExtra("Father_Occupation"));

    }

    /**
     * commit() writes to disk synchronously and blocks until done, unlike apply().
     */
    private void SavePreferences(String key, String value) {
        SharedPreferences sharedPreferences = getSharedPreferences("pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Returns "0" when the key was never saved, which is the same default every activity here
     * relies on.
     */
    private String getpreferences(String key) {
        SharedPreferences sharedPreferences = getSharedPreferences("pref", MODE_PRIVATE);
        String data = sharedPreferences.getString(key, "0");
        return data;
    }
}
