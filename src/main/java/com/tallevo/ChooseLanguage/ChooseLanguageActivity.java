package com.tallevo.ChooseLanguage;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.tallevo.Login.SignUpDetailsActivity;
import com.tallevo.R;
import com.tallevo.Utility.AppUtils;

import java.util.Locale;

// the first screen of a new user (and after logout): the app's language, one of the four the profile offers,
// kept under "selected_locale" where the dashboard and the news feed read it; then the sign-up
public class ChooseLanguageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_language);
        findViewById(R.id.tv_english).setOnClickListener(v -> selectLanguage("en"));
        findViewById(R.id.tv_dari).setOnClickListener(v -> selectLanguage("fa"));
        findViewById(R.id.tv_pashto).setOnClickListener(v -> selectLanguage("ps"));
        findViewById(R.id.tv_turkish).setOnClickListener(v -> selectLanguage("tr"));
    }

    private void selectLanguage(String lang) {
        AppUtils.getUserPrefereneces(this).edit().putString("selected_locale", lang).apply();
        Resources res = getResources();
        Configuration conf = res.getConfiguration();
        conf.locale = new Locale(lang);
        res.updateConfiguration(conf, res.getDisplayMetrics());
        startActivity(new Intent(this, SignUpDetailsActivity.class));
        finish();
    }
}
