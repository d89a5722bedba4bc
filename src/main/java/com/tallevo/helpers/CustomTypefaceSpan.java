package com.tallevo.helpers;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import androidx.core.content.res.ResourcesCompat;

import com.tallevo.R;
import com.tallevo.TallevoApp;

// Sets the app's font (Lato) on the text it spans, e.g. the items of a popup menu
public class CustomTypefaceSpan extends MetricAffectingSpan {

    private final Typeface typeface;

    public CustomTypefaceSpan() {
        typeface = ResourcesCompat.getFont(TallevoApp.get(), R.font.lato_regular);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setTypeface(typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(typeface);
    }
}
