/*
 * Lists tag groups, each row showing a group title above a horizontal list of its tags, and
 * forwards a tag click as the row position plus the chosen tag. Every bind builds a fresh
 * AlbumCategoryTagAdapter and layout manager for the row's nested list. Selection shown in a row
 * therefore comes from the tag beans' own selected flags, not from adapter state.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.audio.AudioCategoryBean;
import com.lorvevia.ergedd.ui.base.BaseRecyclerAdapter;

public class AlbumTagsAdapter extends BaseRecyclerAdapter<AudioCategoryBean.TagsBean> {
   public Activity activity;
   public OnTagsClickListener tagsListener;

   public AlbumTagsAdapter(Activity activity) {
      super(activity);
      this.activity = activity;
   }

   public interface OnTagsClickListener {
      void onTagClick(int position, AudioCategoryBean.TagsBean.TagsInnerBean tag);
   }

   /**
    * The tag's index inside its row is received here but not passed on. Listeners get the outer
    * row position and the tag object.
    */
   private void dispatchTagClick(int position, int tagPos, AudioCategoryBean.TagsBean.TagsInnerBean tag) {
      if (tagsListener != null) {
         tagsListener.onTagClick(position, tag);
      }
   }

   public void setOnTagsClickListener(OnTagsClickListener listener) {
      this.tagsListener = listener;
   }

   @Override
   public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
      // Nothing is bound without an activity, since both the layout manager and the nested adapter
      // need it.
      if (holder instanceof AlbumTagsHolder && activity != null && mDataList != null && mDataList.size() > position) {
         AudioCategoryBean.TagsBean tagBean = mDataList.get(position);
         if (tagBean == null) {
            return;
         }
         AlbumTagsHolder holder_ = (AlbumTagsHolder) holder;
         holder_.titleText.setText(tagBean.getName());
         // A new layout manager and adapter replace the previous ones on every bind, so a recycled
         // row never shows the old group's tags.
         LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
         holder_.tagList.setLayoutManager(linearLayoutManager);
         AlbumCategoryTagAdapter adapter = new AlbumCategoryTagAdapter(activity);
         holder_.tagList.setAdapter(adapter);
         // With null or empty tags, the new nested adapter is left with no data and the row shows
         // only its title.
         if (tagBean.getTags() != null && tagBean.getTags().size() > 0) {
            adapter.setDataList(tagBean.getTags());
         }
         // The outer position is captured at bind time and reported along with the clicked tag.
         adapter.setTagSelectListener((tagPos, tag) -> dispatchTagClick(position, tagPos, tag));
      }
   }

   @NonNull
   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(activity).inflate(R.layout.item_album_category_tag_layout, parent, false);
      return new AlbumTagsHolder(view);
   }


   /**
    * Holds the group title and the nested tag list, both looked up once from
    * item_album_category_tag_layout.
    */
   public static class AlbumTagsHolder extends RecyclerView.ViewHolder {
      public TextView titleText;
      public RecyclerView tagList;
      public AlbumTagsHolder(@NonNull View itemView) {
         super(itemView);
         titleText = itemView.findViewById(R.id.tv_category_tag_name);
         tagList = itemView.findViewById(R.id.rlv_category_tag);
      }
   }
}
