/*
 * Shows a layout inflated inside a floating view and lets callers set its text, its background and
 * whether each of three images is shown. The constructor inflates the layout into this view, finds
 * the child views by id and attaches a click handler to the close icon. That handler reads the
 * CloseListener field at click time, so the listener can be set or replaced at any point after
 * construction.
 */
package com.lorvevia.ergedd.view.floatingview;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.lorvevia.ergedd.R;

public class EnFloatingView extends FloatingMagnetView {
	/**
	 * The listener is read on each click, so passing null turns the close action off while the
	 * click handler stays attached.
	 */
	public void setCloseListener(final CloseListener closeListener) {
		this.closeListener = closeListener;
	}

	public CloseListener getCloseListener() {
		return closeListener;
	}

	/**
	 * Hiding uses GONE rather than INVISIBLE, so the hidden image takes no space in the layout.
	 */
	public void setReturnImage(boolean visibility) {
		if (visibility) {
			returnImage.setVisibility(VISIBLE);
		} else {
			returnImage.setVisibility(GONE);
		}
	}

	public void setCloseImage(boolean visibility) {
		if (visibility) {
			closeImage.setVisibility(VISIBLE);
		} else {
			closeImage.setVisibility(GONE);
		}
	}

	public void setKsLogo(boolean visibility) {
		if (visibility) {
			ksLogo.setVisibility(VISIBLE);
		} else {
			ksLogo.setVisibility(GONE);
		}
	}

	public void setContent(String content) {
		this.content.setText(content);
	}

	/**
	 * Takes a drawable resource id, not a colour value.
	 */
	public void setLayoutBackground(int layoutBackground) {
		this.mainLayout.setBackgroundResource(layoutBackground);
	}

	private ImageView returnImage;
	private ImageView ksLogo;
	private TextView content;
	private ImageView closeImage;
	private LinearLayout mainLayout;
	private CloseListener closeListener;

	public EnFloatingView(@NonNull Context context) {
		this(context, R.layout.view_float_deeplink);
	}

	/**
	 * A layout passed here must contain every id looked up below; if one is missing, its field
	 * stays null and the matching setter throws.
	 */
	public EnFloatingView(@NonNull Context context, @LayoutRes int layoutId) {
		// No attribute set is passed, so no XML attributes apply to this view itself.
		super(context, null);
		FrameLayout.inflate(context, layoutId, this);
		content = findViewById(R.id.deeplink_folat_text);
		closeImage = findViewById(R.id.deeplink_folat_close_icon);
		closeImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (closeListener != null) {
					closeListener.onClose();
				}
			}
		});
		returnImage = findViewById(R.id.deeplink_return_img);
		ksLogo = findViewById(R.id.deeplink_ks_logo);
		mainLayout = findViewById(R.id.deeplink_main_layout);
	}

	public interface CloseListener {
		void onClose();
	}

}
