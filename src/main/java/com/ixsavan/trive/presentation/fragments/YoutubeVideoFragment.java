package com.ixsavan.trive.presentation.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.google.android.youtube.player.YouTubePlayer;
import com.ixsavan.trive.R;
import com.ixsavan.trive.data.storage.UserStorage;
import com.ixsavan.trive.presentation.activities.livevideo.LiveVideoNotOnTimeActivity;

/**
 * One video page of the live-video screen. The "url" argument holds a YouTube video id, which is
 * played in YouTube's embedded web player. Its fullscreen button lays the video over the whole
 * window; the page then hands its player to LiveVideoNotOnTimeActivity, whose Back and pause call
 * setFullscreen(false) on it, and records the state in UserStorage's YouTube fullscreen flag.
 */
public class YoutubeVideoFragment extends Fragment {

    private static final String EMBED_URL = "https://www.youtube.com/embed/";

    private WebView webView;
    @Nullable
    private View fullscreenView;
    @Nullable
    private WebChromeClient.CustomViewCallback fullscreenCallback;

    /**
     * Going fullscreen is started from the video's own button, so only leaving it does something
     * here.
     */
    private final YouTubePlayer player = new YouTubePlayer() {
        @Override
        public void setFullscreen(boolean fullscreen) {
            if (!fullscreen) {
                leaveFullscreen();
            }
        }
    };

    public static YoutubeVideoFragment newInstance() {
        return new YoutubeVideoFragment();
    }

    /**
     * A null video id leaves the page empty.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.youtube_video_fragment, container, false);
        webView = view.findViewById(R.id.video);
        // The embedded player runs on JavaScript.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new FullscreenChromeClient());

        String videoId = getArguments().getString("url");
        if (videoId != null) {
            webView.loadUrl(EMBED_URL + videoId);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    /**
     * Pausing the web view stops the video when the screen is left.
     */
    @Override
    public void onPause() {
        webView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        leaveFullscreen();
        if (LiveVideoNotOnTimeActivity.fullScreenPlayer == player) {
            LiveVideoNotOnTimeActivity.setFullScreenPlayer(null);
        }
        webView.destroy();
        webView = null;
        super.onDestroyView();
    }

    private void leaveFullscreen() {
        if (fullscreenView == null) {
            return;
        }
        ((ViewGroup) fullscreenView.getParent()).removeView(fullscreenView);
        fullscreenCallback.onCustomViewHidden();
        fullscreenView = null;
        fullscreenCallback = null;
        UserStorage.saveYoutubeFullScreen(false);
    }

    /**
     * Shows the view the video gives for fullscreen over the whole window, and takes it away when
     * the video leaves fullscreen itself.
     */
    private class FullscreenChromeClient extends WebChromeClient {
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            if (fullscreenView != null || getActivity() == null) {
                callback.onCustomViewHidden();
                return;
            }
            ViewGroup decor = (ViewGroup) getActivity().getWindow().getDecorView();
            decor.addView(view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            fullscreenView = view;
            fullscreenCallback = callback;
            UserStorage.saveYoutubeFullScreen(true);
            LiveVideoNotOnTimeActivity.setFullScreenPlayer(player);
        }

        @Override
        public void onHideCustomView() {
            leaveFullscreen();
        }
    }
}
