/*
 * Full-screen activity that plays one video from a path or URI passed in its intent, using
 * ExoPlayer. start launches it and onCreate binds the views. The lifecycle callbacks build and
 * release the player, saving play state, position and window so the next player resumes where the
 * old one stopped. The controller's visibility drives the top panel, and a nested listener logs
 * playback state changes.
 */
package com.belrozo.videobox.mediaplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.DefaultControlDispatcher;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.belrozo.videobox.VideoBoxApplication;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmOsUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.proguard.IntentLauncher;
import us.zoom.videomeetings.R;

public class ZMMediaPlayerActivity extends ZMActivity implements
    PlayerControlView.VisibilityListener, View.OnClickListener {

  private static final String TAG = "ZMMediaPlayerActivity";
  public static final String EXTRA_VIDEO_PATH = "args_video_path";

  private PlayerView playerView;
  private View topPanel;
  private ImageButton backButton;
  private String videoPath;

  private SimpleExoPlayer player;
  /**
   * Saved by releasePlayer and applied by initializePlayer; the defaults make a first player start
   * at the beginning and play once ready.
   */
  private boolean playWhenReady = true;
  private int windowIndex = 0;
  private long playbackPosition = 0;

  private PlaybackStateLogger playbackListener;

  @Override
  public void onClick(View v) {
    if (v == backButton) {
      finish();
    }
  }

  public static void start(Context context, String videoPath) {
    if (context == null || ZmStringUtils.isEmptyOrNull(videoPath)) {
      return;
    }
    Intent intent = new Intent(context, ZMMediaPlayerActivity.class);
    intent.putExtra(EXTRA_VIDEO_PATH, videoPath);
    // Starting an activity from a context that is not an Activity requires a new task.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    IntentLauncher.startActivity(context, intent);
  }

  /**
   * An Activity argument picks this more specific overload, so no new-task flag is set and the
   * player joins the caller's task.
   */
  public static void start(Activity activitySource, String videoPath) {
    if (activitySource == null || ZmStringUtils.isEmptyOrNull(videoPath)) {
      return;
    }

    Intent intent = new Intent(activitySource, ZMMediaPlayerActivity.class);
    intent.putExtra(EXTRA_VIDEO_PATH, videoPath);
    IntentLauncher.startActivity((Context) activitySource, intent);
  }

  @Override
  protected void onCreate(@Nullable Bundle bundle) {
    super.onCreate(bundle);
    setContentView(R.layout.activity_media_player);

    Intent intent = getIntent();
    // Without an intent there is no path to play, so the screen closes at once.
    if (intent == null) {
      finish();
      return;
    }
    videoPath = intent.getStringExtra(EXTRA_VIDEO_PATH);

    topPanel = findViewById(R.id.panelTop);
    backButton = findViewById(R.id.btnBack);
    playerView = findViewById(R.id.playerView);
    if (playerView != null) {
      playerView.setControllerVisibilityListener(this);
    }

    if (backButton != null) {
      backButton.setOnClickListener(this);
    }

    // One logger lives as long as the activity and is attached to each new player.
    playbackListener = new PlaybackStateLogger();
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Before Android N a paused activity is not visible, so the player is freed here and rebuilt
    // in onResume. From N on, multi-window can keep a paused activity visible, so onStart and
    // onStop manage it instead.
    if (!ZmOsUtils.isAtLeastN()) {
      releasePlayer();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    hideSystemUi();

    // Pre-N only; the null check avoids a second setup when a player already exists.
    if (!ZmOsUtils.isAtLeastN()
        && player == null) {
      initializePlayer();
    }
  }

  @Override
  protected void onStart() {
    super.onStart();

    if (ZmOsUtils.isAtLeastN()) {
      initializePlayer();
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    if (ZmOsUtils.isAtLeastN()) {
      releasePlayer();
    }
  }

  private void initializePlayer() {
    // An existing player is reused, but the media item and saved position are applied again on
    // each call.
    if (player == null) {
      player = new SimpleExoPlayer.Builder(VideoBoxApplication.getNonNullInstance())
          .build();
    }
    if (playerView != null) {
      playerView.setPlayer(player);
      // Rewind and fast-forward each jump 15,000 ms, that is 15 seconds.
      playerView.setControlDispatcher(new DefaultControlDispatcher(15_000, 15_000));
    }
    MediaItem mediaItem = MediaItem.fromUri(Uri.parse(videoPath));
    if (playbackListener != null) {
      player.addListener(playbackListener);
    }
    player.setMediaItem(mediaItem);
    player.setPlayWhenReady(playWhenReady);
    // Restores what releasePlayer saved; a first player gets window 0 at 0 ms.
    player.seekTo(windowIndex, playbackPosition);
    // prepare starts loading; with playWhenReady true, playback begins once the state reaches
    // READY.
    player.prepare();
  }

  private void releasePlayer() {
    if (player != null) {
      // State is captured before release so the next player can seek back to it.
      playWhenReady = player.getPlayWhenReady();
      playbackPosition = player.getContentPosition();
      windowIndex = player.getCurrentWindowIndex();

      if (playbackListener != null) {
        player.removeListener(playbackListener);
      }

      player.release();
      player = null;
    }
  }

  @Override
  public void onVisibilityChange(int visibility) {
    if (topPanel != null) {
      // The top panel, with its back button, shows and hides together with the playback controls.
      topPanel.setVisibility(visibility);
    }
  }

  @SuppressLint("InlinedApi")
  private void hideSystemUi() {
    if (playerView != null) {
      // Immersive sticky mode hides the status and navigation bars; it is reapplied on every
      // resume.
      playerView.setSystemUiVisibility(
          View.SYSTEM_UI_FLAG_LOW_PROFILE |
              View.SYSTEM_UI_FLAG_FULLSCREEN |
              View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
              View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
              View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
              View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
  }


  /**
   * Static, so it holds no reference to the activity; it only logs state names padded to one
   * width.
   */
  private static class PlaybackStateLogger implements Player.EventListener {
    @Override
    public void onPlaybackStateChanged(int state) {
      String stateString = "UNKNOWN_STATE             -";
      switch (state) {
        case ExoPlayer.STATE_IDLE:
          stateString = "ExoPlayer.STATE_IDLE      -";
          break;
        case ExoPlayer.STATE_BUFFERING:
          stateString = "ExoPlayer.STATE_BUFFERING -";
          break;
        case ExoPlayer.STATE_READY:
          stateString = "ExoPlayer.STATE_READY     -";
          break;
        case ExoPlayer.STATE_ENDED:
          stateString = "ExoPlayer.STATE_ENDED     -";
          break;
        // Any value outside the four states keeps the UNKNOWN_STATE label.
        default:
          break;
      }
      ZMLog.d(TAG, "changed state to " +
          stateString        );
    }

  }
}
