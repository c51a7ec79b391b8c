/*
 * Activity that only inflates the activity_wxentry layout when it is created and has no other
 * behaviour of its own.
 */
package com.bd.superapp.wxapi;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.bd.superapp.R;

public class WXEntryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxentry);
    }
}
