/*
 * Draws a square lottery grid of eight prize cells around a central start button and spins a
 * highlight over them to land on a prize chosen by the server. onSizeChanged builds nine rects,
 * with outer cells clockwise from the top-left at indexes 0-7 and the button at index 8. onDraw
 * paints the backgrounds and, once a LotteryList is set, the prizes by product type. A press and
 * release on the button calls requestLuckDraw. Its result drives a ValueAnimator that moves
 * position through the cells via setPosition and tells the listener when it stops. The drawing
 * flag shared by these steps blocks a second request until the first fails or its spin ends.
 */
package com.zaltefen.guess.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.zaltefen.basic.rpc.RpcExecutor;
import com.zaltefen.basic.utils.DensityUtils;
import com.zaltefen.basic.utils.Logger;
import com.zaltefen.datasdk.model.Lottery;
import com.zaltefen.datasdk.model.LotteryList;
import com.zaltefen.datasdk.model.LuckDraw;
import com.zaltefen.datasdk.rxutils.CallbackListener;
import com.zaltefen.datasdk.rxutils.RxCallback;
import com.zaltefen.datasdk.rxutils.RxHelper;
import com.zaltefen.guess.R;

import java.util.ArrayList;

public class NineLuckPan extends View {

    /**
     * Side of one cell in pixels, a third of the smaller view dimension with integer division, so
     * the grid is square and anchored at the top-left.
     */
    private int cellSize;  //单元格尺寸
    private float strokeWidth = 5;
    private Paint paint;
    private int[] colors = {Color.GREEN, Color.YELLOW};
    /**
     * Nine cell rects in spin order: 0-2 top row left to right, 3 right middle, 4-6 bottom row
     * right to left, 7 left middle, 8 the centre button.
     */
    private ArrayList<RectF> rectList;
    private boolean pressed = false;  // 开始按钮状态
    /**
     * Full loops the highlight makes before stopping; each loop is eight steps.
     */
    private int spinRounds = 3;  // 转盘旋转圈数
    private int luckPosition = 3;    // 转盘结束的位置
    /**
     * Index of the highlighted cell; -1 means no cell is highlighted.
     */
    private int position = -1;
    /**
     * First value of the spin animator; it is set back to 0 when a spin ends.
     */
    private int startValue = 0;  // 开始值
    private LotteryList lotteryList;
    private OnLuckPanAnimEndListener listener;
    /**
     * Set before the draw request is sent and cleared on failure or when the spin ends, so taps in
     * between start nothing.
     */
    private boolean drawing = false;  // 抽奖请求或转动进行中

    public LotteryList getLotteryList() {
        return lotteryList;
    }

    public void setLotteryList(LotteryList lotteryList) {
        this.lotteryList = lotteryList;
        // Redraws so the products appear; until then onDraw paints only the cell backgrounds.
        invalidate();
    }

    /**
     * 转盘动画结束的监听
     */
    public interface OnLuckPanAnimEndListener {

        void onFailed();

        void onSpinEnd(int position, LuckDraw luckDraw);
    }

    public OnLuckPanAnimEndListener getOnLuckPanAnimEndListener() {
        return listener;
    }

    public void setOnLuckPanAnimEndListener(OnLuckPanAnimEndListener listener) {
        this.listener = listener;
    }

    public NineLuckPan(Context context) {
        this(context, null);
    }

