package androidx.appcompat.app;

/** Stand-in for androidx.appcompat's AppCompatActivity (the AndroidX AppCompat library, served only as an .aar). */
public class AppCompatActivity extends android.app.Activity {
}
