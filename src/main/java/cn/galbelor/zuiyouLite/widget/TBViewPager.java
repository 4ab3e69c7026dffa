/*
 * A ViewPager whose swiping can be switched off and on. It forwards every intercepted event to an
 * optional listener and logs two exception types from the base touch handling instead of
 * rethrowing them. Toggling swipe dispatches a synthetic cancel so any gesture in progress ends.
 * After each down, the first move is not intercepted, so children get one move before the pager
 * may claim the gesture.
 */
package cn.galbelor.zuiyouLite.widget;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.galbelor.zuiyouLite.widget.fits.FitsViewPager;

import com.c.a.c;
import com.c.a.e;

public class TBViewPager extends FitsViewPager {

  private boolean swipeEnabled = true;
  private boolean moveConsumed = false;
  private TBViewPager.TouchListener touchListener;

  public TBViewPager(Context context) {
    super(context);
  }

  public TBViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void setAdapter(PagerAdapter adapter) {
    super.setAdapter(adapter);
    Context context = getContext();
    if (context instanceof Activity) {
      final e helper = c.a((Activity) context);
      if (helper != null) {
        helper.a(0.15F);
      }
    }
  }

  public void enableSwipe() {
    swipeEnabled = true;
    cancelTouch();
  }

  public void disableSwipe() {
    // The cancel is sent while swiping is still enabled, and enableSwipe sends it after enabling,
    // so the base pager sees the cancel in both cases.
    cancelTouch();
    swipeEnabled = false;
  }

  // 分发取消事件，结束当前的触摸
  private void cancelTouch() {
    long time = SystemClock.uptimeMillis();
    final MotionEvent event = MotionEvent.obtain(time, time, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
    this.dispatchTouchEvent(event);
    event.recycle();
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    // With swiping off, every event is refused, so the pager never scrolls by touch. Exceptions
    // from the base class are logged and the event is reported unhandled.
    if (swipeEnabled) {
      try {
        return super.onTouchEvent(ev);
      } catch (IllegalArgumentException e) {
        e.printStackTrace();
        return false;
      } catch (ArrayIndexOutOfBoundsException e) {
        e.printStackTrace();
        return false;
      }
    }

    return false;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    // The listener sees every event before any filtering, even when swiping is off.
    if (touchListener != null) {
      touchListener.onTouch(event);
    }

    if (swipeEnabled) {
      try {
        int action = event.getAction();

        // moveConsumed resets on each down. The first move after it returns false without reaching
        // the base class, and later moves go through normally.
        if (action == MotionEvent.ACTION_DOWN) {
          moveConsumed = false;
        } else if (action == MotionEvent.ACTION_MOVE) {
          if (!moveConsumed) {
            moveConsumed = true;
            return false;
          }
        }

        return super.onInterceptTouchEvent(event);
      } catch (IllegalArgumentException e) {
        e.printStackTrace();
        return false;
      } catch (ArrayIndexOutOfBoundsException e) {
        e.printStackTrace();
        return false;
      }
    }

    return false;
  }

  public void setTouchListener(TBViewPager.TouchListener touchListener) {
    this.touchListener = touchListener;
  }

  public interface TouchListener {
    void onTouch(MotionEvent event);
  }
}
