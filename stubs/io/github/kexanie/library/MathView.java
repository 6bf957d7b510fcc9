/*
 * Stand-in for the TeX view io.github.kexanie.library.MathView, which no registry here serves.
 * It renders no TeX: it is a plain WebView that shows the given text as its page.
 */
package io.github.kexanie.library;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class MathView extends WebView {

    public MathView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(String text) {
        loadDataWithBaseURL(null, text, "text/html", "utf-8", null);
    }
}
