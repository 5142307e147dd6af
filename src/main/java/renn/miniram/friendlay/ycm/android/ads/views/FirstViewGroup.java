/*
 * Lays out the given child views side by side in a horizontal strip and lets the user swipe
 * between them one page at a time. onInterceptTouchEvent takes the gesture from the children once
 * the finger moves past the touch slop or a snap animation is still running. onTouchEvent then
 * drags the content with scrollBy and, on release, picks a target page from the fling velocity or
 * from the nearest page. snap2Next notifies the listener and starts a Scroller animation, which
 * computeScroll advances frame by frame until it finishes. A listener must be set through
 * setNextListener before the first release, because snap2Next calls it with no null check.
 */
package renn.miniram.friendlay.ycm.android.ads.views;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.List;

public class FirstViewGroup extends ViewGroup
{

    private final static String TAG = FirstViewGroup.class.getSimpleName();

    private Scroller mScroller;//滑屏类 
    private VelocityTracker mVelocityTracker; //速度追踪类 

    /**
     * Index of the page last chosen by snap2Next; onTouchEvent uses it to keep fling targets
     * between 0 and the last child.
     */
    private int mCurScreen; //当前屏幕  
    /**
     * Touch slop in pixels. A horizontal move beyond it during interception switches the state to
     * scrolling.
     */
    private int mTouchSnap = 0;
    /**
     * Holds SCROLLER_SCROLLING or SCROLLER_DONE; the group intercepts exactly when it is
     * SCROLLER_SCROLLING. Every ACTION_DOWN resets it, so the initial 0 does not carry into a
     * gesture.
     */
    private int SCROLLOER_STATE = 0;//是否正在滑动  
    private final static int SCROLLER_SCROLLING = 0;
    private final static int SCROLLER_DONE = 1;
    private final static int SNAP_VOLECITY = 600;//每秒600像素 的滑动速度 表示滑屏最小达到的速度    
    /**
     * X of the previous touch event, shared by interception and touch handling so drag deltas
     * continue when the gesture is taken over.
     */
    private float mLastActionX = 0;
    private int count;

    /**
     * Receives each page index chosen by snap2Next.
     */
    OnNextListener nextListener;

    /**
     * 初始化滑动类       
     */
    private void initViewGroup(Context context, List<View> views)
    {
        // List order becomes page order from left to right.
        for (int i = 0; i < views.size(); i++)
        {
            addView(views.get(i));
        }

        mTouchSnap = ViewConfiguration.get(context).getScaledTouchSlop();   // 这个值表示在滑动前用户可以移动的距离
        mScroller = new Scroller(context);
    }

    public FirstViewGroup(Context context, List<View> views)
    {
        super(context);
        initViewGroup(context, views);

    }

    private int setDrawableId(int index, Context context)
    {
        // Looks up a drawable named "lss" plus the 1-based index in the given package; index 0
        // maps to lss1, and an unknown name yields 0.
        return context.getResources().getIdentifier("lss" + (index + 1), "drawable", "com.example.testmygroup");
    }

