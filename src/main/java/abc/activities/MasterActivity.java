/*
 * A base activity that stores itself in the public context field during onCreate, so code holding
 * a subclass can reach the live Activity.
 */
package abc.activities;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the agent screens. context points at the running screen once onCreate has run, so
 * subclasses and their tasks use it for dialogs, toasts and requests.
 */
public class MasterActivity extends AppCompatActivity {

    public Activity context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null until this line runs, so subclasses must call super.onCreate before anything reads
        // context.
        context = this;
    }
}
