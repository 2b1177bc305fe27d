/*
 * Binds one video cell of the download panel. Each setter stores its variable, marks its dirty bit
 * and asks for a rebind; executeBindings later reads the stored variables together and pushes
 * cover, name, state marks, progress and click handling onto the views. Any pending bit causes
 * every view to be written, not only those that depend on the changed variable.
 */
package com.lorvevia.ergedd.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.ui.base.adapter.BaseViewHolder;
import com.lorvevia.ergedd.ui.base.adapter.binding.ImageBindingAdapter;
import com.lorvevia.ergedd.view.lrc.AudioProgressBarBindingAdapterKt;
import com.lorvevia.ergedd.view.video.download.DownloadPlayerItemUtil;

public class ItemPlayerVideoDownloadBindingImpl extends ItemPlayerVideoDownloadBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Every view has expressions, so all are found by tag: the root by its layout tag (slot
        // 0), the others by binding_1 to binding_5.
        sIncludes = null;
        sViewsWithIds = null;
    }

    @NonNull
    public final android.widget.FrameLayout mboundView0;

    // bit 0: data, bit 1: args, bit 2: viewHolder, bit 3: full rebind requested
    public long mDirtyFlags = -1L;

    public ItemPlayerVideoDownloadBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: the root plus five tagged views, in the order the next constructor's casts
        // assume.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    public ItemPlayerVideoDownloadBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (com.makeramen.roundedimageview.RoundedImageView) bindings[1]
                , (android.widget.ImageView) bindings[3]
                , (com.lorvevia.ergedd.view.lrc.AudioProgressBar) bindings[5]
                , (android.widget.ImageView) bindings[4]
                , (android.widget.TextView) bindings[2]
        );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // The binding tags are cleared once mapping has used them; setRootTag then stores this
        // binding on the root so it can be found from the view.
        this.mboundView0.setTag(null);
        this.coverImage.setTag(null);
        this.nameText.setTag(null);
        this.downloadedImage.setTag(null);
        this.downloadWaitImage.setTag(null);
        this.downloadProgress.setTag(null);
        setRootTag(root);
        // Makes sure the first pass writes every view even if no setter is ever called: default
        // cover, no name and no state marks.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This is an assignment, not an OR, because the full rebind writes every view and so
            // covers any pending variable bits.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Ids as BaseViewHolder.bind passes them: 4 data, 2 args, 7 viewHolder.
        if (4 == variableId) {
            setData((VideoModel) variable);
        } else if (2 == variableId) {
            setArgs((DownloadPlayerItemUtil) variable);
        } else if (7 == variableId) {
            setViewHolder((BaseViewHolder) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setData(@Nullable VideoModel Data) {
        this.mData = Data;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // notifyPropertyChanged alerts callbacks registered on this binding; requestRebind
        // schedules executeBindings rather than running it now, so several setters in a row cost
        // one pass.
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public void setArgs(@Nullable DownloadPlayerItemUtil Args) {
        this.mArgs = Args;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public void setViewHolder(@Nullable BaseViewHolder ViewHolder) {
        this.mViewHolder = ViewHolder;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the flags in one locked step means a setter that runs during the view
        // updates below marks a fresh bit and gets another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0xfL) == 0) {
            return;
        }
        VideoModel data = mData;
        DownloadPlayerItemUtil args = mArgs;
        final BaseViewHolder viewHolder = mViewHolder;
        String dataImage = null;
        String dataName = null;
        boolean downloaded = false;
        boolean inDownloadList = false;
        boolean downloading = false;
        int progress = 0;
        // Without data every lookup is skipped and the defaults stand: null image and name, all
        // state flags false, progress 0.
        if (data != null) {
            // read data.image, data.name
            dataImage = data.getImage();
            dataName = data.getName();
            if (args != null) {
                // read args.isDownloaded(data.id), args.isInDownloadList(data.id),
                // args.isInDownloading(data.id), args.getDownloadProgress(data.id)
                downloaded = args.isDownloaded(data.getId());
                inDownloadList = args.isInDownloadList(data.getId());
                downloading = args.isInDownloading(data.getId());
                progress = args.getDownloadProgress(data.getId());
            }
        }
        // Both drawable arguments receive the default video image.
        ImageBindingAdapter.loadImage(this.coverImage, dataImage,
                getDrawableFromResource(this.coverImage, R.drawable.default_video_image),
                getDrawableFromResource(this.coverImage, R.drawable.default_video_image));
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, dataName);
        // The three marks never show together, and downloaded wins: downloaded=true shows only the
        // done mark; downloaded=false, inDownloadList=true, downloading=false shows only the wait
        // mark; downloaded=false, downloading=true shows only the ring whatever inDownloadList is;
        // all false hides all three.
        this.downloadedImage.setVisibility(downloaded ? View.VISIBLE : View.GONE);
        this.downloadWaitImage.setVisibility(!downloaded && inDownloadList && !downloading ? View.VISIBLE : View.GONE);
        this.downloadProgress.setVisibility(!downloaded && downloading ? View.VISIBLE : View.GONE);
        // Progress is written even while the ring is hidden, so the ring already holds the current
        // value when it becomes visible.
        AudioProgressBarBindingAdapterKt.setProgress(this.downloadProgress, progress);
        // viewHolder::onClick
        this.mboundView0.setOnClickListener(viewHolder == null ? null : viewHolder::onClick);
    }
}
