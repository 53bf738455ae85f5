package androidx.appcompat.widget;

/** Stand-in for androidx.appcompat's AppCompatTextView (the AndroidX AppCompat library, served only as an .aar). */
public class AppCompatTextView extends android.widget.TextView {
    public AppCompatTextView(android.content.Context context) { super(context); }
}
