/*
 * Plays a GIF resource on a loop by decoding it into a Movie and redrawing continuously, choosing
 * each frame from the time elapsed since the first draw. setGif loads the movie and requests a
 * draw, and each onDraw then renders one frame and requests the next.
 */
package com.lannoria.fitsleep_nurse_gold.view.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

public class MyGifView extends View {
    private Movie movie; // Gif图片属性
    /**
     * Zero means the clock has not started; the first onDraw sets it, and setGif never resets it,
     * so a newly set GIF continues from the old start time.
     */
    private long movieStart;
    //创建MyGifView，即播放Gif动画的View组件
    public MyGifView(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    public void setGif(int resourceId){
        // decodeStream reads the whole stream, so it is closed once decoded.
        try (InputStream in = getResources().openRawResource(resourceId)) {
            movie=Movie.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        invalidate();
    }

    //重写View的onDraw(Canvas canvas)方法来绘制Gif动画
    @Override
    protected void onDraw(Canvas canvas) {
        long curTime=SystemClock.uptimeMillis();
        //如果第一次播放
        if(movieStart==0)
        {
            movieStart=curTime;
        }
        // With no movie, nothing is drawn and no further redraw is requested, so the loop only
        // starts once setGif supplies one.
        if(movie!=null)
        {
            // The modulo wraps the elapsed time into one cycle, e.g. 2500ms elapsed with a 1000ms
            // duration shows frame time 500. A zero duration maps to 0 so that it is never used as
            // a divisor.
            int duration=movie.duration();
            //按动画时长循环播放
            int relTime=duration==0?0:(int)((curTime-movieStart)%duration);
            //设置要显示的Gif动画的当前帧
            movie.setTime(relTime);
            //绘制该帧
            movie.draw(canvas,0,0);
            //强制重绘
            invalidate();
        }
        super.onDraw(canvas);
    }
}
