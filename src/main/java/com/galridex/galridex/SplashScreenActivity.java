package com.galridex.galridex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.galridex.galridex.utils.FirebaseContainer;

public class SplashScreenActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashscreen);

        // After 1000 ms this hands off to DirectActivity and finishes, so Back never returns to
        // the splash. The posted runnable is not cancelled, so it still fires if the splash is
        // left earlier.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                Intent i = new Intent(SplashScreenActivity.this, DirectActivity.class);
                try {
                    if (getIntent() != null && getIntent().getExtras() != null) {
                        Bundle bundle = getIntent().getExtras();
                        // Only extras that contain a "category" key are forwarded, wrapped under
                        // "data". On any exception DirectActivity still starts, just without that
                        // extra.
                        if (bundle.containsKey("category")) {
                            i.putExtra("data", new FirebaseContainer(bundle));
                        }
                    }
                } catch (Exception e) {
                    e.toString();
                }
                startActivity(i);
                finish();

            }
        }, 1000);
    }
}