    public NineLuckPan(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NineLuckPan(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(strokeWidth);

        rectList = new ArrayList<RectF>();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // With w=600 and h=400 this gives 133, so the grid is 399 pixels square and the extra
        // width stays empty on the right.
        cellSize = Math.min(w, h) / 3;

        // layoutCells only appends, so without clearing, a second size change would leave the old
        // rects at indexes 0-8 and the touch and draw code would keep using them.
        rectList.clear();

        layoutCells();
    }

    private void layoutCells() {
        for (int i = 0; i < 3; i++) {
            RectF r = new RectF(i * cellSize, 0,
                    (i + 1) * cellSize, cellSize);
            rectList.add(r);
        }

        // Index 3, the right cell of the middle row, continues the clockwise order after the top
        // row.
        rectList.add(new RectF(cellSize * 2, cellSize,
                cellSize * 3, cellSize * 2));

        // 转盘底部一行
        for (int i = 3; i > 0; i--) {
            // With cellSize 100, i=3 gives 200..300, i=2 gives 100..200 and i=1 gives 0..100, so
            // the bottom row runs right to left, in the grid's columns whatever the view's width.
            RectF r = new RectF(cellSize * (i - 1),
                    cellSize * 2,
                    cellSize * i,
                    cellSize * 3);
            rectList.add(r);
        }

        // Index 7, the left cell of the middle row, closes the loop back to index 0.
        rectList.add(new RectF(0, cellSize, cellSize, cellSize * 2));

        // 开始按钮
        rectList.add(new RectF(cellSize, cellSize, cellSize * 2, cellSize * 2));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true on ACTION_DOWN keeps this view receiving the gesture, which is needed for
        // the matching ACTION_UP to arrive.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (rectList.get(8).contains(event.getX(), event.getY())) {
                pressed = true;
            } else {
                pressed = false;
            }
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // A draw is requested only when both the press and the release fall inside the button
            // rect at index 8, and no draw is already being requested or spun.
            if (pressed) {
                // 检查是否在按钮范围内部
                if (rectList.get(8).contains(event.getX(), event.getY()) && !drawing) {
                    requestLuckDraw();
                }
                pressed = false;
            }
        }

        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Backgrounds are drawn first so the icons and text below are painted on top of them.
        drawCellIcons(canvas);
        // Until setLotteryList has given the products, only the cells are drawn.
        if (lotteryList == null) {
            return;
        }
        drawCoinIcons(canvas);
        drawLabels(canvas);
        drawCashValues(canvas);
        drawGiftNames(canvas);

    }

    /**
     * Every outer index 0-7 reads lotteryList.getProduct().get(i), so the list, once set, must
     * hold at least eight products.
     */
    private void drawLabels(Canvas canvas) {
        for (int i = 0; i < rectList.size(); i++) {

            RectF r = rectList.get(i);

            paint.setTypeface(Typeface.DEFAULT_BOLD);
            // Only type 1 outer cells get the small label; the centre button gets the large button
            // text instead.
            if (i != 8) {
                if (lotteryList.getProduct().get(i).getType() == 1) {
                    paint.setTextSize(DensityUtils.dpToPx(18));
                    paint.setColor(getContext().getResources().getColor(R.color.c_666666));
                    paint.setTextAlign(Paint.Align.CENTER);
                    Paint.FontMetrics fm = paint.getFontMetrics();
                    float baseY = (fm.bottom - fm.top) / 2 - fm.bottom;
                    // baseY moves the baseline so the text is centred on the rect; subtracting
                    // half a line height and 3dp lifts the label above centre, leaving room for
                    // the amount that drawCashValues puts below it.
                    float positionY = r.centerY() + baseY - (fm.bottom - fm.top + fm.leading) / 2 - DensityUtils.dpToPx(3);
                    canvas.drawText("提现", r.centerX(), positionY, paint);

                }
            } else {
                paint.setTextSize(DensityUtils.dpToPx(35));
                paint.setColor(getContext().getResources().getColor(R.color.white));
                paint.setTextAlign(Paint.Align.CENTER);
                Paint.FontMetrics fm = paint.getFontMetrics();
                float baseY = (fm.bottom - fm.top) / 2 - fm.bottom;
                float positionY = r.centerY() + baseY;
                canvas.drawText("抽奖", r.centerX(), positionY, paint);
            }

        }
    }

    /**
     * For type 1 cells, draws the product name with the currency suffix half a line below the
     * centre, under the label from drawLabels.
     */
    private void drawCashValues(Canvas canvas) {
        for (int i = 0; i < rectList.size(); i++) {
            if (i != 8 && lotteryList.getProduct().get(i).getType() == 1) {
                RectF r = rectList.get(i);
                paint.setTypeface(Typeface.DEFAULT_BOLD);
                paint.setTextSize(DensityUtils.dpToPx(24));
                paint.setColor(Color.parseColor("#FE4937"));
                paint.setTextAlign(Paint.Align.CENTER);
                Paint.FontMetrics fm = paint.getFontMetrics();
                float baseY = (fm.bottom - fm.top) / 2 - fm.bottom;
                float positionY = r.centerY() + baseY + (fm.bottom - fm.top + fm.leading) / 2 - DensityUtils.dpToPx(3);
                canvas.drawText(lotteryList.getProduct().get(i).getName() + "元", r.centerX(), positionY, paint);
            }
        }
    }

    /**
     * For type 2 cells, draws the name one and a half lines below the centre, under the coin icon;
     * an empty name is replaced with a default gift text.
     */
    private void drawGiftNames(Canvas canvas) {
        for (int i = 0; i < rectList.size(); i++) {
            if (i != 8 && lotteryList.getProduct().get(i).getType() == 2) {
                RectF r = rectList.get(i);
                paint.setTypeface(Typeface.DEFAULT_BOLD);
                paint.setTextSize(DensityUtils.dpToPx(12));
                paint.setColor(Color.parseColor("#FE4937"));
                paint.setTextAlign(Paint.Align.CENTER);
                Paint.FontMetrics fm = paint.getFontMetrics();
                float baseY = (fm.bottom - fm.top) / 2 - fm.bottom;
                float positionY = r.centerY() + baseY + (fm.bottom - fm.top + fm.leading) + (fm.bottom - fm.top + fm.leading) / 2;
                // TextUtils.isEmpty also treats a null name as empty, so the fallback text is used
                // for both.
                canvas.drawText(TextUtils.isEmpty(lotteryList.getProduct().get(i).getName()) ? "现金/金币礼包" : lotteryList.getProduct().get(i).getName(), r.centerX(), positionY, paint);
            }
        }
    }

    /**
     * For type 2 cells, draws a coin icon half a cell wide, centred horizontally and raised above
     * the centre. With cellSize 120 the bitmap is 60x60, x is centerX-30 and the top is 40 pixels
     * plus 5dp above the centre.
     */
    private void drawCoinIcons(Canvas canvas) {
        for (int i = 0; i < rectList.size(); i++) {
            if (i != 8 && lotteryList.getProduct().get(i).getType() == 2) {
                RectF r = rectList.get(i);
                float x = r.centerX() - cellSize / 4;
                float y = r.centerY() - cellSize / 3 - DensityUtils.dpToPx(5);
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_lottery_coin);
                Bitmap bomp = Bitmap.createScaledBitmap(bitmap, cellSize / 2, cellSize / 2, false);
                canvas.drawBitmap(bomp, x, y, null);
            }
        }
    }


    /**
     * Paints every cell's background from its top-left corner plus 3dp: red for the button, yellow
     * at full cell size for the highlighted cell, and a plain image shrunk by 5dp for the others.
     */
    private void drawCellIcons(Canvas canvas) {
        for (int i = 0; i < rectList.size(); i++) {
            RectF r = rectList.get(i);

            float x = r.centerX() - cellSize / 2 + DensityUtils.dpToPx(3);
            float y = r.centerY() - cellSize / 2 + DensityUtils.dpToPx(3);

            if (i == 8) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_lottery_red);
                Bitmap bomp = Bitmap.createScaledBitmap(bitmap, cellSize - DensityUtils.dpToPx(5), cellSize - DensityUtils.dpToPx(5), false);
                canvas.drawBitmap(bomp, x, y, null);
            } else {
                // 当前选中的格子用黄色背景
                if (position == i) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_lottery_yellow);
                    Bitmap bomp = Bitmap.createScaledBitmap(bitmap, cellSize, cellSize, false);
                    canvas.drawBitmap(bomp, x, y, null);
                } else {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_lottery_write);
                    Bitmap bomp = Bitmap.createScaledBitmap(bitmap, cellSize - DensityUtils.dpToPx(5), cellSize - DensityUtils.dpToPx(5), false);
                    canvas.drawBitmap(bomp, x, y, null);
                }
            }
        }
    }

    /**
     * 外部调用接口
     */
    public void setPosition(final int position) {
        this.position = position;
        Logger.debug("mPosition:" + this.position);
        invalidate();
    }

    private void requestLuckDraw() {
        drawing = true;
        // On success drawing stays true, because the spin that follows must end before another
        // request is allowed.
        RpcExecutor.INSTANCE.enqueue(null, RxHelper.apiService().luckDraw(), new RxCallback() {
            @Override
            public void onSuccess(Object value, CallbackListener.EntityBody body) {
                onLuckDrawResult((LuckDraw) value, body);
            }

            @Override
            public void onFailure(String message, int code) {
                // Clears the flag so the button works again, then shows the message and reports
                // the failure to the listener.
                drawing = false;
                ToastUtils.showShort(message);
                if (listener != null) {
                    listener.onFailed();
                }
            }

            public void onLuckDrawResult(LuckDraw value, CallbackListener.EntityBody body) {
                startSpin(value);
            }
        });
    }

    private void startSpin(final LuckDraw luckDraw) {
        luckPosition = luckDraw.getPosition();
        Logger.debug("mLuckNum:" + luckPosition);
        // The end value's remainder mod 8 is the stopping cell. With luckPosition 5 the animator
        // runs from 0 to 29 over 3000 ms, and 29 % 8 gives 5 after three full loops. The winning
        // cell therefore comes from the server's position, not from any local choice.
        final ValueAnimator valueAnim = ValueAnimator.ofInt(startValue, spinRounds * 8 + luckPosition).setDuration(3000);
        valueAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                //获取当前动画的进度值，取模后为0-7之间的格子下标
                int currentStep = (Integer) animation.getAnimatedValue();
                int cur = currentStep % 8;

                //重画View
                setPosition(cur);
            }
        });

        valueAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Resets the start value and clears the flag so the next tap can start a new draw.
                // The listener gets the cell where the highlight stopped, together with the
                // server's result.
                startValue = 0;
                drawing = false;
                if (listener != null) {
                    listener.onSpinEnd(position, luckDraw);
                }
            }
        });
        valueAnim.start();
    }
}
