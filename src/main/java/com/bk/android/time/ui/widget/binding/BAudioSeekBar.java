/*
 * Shows and controls the playback position of one audio source through the shared
 * MediaPlayerManager. The bar registers itself with the manager when it is built, then follows
 * progress events for its own voiceSrc, enables itself only while the manager reports that source
 * active, and sends a seek when the user finishes dragging. The tracking flag keeps incoming
 * progress from overwriting the thumb during a drag.
 */
package com.bk.android.time.ui.widget.binding;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import com.bk.android.time.widget.media.MediaPlayerManager;
import com.bk.android.time.widget.media.MediaStateListener;
import com.bk.android.ui.widget.ScrollableView;

import gueei.binding.IBindableView;
import gueei.binding.ViewAttribute;

public class BAudioSeekBar extends SeekBar implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener, MediaStateListener, ScrollableView,
		IBindableView<BAudioSeekBar> {

	/**
	 * True between onStartTrackingTouch and onStopTrackingTouch; while set, onPlayProgress leaves
	 * the bar alone.
	 */
	private boolean tracking;
	private String voiceSrc;
	private MediaPlayerManager mediaManager = MediaPlayerManager.getInstance();
	
	public BAudioSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mediaManager.addListener(this);
		setOnSeekBarChangeListener(this);
		setProgress(0);
		// A huge max means the bar is effectively empty until the first progress event replaces it
		// with the real media length.
		setMax(Integer.MAX_VALUE);
		setFocusable(false);
		setClickable(true);
	}

	@Override
	public void onPlayProgress(float mediaDuration, int mediaLength, String path) {
		// Only events for this bar's own source are used, and a zero length is skipped so max
		// never becomes 0.
		if (!TextUtils.isEmpty(voiceSrc) && path.equals(voiceSrc)
				&& mediaLength != 0 && !tracking) {
			// mediaDuration is scaled by the length. Example: length 60000 and 0.25 give progress
			// 15000 with max 60000.
			setProgress((int) (mediaLength * mediaDuration));
			setMax(mediaLength);
		}
	}
	
	@Override
	public void onBufferingProgress(float f, String s) {
	}
	
	@Override
	public void onPlayStateChanged(byte mePlayerState, String path) {
		if(mediaManager.isActive(voiceSrc)){
			setEnabled(true);
		}else{
			setEnabled(false);
		}
		
		// Any state other than idle or playing, such as preparing, puts the thumb back at the
		// start.
		if(mediaManager.getState(voiceSrc) != MediaPlayerManager.STATE_IDLE && mediaManager.getState(voiceSrc) != MediaPlayerManager.STATE_PLAYING){
			setProgress(0);
		}
	}

	@Override
	public boolean canScroll(View view, int dx, int dy, int x, int y) {
		// Reports every movement as scrollable, regardless of direction or position.
		return true;
	}

	@Override
	public void onDownloadProgress(float f, String s) {
	}
	
	@Override
	public void onStateChanging(byte mePlayerState, String path) {
		
	}

	@Override
	public void onClick(View v) {
		if (!TextUtils.isEmpty(voiceSrc)) {
			mediaManager.play(voiceSrc,-1);	
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		tracking = true;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (!TextUtils.isEmpty(voiceSrc)) {
    		mediaManager.seekTo(voiceSrc,seekBar.getProgress());	
		}
		// Cleared only after the seek is sent, so progress updates resume from the new position.
		tracking = false;
	}

	public void setVoiceSrc(String voiceSrc) {
		this.voiceSrc = voiceSrc;
		if(mediaManager.isActive(this.voiceSrc)){
			setEnabled(true);
		}else{
			setEnabled(false);
		}
	}

    @Override
    public ViewAttribute<? extends View, ?> createViewAttribute(
                    String attributeId) {
            return attributeId.equals("voiceSrc") ? new SeekBarVoiceSrcAttribute(
                            this, attributeId) : null;
    }

    public static class SeekBarVoiceSrcAttribute extends ViewAttribute {
            public SeekBarVoiceSrcAttribute(BAudioSeekBar view, String attributeId) {
                    super(String.class, view, attributeId);
            }

            public String getVoiceSrc() {
                    return null;
            }

            @Override
            protected void doSetAttributeValue(Object newVal) {
                    if(newVal instanceof String)
                            ((BAudioSeekBar) getView()).setVoiceSrc((String) newVal);
                    else
                            ((BAudioSeekBar) getView()).setVoiceSrc(null);
            }

            @Override
            public Object get() {
                    return getVoiceSrc();
            }
    }
}
