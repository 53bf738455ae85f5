package androidx.appcompat.widget;

/** Stand-in for androidx.appcompat's AppCompatImageView (the AndroidX AppCompat library, served only as an .aar). */
public class AppCompatImageView extends android.widget.ImageView {
    public AppCompatImageView(android.content.Context context) { super(context); }
}
