package androidx.appcompat.widget;

/** Stand-in for androidx.appcompat's AppCompatEditText (the AndroidX AppCompat library, served only as an .aar). */
public class AppCompatEditText extends android.widget.EditText {
    public AppCompatEditText(android.content.Context context) { super(context); }
}
