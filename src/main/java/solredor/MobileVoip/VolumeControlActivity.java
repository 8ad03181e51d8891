/*
 * Ties two seek bars to the voice-call and ring streams of the system audio manager. Each bar is
 * scaled to its stream's maximum and starts at the current level. Moving a bar by hand writes the
 * new level straight back to that stream.
 */
package solredor.MobileVoip;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.widget.SeekBar;

import shared.MobileVoip.BroadcastSubscription;
import shared.MobileVoip.MobileApplicationActivity;

/**
 * The call and ring volume.
 */
public class VolumeControlActivity extends MobileApplicationActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_volume_control);
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        bind(audioManager, (SeekBar) findViewById(R.id.VolumeCall), AudioManager.STREAM_VOICE_CALL);
        bind(audioManager, (SeekBar) findViewById(R.id.VolumeRing), AudioManager.STREAM_RING);
    }

    /**
     * The bar's range of 0 to max matches the stream's own volume steps, so progress can go to
     * setStreamVolume unchanged. On a stream with 7 steps, position 3 sets level 3.
     */
    private void bind(final AudioManager audioManager, SeekBar seekBar, final int stream) {
        seekBar.setMax(audioManager.getStreamMaxVolume(stream));
        seekBar.setProgress(audioManager.getStreamVolume(stream));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only touch-driven changes are written back; changes made from code leave the
                // stream alone.
                if (fromUser) {
                    audioManager.setStreamVolume(stream, progress, 0);
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    protected void onSetupReceivers(BroadcastSubscription broadcastSubscription) {
    }

    @Override
    protected void saveVisibleState(Bundle bundle) {
    }

    @Override
    protected void restoreVisibleState(Bundle bundle) {
    }
}
