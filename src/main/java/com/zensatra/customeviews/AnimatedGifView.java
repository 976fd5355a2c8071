/*
 * Plays a GIF decoded with the platform Movie class, stretched to fill the view. setDrawableStream
 * decodes the stream and caches its size and duration, and onMeasure reports that size. onDraw
 * moves a playback clock forward using uptime, draws the frame for that time and invalidates to
 * request the next frame. setRunning pauses on the current frame, and without repeat, playback
 * holds on the last frame.
 */
package com.zensatra.customeviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;

public class AnimatedGifView extends ImageView {

	private Movie gifMovie;
	private int movieWidth, movieHeight;
	private long movieDuration, movieRunDuration, nowTick, lastTick;
	private boolean repeat = true, running = true;
	private Context context;

	public AnimatedGifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public AnimatedGifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public AnimatedGifView(Context context) {
		super(context);
		this.context = context;
	}

	public void setRepeat(boolean r){
		repeat = r;
	}

	public void setRunning(boolean f){
		running = f;
	}

	@SuppressLint("NewApi")
	public void setDrawableStream(InputStream is){
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		setFocusable(true);

		gifMovie = Movie.decodeStream(is);
		movieWidth = gifMovie.width();
		movieHeight = gifMovie.height();
		movieDuration = gifMovie.duration();
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the parent's constraints; until a stream is set, the view measures 0 by 0.
		setMeasuredDimension(movieWidth, movieHeight);
	}

	public int getMovieWidth(){
		return movieWidth;
	}

	public int getMovieHeight(){
		return movieHeight;
	}

	public long getMovieDuration(){
		return movieDuration;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (gifMovie == null) return;

		nowTick = SystemClock.uptimeMillis();
		if (lastTick == 0)
			movieRunDuration = 0;
		else {
			if (running) {
				movieRunDuration += (nowTick - lastTick);

				// For example, with duration 1000 and run time 980, a 40 ms frame gives 1020,
				// which becomes 0 with repeat (not 20) or 1000 without it.
				if (movieRunDuration > movieDuration) {
					if (repeat) {
						movieRunDuration = 0;
					} else {
						movieRunDuration = movieDuration;
					}
				}
			}
		}

		gifMovie.setTime((int)movieRunDuration);

		// Stretches the movie to the view; for example, a 100x50 GIF in a 200x100 view scales by 2
		// on each axis.
		canvas.scale((float)getWidth() / (movieWidth * 1.0f), (float)getHeight() / (movieHeight  * 1.0f));
		gifMovie.draw(canvas, 0, 0);

		if (lastTick != nowTick) lastTick = nowTick;
		invalidate();
	}
}
