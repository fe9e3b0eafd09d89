// Stand-in for the Unity VR screen com.newhorizonsvr.trivevr.TriveVRActivity, a separate host
// program that isn't on any registry. The app only starts it with extras.
package com.newhorizonsvr.trivevr;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * A plain screen that shows the model id, base URL and model image it was started with.
 */
public class TriveVRActivity extends Activity {

    public static final String EXTRA_MODEL_ID = "com.newhorizonsvr.trivevr.MODELID";
    public static final String EXTRA_BASE_URL = "com.newhorizonsvr.trivevr.BASEURL";
    public static final String EXTRA_MODEL_IMAGE = "com.newhorizonsvr.trivevr.MODELIMAGE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setText("Realidad virtual\n\n"
                + "Modelo: " + getIntent().getStringExtra(EXTRA_MODEL_ID) + "\n"
                + "URL base: " + getIntent().getStringExtra(EXTRA_BASE_URL) + "\n"
                + "Imagen: " + getIntent().getStringExtra(EXTRA_MODEL_IMAGE));
        setContentView(text);
    }
}
