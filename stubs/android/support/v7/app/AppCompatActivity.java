// Stand-in for appcompat-v7's AppCompatActivity: the real one needs the android.arch.lifecycle
// 1.1.1 artifacts, which no registry here serves. The app uses nothing beyond a plain Activity.
package android.support.v7.app;

import android.app.Activity;

/**
 * Plain Activity only; the real class adds the support action bar.
 */
public class AppCompatActivity extends Activity {
}
