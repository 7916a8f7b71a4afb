/*
 * Backs a RecyclerView that lists a user's devices, showing type, model and last login date in
 * each row. The row whose device_code is "yes" gets a highlighted background and an active label,
 * while every other row shows a logout control. Tapping that control opens a confirmation dialog.
 * logoutDevice sends the logout request through Retrofit with the phone's ANDROID_ID and shows a
 * progress overlay on the row until a callback answers. After any HTTP 200 response it reports the
 * device to the hosting ActiveDeviceActivity, which is captured when the first row view is
 * created.
 */
package app.adapters;

import android.content.Context;
import android.provider.Settings;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

import org.dorteza.movie.ActiveDeviceActivity;
import org.dorteza.movie.R;
import org.dorteza.movie.models.GetActiveDeviceModel;
import org.dorteza.movie.network.RetrofitClient;
import org.dorteza.movie.network.apis.HomeContentApi;
import org.dorteza.movie.network.model.RatingModel;
import org.dorteza.movie.utils.MessageDialog;
import org.dorteza.movie.utils.MyAppClass;

public class ActiveDeviceAdapter extends RecyclerView.Adapter {


    String userId;
    Context context;
    /**
     * Set in onCreateViewHolder by casting the context, so it stays null until a row view has been
     * created. logoutDevice uses it to report a finished logout.
     */
    ActiveDeviceActivity activity;

    private List<GetActiveDeviceModel> devices = new ArrayList<>();

    public ActiveDeviceAdapter(Context context, List<GetActiveDeviceModel> devices, String userId) {
        this.devices = devices;
        this.context = context;
        this.userId = userId;
    }


    @Override
    public int getItemCount() {
        return devices.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        bindDevice((ActiveDeviceViewHolder) holder, position);
    }

    public void logoutDevice(String deviceId, String userId, ActiveDeviceViewHolder holder) {

        // The ANDROID_ID of the phone running the app. It is sent together with the target device
        // id and the user id.
        String userToken = Settings.Secure.getString(MyAppClass.getAppContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // The overlay stays visible until one of the two callbacks hides it.
        holder.progressLayout.setVisibility(View.VISIBLE);
        HomeContentApi homeContentApi = RetrofitClient.getRetrofitInstance().create(HomeContentApi.class);
        Call<RatingModel> call = homeContentApi.logoutDevice("YOUR_API_KEY", deviceId, userToken, userId);
        call.enqueue(new Callback<RatingModel>() {
            @Override
            public void onResponse(Call<RatingModel> call, Response<RatingModel> response) {
                holder.progressLayout.setVisibility(View.GONE);
                // Only HTTP 200 is acted on. Any other code just hides the progress overlay, with
                // no message and no activity update.
                if (response.code() == 200) {
                    RatingModel model = response.body();
                    if (model.getStatus().equalsIgnoreCase("success")) {
                        // A success status shows a message only when the message is
                        // user_loged_out. Any other success message shows nothing.
                        if(model.getMessage().equalsIgnoreCase("user_loged_out")){

                            MessageDialog messageDialog = new MessageDialog(MyAppClass.getAppContext());
                            messageDialog.showSuccess("دستگاه با موفقیت خارج شد.");
                        }

                    } else {
                        // A non-success status shows an error only for device_not_found. Other
                        // messages pass silently.
                        if (model.getMessage().equalsIgnoreCase("device_not_found")) {
                            MessageDialog messageDialog = new MessageDialog(MyAppClass.getAppContext());
                            messageDialog.showError("این دستگاه پیدا نشد. لطفا دوباره تلاش کنید.");
                        }
                    }

                    // This runs for every 200 response, whatever the status. So the activity
                    // receives the device id with flag 1 after both a successful logout and a
                    // device_not_found reply.
                    activity.onDeviceLoggedOut(deviceId,1);

                }
            }

            @Override
            public void onFailure(Call<RatingModel> call, Throwable t) {
                holder.progressLayout.setVisibility(View.GONE);
                MessageDialog messageDialog = new MessageDialog(MyAppClass.getAppContext());
                messageDialog.showError("خطا در اتصال به سرور.");
            }
        });

    }

    /**
     * Both branches set both visibilities, so a recycled holder does not keep the previous row's
     * active or logout state. Only the "yes" branch changes the background.
     */
    public void bindDevice(final ActiveDeviceViewHolder holder, int position) {
        final GetActiveDeviceModel model = devices.get(position);
        if (model.getdevice_code().equals("yes")){
            holder.activeBackground.setBackground(context.getResources().getDrawable(R.drawable.btn_rounded_corner_dialog_active_device));
            holder.activeLayout.setVisibility(View.VISIBLE);
            holder.logoutLayout.setVisibility(View.GONE);
        }else{
            holder.activeLayout.setVisibility(View.GONE);
            holder.logoutLayout.setVisibility(View.VISIBLE);

        }
        holder.typeView.setText(model.getdevice_type());
        holder.modelView.setText(model.getdevice_model());
        holder.dateView.setText("آخرین تاریخ ورود : "+model.getlast_login());
        // A fresh listener is built on every bind and captures this row's model and holder. The
        // confirmation therefore targets the device currently shown.
        holder.logoutLayout.setOnClickListener(new DeviceLogoutListener(this, model, holder));

    }

    @androidx.annotation.NonNull
    @Override
    public ActiveDeviceViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
        // The cast throws ClassCastException unless the context is an ActiveDeviceActivity.
        activity =((ActiveDeviceActivity) context);
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_active_device, parent, false);
        return new ActiveDeviceViewHolder(view);
    }


    public class ActiveDeviceViewHolder extends RecyclerView.ViewHolder {
        private TextView typeView;
        private TextView dateView;
        private TextView modelView;
        RelativeLayout logoutLayout;
        RelativeLayout progressLayout;
        RelativeLayout activeBackground;
        RelativeLayout activeLayout;


        public ActiveDeviceViewHolder(View itemView) {
            super(itemView);
            typeView = (TextView) itemView.findViewById(R.id.name);
            dateView = (TextView) itemView.findViewById(R.id.date);
            modelView = (TextView) itemView.findViewById(R.id.name1);
            logoutLayout = itemView.findViewById(R.id.page);
            progressLayout = itemView.findViewById(R.id.log_out_user_progress);
            activeBackground=itemView.findViewById(R.id.bg_active);
            activeLayout=itemView.findViewById(R.id.page3);
        }
    }

    /**
     * Carries the adapter, device and holder, so the dialog's button listeners can reach them;
     * those listeners receive this object.
     */
    class DeviceLogoutListener implements View.OnClickListener {

        final ActiveDeviceAdapter adapter;
        final GetActiveDeviceModel model;
        final ActiveDeviceViewHolder holder;

        DeviceLogoutListener(ActiveDeviceAdapter activeDeviceAdapter, GetActiveDeviceModel model, ActiveDeviceViewHolder holder) {
            this.adapter = activeDeviceAdapter;
            this.model = model;
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {
            // Nothing further happens until the user picks a button. The yes and no buttons each
            // get a listener built around this object.
            new AlertDialog.Builder(context,R.style.Dialogplaying).setMessage("آیا مطمعن هستید که میخواهید این دستگاه را بیرون بیندازید؟")
                    .setPositiveButton("بله", new ConfirmListener(this)).setNegativeButton("خیر", new CancelListener(this)).create().show();

        }
    }

}
