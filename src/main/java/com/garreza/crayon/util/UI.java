/*
 * Provides static helpers that set state, listeners, text, visibility, colors and web content on
 * Android views and accept null arguments. Most helpers check the view's type before casting, act
 * on it, and return a view so calls can be chained. The ById variants look up a child under a
 * layout with findViewById, but they differ on a miss: some return the layout they were given, and
 * others return null. The varargs helpers apply one value or listener to many views in a single
 * call.
 */
package com.garreza.crayon.util;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

public class UI {

    /*
     * use button.setEnable (boolean flag ) ; to enable disable
     */
    public static View bindViewEnable(View control, boolean isenable) {
        if (control != null) {

            control.setEnabled(isenable);
        }

        return control;
    }

    /**
     * Returns the found child after enabling or disabling it; when the id is absent, the parent
     * layout is returned unchanged.
     */
    public static View bindViewLayoutEnable(View layout, int id, boolean isenable) {
        if (layout != null) {
            View ctr = null;
            ctr = layout.findViewById(id);

            if (ctr != null) {
                ctr.setEnabled(isenable);
                layout = ctr;
            }
        }
        return layout;
    }


    /**
     * Attaches the listener only to CompoundButton instances such as checkboxes and switches, and
     * returns the view in either case.
     */
    public static View bindCompoundChangedLister(View control, CompoundButton.OnCheckedChangeListener listener) {
        if (control != null && control instanceof CompoundButton) {

            CompoundButton cb = (CompoundButton) control;
            cb.setOnCheckedChangeListener(listener);

        }

        return control;
    }

    public static View bindCompoundChangedListerById(View layout, int id, CompoundButton.OnCheckedChangeListener listener) {
        if (layout != null ) {
            View control = layout.findViewById(id);
            // Unlike the other ById helpers, the lookup result replaces layout before the type
            // check, so a missing id returns null and a child that is not a CompoundButton is
            // returned without a listener.
            layout = control;
            if (control != null && control instanceof CompoundButton) {

                CompoundButton cb = (CompoundButton) control;
                cb.setOnCheckedChangeListener(listener);

            }
        }
        return layout;
    }

    /*
     *  boolean flag  true/false
     */
    public static View bindCheckBoxValue(View control, boolean flag) {
        if (control != null && control instanceof CompoundButton) {

            CompoundButton cb = (CompoundButton) control;
            cb.setChecked(flag);

        }
        return control;
    }


    public static View bindCheckBoxValueView(View layout, int id, boolean flag) {
        if (layout != null) {
            View control = layout.findViewById(id);

            if (control != null && control instanceof CompoundButton) {
                CompoundButton cb = (CompoundButton) control;
                cb.setChecked(flag);
                // Only a matched CompoundButton replaces layout; a missing id or a child of
                // another type leaves the original layout as the result.
                layout = control;
            }
        }
        return layout;
    }

    /**
     * Sets every CompoundButton in args to flag and skips null entries and other view types.
     */
    public static void bindCheckBoxValueArray(boolean flag, View... args) {
        for (View control : args) {
            if (control != null && control instanceof CompoundButton) {
                CompoundButton cb = (CompoundButton) control;
                cb.setChecked(flag);
            }
        }


    }

    public static void bindCompoundCheckListenerValueArray(final CompoundButton.OnCheckedChangeListener listener, View... args) {

        for (View control : args) {
            // A null listener skips every view, so this method cannot clear listeners that are
            // already set.
            if (control != null && control instanceof CompoundButton && listener != null) {
                CompoundButton cb = (CompoundButton) control;
                cb.setOnCheckedChangeListener(listener);
            }
        }
    }

    /**
     * Returns false both for an unchecked box and for a null or non-CompoundButton view, so a
     * false result does not show that a checkbox exists.
     */
    public static boolean getCheckBoxValue(View control) {
        if (control != null && control instanceof CompoundButton) {
            CompoundButton cb = (CompoundButton) control;
            return cb.isChecked();

        }
        return false;
    }


    public static View bindViewOnClickWithTag(View control, View.OnClickListener listener, Object tagObject) {
        if (control != null) {
            control.setTag(tagObject);
            control.setOnClickListener(listener);
        }
        return control;
    }


    public static View bindViewOnTouch(View control, View.OnTouchListener touchListener) {
        if (control != null) {
            control.setOnTouchListener(touchListener);
        }
        return control;
    }

    public static View bindViewOnClick(View control, View.OnClickListener listener) {
        if (control != null) {
            control.setOnClickListener(listener);
        }
        return control;
    }

    /**
     * The search root can be a View or an AppCompatActivity; any other object, or a missing id,
     * yields null and binds nothing.
     */
    public static View bindViewOnClick(Object obj, int id, View.OnClickListener listener) {
        View ctr = null;

        if (obj != null && obj instanceof View) {
            ctr = ((View) obj).findViewById(id);
        } else if (obj != null && obj instanceof AppCompatActivity) {
            ctr = ((AppCompatActivity) obj).findViewById(id);
        }

        if (ctr != null) {
            ctr.setOnClickListener(listener);
        }
        return ctr;
    }

    public static View bindViewVisible(View control, int visible) {
        if (control != null) {
            control.setVisibility(visible);
        }

        return control;
    }

    public static View bindViewVisibleById(View layout, int id, int visible) {
        View ctr = null;
        if (layout != null) {
            ctr = layout.findViewById(id);

            if (ctr != null) {
                // bindViewVisible returns the same child, so a hit returns the child and a miss
                // returns the layout.
                layout = bindViewVisible(ctr, visible);
            }
        }

        return layout;
    }

