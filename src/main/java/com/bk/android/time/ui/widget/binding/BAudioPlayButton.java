/*
 * Shows a play/pause style icon for one audio source and starts playback of it when tapped. Each
 * instance registers itself with the shared MediaPlayerManager singleton in its constructor, and
 * every playback state event from the manager recomputes the icon from the state of this button's
 * own voiceSrc, whatever path the event names. Icons come from drawable resource ids set through
 * binding attributes; voiceSrc is bound the same way. It also implements the SeekBar callbacks so
 * a seek bar using it as listener can seek the same source.
 */
package com.bk.android.time.ui.widget.binding;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.bk.android.time.widget.media.MediaPlayerManager;
import com.bk.android.time.widget.media.MediaStateListener;
import com.didizq.R;

import gueei.binding.IBindableView;
import gueei.binding.ViewAttribute;

public class BAudioPlayButton extends ImageView implements
		View.OnClickListener, SeekBar.OnSeekBarChangeListener, MediaStateListener,
		IBindableView<BAudioPlayButton> {

	/**
	 * Null until a drawable id is set; while it is null the preparing state falls back to
	 * startDrawable.
	 */
	private Drawable prepareingDrawable;
	private Drawable startDrawable;
	private Drawable stopDrawable;
	private String voiceSrc;
	/**
	 * The same singleton instance is shared by every button and seek bar, which is how separate
	 * views see one playback state.
	 */
	private MediaPlayerManager mediaManager = MediaPlayerManager.getInstance();
	
	public BAudioPlayButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mediaManager.addListener(this);
		// Defaults are loaded here so the button has icons even when no drawable attributes are
		// bound.
		stopDrawable = getContext().getResources().getDrawable(R.drawable.audio_state_pause);
		startDrawable = getContext().getResources().getDrawable(R.drawable.audio_state_start);
		setOnClickListener(this);
		setFocusable(false);
		setClickable(true);
	}

	@Override
	public void onPlayProgress(float mediaDuration, int mediaLength, String path) {
	}
	
	@Override
	public void onBufferingProgress(float f, String path) {
		
	}

	@Override
	public void onPlayStateChanged(byte mePlayerState, String path) {
		
		// The path argument is not consulted: the icon always reflects voiceSrc. Idle shows start,
		// preparing shows the preparing icon or start if none, and every other state shows the
		// stop icon. This branch logic is repeated in setVoiceSrc and the two must stay in step.
		if(mediaManager.getState(voiceSrc) == MediaPlayerManager.STATE_IDLE){
			setImageDrawable(startDrawable);
		}else if(mediaManager.getState(voiceSrc) == MediaPlayerManager.STATE_PREPARING){
			if (prepareingDrawable != null) {
				setImageDrawable(prepareingDrawable);
			}else{
				setImageDrawable(startDrawable);
			}
		}else{
			setImageDrawable(stopDrawable);
		}
		
	}
	
	@Override
	public void onStateChanging(byte mePlayerState, String path) {
		
	}

	@Override
	public void onDownloadProgress(float f, String s) {
		
	}
	@Override
	public void onClick(View v) {
		// Taps with no source set do nothing; the -1 argument is passed through to the manager
		// unchanged.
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

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Seeks to the SeekBar's current progress value, so that bar's scale must match what
		// MediaPlayerManager.seekTo expects for this source.
		if (!TextUtils.isEmpty(voiceSrc)) {
    		mediaManager.seekTo(voiceSrc,seekBar.getProgress());
		}
	}

	/**
	 * The three drawable setters only store the new drawable; it appears on the next state event
	 * or setVoiceSrc call, so binding a drawable after voiceSrc leaves the old icon showing until
	 * then.
	 */
	public void setPrepareingDrawable(int drawableId) {
		this.prepareingDrawable = getContext().getResources().getDrawable(drawableId);
	}

	public void setStartDrawable(int drawableId) {
		this.startDrawable = getContext().getResources().getDrawable(drawableId);
	}

	public void setStopDrawable(int drawableId) {
		this.stopDrawable = getContext().getResources().getDrawable(drawableId);
	}

	public void setVoiceSrc(String voiceSrc) {
		this.voiceSrc = voiceSrc;
		// Refreshes the icon immediately so a reused button matches the current playback state of
		// its new source instead of the previous one.
		if(mediaManager.getState(this.voiceSrc) == MediaPlayerManager.STATE_IDLE){
			setImageDrawable(startDrawable);
		}else if(mediaManager.getState(this.voiceSrc) == MediaPlayerManager.STATE_PREPARING){
			if (prepareingDrawable != null) {
				setImageDrawable(prepareingDrawable);
			}else{
				setImageDrawable(startDrawable);
			}
		}else{
			setImageDrawable(stopDrawable);
		}
	}

    @Override
    public ViewAttribute<? extends View, ?> createViewAttribute(
                    String attributeId) {
            // Only the four listed ids are handled; any other id yields null.
            return attributeId.equals("voiceSrc") ? new VoiceSrcAttribute(this,
                            attributeId)
                            : attributeId.equals("stopDrawable") ? new StopDrawableAttribute(
                                            this, attributeId)
                                            : attributeId
                                                            .equals("prepareingDrawable") ? new PrepareingDrawableAttribute(
                                                            this, attributeId)
                                                            : attributeId
                                                                            .equals("startDrawable") ? new StartDrawableAttribute(
                                                                            this,
                                                                            attributeId)
                                                                            : null;
    }

    public static class VoiceSrcAttribute extends ViewAttribute {
            public VoiceSrcAttribute(BAudioPlayButton view, String attributeId) {
                    super(String.class, view, attributeId);
            }

            public String getVoiceSrc() {
                    return null;
            }

            @Override
            protected void doSetAttributeValue(Object newVal) {
                    // Any non-String value, null included, clears the source by passing null to
                    // setVoiceSrc.
                    if(newVal instanceof String)
                            ((BAudioPlayButton) getView()).setVoiceSrc((String) newVal);
                    else
                            ((BAudioPlayButton) getView()).setVoiceSrc(null);
            }

            @Override
            public Object get() {
                    return getVoiceSrc();
            }
    }
    
    public static class StopDrawableAttribute extends ViewAttribute {
        public StopDrawableAttribute(BAudioPlayButton view, String attributeId) {
                super(Integer.class, view, attributeId);
        }

        public Integer getStopDrawable() {
                return null;
        }

        @Override
        protected void doSetAttributeValue(Object newVal) {
                // The three drawable attributes take only Integer resource ids; other values are
                // ignored and keep the current drawable.
                if(newVal instanceof Integer)
                        ((BAudioPlayButton) getView()).setStopDrawable((Integer) newVal);
        }

        @Override
        public Object get() {
                return getStopDrawable();
        }
    }
    
    public static class PrepareingDrawableAttribute extends ViewAttribute {
        public PrepareingDrawableAttribute(BAudioPlayButton view, String attributeId) {
                super(Integer.class, view, attributeId);
        }

        public Integer getPrepareingDrawable() {
                return null;
        }

        @Override
        protected void doSetAttributeValue(Object newVal) {
                if(newVal instanceof Integer)
                        ((BAudioPlayButton) getView()).setPrepareingDrawable((Integer) newVal);
        }

        @Override
        public Object get() {
                return getPrepareingDrawable();
        }
    }
    
    public static class StartDrawableAttribute extends ViewAttribute {
        public StartDrawableAttribute(BAudioPlayButton view, String attributeId) {
                super(Integer.class, view, attributeId);
        }

        public Integer getStartDrawable() {
                return null;
        }

        @Override
        protected void doSetAttributeValue(Object newVal) {
                if(newVal instanceof Integer)
                        ((BAudioPlayButton) getView()).setStartDrawable((Integer) newVal);
        }

        @Override
        public Object get() {
                return getStartDrawable();
        }
}
}
