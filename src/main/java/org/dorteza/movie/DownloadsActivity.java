/*
 * Lists the recorded downloads newest first. The list is read from Hawk when the screen is created
 * and read again on resume if another screen has flagged a change. Each row's file is found by
 * matching its stream URL against DownloadManager's records. Play opens the finished file in
 * PlayerActivity. Delete removes the DownloadManager entries, the Hawk record and the row, then
 * refreshes the empty text.
 */
package org.dorteza.movie;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

import org.dorteza.movie.models.EpiModel;
import org.dorteza.movie.utils.ActivityHelper;
import org.dorteza.movie.utils.MessageDialog;

/**
 * Downloads screen, opened from the account screen's "dls" row. Lists what DetailsActivity's
 * download job records in Hawk "my_downloads_temp" (one EpiModel per file, newest last). A row
 * plays its file in PlayerActivity once DownloadManager has finished it; the delete button drops
 * the row and its download. The job sets Hawk "DOWN_UPDATE" to "true" after each new download, and
 * the list is read again on return when it is set.
 */
public class DownloadsActivity extends AppCompatActivity {

    /**
     * Holds a reversed copy of the Hawk list; the adapter reads from it directly by position.
     */
    private final List<EpiModel> downloads = new ArrayList<>();
    private DownloadAdapter adapter;
    private TextView emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be applied before super.onCreate and setContentView so the views inflate
        // with it.
        ActivityHelper.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloads);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.screens_a_downloads_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        emptyText = findViewById(R.id.tv_noitem);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DownloadAdapter();
        recyclerView.setAdapter(adapter);

        loadDownloads();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Comparing from the literal handles a missing key, which Hawk.get returns as null and
        // which counts as no change.
        if ("true".equals(Hawk.get("DOWN_UPDATE"))) {
            loadDownloads();
        }
    }

    private void loadDownloads() {
        // The flag is cleared before reading, so a download recorded after this point sets it
        // again and is picked up on the next resume.
        Hawk.put("DOWN_UPDATE", "false");
        downloads.clear();
        List<EpiModel> saved = Hawk.get("my_downloads_temp");
        if (saved != null) {
            // Newest first: the job appends each new download at the end.
            for (int i = saved.size() - 1; i >= 0; i--) {
                downloads.add(saved.get(i));
            }
        }
        adapter.notifyDataSetChanged();
        // The empty text is toggled after every reload so it matches the list.
        emptyText.setVisibility(downloads.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * The ids DownloadManager gave the downloads of this URL (the job queues the same URL it
     * stores as the entry's stream URL; a file downloaded twice has two ids).
     */
    private List<Long> findDownloadIds(String url) {
        List<Long> ids = new ArrayList<>();
        DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // A null URL, or no download service, gives no ids, and play then reports the download as
        // not ready.
        if (url == null || manager == null) {
            return ids;
        }
        // The query has no filter, so every download the app's DownloadManager knows about is
        // scanned and matched by exact URI string.
        Cursor cursor = manager.query(new DownloadManager.Query());
        if (cursor == null) {
            return ids;
        }
        try {
            int uriColumn = cursor.getColumnIndex(DownloadManager.COLUMN_URI);
            int idColumn = cursor.getColumnIndex(DownloadManager.COLUMN_ID);
            while (cursor.moveToNext()) {
                if (url.equals(cursor.getString(uriColumn))) {
                    ids.add(cursor.getLong(idColumn));
                }
            }
        } finally {
            // Closed in finally so the cursor is released even if reading a column throws.
            cursor.close();
        }
        return ids;
    }

    private void playDownload(EpiModel epi) {
        DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        Uri fileUri = null;
        // The first id with a finished file wins. A URL downloaded twice plays whichever of its
        // copies completed.
        for (long id : findDownloadIds(epi.getStreamURL())) {
            // Null until the download has finished successfully.
            fileUri = manager.getUriForDownloadedFile(id);
            if (fileUri != null) {
                break;
            }
        }
        if (fileUri == null) {
            new MessageDialog(this).show(getString(R.string.screens_a_download_not_ready));
            return;
        }
        Intent intent = new Intent(this, PlayerActivity.class);
        // The content URI is passed as a string in the same extra a network stream uses, so the
        // player needs no separate local-file path.
        intent.putExtra("stream_url", fileUri.toString());
        intent.putExtra("stream_Type", epi.getServerType());
        intent.putExtra("stream_title", titleOf(epi));
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Removes the entry from the saved list (matched by id, as the job does) and its downloads,
     * which also deletes the files or stops a running download.
     */
    private void deleteDownload(EpiModel epi) {
        DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // Every DownloadManager entry with this URL is removed, including duplicates from repeated
        // downloads of the same file.
        for (long id : findDownloadIds(epi.getStreamURL())) {
            manager.remove(id);
        }
        List<EpiModel> saved = Hawk.get("my_downloads_temp");
        if (saved != null) {
            // The loop runs backwards so removing index i never shifts an index still to be
            // visited. An entry with a null id is never removed.
            for (int i = saved.size() - 1; i >= 0; i--) {
                String id = saved.get(i).getid();
                if (id != null && id.equals(epi.getid())) {
                    saved.remove(i);
                }
            }
            // The list is written back only when a saved list existed; with no key, Hawk is left
            // untouched.
            Hawk.put("my_downloads_temp", saved);
        }
        // Removes the same object that was bound to the row, so it also works when several entries
        // look alike.
        downloads.remove(epi);
        adapter.notifyDataSetChanged();
        emptyText.setVisibility(downloads.isEmpty() ? View.VISIBLE : View.GONE);
        new MessageDialog(this).show(getString(R.string.screens_a_download_removed));
    }

    private static String titleOf(EpiModel epi) {
        // Falls back to an empty string so the row and the player title never receive null.
        return epi.getserial() != null ? epi.getserial() : "";
    }

    /**
     * The episode (series) or server (movie, stored as "_" + title) and the season, if any.
     */
    private static String detailOf(EpiModel epi) {
        // Example: an episode "_Server 1" with season "2" gives "Server 1 - 2". A null episode
        // with no season gives an empty string.
        String detail = epi.getEpi() != null ? epi.getEpi().replace("_", " ").trim() : "";
        if (epi.getSeson() != null && !epi.getSeson().isEmpty()) {
            detail = detail + " - " + epi.getSeson();
        }
        return detail;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen with the same slide animation the list screens
        // use.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Inner, not static, so it reads the activity's downloads list and calls playDownload and
     * deleteDownload.
     */
    class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.DownloadViewHolder> {

        @Override
        public DownloadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_download_item, parent, false);
            return new DownloadViewHolder(view);
        }

        @Override
        public void onBindViewHolder(DownloadViewHolder holder, int position) {
            final EpiModel epi = downloads.get(position);
            holder.nameText.setText(titleOf(epi));
            holder.detailText.setText(detailOf(epi));
            Glide.with(DownloadsActivity.this)
                    .load(epi.getImageUrl())
                    .placeholder(R.drawable.poster_placeholder)
                    .into(holder.image);
            // The listeners capture this row's entry at bind time. They are reset on every bind,
            // so a recycled view never acts on an older entry.
            holder.parent.setOnClickListener(v -> playDownload(epi));
            holder.delete.setOnClickListener(v -> deleteDownload(epi));
        }

        @Override
        public int getItemCount() {
            return downloads.size();
        }

        /**
         * Caches the row's views once per inflated card. name1 carries the detail line.
         */
        class DownloadViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout parent;
            ImageView image;
            ImageView delete;
            TextView nameText;
            TextView detailText;

            DownloadViewHolder(View itemView) {
                super(itemView);
                parent = itemView.findViewById(R.id.lyt_parent);
                image = itemView.findViewById(R.id.image);
                delete = itemView.findViewById(R.id.delete);
                nameText = itemView.findViewById(R.id.name);
                detailText = itemView.findViewById(R.id.name1);
            }
        }
    }
}