    /**
     * items must contain no null entries, because each element is dereferenced without a check.
     */
    public static void bindViewVisibleWithItems(int flag, View... items) {

        if (items.length > 0) {
            for (View ctr : items) {
                ctr.setVisibility(flag);
            }
        }
    }

    /**
     * Uses the same root rules as the Object-based bindViewOnClick and returns null when nothing
     * is found.
     */
    public static View bindViewVisible(Object obj, int id, int visible) {
        View ctr = null;

        if (obj != null && obj instanceof View) {
            ctr = ((View) obj).findViewById(id);
        } else if (obj != null && obj instanceof AppCompatActivity) {
            ctr = ((AppCompatActivity) obj).findViewById(id);
        }

        if (ctr != null) {
            ctr.setVisibility(visible);
        }
        return ctr;
    }


    public static WebView bindWebViewWithUrl(View control, String url) {
        if (control != null && control instanceof WebView) {
            final WebView webview = (WebView) control;
            if (url != null) {
                // History and cache are cleared right after loadUrl is called; the method returns
                // null in every case, not the WebView.
                webview.loadUrl(url);
                webview.clearHistory();
                webview.clearCache(true);
            }
        }

        return null;
    }


    public static void bindWebViewSetting(final View control, final int fontSize) {
        if (control != null && control instanceof WebView) {
            final WebView webView = (WebView) control;
            // Enables JavaScript, wide viewport and overview mode so pages are zoomed out to fit
            // the screen width, and turns off the cache so each load goes to the network.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);

            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

            // Setting a WebViewClient keeps link navigation inside this WebView instead of handing
            // URLs to another app.
            webView.setWebViewClient(new WebViewClient() {
            });


            webView.getSettings().setDefaultFontSize(fontSize);
            LOG.log("fontsize " + fontSize);
        }
    }

    /**
     * A null varargs array is skipped, but null elements inside it are dereferenced.
     */
    public static void bindViewBackGroundColorStringWithItems(int colorValue, View... items) {
        if (items != null) {
            if (items.length > 0) {
                for (View ctr : items) {
                    ctr.setBackgroundColor(colorValue);
                }
            }
        }
    }

    public static void bindViewBackGroundResource(View v, int colorValue) {
        if (v != null) {
            v.setBackgroundResource(colorValue);
        }
    }


    public static void bindImageViewID(View imageview, int value) {
        // AppCompatImageView extends ImageView, so the single ImageView cast covers both types
        // tested.
        if (imageview != null && (imageview instanceof ImageView || imageview instanceof AppCompatImageView)) {
             ((ImageView) imageview).setImageResource(value);
        }
    }

    /**
     * Returns the found TextView after setting its text, or null when layout is null or the id is
     * missing; the cast assumes the id names a TextView.
     */
    public static TextView bindTextViewValue(View layout, int id, CharSequence value) {
        if (layout != null) {
            TextView tview = (TextView) layout.findViewById(id);
            if (tview != null) {
                tview.setText(value);
                return tview;
            }
        }
        return null;
    }

    public final static String PATH_HANJA_FONT = "/system/fonts/Roboto-Regular.ttf";

    /**
     * Sets text on TextView-family views and returns the same view; null and other view types are
     * returned untouched.
     */
    public static View bindText(View control, CharSequence value) {
        if (control != null) {
            if (control instanceof TextView) {
                TextView tview = (TextView) control;
                tview.setText(value);
            } else if (control instanceof EditText) {
                EditText tview = (EditText) control;
                tview.setText(value);
            } else if (control instanceof Button) {
                Button tview = (Button) control;
                tview.setText(value);
            }
        }
        return control;
    }

    /**
     * Sets both text and color when the view is a TextView or Button; other types are returned
     * unchanged.
     */
    public static View bindTextWithColor(View control, CharSequence msg, int color) {
        if (control != null) {
            if (control instanceof TextView) {
                TextView tview = (TextView) control;
                tview.setText(msg);
                tview.setTextColor(color);
            } else if (control instanceof Button) {
                Button tview = (Button) control;
                tview.setText(msg);
                tview.setTextColor(color);
            }
        }
        return control;
    }

    public static TextView bindTextViewValue(TextView tview, CharSequence value) {
        if (tview != null) {
            tview.setText(value);
        }
        return tview;
    }

    /**
     * Returns the current text as a String for TextView-family views, and null for a null view or
     * any other type.
     */
    public static String getTextValue(View view) {
        Object object = view;
        if (object == null) return null;
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        } else if (view instanceof EditText) {
            return ((EditText) view).getText().toString();
        } else if ( object instanceof AppCompatEditText) {
            return ((AppCompatEditText) view).getText().toString();
        } else if ( object instanceof AppCompatTextView) {
            return ((AppCompatTextView) view).getText().toString();
        } else {
            return null;
        }
    }

    /**
     * The argument is cast to TextView on return, so a null view yields null.
     */
    public static TextView bindTextViewValue(View view, CharSequence value) {
        if (view != null) {
            if (view instanceof TextView)
                ((TextView) view).setText(value);
            else if (view instanceof EditText) ((EditText) view).setText(value);
        }
        return (TextView) view;
    }

    public static View bindTextViewValueById(View layout, int id, CharSequence value) {
        if (layout != null) {
            View ctr = layout.findViewById(id);

            if (ctr != null) {
                // ctr has static type View, so this call resolves to the View overload of
                // bindTextViewValue; a hit returns that child and a miss returns the layout.
                layout = bindTextViewValue(ctr, value);
            }
        }
        return layout;
    }

    /**
     * Returns null when layout is null or the id is not found.
     */
    public static View findViewById(View layout, int id) {
        View ctr = null;
        if (layout != null) {
            ctr = layout.findViewById(id);
        }

        return ctr;
    }


}
