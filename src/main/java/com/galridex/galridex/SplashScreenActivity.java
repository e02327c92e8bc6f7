package com.galridex.galridex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.galridex.galridex.utils.FirebaseContainer;

public class SplashScreenActivity extends Activity {
    private final Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashscreen);

        // After 1000 ms this hands off to DirectActivity and finishes, so Back never returns to
        // the splash. A splash closed earlier, by Back, cancels the hand-off when it is destroyed.
        handler.postDelayed(new Runnable() {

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

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
