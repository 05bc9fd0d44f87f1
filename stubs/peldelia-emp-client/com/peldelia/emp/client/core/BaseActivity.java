// Stand-in for the Peldelia EMP client SDK's base screen.
package com.peldelia.emp.client.core;

import android.app.Activity;

public class BaseActivity extends Activity {
}
