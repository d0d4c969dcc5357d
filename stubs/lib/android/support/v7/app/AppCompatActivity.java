/*
 * Stand-in for the support library's AppCompatActivity (Google's repository is not reachable here):
 * a plain Activity. Only the members the app calls.
 */
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
