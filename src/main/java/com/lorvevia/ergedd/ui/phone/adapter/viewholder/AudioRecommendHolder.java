/*
 * Shows recommended audio playlists in up to two AudioAlbumItemRow rows, with the second row shown
 * only when the list is long enough.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.audio.AudioPlaylistModel;
import com.lorvevia.ergedd.view.AudioAlbumItemRow;

import java.util.List;

public class AudioRecommendHolder extends RecyclerView.ViewHolder {

    public AudioAlbumItemRow firstRow;
    public AudioAlbumItemRow secondRow;

    public AudioRecommendHolder(@NonNull View itemView) {
        super(itemView);
        firstRow = itemView.findViewById(R.id.row0);
        secondRow = itemView.findViewById(R.id.row1);
        // Both rows get empty click handlers, so taps on them do nothing in this holder.
        firstRow.setClickListener((v, data) -> {
        });
        secondRow.setClickListener((v, data) -> {
        });
    }

    public void bindRecommend(List<AudioPlaylistModel> data) {
        // Null or empty data returns early, leaving both rows as they were last bound.
        if (data == null || data.size() == 0) {
            return;
        }
        // Each row gets the whole list plus a start index: the first row starts at 0 and the
        // second at 3. The second row appears only with more than 3 items; for example, 5 items
        // show both rows, the second starting at index 3.
        if (data.size() <= 3) {
            secondRow.setVisibility(View.GONE);
        } else {
            secondRow.setVisibility(View.VISIBLE);
        }
        firstRow.renderRecommend(data, 0);
        if (data.size() > 3) {
            secondRow.renderRecommend(data, 3);
        }
    }
}
