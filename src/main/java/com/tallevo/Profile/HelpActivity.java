package com.tallevo.Profile;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.tallevo.R;

// the Help row of the profile: how to use the app, and where to write to
public class HelpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
    }
}
