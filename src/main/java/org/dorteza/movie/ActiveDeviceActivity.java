/*
 * onCreate builds the screen around one mutable list that the adapter shares by reference. It
 * fetches devices only when a network is available and otherwise shows the no-internet text.
 * loadDevices replaces the list's contents from the server response, and onDeviceLoggedOut later
 * removes entries from that same list. Both paths end in showEmptyIfNone. Server errors and failed
 * calls show an error dialog and leave the list as it was.
 */
package org.dorteza.movie;

import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

import app.adapters.ActiveDeviceAdapter;

import org.dorteza.movie.models.GetActiveDeviceModel;
import org.dorteza.movie.network.RetrofitClient;
import org.dorteza.movie.network.apis.UserDataApi;
import org.dorteza.movie.utils.ActivityHelper;
import org.dorteza.movie.utils.MessageDialog;
import org.dorteza.movie.utils.MyAppClass;
import org.dorteza.movie.utils.NetworkChecker;
import org.dorteza.movie.utils.SessionPrefs;

/**
 * Lists the devices the user is signed in on, opened from the profile screen. ActiveDeviceAdapter
 * asks before logging a device out and sends the request itself; it then calls
 * onDeviceLoggedOut, which drops that device's row.
 */
public class ActiveDeviceActivity extends AppCompatActivity {

    /**
     * Final and shared with the adapter, so its contents are replaced in place. A newly assigned
     * list would not be seen by the adapter.
     */
    private final List<GetActiveDeviceModel> devices = new ArrayList<>();
    private ActiveDeviceAdapter adapter;
    private ProgressBar progressBar;
    private TextView emptyText;
    /**
     * Read once in onCreate from the stored session, then sent with the request and given to the
     * adapter.
     */
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate so the theme is in place before the layout is inflated.
        ActivityHelper.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_device);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Non-null here because the toolbar was just set as the action bar.
        getSupportActionBar().setTitle(getString(R.string.screens_a_devices_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressBar = findViewById(R.id.progress_bar);
        emptyText = findViewById(R.id.tv_noitem);

        userId = new SessionPrefs(getApplicationContext()).getString("USER_COLUMN_USER_ID");

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter casts its context to this activity to report a logout back.
        adapter = new ActiveDeviceAdapter(this, devices, userId);
        recyclerView.setAdapter(adapter);

        // Without a network no request is sent, so the device list stays empty.
        if (new NetworkChecker(this).isNetworkAvailable()) {
            loadDevices();
        } else {
            emptyText.setText(getString(R.string.no_internet));
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    private void loadDevices() {
        // The device's Android ID is sent with the request alongside the user id.
        String androidId = Settings.Secure.getString(MyAppClass.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        progressBar.setVisibility(View.VISIBLE);
        UserDataApi api = RetrofitClient.getRetrofitInstance().create(UserDataApi.class);
        Call<List<GetActiveDeviceModel>> call = api.getActiveDevices("YOUR_API_KEY", userId, androidId);
        // enqueue runs the request off the main thread, and on Android Retrofit delivers these
        // callbacks on the main thread, so views and the list can be touched directly.
        call.enqueue(new Callback<List<GetActiveDeviceModel>>() {
            @Override
            public void onResponse(Call<List<GetActiveDeviceModel>> call, Response<List<GetActiveDeviceModel>> response) {
                progressBar.setVisibility(View.GONE);
                // Only a 200 with a body counts. Any other code, including other 2xx codes, shows
                // the error dialog and keeps the old list.
                if (response.code() == 200 && response.body() != null) {
                    devices.clear();
                    // The list is cleared first so that a repeated load does not duplicate rows.
                    devices.addAll(response.body());
                    adapter.notifyDataSetChanged();
                    showEmptyIfNone();
                } else {
                    new MessageDialog(ActiveDeviceActivity.this).showError(getString(R.string.screens_a_server_error));
                }
            }

            @Override
            public void onFailure(Call<List<GetActiveDeviceModel>> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                new MessageDialog(ActiveDeviceActivity.this).showError(getString(R.string.screens_a_server_error));
            }
        });
    }

    private void showEmptyIfNone() {
        // The text is reset every time because onCreate may have put the no-internet message in
        // the same view.
        emptyText.setText(getString(R.string.screens_a_no_devices));
        emptyText.setVisibility(devices.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Called by ActiveDeviceAdapter after the server answered a logout for deviceId (also when it
     * answered that the device was not found): the device's row leaves the list.
     */
    public void onDeviceLoggedOut(String deviceId, int status) {
        // Walks backward so removals do not skip entries; every row with a matching id is removed,
        // and a null deviceId removes nothing.
        for (int i = devices.size() - 1; i >= 0; i--) {
            if (deviceId != null && deviceId.equals(devices.get(i).getdevice_id())) {
                devices.remove(i);
            }
        }
        // A full refresh, because the number and positions of the removed rows are not tracked.
        adapter.notifyDataSetChanged();
        showEmptyIfNone();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The closing animation is set right after finish so that leaving uses the same slide
            // pair the adapters use when opening screens.
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }
        // Other menu items fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
