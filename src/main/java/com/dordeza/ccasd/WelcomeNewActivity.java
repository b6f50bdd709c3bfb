/*
 * Splash screen that shows its layout without an action bar, then after one second reports
 * RESULT_OK and finishes.
 */
package com.dordeza.ccasd;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dordeza.nimbuswatch.R;

public class WelcomeNewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_welcome_new);

        Runnable run = new Runnable() {
            @Override
            public void run() {
                gotoNext();
            }
        };
        // postDelayed on the view runs the callback on the main thread after 1000 ms.
        findViewById(R.id.image).postDelayed(run, 1000);
    }

    private void gotoNext() {
        setResult(RESULT_OK);
        finish();
    }
}