    /**摆放所有child 并设置宽高和xy坐标 **/
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        int count = getChildCount();
        int childLeft = 0;//定义一个孩子距离左边界的距离  
        for (int i = 0; i < count; i++)
        {
            View child = getChildAt(i);
            // Children are placed at top 0 with increasing x, so page i starts at the sum of the
            // earlier widths; with full-width children that is i * getWidth(), which the snap math
            // relies on.
            child.layout(childLeft, 0, childLeft + child.getMeasuredWidth(), child.getMeasuredHeight());
            childLeft = childLeft + child.getMeasuredWidth();
        }
    }

    /** 测量所有child 并设置容器宽高**/
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        int count = getChildCount();
        for (int i = 0; i < count; i++)
        {
            View child = getChildAt(i);
            // Each child gets the parent's own specs, so a match_parent child is as wide as the
            // container and fills one page.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
        }
        // The container takes the spec sizes directly, whatever the total width of its children.
        setMeasuredDimension(width, height);


    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {

        // The tracker is created lazily for each gesture and released on ACTION_UP.
        if (mVelocityTracker == null)
        {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);

        float x = event.getX();
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                if (mScroller != null)
                {
                    // Touching down during a snap stops the animation where it is, so the user
                    // catches the content mid-flight.
                    if (!mScroller.isFinished())
                    {
                        mScroller.abortAnimation();
                    }
                }
                mLastActionX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left gives a positive delta and scrolls toward later pages;
                // e.g. last x 300 and now 280 gives 20, scrolling 20 px further right.
                int detaX = (int) (mLastActionX - x);
                scrollBy(detaX, 0);
                mLastActionX = x;
                break;
            case MotionEvent.ACTION_UP:
                // Units of 1000 give pixels per second, matching SNAP_VOLECITY. A positive
                // velocity means the finger moved right, toward the previous page.
                mVelocityTracker.computeCurrentVelocity(1000);
                int velocityX = (int) mVelocityTracker.getXVelocity();
                // A fast rightward fling goes back one page unless already on page 0, and a fast
                // leftward fling goes forward unless on the last page. Anything slower snaps to
                // the nearest page.
                if (velocityX > SNAP_VOLECITY && mCurScreen > 0)
                {
                    // 滑向左侧  
                    snap2Next(mCurScreen - 1);
                }
                else if (velocityX < -SNAP_VOLECITY && mCurScreen < (getChildCount() - 1))
                {
                    // 滑向右侧  
                    snap2Next(mCurScreen + 1);
                }
                else
                {
                    snap2NextAuto();
                }

                if (mVelocityTracker != null)
                {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                // 重置Scroller 状态为滑动完成  
                SCROLLOER_STATE = SCROLLER_DONE;
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            default:
                break;
        }

        // Every event is consumed so the group keeps receiving the rest of the gesture.
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {

        boolean intercepted = false;
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                //scroller 是否滑动完毕   
                mLastActionX = ev.getX();
                // A down while the Scroller is still animating is intercepted at once, so the
                // moving strip is caught rather than the child under the finger.
                if (mScroller.isFinished())
                {
                    SCROLLOER_STATE = SCROLLER_DONE;
                }
                else
                {
                    SCROLLOER_STATE = SCROLLER_SCROLLING;
                }

                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal distance is checked, so vertical moves never start interception.
                int dx = (int) Math.abs((ev.getX() - mLastActionX));

                if (dx > mTouchSnap)
                {
                    SCROLLOER_STATE = SCROLLER_SCROLLING;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_UP:
                SCROLLOER_STATE = SCROLLER_DONE;
                break;
            default:
                break;
        }
        intercepted = (SCROLLOER_STATE == SCROLLER_DONE ? false : true);
        return intercepted;
    }

    /**根据当前x值 自动滑动到合适的屏幕**/
    private void snap2NextAuto()
    {
        // Adding half a page before dividing rounds to the nearest page; e.g. width 480 and
        // scrollX 250 give (250 + 240) / 480 = 1.02, truncated to page 1.
        snap2Next((int) (((float) getScrollX() + (getWidth() / 2)) / getWidth()));
    }

    /**滑动到具体的哪一个屏幕**/
    private void snap2Next(int whichScreen)
    {
        mCurScreen = whichScreen;
        // Only the upper end is clamped: an index past the last child becomes the last page.
        if (mCurScreen > getChildCount() - 1)
        {
            mCurScreen = getChildCount() - 1;
        }
        System.out.println(mCurScreen);
        System.out.println("getScrollx:" + getScrollX());
        nextListener.setNext(mCurScreen);
        // Distance from the current scroll to the target page's left edge; e.g. page 2 at width
        // 480 with scrollX 900 gives 60.
        int dx = (mCurScreen * getWidth() - getScrollX());
        System.out.println("dx:" + dx);
        // The duration is twice the distance in milliseconds, so the 60 px example animates for
        // 120 ms.
        mScroller.startScroll(getScrollX(), 0,  // 开始移动的位置 
                dx, 0,  // 需要移动的距离  
                Math.abs(dx) << 1);
        // The redraw calls computeScroll, which starts stepping the animation.
        invalidate(); // 刷新界面 
    }

    /**系统在调用invalite() 或者 postInvalidate()会进一步调用这个方法 **/
    @Override
    public void computeScroll()
    {
        super.computeScroll();
        // While the Scroller is still running, each step scrolls to its current position and posts
        // another redraw; the loop ends when computeScrollOffset returns false.
        if (mScroller.computeScrollOffset())
        {
            System.out.println(mScroller.getCurrX() + "/" + mScroller.getCurrY());
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    public int getCount()
    {
        return count;
    }

    public interface OnNextListener
    {
        /**
         * Called with the page index each time a snap begins, before the animation runs.
         */
        void setNext(int next);
    }

    public void setNextListener(OnNextListener nextListener)
    {
        this.nextListener = nextListener;
    }

}
