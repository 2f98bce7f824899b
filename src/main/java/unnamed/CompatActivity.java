package unnamed;

import android.app.Activity;

public class CompatActivity extends Activity {
}
