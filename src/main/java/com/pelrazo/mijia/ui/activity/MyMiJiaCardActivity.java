/*
 * Inflates the card screen's layout when the activity is created and does nothing else.
 */
package com.pelrazo.mijia.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.pelrazo.mijia.R;

public class MyMiJiaCardActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_mi_jia_card);
    }
}
