/*
 * Stand-in for the support library's AppCompatActivity (served only with a newer support-v4; see
 * RecyclerView): a plain Activity. Only the members the app calls.
 */
package android.support.v7.app;

import android.app.Activity;

/**
 * Extends Activity directly, without the support library's compat theming or support action bar.
 */
public class AppCompatActivity extends Activity {
}
