/*
 * Shows an introduction web page for either an audio playlist or a video album passed in the
 * fragment arguments, and swaps in an error page when the web view reports a failure. onCreateView
 * inflates and binds the views before calling init, because init uses the bound web view and error
 * page. init registers this fragment as the web view's listener, so onPageError is called back to
 * show or hide the error page, and tapping that page reloads.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.audio.AudioPlaylistModel;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.view.ExpandWebView;

public class IntroduceFragment extends UIBaseFragment implements ExpandWebView.IWebViewListener {

    @BindView(R.id.stick_layout)
    public ViewGroup mLayout;
    @BindView(R.id.my_expandwebview)
    public ExpandWebView mWebview;
    @BindView(R.id.error_page)
    public RelativeLayout mErrorPage;
    public Album album;
    public AudioPlaylistModel playlist;
    public Object playlistArg;
    public int playlistType;

    public final void init() {
        // getArguments must be non-null; a type other than 1 or 2 leaves both playlist and album
        // null, so no introduction URL is loaded.
        playlistArg = getArguments().getSerializable("PARMS_PLAYLIST");
        playlistType = getArguments().getInt("PARMS_PLAYLIST_TYPE");
        // 1: audio playlist, 2: video album
        if (playlistType == 1) {
            playlist = (AudioPlaylistModel) playlistArg;
        } else if (playlistType == 2) {
            album = (Album) playlistArg;
        }
        //初始化webview
        mWebview.setListener(this);
        mWebview.setmUrl(playlistType);
        mErrorPage.setOnClickListener(v -> mWebview.reload());
        // At most one of playlist and album is set by the branch above, so only one id is loaded.
        if (playlist != null){
            mWebview.loadIntroduceUrl(playlist.getId());
        } else if (album != null) {
            mWebview.loadIntroduceUrl(album.getId());
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so the container passed in is not used for
        // layout parameters.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.fragment_introduce_layout, null);
        ButterKnife.bind(this, view);
        init();
        return view;
    }

    @Override
    public void onPageError(boolean error) {
        mErrorPage.setVisibility(error? View.VISIBLE : View.GONE);
    }
}
