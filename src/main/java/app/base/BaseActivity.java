package app.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The app's base activity (also named base.BaseActivity and compat.BaseCompatActivity by some
 * screens): an AppCompatActivity.
 */
public class BaseActivity extends AppCompatActivity {
}
